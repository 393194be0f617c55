/*
 * Lists video capture devices by one of two paths. On Mac it probes the "devices" property of a
 * GStreamer video source and walks nested structures (device, then inputs, then formats). It
 * builds devices only when some input's vid and pid are recognised by CameraUtils.isKAV. Elsewhere
 * it creates and initialises an LTI capture system, checks each device id against a substring
 * table, and only if one matches builds a device per entry. Formats are read from a short-lived
 * stream, with 640x480 as the fallback. The system is disposed at the end; any exception yields an
 * empty list.
 */
package com.ralvirel.video;

import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.util.CameraUtils;
import com.lti.civil.CaptureDeviceInfo;
import com.lti.civil.CaptureException;
import com.lti.civil.CaptureStream;
import com.lti.civil.CaptureSystem;
import com.lti.civil.CaptureSystemFactory;
import com.lti.civil.DefaultCaptureSystemFactorySingleton;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Structure;
import org.gstreamer.interfaces.Property;
import org.gstreamer.interfaces.PropertyProbe;
import org.gstreamer.lowlevel.GValueAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for enumerating video devices
 * 
 */
public class VideoDeviceFactory {
  static final Logger logger = LoggerFactory.getLogger(VideoDeviceFactory.class);

  private static final String OSXVIDEOSRC = "qtkitvideosrc";
  /**
   * A single lock shared by every init call, so system.init never runs in two threads at once.
   */
  private static final Object MUTEX = new Object();

  private VideoDeviceFactory() {
  }

  /**
   * The stream is opened only to read its formats. finally disposes it whether the VideoDevice
   * constructor returns or throws.
   */
  private static VideoDevice buildDevice(CaptureSystem system,
      CaptureDeviceInfo info) throws CaptureException {
    CaptureStream stream = system.openCaptureDeviceStream(info.getDeviceID());
    try {
      return new VideoDevice(info, stream.enumVideoFormats());
    } finally {
      stream.dispose();
    }
  }

  /**
   * Each call creates a new capture system and initialises it, as the caller disposes it after
   * use. MUTEX keeps concurrent calls from initialising at the same time.
   */
  private static CaptureSystem init() throws CaptureException {
    CaptureSystemFactory factory = DefaultCaptureSystemFactorySingleton
        .instance();
    CaptureSystem system = factory.createCaptureSystem();
    synchronized (MUTEX) {
      system.init();
    }
    return system;
  }

  /**
   * Makes two passes over the same probed values: the first only sets hasKAV, the second builds
   * devices. A missing probe or property gives an empty list.
   */
  private static List<VideoDevice> enumerateMacVideoDevices() {
    List<VideoDevice> devices = new ArrayList<VideoDevice>();

    boolean hasKAV = false;

    // Create qtkitvideo element
    Element videoSource = ElementFactory.make(OSXVIDEOSRC,
        "Source");
    PropertyProbe probe = PropertyProbe.wrap(videoSource);

    if (null != probe) {
      Property property = probe.getProperty("devices");
      if (null != property) {
        Pointer ptr = probe.getInstance().gst_property_probe_probe_and_get_values(
            probe, property.getSpec());
        // No probed values gives an empty list.
        if (null == ptr) {
          return devices;
        } else {
          GValueAPI.GValueArray valueArray = null;
          try {
            valueArray = new GValueAPI.GValueArray(ptr);
          } catch (NullPointerException ex) {
            // This path returns null rather than a list.
            return null;
          }
          if (null != valueArray) {

            for (GValueAPI.GValue v : valueArray.values) {
              if (null != v) {
                // Each value points to a device structure. Its "inputs" field is itself a
                // structure whose fields are named by index.
                Structure devStruct = Structure.objectFor(
                    v.data[0].v_pointer, true, false);
                // getDevice
                GValueAPI.GValue inputs = devStruct.getValue("inputs");
                Structure multipleInputDevices = Structure.objectFor(
                    inputs.data[0].v_pointer, true, false);
                // getInput
                for (int i = 0; i < Structure
                    .get_n_fields(multipleInputDevices); i++) {
                  // Fields are looked up by index turned into a string, so the first input is
                  // field "0".
                  GValueAPI.GValue input = multipleInputDevices.getValue("" + i);
                  Structure inputStruct = Structure.objectFor(
                      input.data[0].v_pointer, true, false);
                  if (null != inputStruct) {
                    // The key is the upper-cased vid followed by the upper-cased pid, e.g. vid
                    // "ab12" and pid "cd34" give "AB12CD34".
                    if (CameraUtils.isKAV(inputStruct.getString("vid").toUpperCase()
                        + inputStruct.getString("pid").toUpperCase())) {
                      hasKAV = true;
                    }
                  }
                }
              }
            }
            // Without a recognised input, nothing is added and the empty list is returned.
            if (hasKAV) {
              // 2nd iteration to build lists of formats from valid KAV camera
              for (GValueAPI.GValue v : valueArray.values) {
                if (null != v) {
                  Structure devStruct = Structure.objectFor(
                      v.data[0].v_pointer, true, false);
  
                  // getDevice
                  GValueAPI.GValue inputs = devStruct.getValue("inputs");
                  Structure multipleInputDevices = Structure.objectFor(
                      inputs.data[0].v_pointer, true, false);
                  // getInput
                  for (int i = 0; i < Structure
                      .get_n_fields(multipleInputDevices); i++) {
                    GValueAPI.GValue input = multipleInputDevices.getValue("" + i);
                    Structure inputStruct = Structure.objectFor(
                        input.data[0].v_pointer, true, false);
                    if (null != inputStruct) {
                      String strInputStruct = inputStruct.toString();
                      logger.info("********************");
                      logger.info(strInputStruct);
                      logger.info("********************\n\n");
                      // Built once per input and added to across all of that input's format
                      // fields.
                      List<VideoFormat> formatsList = new ArrayList<VideoFormat>();
                      // getFormat
                      GValueAPI.GValue fmts = inputStruct.getValue("format");

                      Structure formats = Structure.objectFor(
                          fmts.data[0].v_pointer, true, false);

                      // getField
                      for (int j = 0; j < Structure.get_n_fields(formats); j++) {

                        if (CameraUtils.KAV_OSX_CAMERAS
                            .containsKey(inputStruct.getString("vid")
                                .toUpperCase()
                                + inputStruct.getString("pid").toUpperCase())) {
                          // The map's VideoDevice object itself is given the probed "id", so later
                          // lookups of this key see the new id.
                          VideoDevice vd = CameraUtils.KAV_OSX_CAMERAS
                              .get(inputStruct.getString("vid").toUpperCase()
                                  + inputStruct.getString("pid").toUpperCase());
                          vd.setDeviceID(inputStruct.getString("id"));
                          if (!devices.contains(vd)) {
                            devices.add(vd);
                            System.out.println("KAV cam - "+vd.getDeviceName());
                          }
                        } else {

                          // loop thru supported resolutions; like the inputs, the formats are
                          // fields named by index, each a structure with a width and height
                          Structure format = Structure.objectFor(
                              formats.getValue("" + j).data[0].v_pointer, true, false);
                          // Colorspace is fixed to YUV and fps is left unknown (NaN).
                          VideoFormat vf = new VideoFormat(
                              VideoColorspace.YUV.toString(),
                              format.getInteger("width"),
                              format.getInteger("height"));

                          if (!formatsList.contains(vf))
                            formatsList.add(vf);

                          // A device is built on every field. devices.contains compares only id
                          // and name, so for each input only the first one built here is added.
                          VideoDevice vd = new VideoDevice(
                              inputStruct.getString("id"),
                              inputStruct.getString("name"), formatsList);
                          if (!devices.contains(vd))
                            devices.add(vd);
                          System.out.println("Unknown cam - "+vd.getDeviceName());
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return devices;
  }
  /**
   * True when the id contains any listed substring. The match is case-sensitive, and the whole
   * array is scanned with no early exit.
   */
  private static boolean KAVCamera(String sId){
    String[] pidSrc = {"pid_2573", 
        "pid_2750",
        "pid_2760",
        "pid_2761",
        "pid_2776",
        "pid_2777",
        "pid_2860",
        "pid_2861",
        "pid_7890",
        "pid_2771",
        "pid_2772",
        "pid_364f",
        "vid_249d&pid_c103",
        "vid_249d&pid_c301"};


    boolean retval = false;
    for (int i = pidSrc.length - 1; i >= 0; i--) {
      if (sId.contains(pidSrc[i])) {
        retval = true;
      }
    }
    return retval;
  }

  /**
   * Enumerate all of the video devices on the system. This is fairly expensive
   * and inadvisable to do repeatedly.
   * 
   * @return Enumerated video devices, in no particular order.
   */
  public static List<VideoDevice> enumerateVideoDevices() {
    // On Mac the LTI capture system is never created.
    if (OS.current().equals(OS.MAC))
      return enumerateMacVideoDevices();

    CaptureSystem system = null;
    try {
      system = init();
      List<CaptureDeviceInfo> infos = system.getCaptureDeviceInfoList();
      List<VideoDevice> devices = new ArrayList<VideoDevice>();
      // devices are only listed when at least one KAV web cam is present
      boolean hasKAV = false;
      for (CaptureDeviceInfo info : infos) {
        if (KAVCamera(info.getDeviceID()))
          hasKAV = true;
      }
      // If no id matched, an empty list is returned; the system is still disposed in finally.
      if (hasKAV) {
        for (CaptureDeviceInfo info : infos) {
          System.out.println("Device ID: " + info.getDeviceID());
          System.out.println("Description: " + info.getDescription());
          VideoDevice device = null;
          try {
            // On Linux no stream is opened, so device stays null and the 640x480 fallback below is
            // used.
            if (OS.current() != OS.LINUX) {
              device = buildDevice(system, info);
              // Only devices built from a stream are flagged; fallback devices keep the flag
              // false.
              if (KAVCamera(info.getDeviceID()))
                device.setKAV(true);
            }
          } catch (CaptureException e) {
            // fall back to a default format below
            logger.error("Error reading supported capture device formats {}", e);
          }
          // Reached on Linux or after a CaptureException. Other exceptions from buildDevice
          // instead end the whole enumeration in the outer catch.
          if (device == null) {
            logger
                .info(
                    "Unable to determine available formats for device {}, assuming default of 640x480",
                    info.getDeviceID());
            // Colorspace and fps are unknown here; getDefaultVideoFormat later assigns a
            // colorspace.
            device = new VideoDevice(info.getDeviceID(),
                info.getDescription(),
                Collections.singletonList(new VideoFormat(640, 480)));

          }
          devices.add(device);
        }
      }
      return devices;
    } catch (Exception e) {
      logger.error("Unable to enumerate video devices", e);
      return Collections.emptyList();
    } finally {
      // Runs after the return value is computed. A dispose failure is only logged and does not
      // change the result.
      try {
        if (system != null) {
          system.dispose();
        }
      } catch (CaptureException e) {
        logger.warn("LTI threw an exception shutting down", e);
      }
    }
  }
}
