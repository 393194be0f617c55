/*
 * Serves as the application's single source of settings, localized text, icons and shared toolbar
 * button factories, reached through getInstance. The static initializer builds the instance around
 * an empty Properties object, defines every default-bearing property, probes whether system
 * preferences can be written, and then fills that same Properties object from an external file or
 * the classpath. Per-user choices such as locale, fullscreen aspect and camera start-up live in
 * user preferences, while image server settings use systemPrefs. Lookups fall back in layers:
 * stored value, then the property's default, then a hard fallback such as Locale.US or a generic
 * icon folder.
 */
package com.ralvirel.av4.resource;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.ralvirel.av4.BrandConstants;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.PrefsUtils;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.Utils;
import com.varaneckas.utils.Utf8ResourceBundle;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class AV4Service
{
    public static final String PROPERTIES_FILE = "av4.properties";
    public final static String PROPERTIES_FILE_PATH = "resources";

    public final static String INTL_FILE_PATH = "i18n";

    private final static String DEF_LANG = "DEF_LANG";

    /**
     * Absolute location of this class, used as the base directory for every file lookup below
     * (properties, language file, icons, i18n folder).
     */
    public static String shellScriptPath = Utils.getClassLocationAbsolutePath(AV4Service.class, true);

    /**
     * Built with the platform separator, so on Unix this is "/resources/av4.properties"; it is
     * appended to shellScriptPath with one more separator.
     */
    private static String propsLoc = File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + PROPERTIES_FILE;
    private static String intlLoc = File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + INTL_FILE_PATH
	+ File.separatorChar;

    static final Logger logger = LoggerFactory.getLogger(AV4Service.class);

    // user preference node for this package
    private static Preferences prefs = Preferences.userNodeForPackage(AV4Service.class);
    /**
     * Replaced by the user node on Mac in the static initializer, so image server settings are
     * then stored per user.
     */
    private static Preferences systemPrefs = Preferences.systemNodeForPackage(AV4Service.class);

    /*
     * Defaults for known properties
     */
    static final DefaultableProperty ICON_THEME, ICON_SIZE, LOCALE_DEFAULT, VERSION;
    static DefaultableProperty UPDATE_URL;
    static final DefaultableProperty UPDATE_URL_CHECK_FILE, UPDATE_URL_DOWNLOAD_FILE;
    static final DefaultableProperty IMAGE_SERVER_ACTIVE, IMAGE_SERVER_PORT,
    USE_FULLSCREEN_MONITOR_ASPECT, SHOW_CAMERAS_ON_LAUNCH;

    private final IconCache cache;
    /**
     * Holds property names only; registerProperty relies on add returning false to spot a name
     * defined twice.
     */
    private final Set<String> knownProperties = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Shared by every lookup through get; the static initializer loads into this object after the
     * constructor has stored it.
     */
    private static Properties av4Props;
    static final AV4Service INSTANCE;

    static final Dimension buttonSize = new Dimension(145, 45);
    static final Dimension maxButtonSize = new Dimension(200, 80);

    static final Dimension drawButtonSize = new Dimension(30, 30);

    /**
     * Applies a default language once from resources/langDef.ini, and again whenever that file is
     * newer than the timestamp recorded in user preferences. Runs only on Windows with a usable
     * preference store; nothing happens if the file is absent.
     */
    public void getLanguageDefaultFile()
    {
	if (OS.current().equals(OS.WINDOWS) && PrefsUtils.isBackingStoreAvailable(getClass()))
	{
	    File f = new File(shellScriptPath + File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + "langDef.ini");

	    if (f.exists())
	    {
		long fLastMod = f.lastModified();
		// Example: with the flag set and a stored timestamp equal to the file's lastModified, the
		// file is skipped; touching the file makes the stored value smaller and the locale is read
		// again.
		if (!prefs.getBoolean(DEF_LANG, false) || prefs.getLong(DEF_LANG + "_lastmod", 0) < fLastMod)
		{	    	
		    try
		    {
			System.out.println("************ get default lang from file");		

			FileInputStream fis = new FileInputStream(f);    
			String fields[];
			try (BufferedReader br = new BufferedReader(new InputStreamReader(fis)))
			{
			    String line = br.readLine();

			    // Ignore first line
			    line = br.readLine();
			    // Only the second line is used, in the form key=lang_COUNTRY; a file with fewer
			    // than two lines, no '=' or no '_' in the value throws here or just below, and
			    // those errors are not caught (the file is closed first).
			    fields = line.split("=");
			}

			// value is split on "_" into language and country
			String langData[] = fields[1].split("_");

			// extract the language and country fields and create a Locale object
			Locale lang = new Locale(langData[0], langData[1]);    	    	
			// Also stores the locale in user preferences and sets the JVM default.
			setLocale(lang);

			// The flag and timestamp are written only after the locale was applied, so a failed
			// read is retried on the next call.
			if (PrefsUtils.isBackingStoreAvailable(getClass()))
			{
			    prefs.putBoolean(DEF_LANG, true);
			    prefs.putLong(DEF_LANG + "_lastmod", fLastMod);

			    try
			    {
				prefs.flush();
			    }
			    catch (Exception ignore)
			    {
			    }
			}
		    }
		    catch (FileNotFoundException e)
		    {
			e.printStackTrace();
		    }
		    catch (IOException e)
		    {
			e.printStackTrace();
		    }
		}
	    }
	}
    }

    static 
    {
	Properties props = new Properties();
	// The constructor reads none of the property constants, so creating the instance before they
	// are assigned is allowed.
	INSTANCE = new AV4Service(props);

	ICON_THEME = new DefaultableProperty("icon.theme", "default");
	ICON_SIZE = new DefaultableProperty("icon.size", "32x32");
	LOCALE_DEFAULT = new DefaultableProperty("locale.default", "en_US");

	VERSION = new DefaultableProperty("version", "4.1.8");

	// Each build target picks its own update base URL; any target not listed uses the same base as
	// the default branch.
	switch(BrandConstants.BUILDFOR) {
	case GENEE:
	    UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4gw/");
	    break;
	case KAV:
	    UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4/");
	    break;
	case LCT:
	    UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4lct/");
	    break;
	case DUKANE:
	    UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4duk/");
	    break;
	default:
	    UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4/");
	    break;
	}

	UPDATE_URL_CHECK_FILE = new DefaultableProperty("update.url.check", "updatesOSX.txt");
	UPDATE_URL_DOWNLOAD_FILE = new DefaultableProperty("update.url.download", "av4.zip");

	// Set the default Office look and feel in JIDE TABBED pane
	LookAndFeelFactory.setDefaultStyle(LookAndFeelFactory.OFFICE2003_STYLE);

	IMAGE_SERVER_ACTIVE = new DefaultableProperty("image_server.active", "false");
	IMAGE_SERVER_PORT = new DefaultableProperty("image_server.port", "7890");

	USE_FULLSCREEN_MONITOR_ASPECT = new DefaultableProperty("use_fullscreen_monitor_aspect", "true");

	SHOW_CAMERAS_ON_LAUNCH = new DefaultableProperty("show_cameras_on_launch", "true");

	File f = new File(shellScriptPath + File.separatorChar + propsLoc);

	// Writing, removing and flushing a throwaway key succeeds only when the system node is
	// writable, which is taken as administrator rights; any exception means not.
	if ( OS.current() == OS.WINDOWS )
	{
	    try
	    {
		systemPrefs.put("testkey", "test");
		systemPrefs.remove("testkey");
		systemPrefs.flush();
		isAdministrator = true;	// we are Admin
	    }
	    catch( Exception ignore)
	    {
		isAdministrator=false;	// we aren't Admin
	    }
	}

	// On other systems isAdministrator keeps its default false and systemPrefs stays the system
	// node.
	if ( OS.current() == OS.MAC )
	{
	    isAdministrator = true;		// mac users are all Admin
	    systemPrefs = prefs;			// systemPrefs is user prefs
	}

	try
	{
	    // An external file beside the class location wins over the classpath copy; if neither
	    // loads, props stays empty and every get returns defaults.
	    if (f.exists())
	    {
		logger.debug("************ loaded from: " + f.getAbsolutePath());
		try (InputStream in = new FileInputStream(f))
		{
		    props.load(in);
		}
	    }
	    else
	    {
		logger.debug("-*-*-*-* loaded from: " + f.getAbsolutePath());
		InputStream is = AV4Service.class.getResourceAsStream("/" + PROPERTIES_FILE);
		if (is != null)
		{
		    try (is)
		    {
			props.load(is);
		    }
		}
		else
		{
		    logger.warn("Could not find " + PROPERTIES_FILE + ". Using defaults.");
		}
	    }
	}
	catch (final IOException fnf)
	{
	    logger.error("Error loading {}: {}. Using defaults.", PROPERTIES_FILE, fnf);
	}
    }

    private AV4Service(final Properties props)
    {
	av4Props = props;
	cache = new IconCache();
    }

    /**
     * Returns the loaded value, or the property's default when the key is missing or the value is
     * empty. Returns null only when the key is missing and the default is itself null.
     */
    String get(final DefaultableProperty property)
    {
	String value = av4Props.getProperty(property.getPropertyName(), property.getDefaultValue());
	if (value != null && StringUtils.isEmpty(value))
	{
	    return property.getDefaultValue();
	}
	return value;
    }

    /**
     * Picks the bundle by the stored locale's language: de, es and fr use the standard loader on
     * i18n.AV4, en uses the base AV4 bundle with UTF-8 reading, and any other language uses
     * i18n.AV4 with UTF-8 reading. A missing bundle or key yields the property's default.
     */
    String getLocalized(final MessageProperty property)
    {
	try
	{
	    Locale curr = getLocale();

	    String currLang = curr.getLanguage().toLowerCase();

	    // Set default so it at least searches for left over localized resources
	    Locale.setDefault(curr);

	    ResourceBundle bundle;

	    if (currLang.equals("de") ||
		    currLang.equals("es") ||
		    currLang.equals("fr")   )
	    {
		bundle = ResourceBundle.getBundle("i18n.AV4", getLocale());
	    }
	    else if (currLang.equals("en"))
	    {
		bundle = Utf8ResourceBundle.getBundle("AV4", Locale.US);
	    }
	    else
		bundle = Utf8ResourceBundle.getBundle("i18n.AV4", curr);

	    return bundle.getString(property.getPropertyName());
	}
	catch (final MissingResourceException ex)
	{
	    // Fall back to the default based on the property name.
	    return property.getDefaultValue();
	}
    }

    /**
     * Logs a warning with a stack trace for a duplicate name but keeps going; the first
     * registration stays.
     */
    void registerProperty(final DefaultableProperty property)
    {
	if (!knownProperties.add(property.getPropertyName()))
	{
	    logger.warn("Multiple definitions for the property named " + property.getPropertyName(),
		    new Exception());
	}
    }

    /**
     * Tries three paths in order and returns the first that is an existing file. Example for
     * "camera" with size "32x32" under theme "default": icons/default/32x32/camera.png, then
     * icons/kav/Regular/32/camera.png, then icons/kav/Regular/camera.png.
     */
    private ImageIcon loadIcon(String name, String size)
    {
	String location;

	File f;

	// First check and see if the default matches.
	String iconName = name;

	// A name that already has an extension, such as "logo.gif", is used unchanged.
	if (iconName.indexOf('.') < 0)
	    iconName = name + ".png";

	location = shellScriptPath + "/" + PROPERTIES_FILE_PATH + "/" + "icons" + "/"
	+ get(ICON_THEME) + "/" + size + "/" + iconName;
	f = new File(location);
	if (f.exists() && f.isFile())
	{
	    return new ImageIcon(location);
	}


	// Fall back to kav
	// Use only the width part of a size like "32x32".
	if (size.contains("x"))
	{
	    size = size.split("x")[0];
	}

	location = shellScriptPath + "/" + PROPERTIES_FILE_PATH + "/" + "icons" + "/"
	+ "kav" + "/" + "Regular" + "/" + size + "/" + iconName;
	f = new File(location);
	if (f.exists() && f.isFile())
	{
	    return new ImageIcon(location);
	}

	// Fall back again to kav (should exist)
	location = shellScriptPath + "/" + PROPERTIES_FILE_PATH + "/" + "icons" + "/"
	+ "kav" + "/" + "Regular" + "/" + iconName;
	f = new File(location);
	if (f.exists() && f.isFile())
	{
	    return new ImageIcon(location);
	}

	// Even when no file exists, an ImageIcon for the last path is returned, so callers never
	// receive null.
	return new ImageIcon(location);
    }

    // App info and preference methods
    //
    public String getIconTheme()
    {
	return get(ICON_THEME);
    }

    public String getIconSize()
    {
	return get(ICON_SIZE);
    }

    public Dimension getButtonSize()
    {
	return AV4Service.buttonSize;
    }

    //For the splash screen and the logo
    public Image getLogo()
    {
	// The size "16" has no "x", so both the theme lookup and the fallback use the folder "16".
	return getIcon("Photograph", "16").getImage(); 
    }

    public Image getSplashScreen()
    {
	return getIcon("Photograph", "16").getImage();
    }

    //get an icon from the batch for a keyword
    public ImageIcon getIcon(final String name)
    {
	// Uses the configured icon size, "32x32" unless av4.properties sets icon.size.
	return getIcon(name, getIconSize());
    }

    public ImageIcon getIcon(final String name, final String size)
    {
	return loadIcon(name, size);
    }

    public Locale getLocale()
    {
	// Reads the user preference, defaulting to "en_US", which toLocale turns into Locale("en",
	// "US").
	final String localeString = prefs.get(LOCALE_DEFAULT.getPropertyName(), LOCALE_DEFAULT.defaultValue);
	final Locale locale = toLocale(localeString);
	if (locale != null)
	    return locale;
	return Locale.US;
    }

    public String getUpdateURL()
    {
	// Plain concatenation, so the base URL must end with "/", as every default does; the default
	// pair gives base + "updatesOSX.txt".
	return get(UPDATE_URL) + get(UPDATE_URL_CHECK_FILE); 
    }

    public String getUpdateFilename()
    {
	return get(UPDATE_URL_CHECK_FILE); 
    }

    public String getDownloadURL()
    {
	return get(UPDATE_URL) + get(UPDATE_URL_DOWNLOAD_FILE); 
    }

    public String getDownloadFilename()
    {
	return get(UPDATE_URL_DOWNLOAD_FILE); 
    }

    public boolean getImageServerActive()
    {
	// Read from systemPrefs, which is the user node on Mac.
	return Boolean.parseBoolean(systemPrefs.get(IMAGE_SERVER_ACTIVE.getPropertyName(), IMAGE_SERVER_ACTIVE.defaultValue));
    }

    public int getImageServerPort()
    {
	// A stored value that is not an integer makes parseInt throw NumberFormatException to the
	// caller.
	return Integer.parseInt(systemPrefs.get(IMAGE_SERVER_PORT.getPropertyName(), IMAGE_SERVER_PORT.defaultValue));
    }

    public boolean getUseFullscreenMonitorAspect()
    {
	return Boolean.parseBoolean(prefs.get(USE_FULLSCREEN_MONITOR_ASPECT.getPropertyName(), USE_FULLSCREEN_MONITOR_ASPECT.defaultValue));
    }

    public boolean getShowCamerasOnLaunch()
    {
	return Boolean.parseBoolean(prefs.get(SHOW_CAMERAS_ON_LAUNCH.getPropertyName(), SHOW_CAMERAS_ON_LAUNCH.defaultValue));
    }

    // GUI helper methods -- these shouldn't really be here
    //
    @SuppressWarnings("deprecation")
    public JideButton getDefaultToolbarButton(final String text, final String name,
	    final String tooltip, final ImageIcon ii, final String action, final ActionListener listener)
    {
	// Toolbar buttons start at 145x45 and may grow to 200x80.
	final JideButton jbtn = new JideButton(ii);

	jbtn.setText(text);
	jbtn.setName(name);

	jbtn.setEnabled(true);
	jbtn.setActionCommand(action);
	jbtn.addActionListener(listener);
	jbtn.setToolTipText(tooltip);

	jbtn.setButtonStyle(JideButton.TOOLBOX_STYLE);

	jbtn.setMinimumSize(buttonSize);
	jbtn.setPreferredSize(buttonSize);
	jbtn.setMaximumSize(maxButtonSize);
	return jbtn;
    }

    public JideButton getDrawingButton(final String name,
	    final String tooltip, final ImageIcon ii, final String action, final ActionListener listener)
    {
	final JideButton jbtn = new JideButton(ii);

	jbtn.setName(name);

	jbtn.setEnabled(true);
	jbtn.setActionCommand(action);
	jbtn.addActionListener(listener);
	jbtn.setToolTipText(tooltip);

	jbtn.setButtonStyle(JideButton.TOOLBOX_STYLE);

	// Minimum, preferred and maximum are all 30x30, so layouts cannot resize drawing buttons.
	jbtn.setMinimumSize(drawButtonSize);
	jbtn.setPreferredSize(drawButtonSize);
	jbtn.setMaximumSize(drawButtonSize);
	return jbtn;
    }

    public JideSplitButton getDefaultSplitButton(final String text, final String name, final String tooltip,
	    final ImageIcon ii, final String action, final ActionListener listener)
    {
	final JideSplitButton jsb = new JideSplitButton();

	jsb.setText(text);
	jsb.setName(name);

	jsb.setButtonStyle(JideSplitButton.TOOLBOX_STYLE);

	jsb.setEnabled(true);
	jsb.setIcon(ii);

	jsb.setMinimumSize(buttonSize);
	jsb.setPreferredSize(buttonSize);
	jsb.setMaximumSize(maxButtonSize);

	jsb.setActionCommand(action);
	jsb.addActionListener(listener);
	jsb.setToolTipText(tooltip);

	// Makes the whole button open its drop-down menu.
	jsb.setAlwaysDropdown(true);

	jsb.setPreferredSize(buttonSize);
	jsb.setMaximumSize(maxButtonSize);
	return jsb;
    }

    //Get the version number of the software
    public String getVersion()
    {
	return get(VERSION);
    }

    public void setLocale(final Locale newLoc)
    {
	// The value is stored as Locale.toString, e.g. "de_DE", which getLocale parses back; flush
	// failures are ignored, leaving the value in the in-memory node.
	prefs.put(LOCALE_DEFAULT.getPropertyName(), newLoc.toString());

	try
	{
	    prefs.flush();
	}
	catch ( Exception ignore) { }

	Locale.setDefault(newLoc);
    }

    public void setImageServerActive(final boolean value)
    {
	// When the process lacks administrator rights the call does nothing and the previous value
	// stays.
	if ( IsAdministrator() )	// avoid the Exception thrown on systemPrefs.flush()
	{
	    systemPrefs.put(IMAGE_SERVER_ACTIVE.getPropertyName(), new Boolean(value).toString());
	    try
	    {
		systemPrefs.flush();
	    }
	    catch ( Exception ex) 
	    {
	    }
	}
    }

    public void setImageServerPort(final int value)
    {
	if ( IsAdministrator() )	// avoid the Exception thrown on systemPrefs.flush()
	{
	    systemPrefs.put(IMAGE_SERVER_PORT.getPropertyName(), new Integer(value).toString());
	    try
	    {
		systemPrefs.flush();
	    }
	    catch ( Exception ignore) { }
	}
    }

    /**
     * Stored in user preferences, so no administrator check is needed; flush failures are ignored.
     */
    public void setUseFullscreenMonitorAspect(final boolean value)
    {
	prefs.put(USE_FULLSCREEN_MONITOR_ASPECT.getPropertyName(), new Boolean(value).toString());
	try
	{
	    prefs.flush();
	}
	catch (Exception ignore )
	{ }
    }


    public void setShowCamerasOnLaunch(boolean value)
    {
	prefs.put(SHOW_CAMERAS_ON_LAUNCH.getPropertyName(), new Boolean(value).toString());
	try
	{
	    prefs.flush();
	}
	catch (Exception ignore )
	{ }
    }


    /**
     * Caches icons by name through soft references, so the garbage collector may drop them under
     * memory pressure and they are reloaded on the next request. The key ignores size: a name
     * first loaded at one size is returned for later requests at any size.
     */
    private class IconCache
    {
	final HashMap<String, SoftReference<ImageIcon>> cache = new HashMap<String, SoftReference<ImageIcon>>();

	public ImageIcon get(final String name, final String size)
	{
	    // Checked once without the lock and again inside it, so concurrent callers load a given
	    // name at most once while it stays cached.
	    ImageIcon icon = lookup(name);
	    if (icon == null)
	    {
		synchronized (cache)
		{
		    icon = lookup(name);
		    if (icon == null)
		    {
			icon = loadIcon(name, size);
			cache.put(name, new SoftReference<ImageIcon>(icon));
		    }
		}
	    }
	    return icon;
	}

	private ImageIcon lookup(final String name)
	{
	    final SoftReference<ImageIcon> ref = cache.get(name);
	    return ref != null ? ref.get() : null;
	}

	public void flush()
	{
	    synchronized (cache)
	    {
		cache.clear();
	    }
	}
    }

    public List<Locale> getAvailableLocales()
    {
	// Scans the i18n folder under the base directory; when the folder is absent only Locale.US is
	// returned. Locale.US is appended at the end if the scan did not find it, and the list is
	// read-only.
	final File f = new File(shellScriptPath + File.separatorChar + intlLoc);

	final List<Locale> availLocales;
	if (f.exists())
	{
	    availLocales = loadFromFile(f);
	}
	else
	{
	    logger.warn("Implement loading from jar");
	    availLocales = new ArrayList<Locale>();
	}

	// Ensure US is included.
	if (!availLocales.contains(Locale.US))
	{
	    availLocales.add(Locale.US);
	}
	return Collections.unmodifiableList(availLocales);
    }

    /**
     * Accepts only regular files named AV4_<locale>.properties, comparing the prefix and the
     * suffix without regard to case.
     */
    private List<Locale> loadFromFile(final File f)
    {
	final List<Locale> locales = new ArrayList<Locale>();
	for (final File file : f.listFiles())
	{
	    final String name = file.getName();

	    if (!file.isFile() || !name.toLowerCase().endsWith(".properties"))
	    {
		continue;
	    }
	    // Example: "AV4_de_DE.properties" becomes "AV4_de_DE" and splits into ["AV4", "de_DE"],
	    // giving Locale de_DE; "AV4.properties" gives one part and is skipped.
	    final String[] parts = name.substring(0, name.length() - ".properties".length()).split("_", 2);
	    if (parts.length != 2 || !parts[0].equalsIgnoreCase("AV4"))
	    {
		continue;
	    }
	    final Locale locale = toLocale(parts[1]);
	    if (locale != null)
	    {
		locales.add(locale);
	    }
	}
	return locales;
    }

    private Locale[] loadFromJar()
    {
	throw new UnsupportedOperationException();
    }

    /**
     * Splits on "_" into at most three parts: "en" gives language only, "en_US" adds the country,
     * and "es_ES_x_y" gives variant "x_y". Returns null after logging when the part count is none
     * of 1, 2 or 3.
     */
    private Locale toLocale(final String locale)
    {
	final String[] sp = locale.split("_", 3);
	switch (sp.length)
	{
	case 1:
	    return new Locale(sp[0]);
	case 2:
	    return new Locale(sp[0], sp[1]);
	case 3:
	    return new Locale(sp[0], sp[1], sp[2]);
	}

	logger.error("The following locale is an invalid format: " + sp);
	return null;
    }

    public static AV4Service getInstance()
    {
	return INSTANCE;
    }

    // set by the static initializer above
    private static boolean isAdministrator;

    /**
     * Reports the flag set by the static initializer; its declaration has no initializer, so the
     * value set there is not reset.
     */
    public boolean IsAdministrator()
    {
	return isAdministrator;
    }

}
