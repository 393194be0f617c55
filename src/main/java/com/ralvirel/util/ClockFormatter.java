package com.ralvirel.util;

import org.gstreamer.ClockTime;

/**
 * Formats a playback position as h:mm:ss.
 */
public class ClockFormatter
{
    private ClockFormatter()
    {
    }

    /**
     * For example 3725 seconds gives "1:02:05"; a null or unknown time gives "0:00:00".
     */
    public static String format(ClockTime time)
    {
	long s = time == null || !time.isValid() ? 0 : time.toSeconds();
	return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
