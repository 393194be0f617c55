/*
 * Checks the label helpers of StringUtils: blank text counts as empty, HTML tags are stripped with
 * <br> read as a space, multi-line labels get <br> breaks and &nbsp; padding, and a colour prints
 * as lower-case #rrggbb.
 */
package com.ralvirel.util;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class StringUtilsTest
{
    @Test
    public void labels()
    {
	assertTrue(StringUtils.isEmpty(null));
	assertTrue(StringUtils.isEmpty(" "));
	assertFalse(StringUtils.isEmpty("a"));
	assertEquals("Set Resolution", StringUtils.replaceHTML("<b>Set<br>Resolution</b>"));
	assertEquals("Compare<br>Top", StringUtils.createMultiLineString("Compare Top", 1, 0, 0));
	assertEquals("Set Scale<br>&nbsp;", StringUtils.createMultiLineString("Set Scale", 3, 2, 0));
	assertEquals("&nbsp;Flip<br>&nbsp;Horizontal", StringUtils.createMultiLineString("Flip<br>Horizontal", 2, 1, 1));
	// The components 255, 128 and 0 give ff, 80 and 00.
	assertEquals("#ff8000", StringUtils.getHexValueFromColor(new Color(255, 128, 0)));
    }
}
