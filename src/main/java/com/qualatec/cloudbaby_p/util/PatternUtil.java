package com.qualatec.cloudbaby_p.util;

/**
 * Input patterns.
 */
public class PatternUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1 and a digit from 3 to 9.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
