/*
 * Checks that PrefObj stores an object in preferences and reads it back, splitting it over several
 * keys of a child node when the object is large.
 */
package ij.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.prefs.Preferences;

import org.junit.Test;

public class PrefObjTest {
	private final Preferences prefs = Preferences.userRoot().node("prefobj-test");

	@Test
	public void roundTripsAnObjectLargerThanOneValue() throws Exception {
		// 10000 ints take at least 40000 bytes, more than one preference value may hold
		// (Preferences.MAX_VALUE_LENGTH is 8192), so the object must span more than one key.
		int[] big = new int[10000];
		for (int i = 0; i < big.length; i++)
			big[i] = i * 31;
		PrefObj.putObject(prefs, "big", big);
		assertTrue(prefs.node("big").keys().length > 1);
		assertArrayEquals(big, (int[]) PrefObj.getObject(prefs, "big"));
		// A smaller object replaces every piece of the larger one.
		PrefObj.putObject(prefs, "big", "small");
		assertEquals("small", PrefObj.getObject(prefs, "big"));
	}

	@Test(expected = IOException.class)
	public void nothingStoredThrows() throws Exception {
		PrefObj.getObject(prefs, "never-stored");
	}
}
