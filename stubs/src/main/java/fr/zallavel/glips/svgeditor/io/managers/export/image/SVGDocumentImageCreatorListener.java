/*
 * Stand-in for the SVG editor library's SVGDocumentImageCreatorListener: told when a document's
 * image is made.
 */
package fr.zallavel.glips.svgeditor.io.managers.export.image;

import java.awt.image.BufferedImage;

public interface SVGDocumentImageCreatorListener {
	void imageCreated(BufferedImage image);
}
