/*
 * Adapts a videobalance element to the ColorBalancer interface: contrast and saturation are
 * shifted by one in both directions, so callers work with values where 0 means the element's
 * neutral setting of 1, while brightness and hue pass straight through as element properties.
 */
package com.ralvirel.gst.filter;

import com.ralvirel.av4.settings.ColorBalancer;
import com.ralvirel.gst.element.FilterWrapper;
import com.ralvirel.gst.element.LazySource;

/**
 * The GStreamer videobalance element wrapped for convenience.
 */
public class ColorBalanceFilter extends LazySource implements ColorBalancer, FilterWrapper {

	public ColorBalanceFilter() {
		super("videobalance");
	}

	public ColorBalanceFilter(String name) {
		super("videobalance", name);
	}
	
	@Override
	public Double getContrast() {
		// The element stores contrast with 1 as neutral, so subtracting 1 maps it onto the
		// interface scale, e.g. a stored 1.5 is returned as 0.5; a missing property stays null.
		Double contrast = (Double) this.getProperty("contrast");
		if (contrast != null) {
			contrast = Double.valueOf(contrast - 1);
		}
		return contrast;
	}


	@Override
	public void setContrast(Double contrast) {
		// Mirrors getContrast: 0.5 is stored as 1.5, and null resets to the element's neutral 1.0,
		// which getContrast then reports as 0.0.
		if (contrast != null) {
			this.setProperty("contrast", contrast + 1);
		} else {
			this.setProperty("contrast", 1D);
		}
	}


	@Override
	public Double getBrightness() {
		// Brightness needs no offset, so the raw property value is returned unchanged.
		return (Double) this.getProperty("brightness");
	}

	@Override
	public void setBrightness(Double brightness) {
		this.setProperty("brightness", brightness);
	}


	@Override
	public Double getHue() {
		return (Double) this.getProperty("hue");
	}


	@Override
	public void setHue(Double hue) {
		this.setProperty("hue", hue);
	}


	@Override
	public Double getSaturation() {
		// Same offset as contrast: a stored saturation of 1.0 is reported as 0.0.
		Double saturation = (Double) this.getProperty("saturation");
		if (saturation != null) {
			saturation = Double.valueOf(saturation - 1);
		}
        return saturation;
	}


	@Override
	public void setSaturation(Double saturation) {
		// null resets saturation to the neutral 1.0 rather than clearing the property.
		if (saturation != null) {
			this.setProperty("saturation", saturation + 1);
		} else {
			this.setProperty("saturation", 1D);
		}
	}
}
