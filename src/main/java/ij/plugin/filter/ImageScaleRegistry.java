package ij.plugin.filter;

import com.ralvirel.av4.image.MeasurementScale;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The saved measurement scales, by name, and the current one. Every registry shares them, and
 * they are kept in the user preferences, so every image window, now and in later runs, finds the
 * same saved scales and current scale. A new registry reads them again from the preferences.
 */
public class ImageScaleRegistry {
	static final Logger logger = LoggerFactory.getLogger(ImageScaleRegistry.class);

	private static final Preferences prefs = Preferences.userNodeForPackage(ImageScaleRegistry.class).node("scales");
	private static final String COUNT = "count";
	private static final String CURRENT = "current";

	private static final Map<String, MeasurementScale> scales = new LinkedHashMap<String, MeasurementScale>();
	private static String currentScaleName;

	public ImageScaleRegistry() {
		scales.clear();
		int count = prefs.getInt(COUNT, 0);
		for (int i = 0; i < count; i++) {
			String p = i + ".";
			MeasurementScale ms = new MeasurementScale(prefs.get(p + "name", ""), prefs.getDouble(p + "measured", 1), prefs.getInt(p + "precision", 2),
					prefs.getDouble(p + "known", 1), prefs.getDouble(p + "aspectRatio", 1), prefs.get(p + "unit", ""));
			keep(ms);
		}
		currentScaleName = prefs.get(CURRENT, null);
	}

	public MeasurementScale getScale(String name) {
		return scales.get(name);
	}

	/** The current scale, or null when none is chosen. */
	public MeasurementScale getCurrentScale() {
		return currentScaleName == null ? null : scales.get(currentScaleName);
	}

	public String getCurrentScaleName() {
		return currentScaleName;
	}

	public void setCurrentScaleName(String name) {
		currentScaleName = name;
		save();
	}

	/** Stores the scale under its name, replacing one of that name, and makes it current. */
	public void addScale(MeasurementScale scale) {
		keep(scale);
		currentScaleName = scale.getName();
		save();
	}

	/** False when no scale has the name. */
	public boolean removeScale(String name) {
		if (scales.remove(name) == null) {
			return false;
		}
		if (name.equals(currentScaleName)) {
			currentScaleName = null;
		}
		save();
		return true;
	}

	public int getSize() {
		return scales.size();
	}

	/** The scales by name, in the order they were added. */
	public Map<String, MeasurementScale> getScales() {
		return scales;
	}

	private void keep(MeasurementScale scale) {
		scales.put(scale.getName(), scale);
		scale.setOnChange(this::save);
	}

	private void save() {
		try {
			prefs.clear();
			int i = 0;
			for (MeasurementScale ms : scales.values()) {
				String p = (i++) + ".";
				prefs.put(p + "name", ms.getName());
				prefs.putDouble(p + "measured", ms.getMeasured());
				prefs.putInt(p + "precision", ms.getPrecision());
				prefs.putDouble(p + "known", ms.getKnown());
				prefs.putDouble(p + "aspectRatio", ms.getAspectRatio());
				prefs.put(p + "unit", ms.getUnit_of_length());
			}
			prefs.putInt(COUNT, i);
			if (currentScaleName != null) {
				prefs.put(CURRENT, currentScaleName);
			}
			prefs.flush();
		} catch (BackingStoreException e) {
			logger.warn("Measurement scales not saved.", e);
		}
	}
}
