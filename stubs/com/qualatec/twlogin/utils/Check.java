// Stand-in for the sign-in service client: its text check.
package com.qualatec.twlogin.utils;

public class Check {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
