package com.zenmelin.sdk.base.utils;

import com.zenmelin.sdk.utils.secret.LTCreateSecret;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class LTSDKUtils {
    /** Key that protects the per-request DES key (dk); the billing server holds the same key. */
    private static final String DEF_KEY = "ZmL2dEs8";
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getNotNull(String str) {
        return str == null ? "" : str;
    }

    /** A new random 8-character DES key for one request. */
    public static String CreateSecretKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String EncryptByDESFromdefKey(String data) {
        return LTCreateSecret.EncryptByDESFromStringKey(data, DEF_KEY);
    }

    /** Data from the web page arrives URL-encoded. */
    public static String WebViewDataDeCode(String data) {
        try {
            return URLDecoder.decode(getNotNull(data), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String WebViewDataEnCode(String data) {
        try {
            return URLEncoder.encode(getNotNull(data), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
