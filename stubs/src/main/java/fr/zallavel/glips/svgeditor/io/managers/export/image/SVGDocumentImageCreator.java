/*
 * Stand-in for the SVG editor library's SVGDocumentImageCreator: renders an SVG document to a
 * picture with Batik and hands it to its listeners.
 */
package fr.zallavel.glips.svgeditor.io.managers.export.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGDocumentImageCreator {
	private final Document document;
	private final RenderingHints hints;
	private final List<SVGDocumentImageCreatorListener> listeners = new ArrayList<SVGDocumentImageCreatorListener>();

	/** hints, when not null, are added to the defaults (antialiasing on). */
	public SVGDocumentImageCreator(Document document, RenderingHints hints) {
		this.document = document;
		this.hints = hints;
	}

	/** The document's width and height (its root's plain-number attributes). */
	public static Point2D getGeometryCanvasSize(Document document) {
		Element root = document.getDocumentElement();
		return new Point2D.Double(Double.parseDouble(root.getAttribute("width")), Double.parseDouble(root.getAttribute("height")));
	}

	public void addImageCreatorListener(SVGDocumentImageCreatorListener listener) {
		listeners.add(listener);
	}

	/**
	 * Renders the whole document scaled to the size and hands the picture to the listeners; the
	 * background is white unless transparent.
	 */
	public void createImage(Dimension size, boolean transparent) {
		Point2D geometry = getGeometryCanvasSize(document);
		BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE, new WeakReference<BufferedImage>(image));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (hints != null) {
			g.addRenderingHints(hints);
		}
		if (!transparent) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		g.scale(size.width / geometry.getX(), size.height / geometry.getY());
		// Batik renders a copy, so the edited document keeps no rendering state
		Document copy = SVGDOMImplementation.getDOMImplementation().createDocument(SVGConstants.SVG_NAMESPACE_URI, "svg", null);
		copy.replaceChild(copy.importNode(document.getDocumentElement(), true), copy.getDocumentElement());
		BridgeContext ctx = new BridgeContext(new UserAgentAdapter());
		try {
			new GVTBuilder().build(ctx, copy).paint(g);
		} finally {
			ctx.dispose();
			g.dispose();
		}
		for (SVGDocumentImageCreatorListener l : listeners) {
			l.imageCreated(image);
		}
	}
}
