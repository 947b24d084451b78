package com.hj.kouyu700.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * Makes the parent folders, then the empty file.
	 */
	public static void createNewFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		file.createNewFile();
	}
}
