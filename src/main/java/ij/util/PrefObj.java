package ij.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores a serializable object in the preferences: its bytes are split into pieces below the
 * value length limit, kept as the byte arrays "0", "1", ... of a child node named by the key.
 */
public class PrefObj {
	/** Byte arrays are stored as Base64, which grows them by a third. */
	private static final int PIECE = Preferences.MAX_VALUE_LENGTH * 3 / 4;

	private PrefObj() {
	}

	public static void putObject(Preferences prefs, String key, Object o)
			throws IOException, BackingStoreException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		byte[] all = bytes.toByteArray();
		Preferences node = prefs.node(key);
		node.clear();
		for (int i = 0; i * PIECE < all.length; i++)
			node.putByteArray(Integer.toString(i),
					Arrays.copyOfRange(all, i * PIECE, Math.min(all.length, (i + 1) * PIECE)));
		node.flush();
	}

	/**
	 * Reads the object stored under the key; throws IOException when none is stored.
	 */
	public static Object getObject(Preferences prefs, String key)
			throws IOException, BackingStoreException, ClassNotFoundException {
		Preferences node = prefs.node(key);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] piece;
		for (int i = 0; (piece = node.getByteArray(Integer.toString(i), null)) != null; i++)
			bytes.write(piece);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		}
	}
}
