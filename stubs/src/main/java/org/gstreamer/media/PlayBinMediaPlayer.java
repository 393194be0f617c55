/*
 * Stand-in for gstreamer-java's org.gstreamer.media.PlayBinMediaPlayer. There is no decoder: an
 * existing file plays as FRAMES generated frames (two seconds at 30/1) into the video sink;
 * a missing file gives the resource not-found error (code 3) on the bus. Start, stop, pause,
 * duration, position (while playing) and end-of-media events reach listeners on the executor.
 */
package org.gstreamer.media;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.gstreamer.Bus;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.GstObject;
import org.gstreamer.Pipeline;
import org.gstreamer.State;
import org.gstreamer.media.event.DurationChangedEvent;
import org.gstreamer.media.event.EndOfMediaEvent;
import org.gstreamer.media.event.MediaListener;
import org.gstreamer.media.event.PositionChangedEvent;
import org.gstreamer.media.event.StartEvent;
import org.gstreamer.media.event.StopEvent;
import org.gstreamer.message.ErrorMessage;

public class PlayBinMediaPlayer implements MediaPlayer {
    static final int FRAMES = 60;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "media-position");
        t.setDaemon(true);
        return t;
    });

    private final Pipeline pipeline;
    private final Element source;
    private final Executor executor;
    private final List<MediaListener> listeners = new CopyOnWriteArrayList<MediaListener>();
    private Element videoSink;
    private URI uri;
    private ScheduledFuture<?> positionTask;

    public PlayBinMediaPlayer(String name, Executor executor) {
        this.executor = executor;
        pipeline = new Pipeline(name);
        source = ElementFactory.make("videotestsrc", name + "-decoder");
        source.set("num-buffers", FRAMES);
        pipeline.add(source);
        pipeline.getBus().connect(new Bus.EOS() {
            public void endOfStream(GstObject src) {
                fire(l -> l.endOfMedia(new EndOfMediaEvent(PlayBinMediaPlayer.this)));
            }
        });
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public synchronized void setVideoSink(Element sink) {
        if (videoSink != null) {
            source.unlink(videoSink);
            pipeline.remove(videoSink);
        }
        videoSink = sink;
        if (sink != null) {
            pipeline.add(sink);
            source.link(sink);
        }
    }

    /** There is no sound in the stand-in; an audio sink is not used. */
    public void setAudioSink(Element sink) {
    }

    public void setURI(URI uri) {
        stop();
        this.uri = uri;
    }

    public URI getURI() {
        return uri;
    }

    public synchronized void play() {
        if (uri == null || isPlaying()) {
            return;
        }
        // Only file URIs are checked, so any other scheme plays the generated frames without the
        // resource being opened, whereas GStreamer's playbin tries to open the URI.
        if ("file".equals(uri.getScheme()) && !new File(uri.getPath()).exists()) {
            // The pipeline keeps its state and no start event fires, so isPlaying stays false,
            // whereas GStreamer's playbin posts this error while its state change fails.
            pipeline.postMessage(new ErrorMessage(source, 3, "Resource not found."));
            return;
        }
        pipeline.setState(State.PLAYING);
        fire(l -> l.start(new StartEvent(this)));
        fire(l -> l.durationChanged(new DurationChangedEvent(this, pipeline.queryDuration())));
        positionTask = TIMER.scheduleAtFixedRate(() -> fire(l -> l.positionChanged(
                new PositionChangedEvent(this, pipeline.queryPosition()))), 200, 200, TimeUnit.MILLISECONDS);
    }

    public synchronized void pause() {
        cancelPositions();
        pipeline.setState(State.PAUSED);
        fire(l -> l.pause(new StopEvent(this)));
    }

    public synchronized void stop() {
        cancelPositions();
        pipeline.setState(State.NULL);
        fire(l -> l.stop(new StopEvent(this)));
    }

    private void cancelPositions() {
        if (positionTask != null) {
            positionTask.cancel(false);
            positionTask = null;
        }
    }

    public boolean isPlaying() {
        return pipeline.getState() == State.PLAYING;
    }

    public void addMediaListener(MediaListener listener) {
        listeners.add(listener);
    }

    public void removeMediaListener(MediaListener listener) {
        listeners.remove(listener);
    }

    private void fire(Consumer<MediaListener> event) {
        executor.execute(() -> listeners.forEach(event));
    }
}
