package com.example.wk.util;

import java.io.File;

public class FileSizeUtil {

	/** The size of the file, or of everything in the folder, in bytes (1), KB (2) or MB (3). */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getSize(new File(filePath));
		switch (sizeType) {
		case 2:
			return size / 1024.0;
		case 3:
			return size / 1048576.0;
		default:
			return size;
		}
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
