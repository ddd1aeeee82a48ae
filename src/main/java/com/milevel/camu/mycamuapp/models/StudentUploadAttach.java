package com.milevel.camu.mycamuapp.models;

/**
 * The attachment record in an upload reply; only the reply's _id is read by the app.
 */
public class StudentUploadAttach {
}
