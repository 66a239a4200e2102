package com.qualatec.iyaya.utils;

/**
 * Input checks.
 */
public class ValidateUtils {

    /**
     * A password is letters, digits and the usual ASCII punctuation only (no spaces, no other
     * characters); the length is checked by the callers.
     */
    public static boolean ValidatePassword(String password) {
        return password != null && password.matches("[\\x21-\\x7e]+");
    }
}
