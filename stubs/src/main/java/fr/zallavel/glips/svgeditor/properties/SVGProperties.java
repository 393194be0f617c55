/*
 * Stand-in for the SVG editor library's SVGProperties: the properties panel's model that
 * property items belong to.
 */
package fr.zallavel.glips.svgeditor.properties;

import fr.zallavel.glips.svgeditor.Editor;

public class SVGProperties {
	public SVGProperties(Editor editor) {
	}
}
