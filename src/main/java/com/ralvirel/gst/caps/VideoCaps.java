/*
 * Holds optional video caps fields and renders them as a GStreamer caps string: the colorspace
 * comes first, then a comma-separated field for each value that is set, and toCaps parses that
 * string with Caps.fromString. Equality and hashing both go through the parsed Caps, not the
 * individual fields. The constructors that take a VideoColorspace only copy its colorspace string
 * and delegate to the String constructors.
 */
package com.ralvirel.gst.caps;

import org.gstreamer.Caps;
import org.gstreamer.Fraction;

// Convenience class for modeling video caps
public class VideoCaps {
    private String    colorspace;
    private String    format;
    private Integer   width;
    private Integer   height;
    private Integer   bpp;
    private Integer   depth;
    private Fraction  framerate;

    public VideoCaps() {
        super();
    }

    public VideoCaps(VideoColorspace codec) {
        this();
        setColorspace(codec.getColorspace());
    }

    public VideoCaps(VideoColorspace codec, int width, int height) {
        this(codec.getColorspace(), width, height);
    }

    public VideoCaps(VideoColorspace codec, int width, int height, Fraction framerate) {
        this(codec.getColorspace(), width, height, framerate);
    }

    public VideoCaps(VideoColorspace codec, int width, int height, int bpp, int depth) {
        this(codec.getColorspace(), width, height, bpp, depth);
    }

    public VideoCaps(String codec, int width, int height) {
        this();
        setColorspace(codec);
        setHeight(height);
        setWidth(width);
    }

    public VideoCaps(String codec, int width, int height, Fraction framerate) {
        this();
        setColorspace(codec);
        setHeight(height);
        setWidth(width);
        setFramerate(framerate);
    }

    /**
     * The order of the setter calls here has no effect on the output, because appendCapsString
     * always writes the fields in the same fixed order.
     */
    public VideoCaps(String codec, int width, int height, int bpp, int depth) {
        this();
        setBpp(bpp);
        setColorspace(codec);
        setDepth(depth);
        setHeight(height);
        setWidth(width);
    }

    public VideoCaps(String codec, int width, int height, Fraction framerate, int bpp, int depth) {
        this();
        setBpp(bpp);
        setColorspace(codec);
        setDepth(depth);
        setFramerate(framerate);
        setHeight(height);
        setWidth(width);
    }


    public String  getColorspace() { return colorspace; }
    /**
     * The colorspace is the leading token of the caps string, for example "image/jpeg", which
     * VideoCaptureSource checks for to decide on MJPEG decoding.
     */
    public void    setColorspace(String codec) { this.colorspace = codec; }

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }

    public Integer getWidth() { return width; }
    public void setWidth(Integer width) { this.width = width; }

    public Integer getHeight() { return height; }
    public void setHeight(Integer height) { this.height = height; }

    public Integer getBpp() { return bpp; }
    public void setBpp(Integer bpp) { this.bpp = bpp; }

    public Integer getDepth() { return depth; }
    public void setDepth(Integer depth) { this.depth = depth; }

    public Fraction  getFramerate() { return framerate; }
    public void      setFramerate(Fraction framerate) { this.framerate = framerate; }

    public Caps toCaps() {
        return Caps.fromString(toCapsString());
    }

    public String toCapsString() {
        return appendCapsString(new StringBuilder()).toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        // Produces the class name, "@", the identity hash in hex, and "=", followed by the caps
        // string.
        sb.append("@").append(Integer.toHexString(System.identityHashCode(this))).append("=");
        return appendCapsString(sb).toString();
    }

    /**
     * Fields are written in a fixed order (format, width, height, bpp, depth, framerate), and null
     * fields are left out. For example, colorspace "video/x-raw-yuv", width 640, height 480 and
     * framerate 30/1 give "video/x-raw-yuv,width=640,height=480,framerate=(fraction)30/1". A null
     * colorspace is appended as the text "null".
     */
    StringBuilder appendCapsString(StringBuilder sb) {
        sb.append(colorspace);

        // Optional fourcc format
        if( format != null && format.length() != 0 ) {
            // An empty format string is skipped just like null. The value is written bare after
            // the (fourcc) type marker.
            sb.append(",format=(fourcc)").append(format);
        }
        if (width != null)      sb.append(",width=").append(width);
        if (height != null)     sb.append(",height=").append(height);
        if (bpp != null)        sb.append(",bpp=").append(bpp);
        if (depth != null)      sb.append(",depth=").append(depth);
        if (framerate != null)  sb.append(",framerate=(fraction)").append(framerate.getNumerator()).append("/").append(framerate.getDenominator());

        return sb;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every call re-parses the caps string into a new Caps and takes that object's hash.
        Caps caps = toCaps();
        result = prime * result + ((caps == null) ? 0 : caps.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        // Both sides are turned into Caps and compared with isEqual, so two instances whose fields
        // render the same way are equal. Because of the getClass check above, a subclass instance
        // never equals a plain VideoCaps.
        Caps myCaps = toCaps();
        Caps otherCaps = ((VideoCaps) obj).toCaps();
        if (myCaps == otherCaps)
            return true;
        if (myCaps == null || otherCaps == null)
            return false;

        return myCaps.isEqual(otherCaps);
    }
}
