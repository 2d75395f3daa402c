// Stand-in for the agent's framework, which is not to be had: file helpers.
package com.zenrano.xcommon.utils;

import java.io.File;
import java.io.IOException;

public class CFileUtils {
	/**
	 * Deletes the file and creates it empty, with any missing parent folders.
	 */
	public static boolean deleteAndTouchFile(File file) {
		file.delete();
		file.getAbsoluteFile().getParentFile().mkdirs();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static String quoteFilePath(String path) {
		return "\"" + path + "\"";
	}
}
