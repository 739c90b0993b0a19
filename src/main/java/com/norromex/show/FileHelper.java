/*
 * Gives static helpers for streams, files, folders and HTTP downloads, all built on one copy loop.
 * It reads and writes text as UTF-8. download writes into a temporary file next to the target and
 * renames it into place only after the response code and length have been checked.
 */
package com.norromex.show;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and HTTP helpers. Text is always UTF-8.
 */
public class FileHelper {

	/** Copies in to out (neither is closed) and answers the number of bytes. */
	private static long copy(InputStream in, OutputStream out) throws IOException {
		// Reads in 8 KB chunks until read returns -1. The total is a long so that bodies over 2 GB
		// still count correctly.
		byte[] buffer = new byte[8192];
		long total = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			total += len;
		}
		return total;
	}

	/**
	 * Leaves is open, so the caller must close it. readStreamAsString and getBytesFromFile do
	 * this.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		return out.toByteArray();
	}

	/** Reads the whole stream as text and closes it. */
	public static String readStreamAsString(InputStream is) throws IOException {
		try {
			return new String(readBytes(is), "UTF-8");
		} finally {
			is.close();
		}
	}

	/** Throws FileNotFoundException when the file is missing. */
	public static String readFileAsString(String path) throws IOException {
		return readStreamAsString(new FileInputStream(path));
	}

	/** Creates the parent folder when missing and replaces the file's content. */
	public static void writeFileAsString(String path, String content) throws IOException {
		File file = new File(path);
		// A bare name such as "a.txt" has no parent, so mkdirs is skipped for it.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** Null when the file can't be read. */
	public static byte[] getBytesFromFile(File file) {
		try {
			InputStream is = new FileInputStream(file);
			try {
				return readBytes(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean fileExistAt(String path) {
		return new File(path).exists();
	}

	/**
	 * Answers false if either file fails to open or the copy fails. If from is missing, to is
	 * never opened. The finally closes both streams only after both have opened.
	 */
	public static boolean copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the files inside dir; the folder itself stays. */
	public static void deleteFilesIndirectory(File dir) {
		// listFiles answers null for a missing path or a file, which makes this a no-op.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Folders go through deleteDirectory, which calls back here, so the recursion empties
			// each subfolder before deleting it.
			if (f.isDirectory())
				deleteDirectory(f);
			else
				f.delete();
		}
	}

	/** Deletes dir with everything in it; a missing folder is left alone. */
	public static void deleteDirectory(File dir) {
		deleteFilesIndirectory(dir);
		// File.delete only removes an empty folder, so the contents must be cleared first.
		dir.delete();
	}

	/**
	 * Blocking GET of url into localPath (parent folders created). The body goes to a temporary
	 * file first, so on any failure nothing is left at localPath. True only for a complete 2xx body.
	 */
	public static boolean download(String url, String localPath) {
		File file = new File(localPath);
		// The temporary name is localPath plus ".download", for example "x/hot.json.download".
		File tmp = new File(localPath + ".download");
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			int code = conn.getResponseCode();
			// Redirects that end in a non-2xx code and error codes give false before anything is
			// written.
			if (code < 200 || code >= 300)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			long total;
			try {
				total = copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// getContentLength is -1 when the server sends no length, and then any total is
			// accepted. A declared 5000 against 4990 read gives false.
			long expected = conn.getContentLength();
			if (expected >= 0 && expected != total)
				return false;
			// The old file is deleted first, because renameTo can fail while the target exists.
			file.delete();
			return tmp.renameTo(file);
		} catch (Throwable e) {
			Log.e("FileHelper", "download failed: " + url + " " + e);
			return false;
		} finally {
			// Runs on every path: after a rename the temporary name no longer exists, and after a
			// failure this removes the partial body.
			tmp.delete();
			if (conn != null)
				conn.disconnect();
		}
	}
}
