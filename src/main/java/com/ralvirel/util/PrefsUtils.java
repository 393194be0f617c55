package com.ralvirel.util;

import java.util.prefs.Preferences;

public class PrefsUtils
{
    private PrefsUtils()
    {
    }

    /**
     * Whether the user preferences of the class's package can be written and flushed.
     */
    public static boolean isBackingStoreAvailable(Class<?> cls)
    {
	try
	{
	    Preferences prefs = Preferences.userNodeForPackage(cls);
	    prefs.put("backingStoreTest", "test");
	    prefs.remove("backingStoreTest");
	    prefs.flush();
	    return true;
	}
	catch (Exception e)
	{
	    return false;
	}
    }
}
