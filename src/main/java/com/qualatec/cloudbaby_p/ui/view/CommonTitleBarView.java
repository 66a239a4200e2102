/*
 * Declares a class with no fields or methods.
 */
package com.qualatec.cloudbaby_p.ui.view;

public class CommonTitleBarView
{

}
