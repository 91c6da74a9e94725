/*
 * Deletes folder trees and writes a downloaded stream to a file in a folder it creates.
 */
package com.example.wk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Deletes what the folder holds, and the folder itself when deleteThisPath is set. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) throws IOException {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children always go with true, so whole subtrees are emptied and removed
					// before their parent.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath && file.exists()) {
			file.delete();
		}
	}

	public File writeToSDfromInput(String dir, String fileName, InputStream in) throws IOException {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			// When the file cannot be opened the input is closed here, since the finally below is
			// not reached.
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
