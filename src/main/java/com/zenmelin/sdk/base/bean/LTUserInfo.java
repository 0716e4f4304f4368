/*
 * Keeps every user field in one JSONObject under the platform's key names. Getters read it with
 * optString or optInt defaults, and setters write through put. praseToBaseInfo_Server merges the
 * "data" object of a platform reply into that JSONObject. LTAccountLogin.loginReply does this on a
 * fresh instance before storing it as the current user.
 */
package com.zenmelin.sdk.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The current or a stored SDK user. The fields are kept in one JSON object under the platform's
 * key names, which is also how LTUserInfoDatabase stores them.
 */
public class LTUserInfo {
    private JSONObject info;

    public LTUserInfo() {
        this(new JSONObject());
    }

    /**
     * The given object is held by reference, so changes made through the setters show in the
     * caller's object.
     */
    public LTUserInfo(JSONObject info) {
        this.info = info;
    }

    /** Copies the user fields of a platform reply ({"status":..,"data":{..}}) into this user. */
    public void praseToBaseInfo_Server(JSONObject response) throws JSONException {
        // getJSONObject throws when "data" is missing or is not an object, and LTAccountLogin
        // turns that into a -6 login failure.
        JSONObject data = response.getJSONObject("data");
        // The reply is merged, not substituted: same-named keys are overwritten and the others
        // stay. For example, stored {"userId":"1","userPwd":"p"} merged with
        // {"userId":"1","token":"t"} keeps userPwd and gains token.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            info.put(key, data.get(key));
        }
    }

    /**
     * The setters go through this helper so they never throw. The exception is caught and only
     * printed.
     */
    private void put(String key, Object value) {
        try {
            info.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key reads as "" from the string getters and as 0 from the int getters.
     */
    public String getUserID() { return info.optString("userId"); }

    public String getUserName() { return info.optString("userName"); }

    public String getUserPwd() { return info.optString("userPwd"); }

    public String getUserPhone() { return info.optString("userPhone"); }

    public String getUserEmail() { return info.optString("userEmail"); }

    public String getToken() { return info.optString("token"); }

    public String getCurrentUserType() { return info.optString("currentUserType"); }

    public String getUserIdentity() { return info.optString("userIdentity"); }

    /**
     * optInt turns a numeric string into a number, so "2" gives 2.
     */
    public int getUserType() { return info.optInt("userType"); }

    public void setUserType(int type) { put("userType", type); }

    public int getUserLoginFlag() { return info.optInt("userLoginFlag"); }

    public void setUserLoginFlag(int flag) { put("userLoginFlag", flag); }

    public String getUserLoginType() { return info.optString("userLoginType"); }

    public void setUserLoginType(String type) { put("userLoginType", type); }

    public void setUserLoginOtherType(int type) { put("userLoginOtherType", type); }

    public String getUserPlatformID() { return info.optString("userPlatformId"); }

    public void setUserPlatformID(String id) { put("userPlatformId", id); }

    public void setUserIsLTUser(int isLTUser) { put("userIsLTUser", isLTUser); }

    @Override
    public String toString() {
        return info.toString();
    }
}
