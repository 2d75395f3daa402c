// Stand-in for the agent's framework, which is not to be had: system helpers. The agent shows its error messages
// in a dialog; the stand-in prints them to standard error.
package com.zenrano.xcommon.utils;

import java.awt.Component;

public class CUtils {
	public static String getExecutableName(String name) {
		return System.getProperty("os.name").startsWith("Windows") ? name + ".exe" : name;
	}

	public static String getCurrentLocation() {
		return System.getProperty("user.dir");
	}

	public static void showErrorMessage(Component parent, String title, String message, String hint, int type) {
		System.err.println(title + "\n" + message + "\n" + hint);
	}
}
