/*
 * Keeps saved login accounts in a SQLite table keyed by user name, each with password, auto token
 * and last login time. Each static method opens a helper, does one read or write and closes it, so
 * no connection stays open between calls. getUserList returns accounts newest login first;
 * saveUser stamps the current time.
 */
package com.elsavia.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elsavia.moduel.login.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts in "cw_sdk_users.db", most recently used first.
 */
public class UserDBHelper extends SQLiteOpenHelper {
    private UserDBHelper(Context c) {
        // Schema version 1; onCreate builds the table only when the database does not yet exist.
        super(c, "cw_sdk_users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users(user_name TEXT PRIMARY KEY, passwd TEXT,"
                + " auto_token TEXT, login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<LoginUserInfo> getUserList(Context c) {
        List<LoginUserInfo> list = new ArrayList<LoginUserInfo>();
        UserDBHelper helper = new UserDBHelper(c);
        Cursor cursor = helper.getReadableDatabase().query("users",
                new String[] {"user_name", "passwd", "auto_token"},
                null, null, null, null, "login_time DESC");
        try {
            while (cursor.moveToNext()) {
                LoginUserInfo u = new LoginUserInfo();
                u.userName = cursor.getString(0);
                u.passwd = cursor.getString(1);
                u.autoToken = cursor.getString(2);
                list.add(u);
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return list;
    }

    public static void saveUser(Context c, LoginUserInfo u) {
        ContentValues v = new ContentValues();
        v.put("user_name", u.userName);
        v.put("passwd", u.passwd);
        v.put("auto_token", u.autoToken);
        v.put("login_time", System.currentTimeMillis());
        UserDBHelper helper = new UserDBHelper(c);
        try {
            // CONFLICT_REPLACE replaces the row of an existing user name, so saving an account
            // again moves it to the top with a new login_time.
            helper.getWritableDatabase().insertWithOnConflict("users", null, v,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }
}
