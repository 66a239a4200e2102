/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualatec.cloudbaby_p.ui.happiness.read;

public class ActivityReadLoad {
}
