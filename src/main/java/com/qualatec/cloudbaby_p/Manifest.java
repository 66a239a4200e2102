/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package com.qualatec.cloudbaby_p;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.qualatec.cloudbaby_p.permission.MIPUSH_RECEIVE";
    }
}
