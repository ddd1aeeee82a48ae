package com.milevel.camu.mycamuapp.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's local database: group chat messages (table GroupChatsMsg, see GroupChatMessageDao).
 * Room finds its implementation, AppDatabase_Impl, by name. The chat screen queries it on the
 * main thread, so main-thread queries are allowed.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "mycamu_db";

    private static volatile AppDatabase instance;

    public abstract GroupChatMessageDao groupChatMessageDao();

    /**
     * The one database of the process, opened on first use.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
