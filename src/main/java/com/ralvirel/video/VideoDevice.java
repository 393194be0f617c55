/*
 * Holds one video source's id, name, a sorted read-only list of its formats, a lazily chosen
 * default format and a flag. The package-private constructor filters LTI formats, keeping only
 * those larger than MINIMUM_DIMENSION on both sides and dropping equal duplicates. All
 * constructors then pass through init, which sorts the list so the last entry is the largest.
 * getDefaultVideoFormat later picks that entry and fills in a colorspace if none is known.
 * Equality and hashing use only the id and name, so setDeviceID changes a device's identity.
 */
package com.ralvirel.video;

import com.lti.civil.CaptureDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Basic struct representing a video source
 * 
 */
public class VideoDevice {
  /**
   * A format must exceed this on both sides: 100x480 is dropped because 100 is not greater than
   * 100, while 101x101 is kept.
   */
  public static final int MINIMUM_DIMENSION = 100;
  static final Logger logger = LoggerFactory.getLogger(VideoDevice.class);
  private String deviceId;
  private String deviceName;
  private List<VideoFormat> availableVideoFormats;
  private VideoFormat defaultVideoFormat;
  private boolean _isKAV = false;

  /**
   * The factory calls this with the formats read from an open capture stream.
   */
  VideoDevice(CaptureDeviceInfo info, List<com.lti.civil.VideoFormat> possibleFormats) {
    this.deviceId = info.getDeviceID();
    this.deviceName = info.getDescription();
    logger.info("Inspecting device id: {} description: {}",
        info.getDeviceID(), info.getDescription());
    List<VideoFormat> formats = new LinkedList<VideoFormat>();
    for (com.lti.civil.VideoFormat ltiFormat : possibleFormats) {
      if (ltiFormat.getWidth() > MINIMUM_DIMENSION
          && ltiFormat.getHeight() > MINIMUM_DIMENSION) {
        VideoFormat format = new VideoFormat(ltiFormat);
        // VideoFormat.equals compares colorspace, fps, width and height. LTI-built formats have a
        // null colorspace, so two 640x480@30 entries collapse into one.
        if (!formats.contains(format)) {
          logger.info("Adding format {}x{}@{}", new Object[] {
              ltiFormat.getWidth(), ltiFormat.getHeight(), ltiFormat.getFPS() });
          formats.add(format);
        }
      } else {
        logger.info("Ignoring invalid format {}x{}@{}", new Object[] {
            ltiFormat.getWidth(), ltiFormat.getHeight(), ltiFormat.getFPS() });
      }
    }
    // init sorts in place, so it needs a mutable list such as this LinkedList.
    init(formats);
  }

  /**
   * Convenience constructor when you want to reuse a device and don't care to
   * enumerate
   * 
   * @see VideoDeviceFactory#enumerateVideoDevices()
   */
  public VideoDevice(String deviceId, String deviceName,
      List<VideoFormat> formats) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    // Copying keeps the caller's list unchanged and lets init sort it even when the caller passed
    // an unmodifiable list, such as the factory's singletonList.
    init(new ArrayList<VideoFormat>(formats));
  }

  public VideoDevice(String deviceId, String deviceName,
      List<VideoFormat> formats, boolean kavcam) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    init(new ArrayList<VideoFormat>(formats));
    setKAV(kavcam);
  }

  /**
   * The sort is ascending by width, then height, then fps. For example, 640x480 sorts before
   * 1280x720, so the largest format ends up last.
   */
  private void init(List<VideoFormat> formats) {
    Collections.sort(formats);
    availableVideoFormats = Collections.unmodifiableList(formats);
  }

  public List<VideoFormat> getAvailableVideoFormats() {
    return availableVideoFormats;
  }

  /**
   * Computed on the first call and cached; setDefaultVideoFormat can replace it. Expects at least
   * one available format.
   */
  public VideoFormat getDefaultVideoFormat() {
    if (defaultVideoFormat == null) {
      // highest available format
      defaultVideoFormat = availableVideoFormats
          .get(availableVideoFormats.size() - 1);
      // The replacement keeps width, height and fps and adds only a colorspace. For example, a
      // null 1280x720@30 becomes video/x-raw-yuv 1280x720@30.
      if (defaultVideoFormat.getColorspace() == null) {
        // the colorspace is unspecified here, so pick one based on the device
        String sDefaultColorspace = "video/x-raw-yuv";

        // The id is lower-cased first, so the match ignores case; these two ids get image/jpeg
        // instead of the YUV default.
        if (getDeviceID().toLowerCase().contains("vid_249d&pid_c103")) {
          sDefaultColorspace = "image/jpeg";
        }
        if (getDeviceID().toLowerCase().contains("vid_249d&pid_c301")) {
          sDefaultColorspace = "image/jpeg";
        }
        defaultVideoFormat = new VideoFormat(sDefaultColorspace,
            defaultVideoFormat.getWidth(), defaultVideoFormat.getHeight(),
            defaultVideoFormat.getFps());
      }
      System.out.println("Default video Format: " + defaultVideoFormat);
    }
    return defaultVideoFormat;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceID() {
    return deviceId;
  }

  /**
   * id is part of equals and hashCode, so changing it alters how this device compares and hashes.
   */
  public void setDeviceID(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * Equality includes colorspace and fps, so a format must match an entry in all four fields. A
   * 640x480 with a colorspace does not match a listed 640x480 without one.
   */
  public void setDefaultVideoFormat(VideoFormat def) {
    if (!availableVideoFormats.contains(def)) {
      throw new IllegalStateException(def + " is not a known format for "
          + this);
    }
    this.defaultVideoFormat = def;
  }

  @Override
  public String toString() {
    return "VideoDevice@"
        + Integer.toHexString(System.identityHashCode(this)) + ": "
        + "deviceId=" + deviceId + "deviceName=" + deviceName
        + "defaultFormat="
        + (defaultVideoFormat == null ? "not set" : defaultVideoFormat)
        + "availableFormats=" + availableVideoFormats;
  }

  @Override
  public int hashCode() {
    // Only id and name contribute, matching equals; formats and the flag are ignored.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
    result = prime * result
        + ((deviceName == null) ? 0 : deviceName.hashCode());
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
    VideoDevice other = (VideoDevice) obj;
    if (deviceId == null) {
      if (other.deviceId != null)
        return false;
    } else if (!deviceId.equals(other.deviceId))
      return false;
    if (deviceName == null) {
      if (other.deviceName != null)
        return false;
    } else if (!deviceName.equals(other.deviceName))
      return false;
    return true;
  }

  public boolean isKAV() {
    return _isKAV;
  }

  public void setKAV(boolean value) {
    this._isKAV = value;
  }
}
