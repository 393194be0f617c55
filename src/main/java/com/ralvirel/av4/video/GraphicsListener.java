package com.ralvirel.av4.video;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Paints over a video frame after the frame itself has been drawn.
 */
public interface GraphicsListener {
    void onGraphicsPainted(Graphics2D g, Component owner);
}
