package com.zenmelin.sdk.base.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Users that logged in on this device, one row per user id, newest login first.
 */
public class LTUserInfoDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "lt_user_info";

    private LTUserInfoDatabase(Context context) {
        super(context, "ltbase_user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT PRIMARY KEY, userType INTEGER, userLoginFlag INTEGER, info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts or replaces the user; a replaced row gets a new rowid, which makes it the newest. */
    public static void save(Context context, LTUserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("userId", userInfo.getUserID());
        values.put("userType", userInfo.getUserType());
        values.put("userLoginFlag", userInfo.getUserLoginFlag());
        values.put("info", userInfo.toString());
        try (LTUserInfoDatabase helper = new LTUserInfoDatabase(context)) {
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Stored users, newest first; touristOnly keeps users of type 1, autoLoginOnly users whose
     * login flag is 0.
     */
    public static List<LTUserInfo> getUserInfoList(Context context, boolean touristOnly, boolean autoLoginOnly) {
        List<LTUserInfo> list = new ArrayList<>();
        String where = touristOnly ? "userType = 1" : "1 = 1";
        if (autoLoginOnly) {
            where += " AND userLoginFlag = 0";
        }
        try (LTUserInfoDatabase helper = new LTUserInfoDatabase(context);
             Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"info"}, where, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                list.add(new LTUserInfo(new JSONObject(cursor.getString(0))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
