/*
 * Copies an object graph by writing it to an in-memory byte array with Java serialization and
 * reading it back as new objects.
 */
package io.bluemoon.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copy of a Serializable object through serialization.
 */
public class DeepCopy {

	public static Object copy(Serializable orig) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(orig);
			// Closing before toByteArray flushes the stream's buffered data, so the array holds
			// the whole serialized form.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return in.readObject();
		} catch (Exception e) {
			L.p("DeepCopy error : " + e);
			return null;
		}
	}
}
