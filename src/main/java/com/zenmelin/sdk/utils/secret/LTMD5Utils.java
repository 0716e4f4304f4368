/*
 * MD5 hashing to lower-case hex; toHex is also the hex writer for this package's DES output.
 */
package com.zenmelin.sdk.utils.secret;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class LTMD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes of str. */
    public static String Create_MD5(String str) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields an empty string instead of throwing.
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so -1 gives ff; %02x pads 10
            // to 0a, keeping two characters per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
