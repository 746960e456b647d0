/*
 * Holds the shared-preferences file name as a constant.
 */
package com.melralio.util;

public class SharedPreferenceSave {
	public static final String MY_PREFS_NAME = "MyFileSave";
}
