/*
 * Declares an empty class with no fields or methods.
 */
package com.qualatec.cloudbaby_p.data.db;

public class DatabaseFileUtil {
}
