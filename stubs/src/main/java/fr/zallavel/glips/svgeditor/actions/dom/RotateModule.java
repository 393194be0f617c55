/*
 * Stand-in for the SVG editor library's RotateModule: turns elements by a quarter turn.
 */
package fr.zallavel.glips.svgeditor.actions.dom;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import org.w3c.dom.Element;

public class RotateModule {
	public RotateModule(Editor editor) {
	}

	/**
	 * Turns each element 90 degrees right (type 1), left (type 0) or 180 degrees (type 2), around
	 * the center given, or its own center when that is null.
	 */
	public void doAction(SVGHandle handle, Set<Element> elements, int type, Point2D center) {
		int quadrants = type == 1 ? 1 : type == 0 ? -1 : 2;
		for (Element e : elements) {
			Point2D c = center;
			if (c == null) {
				Rectangle2D b = handle.getSvgElementsManager().getSensitiveBounds(e);
				c = new Point2D.Double(b.getCenterX(), b.getCenterY());
			}
			SVGHandle.TransformsManager.transform(e, AffineTransform.getQuadrantRotateInstance(quadrants, c.getX(), c.getY()));
		}
	}
}
