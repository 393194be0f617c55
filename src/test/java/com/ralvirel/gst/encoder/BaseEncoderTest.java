/*
 * Checks that an AviEncoder bin gets one sound source for a named input and none when the input is
 * null. soundInputs treats each element in the bin without sink pads as a source and collects its
 * device-name.
 */
package com.ralvirel.gst.encoder;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.gstreamer.Bin;
import org.gstreamer.Element;
import org.junit.Test;

public class BaseEncoderTest {
    static List<Object> soundInputs(BaseEncoder encoder) {
        List<Object> inputs = new ArrayList<Object>();
        for (Element e : ((Bin) encoder.getElement()).getElements()) {
            if (e.getSinkPads().isEmpty()) {
                inputs.add(e.get("device-name"));
            }
        }
        return inputs;
    }

    @Test
    public void aChosenSoundInputIsRecordedAndNoneIsLeftOut() {
        File movie = new File("movie.avi");
        // The named input must appear exactly once, and a null input must add no source element at
        // all.
        assertEquals(List.of("USB Audio Device"), soundInputs(new AviEncoder(movie, null, "USB Audio Device")));
        assertEquals(List.of(), soundInputs(new AviEncoder(movie, null, null)));
    }
}
