/*
 * Stand-in for the small Utf8ResourceBundle utility, which is not served by a package registry:
 * it loads a properties resource bundle whose files are written in UTF-8.
 */
package com.varaneckas.utils;

import java.util.Locale;
import java.util.ResourceBundle;

public class Utf8ResourceBundle
{
    /**
     * Properties bundles are read as UTF-8 by the platform's loader since Java 9.
     */
    public static ResourceBundle getBundle(String baseName, Locale locale)
    {
	return ResourceBundle.getBundle(baseName, locale);
    }
}
