/*
 * Declares an empty class with no fields or methods.
 */
package com.qualatec.cloudbaby_p.ui.view.cache;

public class ViewTmp{
}
