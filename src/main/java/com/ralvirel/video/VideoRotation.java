package com.ralvirel.video;

/**
 * The eight videoflip methods, by their GStreamer ids, as a group of orientations. Each is a
 * number of clockwise quarter turns applied after an optional horizontal mirror; add applies
 * another orientation after this one, subtract takes one away again.
 */
public enum VideoRotation {
    NONE(0, 0, false),
    ROTATE_CLOCKWISE_90(1, 1, false),
    ROTATE_180(2, 2, false),
    ROTATE_CLOCKWISE_270(3, 3, false),
    FLIP_HORIZONTAL(4, 0, true),
    FLIP_VERTICAL(5, 2, true),
    FLIP_UPPER_LEFT_DIAGONAL(6, 3, true),
    FLIP_UPPER_RIGHT_DIAGONAL(7, 1, true);

    private final int gstId;
    private final int quarterTurns;
    private final boolean mirrored;

    private VideoRotation(int gstId, int quarterTurns, boolean mirrored) {
        this.gstId = gstId;
        this.quarterTurns = quarterTurns;
        this.mirrored = mirrored;
    }

    /**
     * The value of videoflip's "method" property.
     */
    public int getGstId() {
        return gstId;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Clockwise degrees after the mirror, e.g. 180 for FLIP_VERTICAL.
     */
    public int getDegrees() {
        return quarterTurns * 90;
    }

    /**
     * This orientation followed by the other: a mirror after it turns the earlier rotation the
     * other way.
     */
    public VideoRotation add(VideoRotation other) {
        int turns = other.quarterTurns + (other.mirrored ? -quarterTurns : quarterTurns);
        return of(turns, mirrored != other.mirrored);
    }

    public VideoRotation subtract(VideoRotation other) {
        // A mirrored orientation undoes itself; a plain rotation is undone by turning back.
        return add(other.mirrored ? other : of(-other.quarterTurns, false));
    }

    private static VideoRotation of(int turns, boolean mirrored) {
        int t = ((turns % 4) + 4) % 4;
        for (VideoRotation r : values()) {
            if (r.quarterTurns == t && r.mirrored == mirrored) {
                return r;
            }
        }
        throw new IllegalStateException();
    }
}
