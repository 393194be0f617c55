/*
 * Stand-in for the SVG editor library's SVGCanvas: the Swing component that shows a handle's
 * document (rendered with Batik) at a zoom, draws the selection, and turns mouse drags into new
 * elements in the mode the selection manager is in: rectangle, filled rectangle, black-out (for
 * the one rectangle drawn in the tool chosen after it), straight line (the last one still in the
 * document is the measure line), text and paintbrush.
 */
package fr.zallavel.glips.svgeditor.display.canvas;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.display.selection.SelectionManager;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.batik.dom.AbstractDocument;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class SVGCanvas extends JComponent {
	public enum ZoomAction {
		ZOOM_IN, ZOOM_OUT, ZOOM_100, ZOOM_ORIGINAL, ZOOM_FIT_WINDOW
	}

	/** The scroll pane around a canvas; in fit-window mode it fits the canvas again on resize. */
	public static class ScrollPane extends JScrollPane {
		private final SVGCanvas canvas;

		public ScrollPane(SVGCanvas canvas) {
			super(canvas);
			this.canvas = canvas;
			getViewport().addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					if (canvas.zoomMode == ZoomAction.ZOOM_FIT_WINDOW) {
						canvas.handleZoom(ZoomAction.ZOOM_FIT_WINDOW);
					}
				}
			});
		}

		public SVGCanvas getSVGCanvas() {
			return canvas;
		}
	}

	private final SVGHandle handle;
	private final Document document;
	private final double originalZoom;
	private volatile double zoom;
	private ZoomAction zoomMode = ZoomAction.ZOOM_ORIGINAL;
	private boolean paintbrushMode;
	/** The selection manager's mode change that black-out lasts for (the one after setBlackOut); -1 when off. */
	private int blackOutMode = -1;
	private BufferedImage offscreen;
	private volatile boolean renderPending;
	private final Map<String, BufferedImage> paintbrushImages = new HashMap<String, BufferedImage>();
	/** The shape being dragged, in document units. */
	private Point2D dragStart;
	private Point2D dragEnd;
	/** The paintbrush stroke being drawn, in screen pixels. */
	private BufferedImage brushLayer;
	private Rectangle brushBounds;
	private Point brushLast;

	/** A canvas for the document; the zoom starts so that the document fits in 1000x700 pixels. */
	public SVGCanvas(SVGHandle handle, Document document) {
		this.handle = handle;
		this.document = document;
		Point2D size = getGeometryCanvasSize();
		zoom = originalZoom = Math.min(1, Math.min(1000 / size.getX(), 700 / size.getY()));
		setPreferredSize(new Dimension((int) Math.ceil(size.getX() * zoom), (int) Math.ceil(size.getY() * zoom)));
		// any change of the document draws it again, once, on the event thread
		((AbstractDocument) document).setEventsEnabled(true);
		EventListener changed = evt -> {
			if (!renderPending) {
				renderPending = true;
				SwingUtilities.invokeLater(() -> {
					if (renderPending) {
						render();
					}
				});
			}
		};
		((EventTarget) document).addEventListener("DOMSubtreeModified", changed, false);
		((EventTarget) document).addEventListener("DOMAttrModified", changed, false);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				if (brushLayer != null) {
					brush(e.getPoint());
				} else if (dragStart != null) {
					dragEnd = toDocument(e.getPoint());
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (brushLayer != null) {
					finishBrush();
				} else if (dragStart != null) {
					dragEnd = toDocument(e.getPoint());
					finishShape();
					dragStart = dragEnd = null;
					repaint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public Document getDocument() {
		return document;
	}

	public Point2D getGeometryCanvasSize() {
		return SVGDocumentImageCreator.getGeometryCanvasSize(document);
	}

	public double getZoom() {
		return zoom;
	}

	/** The document rendered at the current zoom. */
	public BufferedImage getOffscreen() {
		if (offscreen == null || renderPending) {
			render();
		}
		return offscreen;
	}

	/** The last straight line still in the document, in document units; null when there is none. */
	public Line2D getMeasureLine() {
		for (Node n = document.getDocumentElement().getLastChild(); n != null; n = n.getPreviousSibling()) {
			if (n instanceof Element && "path".equals(n.getLocalName())) {
				// every path drawn here is a straight line, "M x1 y1 L x2 y2"
				String[] d = ((Element) n).getAttribute("d").split(" ");
				return new Line2D.Double(Double.parseDouble(d[1]), Double.parseDouble(d[2]), Double.parseDouble(d[4]), Double.parseDouble(d[5]));
			}
		}
		return null;
	}

	public boolean isPaintbrushMode() {
		return paintbrushMode;
	}

	public void setPaintbrushMode(boolean paintbrushMode) {
		this.paintbrushMode = paintbrushMode;
	}

	/**
	 * The next rectangle drawn in the tool chosen next is filled black, whatever the colour;
	 * choosing another tool ends it.
	 */
	public void setBlackOut(boolean blackOut) {
		blackOutMode = blackOut ? Editor.getEditor().getSelectionManager().getModeChanges() + 1 : -1;
	}

	/** The pictures of paintbrush strokes, by the key in their element's paintbrush_image attribute. */
	public Map<String, BufferedImage> getPaintbrushImages() {
		return paintbrushImages;
	}

	/** Gives every painted pixel of the stroke picture the colour, keeping its opacity. */
	public void replacePaintbrushColor(BufferedImage image, Color color) {
		int rgb = color.getRGB() & 0xffffff;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int alpha = image.getRGB(x, y) >>> 24;
				if (alpha > 0) {
					image.setRGB(x, y, alpha << 24 | rgb);
				}
			}
		}
	}

	public void setZoomMode(ZoomAction zoomMode) {
		this.zoomMode = zoomMode;
	}

	public void handleZoom(ZoomAction action) {
		switch (action) {
		case ZOOM_IN:
			zoom = Math.min(zoom * 1.25, 16);
			break;
		case ZOOM_OUT:
			zoom = Math.max(zoom / 1.25, 0.05);
			break;
		case ZOOM_100:
			zoom = 1;
			break;
		case ZOOM_ORIGINAL:
			zoom = originalZoom;
			break;
		case ZOOM_FIT_WINDOW:
			JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this);
			Point2D size = getGeometryCanvasSize();
			if (viewport != null && viewport.getWidth() > 0) {
				zoom = Math.min(viewport.getWidth() / size.getX(), viewport.getHeight() / size.getY());
			}
			break;
		}
		render();
	}

	/** Draws the document again (the area is not used: the whole document is drawn). */
	public void requestUpdateContent(Area area) {
		render();
	}

	/** Repaints the canvas, or only the clip rectangle when one is given. */
	public void doRepaint(Rectangle clip) {
		if (clip == null) {
			repaint();
		} else {
			repaint(clip);
		}
	}

	private void render() {
		renderPending = false;
		Point2D size = getGeometryCanvasSize();
		Dimension d = new Dimension((int) Math.ceil(size.getX() * zoom), (int) Math.ceil(size.getY() * zoom));
		SVGDocumentImageCreator creator = new SVGDocumentImageCreator(document, null);
		creator.addImageCreatorListener(image -> offscreen = image);
		creator.createImage(d, false);
		setPreferredSize(d);
		revalidate();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.drawImage(getOffscreen(), 0, 0, null);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.BLUE);
		g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
		for (Element e : handle.getSelection().getSelectedElements()) {
			g2.draw(handle.getTransformsManager().getScaledRectangle(handle.getSvgElementsManager().getSensitiveBounds(e), false));
		}
		if (brushLayer != null) {
			g2.drawImage(brushLayer, 0, 0, null);
		} else if (dragStart != null) {
			g2.scale(zoom, zoom);
			g2.setColor(Editor.getEditor().getSVGColorManager().getCurrentColor());
			g2.setStroke(new BasicStroke(handle.getLineSize()));
			boolean line = "PathShape".equals(shapeId());
			g2.draw(line ? new Line2D.Double(dragStart, dragEnd) : dragRectangle());
		}
		g2.dispose();
	}

	private Point2D toDocument(Point p) {
		return new Point2D.Double(p.x / zoom, p.y / zoom);
	}

	private String shapeId() {
		AbstractShape module = Editor.getEditor().getSelectionManager().getShapeModule();
		return module == null ? null : module.getId();
	}

	private Rectangle2D dragRectangle() {
		Rectangle2D r = new Rectangle2D.Double(dragStart.getX(), dragStart.getY(), 0, 0);
		r.add(dragEnd);
		return r;
	}

	private void pressed(MouseEvent e) {
		Editor.getEditor().getHandlesManager().setCurrentHandle(handle);
		if (Editor.getEditor().getSelectionManager().getSelectionMode() != SelectionManager.ITEMS_CREATION_MODE) {
			select(toDocument(e.getPoint()), e.isShiftDown());
		} else if (paintbrushMode) {
			brushLayer = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_ARGB);
			brushBounds = null;
			brushLast = e.getPoint();
			brush(e.getPoint());
		} else if (shapeId() != null) {
			dragStart = dragEnd = toDocument(e.getPoint());
		}
	}

	/** Selects the topmost unlocked element under the point; shift adds it to the selection. */
	private void select(Point2D p, boolean shift) {
		Selection selection = handle.getSelection();
		double slack = 4 / zoom;
		for (Node n = document.getDocumentElement().getLastChild(); n != null; n = n.getPreviousSibling()) {
			if (n instanceof Element && !selection.isLocked((Element) n)) {
				Rectangle2D b = handle.getSvgElementsManager().getSensitiveBounds((Element) n);
				b.setRect(b.getX() - slack, b.getY() - slack, b.getWidth() + 2 * slack, b.getHeight() + 2 * slack);
				if (b.contains(p)) {
					selection.handleSelection((Element) n, true, shift);
					return;
				}
			}
		}
		if (!shift) {
			selection.clearSelection();
		}
	}

	private void finishShape() {
		String color = colorValue();
		int width = handle.getLineSize();
		Element element;
		switch (String.valueOf(shapeId())) {
		case "RectangleShape":
			Rectangle2D r = dragRectangle();
			if (r.isEmpty()) {
				return;
			}
			String style = blackOutMode == Editor.getEditor().getSelectionManager().getModeChanges() ? "fill:#000000;stroke:none" : handle.isFilledRect() ? "fill:" + color + ";stroke:none" : "fill:none;stroke:" + color + ";stroke-width:" + width;
			blackOutMode = -1;
			element = newElement("rect", style);
			element.setAttribute("x", AbstractShape.num(r.getX()));
			element.setAttribute("y", AbstractShape.num(r.getY()));
			element.setAttribute("width", AbstractShape.num(r.getWidth()));
			element.setAttribute("height", AbstractShape.num(r.getHeight()));
			break;
		case "PathShape":
			if (dragStart.equals(dragEnd)) {
				return;
			}
			element = newElement("path", "fill:none;stroke:" + color + ";stroke-width:" + width);
			element.setAttribute("d", "M " + AbstractShape.num(dragStart.getX()) + " " + AbstractShape.num(dragStart.getY()) + " L "
					+ AbstractShape.num(dragEnd.getX()) + " " + AbstractShape.num(dragEnd.getY()));
			break;
		case "TextShape":
			String text = JOptionPane.showInputDialog(this, "Text");
			if (text == null || text.isEmpty()) {
				return;
			}
			element = newElement("text", "fill:" + color + ";font-size:" + (12 + 4 * width) + "px");
			element.setAttribute("x", AbstractShape.num(dragEnd.getX()));
			element.setAttribute("y", AbstractShape.num(dragEnd.getY()));
			element.setTextContent(text);
			break;
		default:
			return;
		}
		document.getDocumentElement().appendChild(element);
	}

	/** A new element with its style, after recording an undo step. */
	private Element newElement(String name, String style) {
		handle.getUndoRedo().record();
		Element element = document.createElementNS(SVGConstants.SVG_NAMESPACE_URI, name);
		element.setAttribute("style", style);
		return element;
	}

	private String colorValue() {
		Color c = Editor.getEditor().getSVGColorManager().getCurrentColor();
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	private void brush(Point p) {
		float width = (float) (handle.getLineSize() * zoom);
		Graphics2D g = brushLayer.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Editor.getEditor().getSVGColorManager().getCurrentColor());
		g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.drawLine(brushLast.x, brushLast.y, p.x, p.y);
		g.dispose();
		int r = (int) Math.ceil(width / 2) + 1;
		Rectangle dirty = new Rectangle(Math.min(brushLast.x, p.x) - r, Math.min(brushLast.y, p.y) - r, Math.abs(brushLast.x - p.x) + 2 * r, Math.abs(brushLast.y - p.y) + 2 * r);
		brushBounds = brushBounds == null ? dirty : brushBounds.union(dirty);
		brushLast = p;
		repaint();
	}

	/** The stroke becomes an image element keyed in the paintbrush images. */
	private void finishBrush() {
		BufferedImage layer = brushLayer;
		brushLayer = null;
		Rectangle b = brushBounds.intersection(new Rectangle(layer.getWidth(), layer.getHeight()));
		if (b.isEmpty()) {
			return;
		}
		BufferedImage stroke = new BufferedImage(b.width, b.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = stroke.createGraphics();
		g.drawImage(layer, -b.x, -b.y, null);
		g.dispose();
		String key = Long.toString(System.currentTimeMillis());
		while (paintbrushImages.containsKey(key)) {
			key += "_";
		}
		handle.getUndoRedo().record();
		Element element = new ImageShape(Editor.getEditor()).createElement(handle, handle.getTransformsManager().getScaledRectangle(b, true), stroke);
		element.setAttribute("paintbrush_image", key);
		paintbrushImages.put(key, stroke);
	}
}
