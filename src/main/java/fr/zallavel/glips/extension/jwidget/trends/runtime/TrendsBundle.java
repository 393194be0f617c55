package fr.zallavel.glips.extension.jwidget.trends.runtime;

import java.util.ResourceBundle;

/**
 * the strings of the trends chart, read from trends.properties beside this class
 */
public class TrendsBundle {

    /**
     * the bundle
     */
    public static final ResourceBundle bundle = ResourceBundle
            .getBundle("fr.zallavel.glips.extension.jwidget.trends.runtime.trends");
}
