/*
 * Stand-in for the SVG editor library's CanvasSizeModule: changes the size of the current
 * handle's canvas (the document's width and height).
 */
package fr.zallavel.glips.svgeditor.actions.dom;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import java.awt.geom.Point2D;

import org.w3c.dom.Element;

public class CanvasSizeModule {
	private final Editor editor;

	public CanvasSizeModule(Editor editor) {
		this.editor = editor;
	}

	public void changeCanvasSize(Point2D size) {
		Element root = editor.getHandlesManager().getCurrentHandle().getCanvas().getDocument().getDocumentElement();
		root.setAttribute("width", AbstractShape.num(size.getX()));
		root.setAttribute("height", AbstractShape.num(size.getY()));
	}
}
