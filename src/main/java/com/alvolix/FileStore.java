/*
 * Byte and UTF-8 string file access by path, with failures swallowed: reads give null and writes
 * only print the stack trace. getDirectory uses the files folder from AppInfo's Context.
 */
package com.alvolix;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileStore {
	/** The library's path in the app's files folder, with no separator at its end. */
	public static String getDirectory() {
		return new File(AppInfo.context.getFilesDir(), "alvolix").getPath();
	}

	/** The file's bytes, null when there is no file. */
	public static byte[] readBytes(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readString(String path) {
		byte[] bytes = readBytes(path);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeBytes(String path, byte[] bytes) {
		try {
			// Creates or truncates, so the whole content is replaced; a missing parent folder ends
			// in the caught IOException.
			Files.write(Paths.get(path), bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeString(String path, String text) {
		writeBytes(path, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
