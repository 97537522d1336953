/*
 * Writes an object with Java serialization and Base64-encodes the bytes; deserialize decodes the
 * Base64 and reads the object back.
 */
package au.gov.pelvedex.scgt.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a Base64 string for local storage, and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		// NO_WRAP keeps the string on one line, and decode uses the same flag.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String str) throws IOException {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			return in.readObject();
		} catch (ClassNotFoundException e) {
			// A class missing at read time becomes an IOException carrying only its message, so
			// callers handle a single exception type.
			throw new IOException(e.getMessage());
		}
	}
}
