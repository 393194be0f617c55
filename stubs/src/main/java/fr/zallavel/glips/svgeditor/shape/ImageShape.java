/*
 * Stand-in for the SVG editor library's ImageShape: the module of image elements (the background
 * picture and paintbrush strokes). The picture is embedded in the element as PNG data.
 */
package fr.zallavel.glips.svgeditor.shape;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.batik.util.SVGConstants;
import org.apache.batik.constants.XMLConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImageShape extends AbstractShape {
	public ImageShape(Editor editor) {
		super("ImageShape");
	}

	/** Appends an image element showing the picture in the given rectangle of the document. */
	public Element createElement(SVGHandle handle, Rectangle2D bounds, BufferedImage image) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Document doc = handle.getCanvas().getDocument();
		Element element = doc.createElementNS(SVGConstants.SVG_NAMESPACE_URI, "image");
		element.setAttribute("x", num(bounds.getX()));
		element.setAttribute("y", num(bounds.getY()));
		element.setAttribute("width", num(bounds.getWidth()));
		element.setAttribute("height", num(bounds.getHeight()));
		element.setAttribute("preserveAspectRatio", "none");
		element.setAttributeNS(XMLConstants.XLINK_NAMESPACE_URI, "xlink:href",
				"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
		doc.getDocumentElement().appendChild(element);
		return element;
	}
}
