/*
 * Stand-in for the SVG editor library's Editor: the one editor behind the image windows. It knows
 * the program's main frame, the current handle (document), the drawing mode, the current colour,
 * the shape modules and the file managers.
 */
package fr.zallavel.glips.svgeditor;

import com.ralvirel.av4.AV4Frame;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.SelectionManager;
import fr.zallavel.glips.svgeditor.io.IOManager;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;
import fr.zallavel.glips.svgeditor.shape.RectangleShape;
import fr.zallavel.glips.svgeditor.shape.path.PathShape;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Editor {
	private static final Editor editor = new Editor();

	private AV4Frame av4Frame;
	private final Set<AbstractShape> shapeModules = Collections.unmodifiableSet(new LinkedHashSet<AbstractShape>(Arrays.asList(
			new RectangleShape(), new PathShape(), new TextShape(), new ImageShape(this))));
	private final IOManager ioManager = new IOManager();
	private final SelectionManager selectionManager = new SelectionManager();
	private final HandlesManager handlesManager = new HandlesManager();
	private final ColorManager colorManager = new ColorManager();

	public static Editor getEditor() {
		return editor;
	}

	public AV4Frame getAV4Frame() {
		return av4Frame;
	}

	/** The program hands over its main frame here; null while there is none. */
	public void setAV4Frame(AV4Frame av4Frame) {
		this.av4Frame = av4Frame;
	}

	public Set<AbstractShape> getShapeModules() {
		return shapeModules;
	}

	public IOManager getIOManager() {
		return ioManager;
	}

	public SelectionManager getSelectionManager() {
		return selectionManager;
	}

	public HandlesManager getHandlesManager() {
		return handlesManager;
	}

	public ColorManager getSVGColorManager() {
		return colorManager;
	}

	/** The handle the user works on: the last one made, clicked or whose window was activated. */
	public static class HandlesManager {
		private volatile SVGHandle currentHandle;

		public SVGHandle getCurrentHandle() {
			return currentHandle;
		}

		public void setCurrentHandle(SVGHandle handle) {
			currentHandle = handle;
		}
	}

	/** The colour new shapes are drawn in. */
	public static class ColorManager {
		private volatile Color currentColor = Color.BLACK;

		public Color getCurrentColor() {
			return currentColor;
		}

		public void setCurrentColor(Color color) {
			currentColor = color;
		}
	}
}
