package fr.zallavel.glips.extension.jwidget.trends.runtime;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * the icons of the trends chart tools; blank placeholders for now
 */
public class TrendsIcons {

    /**
     * returns the icon of a tool
     *
     * @param id the tool id
     * @param large whether the large (24 pixels) rather than the small (16 pixels) icon is wanted
     * @return the icon
     */
    public static Icon getIcon(String id, boolean large) {
        int size = large ? 24 : 16;
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), id);
    }
}
