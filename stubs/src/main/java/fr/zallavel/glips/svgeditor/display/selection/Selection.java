/*
 * Stand-in for the SVG editor library's Selection: the selected elements of one handle, the
 * locked elements that cannot be selected, and deleting. The background picture is never
 * deleted.
 */
package fr.zallavel.glips.svgeditor.display.selection;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Selection {
	private final SVGHandle handle;
	private final Set<Element> selected = new LinkedHashSet<Element>();
	/** Locked elements by id, so a lock outlives the copies undo and redo put back. */
	private final Set<String> lockedIds = new HashSet<String>();
	private int lockCount;

	public Selection(SVGHandle handle) {
		this.handle = handle;
	}

	/** A copy: changing it does not change the selection. */
	public Set<Element> getSelectedElements() {
		return new LinkedHashSet<Element>(selected);
	}

	public boolean isLocked(Element element) {
		return lockedIds.contains(element.getAttribute("id"));
	}

	public void lockElement(Element element) {
		if (element.getAttribute("id").isEmpty()) {
			element.setAttribute("id", "locked" + (++lockCount));
		}
		lockedIds.add(element.getAttribute("id"));
		selected.remove(element);
	}

	public void unlockElement(Element element) {
		lockedIds.remove(element.getAttribute("id"));
	}

	public void selectAllElements() {
		for (Node n = handle.getCanvas().getDocument().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !isLocked((Element) n)) {
				selected.add((Element) n);
			}
		}
		refreshSelection(false);
	}

	public void clearSelection() {
		selected.clear();
		refreshSelection(false);
	}

	/** Selects (or deselects) the element, keeping the other selected elements when keepOthers. */
	public void handleSelection(Element element, boolean select, boolean keepOthers) {
		if (!keepOthers) {
			selected.clear();
		}
		if (select && !isLocked(element)) {
			selected.add(element);
		} else {
			selected.remove(element);
		}
		refreshSelection(false);
	}

	public void deleteSelectedElements() {
		deleteElements(new ArrayList<Element>(selected));
	}

	/** Removes the elements from the document as one undo step; the background stays. */
	public void deleteElements(List<Element> elements) {
		List<Element> doomed = new ArrayList<Element>();
		for (Element e : elements) {
			if (e.getParentNode() != null && !e.equals(handle.getBackgroundElement())) {
				doomed.add(e);
			}
		}
		selected.removeAll(elements);
		if (!doomed.isEmpty()) {
			handle.getUndoRedo().record();
			for (Element e : doomed) {
				e.getParentNode().removeChild(e);
			}
		}
		refreshSelection(false);
	}

	/** Drops elements that left the document and repaints; with rerender the content is drawn again too. */
	public void refreshSelection(boolean rerender) {
		selected.removeIf(e -> e.getParentNode() == null);
		if (rerender) {
			handle.getCanvas().requestUpdateContent(null);
		} else {
			handle.getCanvas().doRepaint(null);
		}
	}

	public SelectionManager getSelectionManager() {
		return Editor.getEditor().getSelectionManager();
	}
}
