/*
 * Stand-in for the SVG editor library's AbstractShape: a shape module, known by its id, that
 * draws one kind of element. The style helpers read and write one property of an element's
 * style attribute.
 */
package fr.zallavel.glips.svgeditor.shape;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class AbstractShape {
	private final String id;

	protected AbstractShape(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Records an undo step, then sets one style property of the element. */
	protected void setStyleColor(Element element, String property, String value) {
		SVGHandle.of(element).getUndoRedo().record();
		setStyleProperty(element, property, value);
	}

	public static String getStyleProperty(Element element, String name) {
		return parseStyle(element).get(name);
	}

	public static void setStyleProperty(Element element, String name, String value) {
		Map<String, String> style = parseStyle(element);
		style.put(name, value);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : style.entrySet()) {
			sb.append(sb.length() > 0 ? ";" : "").append(e.getKey()).append(':').append(e.getValue());
		}
		element.setAttribute("style", sb.toString());
	}

	private static Map<String, String> parseStyle(Element element) {
		Map<String, String> style = new LinkedHashMap<String, String>();
		for (String part : element.getAttribute("style").split(";")) {
			int colon = part.indexOf(':');
			if (colon > 0) {
				style.put(part.substring(0, colon).trim(), part.substring(colon + 1).trim());
			}
		}
		return style;
	}

	/** A number as SVG text, without a trailing ".0". */
	public static String num(double d) {
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
	}
}
