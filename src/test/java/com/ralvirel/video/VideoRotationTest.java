/*
 * Checks VideoRotation as videoflip methods under composition: add applies one after another,
 * subtract undoes add, and NONE is the identity.
 */
package com.ralvirel.video;

import static com.ralvirel.video.VideoRotation.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class VideoRotationTest {

    @Test
    public void composesAsVideoflipMethods() {
        // Two quarter turns make a half turn, and so do a horizontal flip followed by a vertical
        // one.
        assertEquals(ROTATE_180, ROTATE_CLOCKWISE_90.add(ROTATE_CLOCKWISE_90));
        assertEquals(ROTATE_180, FLIP_HORIZONTAL.add(FLIP_VERTICAL));
        assertEquals(NONE, FLIP_VERTICAL.add(FLIP_VERTICAL));
        assertEquals(ROTATE_CLOCKWISE_90, ROTATE_CLOCKWISE_90.add(FLIP_HORIZONTAL).subtract(FLIP_HORIZONTAL));
        assertEquals(NONE, ROTATE_CLOCKWISE_270.add(ROTATE_CLOCKWISE_90));
        assertEquals("a mirror after a quarter turn is the transpose", FLIP_UPPER_LEFT_DIAGONAL,
                ROTATE_CLOCKWISE_90.add(FLIP_HORIZONTAL));
        // FLIP_VERTICAL maps to videoflip id 5, counts as mirrored and turns 180 degrees.
        assertEquals(5, FLIP_VERTICAL.getGstId());
        assertTrue(FLIP_VERTICAL.isMirrored());
        assertEquals(180, FLIP_VERTICAL.getDegrees());
    }

    /** Closed, with NONE as identity, associative, and subtract undoing add, for every pair. */
    @Test
    public void formsAGroup() {
        for (VideoRotation a : values()) {
            assertEquals(a, a.add(NONE));
            assertEquals(a, NONE.add(a));
            for (VideoRotation b : values()) {
                // For every pair, b can be taken out again with subtract.
                assertEquals(a, a.add(b).subtract(b));
                for (VideoRotation c : values()) {
                    // Checked over every triple of values.
                    assertEquals(a.add(b).add(c), a.add(b.add(c)));
                }
            }
        }
    }
}
