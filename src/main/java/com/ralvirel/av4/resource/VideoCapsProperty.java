/*
 * Stores video caps as their caps string and rebuilds a VideoCaps from the first structure of the
 * stored string, copying only the fields that are present.
 */
package com.ralvirel.av4.resource;

import com.ralvirel.gst.caps.VideoCaps;

import org.gstreamer.Caps;
import org.gstreamer.Structure;

/**
 * A setting holding video caps as a caps string, e.g. "video/x-raw-yuv,width=640,height=480".
 */
public class VideoCapsProperty
    extends DefaultableProperty
{
    public VideoCapsProperty(String propertyName, VideoCaps defaultValue)
    {
	super(propertyName, defaultValue.toCapsString());
    }

    public VideoCaps getValue()
    {
	// Any structures after the first one are ignored.
	Structure s = Caps.fromString(AV4Service.getInstance().get(this)).getStructure(0);
	VideoCaps caps = new VideoCaps();
	// The structure name, for example "video/x-raw-yuv", becomes the colorspace.
	caps.setColorspace(s.getName());
	if (s.hasField("format"))
	    caps.setFormat(s.getString("format"));
	// A missing integer field leaves whatever the new VideoCaps already holds.
	if (s.hasIntField("width"))
	    caps.setWidth(s.getInteger("width"));
	if (s.hasIntField("height"))
	    caps.setHeight(s.getInteger("height"));
	if (s.hasIntField("bpp"))
	    caps.setBpp(s.getInteger("bpp"));
	if (s.hasIntField("depth"))
	    caps.setDepth(s.getInteger("depth"));
	caps.setFramerate(s.getFraction("framerate"));
	return caps;
    }
}
