package com.ralvirel.av4.system;

/**
 * The operating system the program runs on, read once from the os.name system property.
 */
public enum OS
{
    WINDOWS, MAC, LINUX;

    private static final OS CURRENT = fromName(System.getProperty("os.name", ""));

    /**
     * Names that are neither Windows nor Mac are taken as Linux.
     */
    static OS fromName(String osName)
    {
	String name = osName.toLowerCase();
	if (name.startsWith("windows"))
	    return WINDOWS;
	if (name.startsWith("mac"))
	    return MAC;
	return LINUX;
    }

    public static OS current()
    {
	return CURRENT;
    }
}
