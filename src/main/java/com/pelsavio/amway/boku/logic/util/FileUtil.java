/*
 * Copies one file to another path byte for byte, returning true only when the whole copy and the
 * flush succeed.
 */
package com.pelsavio.amway.boku.logic.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public static boolean copyFile(String srcFileName, String destFileName) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(srcFileName);
			outputStream = new FileOutputStream(destFileName);
			byte[] buff = new byte[1024];
			int read = 0;
			// read returns -1 at end of stream, which ends the loop; the copy moves 1024 bytes at
			// a time.
			while ((read = inputStream.read(buff)) > 0) {
				outputStream.write(buff, 0, read);
			}
			outputStream.flush();
			return true;
		} catch (Throwable e) {
			// Any failure, including a missing source, is printed and falls through to return
			// false.
			e.printStackTrace();
		} finally {
			// Both streams are closed on every path, and errors from close are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
}
