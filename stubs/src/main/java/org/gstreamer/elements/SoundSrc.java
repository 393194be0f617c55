/*
 * Stand-in for GStreamer's sound sources (alsasrc, directsoundsrc, osxaudiosrc, made by
 * ElementFactory): while PLAYING, pushes 16-bit mono sound at 44.1 kHz read from the javax.sound
 * mixer named by its device-name property. When no mixer has that name it posts an error and
 * fails to start.
 */
package org.gstreamer.elements;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import org.gstreamer.Buffer;
import org.gstreamer.message.ErrorMessage;

public class SoundSrc extends BaseSrc {
    private static final AudioFormat FORMAT = new AudioFormat(44100, 16, 1, true, false);
    private TargetDataLine line;

    public SoundSrc(String factoryName, String name) {
        super(factoryName, name);
        set("device-name", null);
    }

    @Override
    protected boolean begin() {
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            if (info.getName().equals(get("device-name"))) {
                try {
                    line = AudioSystem.getTargetDataLine(FORMAT, info);
                    line.open(FORMAT);
                    line.start();
                    return true;
                } catch (LineUnavailableException | IllegalArgumentException e) {
                    break;
                }
            }
        }
        postMessage(new ErrorMessage(this, 5, "Could not open audio device \"" + get("device-name") + "\" for recording."));
        return false;
    }

    @Override
    protected boolean end() {
        line.close();
        return true;
    }

    @Override
    protected Buffer create(long frame) {
        byte[] bytes = new byte[(Integer) get("blocksize")];
        int read = line.read(bytes, 0, bytes.length);
        Buffer b = new Buffer(read);
        b.getByteBuffer().put(bytes, 0, read);
        return b;
    }
}
