/*
 * Static helpers for files named by path: deleteFile turns any failure or exception into false,
 * and readFirstLine returns a file's first line.
 */
package com.lanrilor.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

	public static boolean deleteFile(String Filename) {
		boolean deleted = false;
		try {
			deleted = new File(Filename).delete();
		} catch (Exception e) {
			// a failed deletion is reported as false
		}
		return deleted;
	}

	public static String readFirstLine(String fileName) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        try {
            // Returns null for an empty file; the finally block closes the reader either way.
            return br.readLine();
        } finally {
            br.close();
        }
    }
}
