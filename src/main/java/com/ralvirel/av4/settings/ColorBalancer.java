package com.ralvirel.av4.settings;

/**
 * Colour balance of a video: brightness and hue around 0, contrast and saturation as offsets from
 * their neutral value (0 is unchanged).
 */
public interface ColorBalancer {
    Double getBrightness();

    void setBrightness(Double brightness);

    Double getContrast();

    void setContrast(Double contrast);

    Double getHue();

    void setHue(Double hue);

    Double getSaturation();

    void setSaturation(Double saturation);
}
