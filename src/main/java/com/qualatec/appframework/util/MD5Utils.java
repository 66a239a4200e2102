/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 hex digits. The checked exceptions from the
 * digest lookup and the encoding are wrapped in IllegalStateException.
 */
package com.qualatec.appframework.util;

import java.security.MessageDigest;

public class MD5Utils {
    /** Upper-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5ofStr(String str) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // The & 0xff mask stops negative bytes from sign-extending, so each byte prints as
            // exactly two digits.
            for (byte b : d) sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
