package com.ralvirel.util;

import java.io.File;
import java.net.URISyntaxException;

public class Utils
{
    private Utils()
    {
    }

    /**
     * The absolute path of the jar or class folder the class was loaded from. With directory set, a
     * jar gives the folder that holds it, so that files installed beside the program are found.
     */
    public static String getClassLocationAbsolutePath(Class<?> cls, boolean directory)
    {
	try
	{
	    File location = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
	    if (directory && location.isFile())
		location = location.getParentFile();
	    return location.getAbsolutePath();
	}
	catch (URISyntaxException e)
	{
	    return new File(".").getAbsolutePath();
	}
    }
}
