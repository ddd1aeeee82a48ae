package com.milevel.camu.mycamuapp.models;

/**
 * Address of an institute (InstitueDetails.address); no part of it is read by the app.
 */
public class AddressDetails {
}
