/*
 * One listener is connected to the pipeline's bus twice, once for each message type, so whichever
 * of end of stream or error comes first quits the main loop.
 */
package com.ralvirel.gst.listener;

import org.gstreamer.Bus;
import org.gstreamer.Gst;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;

/**
 * Ends Gst.main() when a pipeline reaches its end or fails.
 */
public class QuitOnCompleteListener implements Bus.EOS, Bus.ERROR {

    @Override
    public void endOfStream(GstObject source) {
        Gst.quit();
    }

    @Override
    public void errorMessage(GstObject source, int code, String message) {
        Gst.quit();
    }

    public static void quitOnComplete(Pipeline pipe) {
        QuitOnCompleteListener l = new QuitOnCompleteListener();
        // The casts choose the connect overload, since the object implements both interfaces.
        pipe.getBus().connect((Bus.EOS) l);
        pipe.getBus().connect((Bus.ERROR) l);
    }
}
