/*
 * Stand-in for the SVG editor library's SVGHandle: one open SVG document whose first element is
 * the picture, as a locked background image, with its canvas, scroll pane, selection, undo/redo
 * history, element geometry and zoom transforms, and the line size and fill of new shapes.
 */
package fr.zallavel.glips.svgeditor.display.handle;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.parser.AWTPathProducer;
import org.apache.batik.parser.AWTTransformProducer;
import org.apache.batik.util.SVGConstants;
import org.apache.batik.constants.XMLConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SVGHandle {
	public static final String BACKGROUND_ID = "background";

	private final BufferedImage initialImage;
	private final Document document;
	private final SVGCanvas canvas;
	private final SVGCanvas.ScrollPane scrollPane;
	private final Selection selection = new Selection(this);
	private final UndoRedo undoRedo = new UndoRedo();
	private final SVGElementsManager svgElementsManager = new SVGElementsManager();
	private final TransformsManager transformsManager = new TransformsManager();
	private int lineSize = 1;
	private boolean filledRect;

	/** A new document the size of the picture, with the picture as its locked background. */
	public SVGHandle(BufferedImage image) {
		initialImage = image;
		document = SVGDOMImplementation.getDOMImplementation().createDocument(SVGConstants.SVG_NAMESPACE_URI, "svg", null);
		document.setUserData(SVGHandle.class.getName(), this, null);
		Element root = document.getDocumentElement();
		root.setAttributeNS(XMLConstants.XMLNS_NAMESPACE_URI, "xmlns:xlink", XMLConstants.XLINK_NAMESPACE_URI);
		root.setAttribute("width", Integer.toString(image.getWidth()));
		root.setAttribute("height", Integer.toString(image.getHeight()));
		canvas = new SVGCanvas(this, document);
		scrollPane = new SVGCanvas.ScrollPane(canvas);
		Element background = new ImageShape(Editor.getEditor()).createElement(this, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()), image);
		background.setAttribute("id", BACKGROUND_ID);
		selection.lockElement(background);
		Editor.getEditor().getHandlesManager().setCurrentHandle(this);
	}

	/** The handle whose document holds this node. */
	public static SVGHandle of(Node node) {
		Document doc = node instanceof Document ? (Document) node : node.getOwnerDocument();
		return (SVGHandle) doc.getUserData(SVGHandle.class.getName());
	}

	public Element getBackgroundElement() {
		for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && BACKGROUND_ID.equals(((Element) n).getAttribute("id"))) {
				return (Element) n;
			}
		}
		return null;
	}

	public BufferedImage getInitialImage() {
		return initialImage;
	}

	public SVGCanvas getCanvas() {
		return canvas;
	}

	public SVGCanvas.ScrollPane getScrollPane() {
		return scrollPane;
	}

	public Selection getSelection() {
		return selection;
	}

	public UndoRedo getUndoRedo() {
		return undoRedo;
	}

	public SVGElementsManager getSvgElementsManager() {
		return svgElementsManager;
	}

	public TransformsManager getTransformsManager() {
		return transformsManager;
	}

	public int getLineSize() {
		return lineSize;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}

	public boolean isFilledRect() {
		return filledRect;
	}

	public void setFilledRect(boolean filledRect) {
		this.filledRect = filledRect;
	}

	/** Undo and redo keep whole copies of the document's root, taken before each change. */
	public class UndoRedo {
		private final Deque<Element> undo = new ArrayDeque<Element>();
		private final Deque<Element> redo = new ArrayDeque<Element>();

		/** Called before a change: the current state becomes the one undo goes back to. */
		public void record() {
			undo.push(copy());
			redo.clear();
		}

		public void undoLastAction() {
			move(undo, redo);
		}

		public void redoLastAction() {
			move(redo, undo);
		}

		private void move(Deque<Element> from, Deque<Element> to) {
			if (from.isEmpty()) {
				return;
			}
			to.push(copy());
			Element state = from.pop();
			Element root = document.getDocumentElement();
			selection.clearSelection();
			while (root.hasChildNodes()) {
				root.removeChild(root.getFirstChild());
			}
			while (state.hasChildNodes()) {
				root.appendChild(state.getFirstChild());
			}
			root.setAttribute("width", state.getAttribute("width"));
			root.setAttribute("height", state.getAttribute("height"));
		}

		private Element copy() {
			return (Element) document.getDocumentElement().cloneNode(true);
		}
	}

	/** Element geometry in document units. */
	public static class SVGElementsManager {
		/** The element's bounds after its transform. */
		public Rectangle2D getSensitiveBounds(Element element) {
			return TransformsManager.getTransform(element).createTransformedShape(getShape(element)).getBounds2D();
		}

		private static Shape getShape(Element e) {
			switch (e.getLocalName()) {
			case "rect":
			case "image":
				return new Rectangle2D.Double(number(e, "x"), number(e, "y"), number(e, "width"), number(e, "height"));
			case "path":
				try {
					return AWTPathProducer.createShape(new StringReader(e.getAttribute("d")), Path2D.WIND_NON_ZERO);
				} catch (IOException ex) {
					throw new IllegalStateException(ex);
				}
			case "text":
				String size = AbstractShape.getStyleProperty(e, "font-size");
				Font font = new Font(Font.SANS_SERIF, Font.PLAIN, size == null ? 16 : (int) Double.parseDouble(size.replace("px", "")));
				Rectangle2D r = font.getStringBounds(e.getTextContent(), new FontRenderContext(null, true, true));
				r.setRect(r.getX() + number(e, "x"), r.getY() + number(e, "y"), r.getWidth(), r.getHeight());
				return r;
			default:
				return new Rectangle2D.Double();
			}
		}

		private static double number(Element e, String name) {
			String value = e.getAttribute(name);
			return value.isEmpty() ? 0 : Double.parseDouble(value);
		}
	}

	/** Zoom scaling between screen pixels and document units, and element transforms. */
	public class TransformsManager {
		/** Screen pixels to document units when toDocument is true, else the other way. */
		public Rectangle2D getScaledRectangle(Rectangle2D rect, boolean toDocument) {
			double f = toDocument ? 1 / canvas.getZoom() : canvas.getZoom();
			return new Rectangle2D.Double(rect.getX() * f, rect.getY() * f, rect.getWidth() * f, rect.getHeight() * f);
		}

		public static AffineTransform getTransform(Element element) {
			String value = element.getAttribute("transform");
			return value.isEmpty() ? new AffineTransform() : AWTTransformProducer.createAffineTransform(value);
		}

		/** Applies the given transform after the element's own one. */
		public static void transform(Element element, AffineTransform after) {
			AffineTransform t = getTransform(element);
			t.preConcatenate(after);
			double[] m = new double[6];
			t.getMatrix(m);
			StringBuilder sb = new StringBuilder("matrix(");
			for (int i = 0; i < 6; i++) {
				sb.append(i > 0 ? " " : "").append(AbstractShape.num(m[i]));
			}
			element.setAttribute("transform", sb.append(')').toString());
		}
	}
}
