/*
 * Declares an empty class with no fields or methods.
 */
package com.qualatec.cloudbaby_p.db;

public class DatabaseFileUtil {

}
