/*
 * Closes any Closeable, does nothing on null, and prints any exception thrown by close instead of
 * passing it on, so it can be called from finally blocks.
 */
package com.qualatec.cloudbaby_p.util;

import java.io.Closeable;

/**
 * Closing streams and files quietly.
 */
public class IOStreamUtil {

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
