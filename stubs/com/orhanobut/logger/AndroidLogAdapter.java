// Stand-in for the orhanobut logger: the adapter that writes to the Android log.
package com.orhanobut.logger;

public class AndroidLogAdapter {
}
