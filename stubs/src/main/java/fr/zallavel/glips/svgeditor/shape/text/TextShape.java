/*
 * Stand-in for the SVG editor library's TextShape: the module of text elements.
 */
package fr.zallavel.glips.svgeditor.shape.text;

import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import org.w3c.dom.Element;

public class TextShape extends AbstractShape {
	public TextShape() {
		super("TextShape");
	}

	public void setColor(Element element, String value) {
		setStyleColor(element, "fill", value);
	}
}
