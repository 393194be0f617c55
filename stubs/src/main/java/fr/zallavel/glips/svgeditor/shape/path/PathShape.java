/*
 * Stand-in for the SVG editor library's PathShape: the module of path elements (straight lines).
 */
package fr.zallavel.glips.svgeditor.shape.path;

import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import org.w3c.dom.Element;

public class PathShape extends AbstractShape {
	public PathShape() {
		super("PathShape");
	}

	public void setColor(Element element, String value) {
		setStyleColor(element, "stroke", value);
	}
}
