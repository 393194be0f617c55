/*
 * Tests the shared AV4Service singleton. The areas covered are settings read from its static
 * av4Props table, preference round trips, locale discovery from an i18n folder, localized message
 * formatting with fallback, and brand texts. The tests change state that every caller shares: the
 * properties table, the static shellScriptPath and the current locale. Where a test changes the
 * path or the locale, it puts the value back in a finally block so other tests see what they
 * started with.
 */
package com.ralvirel.av4.resource;

import static org.junit.Assert.*;

import com.ralvirel.av4.BrandConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;

public class AV4ServiceTest
{
    private final AV4Service service = AV4Service.getInstance();

    @Test
    public void settingsOverrideDefaultsAndEmptyFallsBack() throws Exception
    {
	// Reflection reaches the private static av4Props field, which is why get takes null. Changing
	// this table changes what every property object reads.
	Field f = AV4Service.class.getDeclaredField("av4Props");
	f.setAccessible(true);
	Properties props = (Properties) f.get(null);
	assertEquals("the shipped av4.properties is read", "32x32", props.getProperty("icon.size"));

	// The property reads the table on each getValue, so later edits show without building a new
	// object.
	StringProperty plugin = new StringProperty("test.setting", "builtin");
	assertEquals("builtin", plugin.getValue());
	props.setProperty("test.setting", "configured");
	assertEquals("configured", plugin.getValue());
	// A whitespace-only value counts as unset, so the built-in default comes back.
	props.setProperty("test.setting", "  ");
	assertEquals("builtin", plugin.getValue());
	props.setProperty("test.count", "12");
	// The text "12" is parsed and overrides the default 3.
	assertEquals(12, new IntegerProperty("test.count", 3).getValue().intValue());
    }

    @Test
    public void preferencesRoundTrip()
    {
	// The locale is kept by the singleton across tests, so it is saved here and restored in
	// finally.
	Locale before = service.getLocale();
	try
	{
	    service.setLocale(Locale.GERMANY);
	    assertEquals(Locale.GERMANY, service.getLocale());
	    // The variant contains an underscore and must survive the set and get round trip
	    // unchanged.
	    service.setLocale(new Locale("ja", "JP", "JP_x"));
	    assertEquals("JP_x", service.getLocale().getVariant());
	}
	finally
	{
	    service.setLocale(before);
	}
	// Both flags are flipped and read back, which shows each setter reaches its getter. They are
	// then set back to the saved values.
	boolean aspect = service.getUseFullscreenMonitorAspect(), show = service.getShowCamerasOnLaunch();
	service.setUseFullscreenMonitorAspect(!aspect);
	service.setShowCamerasOnLaunch(!show);
	assertEquals(!aspect, service.getUseFullscreenMonitorAspect());
	assertEquals(!show, service.getShowCamerasOnLaunch());
	service.setUseFullscreenMonitorAspect(aspect);
	service.setShowCamerasOnLaunch(show);
    }

    @Test
    public void availableLocalesComeFromI18nFolderAndIncludeUS() throws Exception
    {
	// getAvailableLocales looks in resources/i18n below this static path, so a temporary tree
	// stands in for it.
	String before = AV4Service.shellScriptPath;
	File dir = Files.createTempDirectory("av4").toFile();
	File i18n = new File(dir, "resources/i18n");
	i18n.mkdirs();
	// Only AV4_fr_FR.properties names a locale of the AV4 bundle. The base file, the other bundle
	// name and the .txt file are all skipped, and Locale.US is appended anyway, giving [FRANCE,
	// US].
	for (String name : new String[] { "AV4_fr_FR.properties", "AV4.properties", "Other_de_DE.properties", "AV4_es_ES.txt" })
	    new File(i18n, name).createNewFile();
	try
	{
	    AV4Service.shellScriptPath = dir.getPath();
	    assertEquals(Arrays.asList(Locale.FRANCE, Locale.US), service.getAvailableLocales());
	}
	finally
	{
	    AV4Service.shellScriptPath = before;
	}
    }

    @Test
    public void localizedTextComesFromBundleOrFallsBack()
    {
	Locale before = service.getLocale();
	// Each message has a key and a default pattern, and format fills {0} with its argument.
	MessageProperty known = new MessageProperty("test.greeting", "Hello {0}");
	MessageProperty missing = new MessageProperty("test.missing", "Only {0}");
	try
	{
	    service.setLocale(Locale.US);
	    assertEquals("Hello Ann", known.format("Ann"));
	    service.setLocale(new Locale("pt", "BR"));
	    // The pt_BR bundle on the test class path supplies a translation for test.greeting.
	    assertEquals("Olá Ann", known.format("Ann"));
	    // The key is absent from the bundle, so the default pattern is used.
	    assertEquals("Only Ann", missing.format("Ann"));
	}
	finally
	{
	    service.setLocale(before);
	}
    }

    @Test
    public void brandAboutTextsFormat()
    {
	// The build brand is LCT, so the texts below are the LCT variants.
	assertEquals(BrandConstants.BRANDS.LCT, BrandConstants.BUILDFOR);
	assertEquals("Clearpath Learning Systems", BrandConstants.ABT_NAME.format());
	assertEquals("Version:", BrandConstants.ABT_VERSION.format());
	assertTrue(BrandConstants.AV_NO_CAMERAS_FOUND.format().startsWith("No Clearpath cameras"));
    }
}
