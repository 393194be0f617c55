package com.ralvirel.util;

import java.awt.Color;

/**
 * String helpers for labels; texts may carry {@code <br>} where a label breaks.
 */
public class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * True for null, empty and blank strings.
     */
    public static boolean isEmpty(String s)
    {
	return s == null || s.trim().length() == 0;
    }

    /**
     * Turns a label with HTML breaks and tags back into plain text on one line.
     */
    public static String replaceHTML(String s)
    {
	if (s == null)
	    return null;
	return s.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Builds the HTML body of a button label: the words of the text, wordsPerLine to a line (a
     * {@code <br>} in the text always breaks), padded with empty lines to at least minLines lines,
     * each line indented by indent non-breaking spaces.
     */
    public static String createMultiLineString(String text, int wordsPerLine, int minLines, int indent)
    {
	StringBuilder indentation = new StringBuilder();
	for (int i = 0; i < indent; i++)
	    indentation.append("&nbsp;");
	StringBuilder result = new StringBuilder();
	int lines = 0;
	for (String part : text.split("(?i)<br\\s*/?>"))
	{
	    String[] words = part.trim().split("\\s+");
	    for (int i = 0; i < words.length; i += Math.max(1, wordsPerLine))
	    {
		StringBuilder line = new StringBuilder();
		for (int j = i; j < Math.min(words.length, i + Math.max(1, wordsPerLine)); j++)
		    line.append(j > i ? " " : "").append(words[j]);
		result.append(lines++ > 0 ? "<br>" : "").append(indentation).append(line);
	    }
	}
	for (; lines < minLines; lines++)
	    result.append("<br>&nbsp;");
	return result.toString();
    }

    /**
     * The colour as an SVG/HTML hex value such as "#ff0000".
     */
    public static String getHexValueFromColor(Color color)
    {
	return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
