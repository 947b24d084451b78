package com.hj.kouyu700.utils;

import java.io.Closeable;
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

	/**
	 * Closes the stream if there is one; a failure to close is only printed.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
