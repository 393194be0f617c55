package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

import java.awt.Frame;

/**
 * the runtime a trends chart runs in: a picture drawn on a canvas of a main display
 */
public class JwidgetRuntime {

    /**
     * the picture
     */
    private final Picture picture;

    /**
     * the constructor
     *
     * @param topLevelFrame the frame of the main display
     */
    public JwidgetRuntime(Frame topLevelFrame) {
        picture = new Picture(new MainDisplay(topLevelFrame));
    }

    public Picture getPicture() {
        return picture;
    }

    /**
     * a picture, with its canvas and the main display that shows it
     */
    public static class Picture {

        private final Canvas canvas = new Canvas(this);

        private final MainDisplay mainDisplay;

        public Picture(MainDisplay mainDisplay) {
            this.mainDisplay = mainDisplay;
        }

        public Canvas getCanvas() {
            return canvas;
        }

        public MainDisplay getMainDisplay() {
            return mainDisplay;
        }
    }

    /**
     * the canvas a picture is drawn on
     */
    public static class Canvas {

        private final Picture picture;

        public Canvas(Picture picture) {
            this.picture = picture;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    /**
     * the main display, held in a top level frame
     */
    public static class MainDisplay {

        private final Frame topLevelFrame;

        public MainDisplay(Frame topLevelFrame) {
            this.topLevelFrame = topLevelFrame;
        }

        public Frame getTopLevelFrame() {
            return topLevelFrame;
        }
    }
}
