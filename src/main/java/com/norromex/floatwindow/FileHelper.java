package com.norromex.floatwindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small file helpers for the floating window: Java-serialised settings objects and plain copies.
 */
public class FileHelper {

	public static void saveObject(String path, Object obj) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/** Throws when the file is missing or holds no object. */
	public static Object loadObject(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static void copyFile(String from, String to) throws IOException {
		if (!com.norromex.show.FileHelper.copyFile(new File(from), new File(to))) {
			throw new IOException("copy failed: " + from);
		}
	}
}
