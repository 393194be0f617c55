/*
 * Chooses and wraps a platform video capture element. newInstance reads the video.source.plugin
 * property and maps it to an enum constant. It falls back to a per-OS default when the value is
 * unset, invalid or not installed, and the chosen constant builds a subclass that knows how that
 * plugin expects its device to be named. Device settings go through setProperty, and enabling maps
 * to the element states PLAYING and READY.
 */
package com.ralvirel.gst.capture.video;

import com.ralvirel.av4.resource.StringProperty;
import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.video.VideoDevice;

import java.util.concurrent.atomic.AtomicBoolean;

import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.Pad;
import org.gstreamer.State;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.event.QOSEvent;
import org.gstreamer.lowlevel.GstBinAPI;
import org.gstreamer.lowlevel.GstNative;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCaptureSrcImpl extends LazySource {
    static final Logger logger = LoggerFactory.getLogger(VideoCaptureSrcImpl.class);

    /**
     * Constant names double as plugin names for isAvailable(), so renaming one changes the lookup;
     * osxvideosrc checks qtkitvideosrc, the factory OSXVideoImpl makes.
     */
    private static enum VideoSourcePlugin {
        ksvideosrc, dshowvideosrc, v4l2src, osxvideosrc;

        public VideoCaptureSrcImpl instantiate(String name) {
            switch (this) {
                case dshowvideosrc : return new DShowVideoImpl(name);
                case ksvideosrc : return new KSVideoImpl(name);
                case osxvideosrc : return new OSXVideoImpl(name);
                // v4l2src reaches this default and uses the base class with the constant name as
                // its factory, so the device is set via "device-name".
                default : return new VideoCaptureSrcImpl(name(), name);
            }
        }

        public boolean isAvailable() {
            return LazyElement.isPluginAvailable(this == osxvideosrc ? "qtkitvideosrc" : name());
        }
    }

    private static class KSVideoImpl extends VideoCaptureSrcImpl {
        private final AtomicBoolean enabled = new AtomicBoolean(true);

        KSVideoImpl(String name) {
            super("ksvideosrc", name);
        }

        @Override
        protected void setProperties(Element elem) {
            // In GStreamer base sources, num-buffers -1 means no limit, and do-timestamp stamps
            // buffers with the pipeline clock time.
            elem.set("num-buffers", -1);
            elem.set("do-timestamp", true);
        }

        @Override
        public void setVideoDevice(VideoDevice device) {
            String path = device.getDeviceID();

            // {65E8773D-8F56-11D0-A3B9-00A0C9223196} is replaced by {6994AD05-93EF-11D0-A3CC-00A0C9223196}
            path = path.replace("{65e8773d-8f56-11d0-a3b9-00a0c9223196}", "{6994ad05-93ef-11d0-a3cc-00a0c9223196}");

            setProperty("device-path", path);
            // The same two properties are also set here, because the device can be assigned before
            // or after the element exists.
            setProperty("num-buffers", -1);
            setProperty("do-timestamp", true);
        }

        @Override
        protected Element createElement() {
            Element elem = super.createElement();
            // The probe logs each event that leaves the source pad, except QOS events.
            elem.getStaticPad("src").addEventProbe(new Pad.EVENT_PROBE() {

                public void eventReceived(Pad pad, Event event) {
                    if( event instanceof EOSEvent ) {
                        logger.info("[KSVideoSrc] Sent EOS");
                    }
                    else if( event instanceof QOSEvent ) {
                        // QOS events are not logged
                    }
                    else {
                        logger.info("[KSVideoSrc] Sent {}", event.toString());
                    }
                }
            });

            // Runs after the probe is attached. In this file, only KSVideoImpl calls setProperties
            // from createElement.
            setProperties(elem);
            return elem;
        }
    }

    private static class OSXVideoImpl extends VideoCaptureSrcImpl {
        private final AtomicBoolean enabled = new AtomicBoolean(true);

        OSXVideoImpl(String name) {
            super("qtkitvideosrc", name);
        }

        @Override
        protected void setProperties(Element elem) {
            elem.set("do-timestamp", true);
        }

        @Override
        public void setVideoDevice(VideoDevice device) {
            System.out.println("****** Setting osxvideosrc property with: " + device.getDeviceID());
            // On this platform the device ID itself is the value of the "device" property.
            setProperty("device", device.getDeviceID());
        }
    }

    private static class DShowVideoImpl extends VideoCaptureSrcImpl {
        DShowVideoImpl(String name) {
            super("dshowvideosrc", name);
        }

        @Override
        protected void setProperties(Element elem) {
            System.out.println( "device: " + elem.get("device") );
            System.out.println( "device-name: " + elem.get("device-name") );
        }

        @Override
        public void setVideoDevice(VideoDevice device) {
            Class<? extends Element> elementClass = getElement().getClass();
            elementClass.getClass();
            System.out.println(elementClass.getClass().getName());

            System.out.println( "Set device: " + device);
            System.out.println( "Device ID: " + device.getDeviceID());
            // DirectShow device moniker
            setProperty( "device", "@device:pnp:" + device.getDeviceID() );
            // Timestamping is enabled together with the device, rather than in setProperties.
            setProperty( "do-timestamp", true );
        }
    }

    /**
     * The value must match an enum constant name exactly, because valueOf is case-sensitive. With
     * the default null, the per-OS choice in newInstance is used.
     */
    static final StringProperty VIDEO_PLUGIN = new StringProperty("video.source.plugin", null);

    private static final GstBinAPI gst = GstNative.load(GstBinAPI.class);

    VideoCaptureSrcImpl( String factoryName, String name ) {
        super( factoryName, name );
    }

    public void setVideoDevice(VideoDevice device) {
        setProperty("device-name", device.getDeviceName());
    }

    public boolean getEnabled() {
        // getState is called with a timeout of 10, so a state change still in progress is waited
        // on only briefly. Anything other than PLAYING counts as disabled.
        return isInstantiated() && getElement().getState(10L) == State.PLAYING;
    }

    public void setEnabled(boolean enabled) {
        if (isInstantiated()) {
            if (enabled) {
                getElement().setState(State.PLAYING);
            } else {
                // Disabling drops the element to READY, below PAUSED, so no data flows.
                getElement().setState(State.READY);
            }
        }
    }

    @Override
    protected Element createElement() {
        Element elem = super.createElement();
        logger.info("Video using {}", getFactoryName());
        return elem;
    }

    protected void setProperties(Element elem) {
    }

    public static VideoCaptureSrcImpl newInstance() {
        return newInstance(null);
    }

    public static VideoCaptureSrcImpl newInstance(String name) {
        String pluginName = VIDEO_PLUGIN.getValue();
        VideoSourcePlugin plugin = null;

        try {
            if (pluginName != null) {
                plugin = VideoSourcePlugin.valueOf(pluginName);
            }
        } catch (IllegalArgumentException e) {
            // An unknown name is logged and plugin stays null, so the OS default below is used.
            logger.warn("Invalid property " + pluginName + " for property " + VIDEO_PLUGIN.getPropertyName());
        }

        // For example, "v4l2src" configured on Windows without that plugin falls through to the
        // Windows choice.
        if (plugin == null || !plugin.isAvailable()) {
            switch (OS.current()) {
                case LINUX:
                    plugin = VideoSourcePlugin.v4l2src;
                    break;
                case WINDOWS:
                    // ksvideosrc is preferred when it is installed. Otherwise dshowvideosrc is
                    // picked without checking it here.
                    plugin = (VideoSourcePlugin.ksvideosrc.isAvailable()) ? VideoSourcePlugin.ksvideosrc : VideoSourcePlugin.dshowvideosrc;
                    break;
                case MAC:
                    plugin = VideoSourcePlugin.osxvideosrc;
                    break;
                default:
                    throw new IllegalStateException("Unsupported os, can't create video capture source");
            }
        }

        // The fallback choice is checked too. If it is missing, the call fails with an
        // IllegalArgumentException naming the plugin.
        if (plugin.isAvailable()) {
            return plugin.instantiate(name);
        }

        throw new IllegalArgumentException("Could not load video capture plugin " + plugin);
    }

}
