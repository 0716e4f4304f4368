/*
 * Holds one purchase's fields as strings in a map and stores the whole record as JSON text in a
 * small SQLite table keyed by other_ssid. It reads back the oldest stored row first. save,
 * getSaveResult and delete each open and close their own database helper, so each can be called on
 * its own with any context of the app.
 */
package com.zenmelin.android.channels.GooglePayLibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A purchase whose check by the billing server has not been answered yet. It is kept on the
 * device, one row per Google order id, until the server answers, and sent again until then.
 */
public class LTBase_GooglePay_SaveResult {
    private static final String TABLE = "google_pay_result";
    /**
     * Keys match the field names. An unset field reads as null and is left out of toString and so
     * of the saved row.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public String getssid() { return values.get("ssid"); }

    public void setssid(String ssid) { values.put("ssid", ssid); }

    public String getOther_ssid() { return values.get("other_ssid"); }

    public void setOther_ssid(String otherSsid) { values.put("other_ssid", otherSsid); }

    public String getGoodid() { return values.get("goodid"); }

    public void setGoodid(String goodid) { values.put("goodid", goodid); }

    public String getResult() { return values.get("result"); }

    public void setResult(String result) { values.put("result", result); }

    public String getSign() { return values.get("sign"); }

    public void setSign(String sign) { values.put("sign", sign); }

    public String getPurchase_Info() { return values.get("purchase_Info"); }

    public void setPurchase_Info(String info) { values.put("purchase_Info", info); }

    public String getPurchase_sign() { return values.get("purchase_sign"); }

    public void setPurchase_sign(String sign) { values.put("purchase_sign", sign); }

    public String getPrice() { return values.get("price"); }

    public void setPrice(String price) { values.put("price", price); }

    public String getCurrency() { return values.get("currency"); }

    public void setCurrency(String currency) { values.put("currency", currency); }

    public String getShowPrice() { return values.get("showPrice"); }

    public void setShowPrice(String showPrice) { values.put("showPrice", showPrice); }

    public void setSynok_url(String url) { values.put("synok_url", url); }

    @Override
    public String toString() {
        // The saved data column is exactly this JSON text, and getSaveResult parses it back.
        return new JSONObject(values).toString();
    }

    public static void save(Context context, LTBase_GooglePay_SaveResult result) {
        ContentValues row = new ContentValues();
        // other_ssid is the key for both replace and delete, so it must be set before saving.
        row.put("other_ssid", result.getOther_ssid());
        row.put("data", result.toString());
        try (Db db = new Db(context)) {
            // Saving the same other_ssid again overwrites the earlier row instead of adding one.
            // SQLite replaces by deleting and then inserting, so the row gets a new rowid and
            // moves behind the others in getSaveResult's order.
            db.getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The oldest unanswered purchase, or null when there is none. */
    public static LTBase_GooglePay_SaveResult getSaveResult(Context context) {
        // Ordering by rowid with a limit of "1" picks the row that was inserted first.
        try (Db db = new Db(context);
             Cursor cursor = db.getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, "rowid", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Every value comes back as a string, matching the string-only map.
            JSONObject data = new JSONObject(cursor.getString(0));
            LTBase_GooglePay_SaveResult result = new LTBase_GooglePay_SaveResult();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.values.put(key, data.getString(key));
            }
            return result;
        } catch (Exception e) {
            // Any read or parse failure gives null, the same answer as an empty table.
            e.printStackTrace();
            return null;
        }
    }

    public static void delete(Context context, String otherSsid) {
        try (Db db = new Db(context)) {
            // Removes the row for that order id; an unknown id deletes nothing.
            db.getWritableDatabase().delete(TABLE, "other_ssid = ?", new String[]{otherSsid});
        }
    }

    /**
     * Opens the file with version 1, and the table is created the first time the database is
     * opened.
     */
    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            super(context, "ltbase_google_pay.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Making other_ssid the primary key allows at most one row per order id.
            db.execSQL("CREATE TABLE " + TABLE + " (other_ssid TEXT PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
