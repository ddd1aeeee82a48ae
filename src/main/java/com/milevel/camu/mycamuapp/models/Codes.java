package com.milevel.camu.mycamuapp.models;

/**
 * An entry of the visitor configuration's VstData list; no part of it is read by the app.
 */
public class Codes {
}
