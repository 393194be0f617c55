/*
 * Stand-in for the SVG editor library's RectangleShape: the module of rect elements (outlined or
 * filled rectangles, and black-out).
 */
package fr.zallavel.glips.svgeditor.shape;

import org.w3c.dom.Element;

public class RectangleShape extends AbstractShape {
	public RectangleShape() {
		super("RectangleShape");
	}

	/** A filled rectangle changes its fill, an outlined one its stroke. */
	public void setColor(Element element, String value) {
		setStyleColor(element, "none".equals(getStyleProperty(element, "fill")) ? "stroke" : "fill", value);
	}
}
