/*
 * Stand-in for the SVG editor library's ShapeToolkit: finds the shape module of an element.
 */
package fr.zallavel.glips.svgeditor.shape;

import fr.zallavel.glips.svgeditor.Editor;

import org.w3c.dom.Element;

public class ShapeToolkit {
	/** The module drawing this kind of element, or null for an element no module draws. */
	public static AbstractShape getShapeModule(Element element) {
		String id;
		switch (element.getLocalName()) {
		case "rect":
			id = "RectangleShape";
			break;
		case "path":
			id = "PathShape";
			break;
		case "text":
			id = "TextShape";
			break;
		case "image":
			id = "ImageShape";
			break;
		default:
			return null;
		}
		for (AbstractShape shape : Editor.getEditor().getShapeModules()) {
			if (shape.getId().equals(id)) {
				return shape;
			}
		}
		return null;
	}
}
