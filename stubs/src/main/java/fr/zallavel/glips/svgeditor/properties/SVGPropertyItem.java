/*
 * Stand-in for the SVG editor library's SVGPropertyItem: one property (an attribute, or a
 * property inside the style attribute) of a list of elements, whose value can be changed.
 */
package fr.zallavel.glips.svgeditor.properties;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import java.util.LinkedList;
import java.util.Map;

import org.w3c.dom.Element;

public class SVGPropertyItem {
	private final LinkedList<Element> elements;
	private final String attributeName;
	private final String propertyName;

	/**
	 * propertyId is "property_" followed by the property's name; chooserType, defaultValue,
	 * valueType and possibleValues describe the editor widget, which this stand-in does not show.
	 */
	public SVGPropertyItem(SVGProperties properties, LinkedList<Element> elements, String attributeName, String propertyId, String chooserType,
			String defaultValue, String valueType, Map<String, String> possibleValues) {
		this.elements = elements;
		this.attributeName = attributeName;
		this.propertyName = propertyId.replaceFirst("^property_", "");
	}

	/** Sets the value on every element, as one undo step. */
	public void changePropertyValue(String value) {
		if (elements.isEmpty()) {
			return;
		}
		SVGHandle.of(elements.getFirst()).getUndoRedo().record();
		for (Element e : elements) {
			if ("style".equals(attributeName)) {
				AbstractShape.setStyleProperty(e, propertyName, value);
			} else {
				e.setAttribute(attributeName, value);
			}
		}
	}
}
