/*
 * Stand-in for the SVG editor library's selection manager: the mode the mouse works in on the
 * canvases (selecting, or drawing with a shape module), counting each mode set (each tool
 * chosen), and moving elements.
 */
package fr.zallavel.glips.svgeditor.display.selection;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Set;

import org.w3c.dom.Element;

public class SelectionManager {
	public static final int REGULAR_MODE = 0;
	/** Drawing new elements with the shape module (none: the paintbrush). */
	public static final int ITEMS_CREATION_MODE = 4;

	private volatile int selectionMode = REGULAR_MODE;
	private volatile AbstractShape shapeModule;
	private volatile int modeChanges;

	public void setToRegularMode() {
		setSelectionMode(REGULAR_MODE, null);
	}

	public void setSelectionMode(int selectionMode, AbstractShape shapeModule) {
		this.selectionMode = selectionMode;
		this.shapeModule = shapeModule;
		modeChanges++;
	}

	/** How many times a mode was set: each tool chosen counts one. */
	public int getModeChanges() {
		return modeChanges;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	public AbstractShape getShapeModule() {
		return shapeModule;
	}

	/** Moves the elements by the distance from one point to the other. */
	public void validateTranslateAction(Set<Element> elements, Point2D from, Point2D to) {
		AffineTransform move = AffineTransform.getTranslateInstance(to.getX() - from.getX(), to.getY() - from.getY());
		for (Element e : elements) {
			SVGHandle.TransformsManager.transform(e, move);
		}
	}
}
