package com.milevel.camu.mycamuapp.persistence;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.models.Attach;

/**
 * Stores a message's attachment (column Attch) as JSON text. A null attachment is a NULL column
 * and back.
 */
public class Converters {

    @TypeConverter
    public static String fromArrayLisr(Attach attach) {
        return attach == null ? null : new Gson().toJson(attach, Attach.class);
    }

    @TypeConverter
    public static Attach fromString(String value) {
        return value == null ? null : new Gson().fromJson(value, Attach.class);
    }
}
