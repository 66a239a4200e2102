package com.qualatec.cloudbaby_common.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5) with a key made from the MD5 of a password; text is Base64. */
public class CryptUtils {
    private static SecretKeySpec key(String password) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")), "AES");
    }

    /** Decrypts Base64 text; returns null when it cannot be decrypted. */
    public static String decrypt(String base64, String password) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key(password));
            return new String(c.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String text, String password) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(password));
            return Base64.encodeToString(c.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
