/*
 * Checks ImageScaleRegistry, which keeps named MeasurementScales and a current one in user
 * preferences, so a registry made later or alongside another sees the same scales. setUp clears
 * the "scales" node under the package's preference node, so each test starts with none.
 */
package ij.plugin.filter;

import static org.junit.Assert.*;

import com.ralvirel.av4.image.MeasurementScale;

import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

public class ImageScaleRegistryTest {
	@Before
	public void setUp() throws Exception {
		Preferences.userNodeForPackage(ImageScaleRegistry.class).node("scales").clear();
	}

	@Test
	public void addedScaleBecomesCurrentAndIsKeptForLaterRegistries() {
		ImageScaleRegistry registry = new ImageScaleRegistry();
		assertNull(registry.getCurrentScale());
		// Scales are listed in the order they were added, and the last one added becomes current.
		registry.addScale(new MeasurementScale("slide", 160, 2, 2, 1, "mm"));
		registry.addScale(new MeasurementScale("ruler", 50, 2, 1, 1, "cm"));
		ImageScaleRegistry later = new ImageScaleRegistry();
		assertEquals("[slide, ruler]", later.getScales().keySet().toString());
		assertEquals("ruler", later.getCurrentScaleName());
		MeasurementScale slide = later.getScale("slide");
		assertEquals(160, slide.getMeasured(), 0);
		assertEquals(2, slide.getKnown(), 0);
		assertEquals("mm", slide.getUnit_of_length());
	}

	@Test
	public void updateIsKeptAndRemovingTheCurrentScaleLeavesNone() {
		ImageScaleRegistry registry = new ImageScaleRegistry();
		registry.addScale(new MeasurementScale("slide", 160, 2, 2, 1, "mm"));
		// A change made with setAll on a scale from getScale is stored, since a fresh registry
		// reads the new unit.
		registry.getScale("slide").setAll("slide", 40, 2, 1, 1, "um");
		assertEquals("um", new ImageScaleRegistry().getCurrentScale().getUnit_of_length());
		// Removing an unknown name gives false; removing the current scale leaves no current scale
		// and nothing stored.
		assertFalse(registry.removeScale("none"));
		assertTrue(registry.removeScale("slide"));
		assertNull(registry.getCurrentScale());
		assertEquals(0, new ImageScaleRegistry().getSize());
	}

	@Test
	public void imageWindowsShareTheSavedScalesAndTheCurrentOne() {
		ImageScaleRegistry a = new ImageScaleRegistry();
		ImageScaleRegistry b = new ImageScaleRegistry();
		a.addScale(new MeasurementScale("from-a", 100, 2, 1, 1, "mm"));
		b.addScale(new MeasurementScale("from-b", 50, 2, 1, 1, "cm"));
		assertEquals("[from-a, from-b]", new ImageScaleRegistry().getScales().keySet().toString());
		assertEquals("from-b", a.getCurrentScale().getName());
		// After removing through b, a lists only from-b.
		b.removeScale("from-a");
		assertEquals("[from-b]", a.getScales().keySet().toString());
	}
}
