/*
 * A video source whose element is a Bin, built on creation, that chains the platform capture
 * element, a caps filter, an MJPEG decoder when needed, a colorspace converter, crop, flip and
 * colour balance. The last element's src pad is exposed as the bin's "src" ghost pad. Device and
 * caps are kept in fields and pushed into the running parts only once those exist. The flip,
 * balance and crop filters are created up front so they can be configured before then. Enabling is
 * delegated to impl, which stays null until createElement runs.
 */
package com.ralvirel.gst.capture.video;

import com.ralvirel.av4.settings.ColorBalancer;
import com.ralvirel.gst.caps.VideoCaps;
import com.ralvirel.gst.element.LazySource;
import com.ralvirel.gst.filter.CapsFilter;
import com.ralvirel.gst.filter.ColorBalanceFilter;
import com.ralvirel.gst.filter.ColorspaceConverter;
import com.ralvirel.gst.filter.FFDecMJPEG;
import com.ralvirel.gst.filter.VideoCrop;
import com.ralvirel.gst.filter.VideoFlip;
import com.ralvirel.video.VideoDevice;
import com.ralvirel.video.VideoRotation;

import org.gstreamer.Bin;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.GhostPad;
import org.gstreamer.Pad;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoCaptureSource extends LazySource {
    static final Logger logger = LoggerFactory.getLogger(VideoCaptureSource.class);

    private VideoDevice device;
    private VideoCaps videoCaps;

    private VideoCaptureSrcImpl impl;

    private CapsFilter filter;
    private VideoFlip flipFilter;
    private ColorBalanceFilter balanceFilter;
    private VideoCrop cropFilter;
    private FFDecMJPEG mjpegFilter = null;

    public VideoCaptureSource(String name) {
        this(name, null, null);
    }

    public VideoCaptureSource(String name, VideoDevice device) {
        this(name, device, null);
    }

    public VideoCaptureSource(String name, VideoDevice device, VideoCaps caps) {
        // No factory name is passed. The element is built by the createElement override below.
        super(null, name);
        if (device != null) {
            setVideoDevice(device);
        }
        if (caps != null) {
            setVideoCaps(caps);
        }
        // Created here so rotation, balance and crop can be set before the
        // element is instantiated.
        flipFilter = new VideoFlip("rotator");
        balanceFilter = new ColorBalanceFilter("balance");
        cropFilter = new VideoCrop("crop");
    }

    public VideoDevice getVideoDevice() {
        return device;
    }

    public void setVideoDevice(VideoDevice device) {
        this.device = device;
        // Before creation impl is null. In that case the stored device is applied later, in
        // createElement.
        if (isInstantiated()) {
            impl.setVideoDevice(device);
        }
    }

    public VideoCaps getVideoCaps() {
        return videoCaps;
    }

    public void setVideoCaps(VideoCaps caps) {
        this.videoCaps = caps;
        // filter is null until createElement runs, so before that the caps are only stored. After
        // creation they replace the live filter's caps, but whether an MJPEG decoder exists is
        // decided only at creation time.
        if (this.filter != null) {
            filter.setCaps(caps.toCaps());
        }
    }

    public VideoRotation getRotation() {
        return flipFilter.getRotation();
    }

    public void setRotation(VideoRotation rotation) {
        flipFilter.setRotation(rotation);
    }

    public void addRotation(VideoRotation rotation) {
        flipFilter.add(rotation);
    }

    public void subtractRotation(VideoRotation rotation) {
        flipFilter.subtract(rotation);
    }

    public ColorBalancer getBalancer() {
        return balanceFilter;
    }

    public VideoCrop getVideoCrop() {
        return cropFilter;
    }

    public boolean getEnabled() {
        // Returns false before the element has been created, since impl is still null.
        return impl != null && impl.getEnabled();
    }

    public void setEnabled(boolean enabled) {
        // A call made before creation is ignored, and it is not replayed when impl is created
        // later.
        if (impl != null) {
            impl.setEnabled(enabled);
        }
    }

    public VideoCaptureSrcImpl getImpl() {
        return impl;
    }

    @Override
    protected Element createElement() {
        Bin elem;
        if (getName() != null) {
            elem = new Bin(getName());
        } else {
            elem = new Bin();
        }

        // The children are named after the bin: a bin named "cam" gets "cam_filter" here and
        // "cam_src" for impl.
        filter = new CapsFilter(elem.getName() + "_filter");
        // Decode MJPEG when the capture caps are image/jpeg
        mjpegFilter = null;
        // The decoder is added only when the colorspace equals "image/jpeg" (ignoring case).
        // mjpegFilter is reset above on each build so a decoder from an earlier build is not kept.
        if (videoCaps != null && "image/jpeg".equalsIgnoreCase(videoCaps.getColorspace())) {
            mjpegFilter = new FFDecMJPEG();
        }

        impl = VideoCaptureSrcImpl.newInstance(elem.getName() + "_src");
        System.out.println("impl filter = " + impl.getName());
        System.out.println("caps filter = " + filter.getName());

        if (device != null) {
            impl.setVideoDevice(device);
        }

        CapsFilter sizeFilter = null;
        if (videoCaps != null) {
            filter.setCaps(videoCaps.toCaps());
            System.out.println("videocaps = " + videoCaps.toCapsString());
        } else {
            // With no caps set, the filter accepts any caps.
            filter.setCaps(Caps.anyCaps());
        }

        // The array order is the data-flow order, because linkMany links each element to the one
        // after it.
        Element[] elems = LazySource.unwrap(impl, filter, mjpegFilter, new ColorspaceConverter("csc_source"), cropFilter, flipFilter, balanceFilter);
        // The elements are added to the bin before they are linked, since GStreamer links only
        // elements that share a parent.
        elem.addMany(elems);
        Element.linkMany(elems);

        // The ghost pad wraps the first src pad of the last element in the chain, so the whole bin
        // acts as a single source.
        elem.addPad( new GhostPad("src", elems[elems.length - 1].getSrcPads().get(0)) );

        return elem;
    }
}
