package com.qualatec.cloudbaby_p.ui.jsbridge;

/**
 * The scope that WebActivity names for its pages' script bridge ("HostApp"); the app's pages use
 * no host functions of it.
 */
public class HostJsScope {
}
