/*
 * Stores small settings values as Java-serialised files and copies files. A false result from the
 * show package's copyFile becomes an IOException. loadObject resolves only the class names in
 * SAVED_CLASSES. Reading a file made of any other class therefore fails before that class is
 * resolved.
 */
package com.norromex.floatwindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * Small file helpers for the floating window: Java-serialised settings objects and plain copies.
 */
public class FileHelper {

	/** The classes the saved objects are made of: the position (Integer[]), the last package (String), the switch (Boolean). */
	private static final List<String> SAVED_CLASSES = Arrays.asList("[Ljava.lang.Integer;", "java.lang.Integer",
			"java.lang.Number", "java.lang.String", "java.lang.Boolean");

	public static void saveObject(String path, Object obj) throws IOException {
		// Overwrites any existing file at path with exactly one object.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	/** Throws when the file is missing or holds no object, or an object of another class. */
	public static Object loadObject(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// java.lang.Number is listed because the stream also describes Integer's
				// superclass. Any name missing from the list throws InvalidClassException and ends
				// the read.
				if (!SAVED_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "not a saved setting");
				}
				return super.resolveClass(desc);
			}
		};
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
