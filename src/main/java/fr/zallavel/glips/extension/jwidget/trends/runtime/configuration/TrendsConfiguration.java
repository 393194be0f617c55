package fr.zallavel.glips.extension.jwidget.trends.runtime.configuration;

/**
 * the configuration of a trends chart; durations are in milliseconds
 */
public class TrendsConfiguration {

    /**
     * the initial and current durations of the horizontal axis
     */
    private final long initialHorizontalAxisDuration;
    private long horizontalAxisDuration;

    /**
     * the maximum time the chart can display
     */
    private final long maxDisplayableTime;

    /**
     * the current mode and sub mode
     */
    private int currentMode, currentSubMode;

    /**
     * the vertical zoom factor and origin
     */
    private double verticalZoomFactor = 1, verticalZoomOrigin;

    /**
     * the constructor
     *
     * @param initialHorizontalAxisDuration the initial duration of the horizontal axis
     * @param maxDisplayableTime the maximum time the chart can display
     */
    public TrendsConfiguration(long initialHorizontalAxisDuration, long maxDisplayableTime) {
        this.initialHorizontalAxisDuration = initialHorizontalAxisDuration;
        this.horizontalAxisDuration = initialHorizontalAxisDuration;
        this.maxDisplayableTime = maxDisplayableTime;
    }

    /**
     * returns the duration in milliseconds of a time chooser value such as "1 min"
     *
     * @param value an amount and a unit among ms, s, min, h and day
     * @return the duration
     * @throws IllegalArgumentException if the value is not of that form
     */
    public static long getTime(String value) {
        String[] parts = value.trim().split("\\s+");
        if (parts.length != 2) {
            throw new IllegalArgumentException("not a time: " + value);
        }
        long unit;
        switch (parts[1]) {
            case "ms": unit = 1; break;
            case "s": unit = 1000; break;
            case "min": unit = 60000; break;
            case "h": unit = 3600000; break;
            case "day": unit = 86400000; break;
            default: throw new IllegalArgumentException("unknown time unit: " + value);
        }
        return Long.parseLong(parts[0]) * unit;
    }

    public long getHorizontalAxisDuration() {
        return horizontalAxisDuration;
    }

    public void setHorizontalAxisDuration(long horizontalAxisDuration) {
        this.horizontalAxisDuration = horizontalAxisDuration;
    }

    /**
     * sets the duration from a time chooser value
     *
     * @param value a value such as "1 min", see getTime
     */
    public void setHorizontalAxisDuration(String value) {
        setHorizontalAxisDuration(getTime(value));
    }

    public long getInitialHorizontalAxisDuration() {
        return initialHorizontalAxisDuration;
    }

    public long getMaxDisplayableTime() {
        return maxDisplayableTime;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getCurrentSubMode() {
        return currentSubMode;
    }

    public void setCurrentSubMode(int currentSubMode) {
        this.currentSubMode = currentSubMode;
    }

    public double getVerticalZoomFactor() {
        return verticalZoomFactor;
    }

    /**
     * sets the vertical zoom factor
     *
     * @param factor the factor
     * @param relative whether the factor multiplies the current one instead of replacing it
     */
    public void setVerticalZoomFactor(double factor, boolean relative) {
        verticalZoomFactor = relative ? verticalZoomFactor * factor : factor;
    }

    public double getVerticalZoomOrigin() {
        return verticalZoomOrigin;
    }

    public void setVerticalZoomOrigin(double verticalZoomOrigin) {
        this.verticalZoomOrigin = verticalZoomOrigin;
    }
}
