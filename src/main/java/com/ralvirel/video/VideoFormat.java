package com.ralvirel.video;

import com.ralvirel.gst.caps.VideoCaps;

import java.io.Serializable;

import org.gstreamer.Caps;

/**
 * Represents a supportable format from a video source
 * 
 */
public class VideoFormat implements Comparable<VideoFormat>, Serializable {
  private final String colorspace;
  private final int width;
  private final int height;
  private final double fps;

  // the colorspace of an LTI format is left unknown
  VideoFormat(com.lti.civil.VideoFormat format) {
    colorspace = null;
    width = format.getWidth();
    height = format.getHeight();
    fps = format.getFPS();
  }

  /**
   * Construct a format with unknown fps & colorspace for a known width &
   * height.
   */
  public VideoFormat(int width, int height) {
    this(null, width, height, Double.NaN);
  }

  /**
   * Constructs a VideoFormat for the specified width, height & colorspace, and
   * unknown fps.
   */
  public VideoFormat(String colorspace, int width, int height) {
    this(colorspace, width, height, Double.NaN);
  }

  /**
   * Construct a format with all details known
   */
  public VideoFormat(String colorspace, int width, int height, double fps) {
    this.colorspace = colorspace;
    this.width = width;
    this.height = height;
    this.fps = fps;
  }

  /**
   * The colorspace (eg: video/x-raw-rgb) if known, else null
   */
  public String getColorspace() {
    return colorspace;
  }

  /**
   * The video width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Video Height
   */
  public int getHeight() {
    return height;
  }

  /**
   * Video frames per second
   */
  public double getFps() {
    return fps;
  }

  /**
   * If the colorspace is known.
   */
  public boolean isColorspaceKnown() {
    return colorspace != null;
  }

  /**
   * If the fps is known.
   */
  public boolean isFpsKnown() {
    return !Double.isNaN(fps);
  }

  /**
   * Orders by width, then height, then fps. Colorspace is ignored, so formats that differ only in
   * colorspace compare as 0. With NaN fps both tests fail, so fps counts as equal.
   */
  @Override
  public int compareTo(VideoFormat o) {
    if (this.width < o.getWidth())
      return -1;
    else if (this.width > o.getWidth())
      return 1;
    if (this.height < o.getHeight())
      return -1;
    else if (this.height > o.getHeight())
      return 1;
    if (this.fps < o.getFps())
      return -1;
    else if (this.fps > o.getFps())
      return 1;
    return 0;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((colorspace == null) ? 0 : colorspace.hashCode());
    // Uses the same bit pattern as equals, so all NaN fps values hash alike and stay consistent
    // with equals.
    result = prime * result + (int) (Double.doubleToLongBits(fps));
    result = prime * result + height;
    result = prime * result + width;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    VideoFormat other = (VideoFormat) obj;
    if (colorspace == null) {
      if (other.colorspace != null)
        return false;
    } else if (!colorspace.equals(other.colorspace))
      return false;
    // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
    if (Double.doubleToLongBits(fps) != Double.doubleToLongBits(other.fps))
      return false;
    if (height != other.height)
      return false;
    if (width != other.width)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "VideoFormat"
        + "@"
        + Integer.toHexString(System.identityHashCode(this))
        + ": "
        + (isColorspaceKnown() ? colorspace + " " : "")
        + width
        + "x"
        + height
        + (isFpsKnown() ? "@" + fps : "");
  }

  /**
   * Width and height are set only when positive. The format itself is left as it is.
   */
  public VideoCaps toVideoCaps() {
    VideoCaps caps = new VideoCaps();
    if (isColorspaceKnown())
      caps.setColorspace(colorspace);
    if (this.width > 0)
      caps.setWidth(width);
    if (this.height > 0)
      caps.setHeight(height);
    // the fps is not put into the caps
    return caps;
  }

  public Caps toCaps() {
    return toVideoCaps().toCaps();
  }
}
