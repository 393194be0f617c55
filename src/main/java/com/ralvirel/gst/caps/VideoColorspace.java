package com.ralvirel.gst.caps;

/**
 * Raw video colorspaces by their caps media type; toString gives the media type too.
 */
public enum VideoColorspace {
    YUV("video/x-raw-yuv"),
    RGB("video/x-raw-rgb");

    private final String colorspace;

    private VideoColorspace(String colorspace) {
        this.colorspace = colorspace;
    }

    public String getColorspace() {
        return colorspace;
    }

    @Override
    public String toString() {
        return colorspace;
    }
}
