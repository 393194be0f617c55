package com.ralvirel.av4.swing.action;

import com.ralvirel.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Keeps a component's visibility or enabled state in step with the selection of a button,
 * optionally relabelling the button to match.
 */
public class ToggleStateAction implements ActionListener {
	public enum Mode {
		VISIBLE, ENABLED
	}

	private AbstractButton controller;
	private JComponent controlled;

	private Mode mode = Mode.VISIBLE;
	private boolean invertIsSelected = false;
	private String showText = null, hideText = null;

	public void actionPerformed(ActionEvent e) {
		sync();
	}

	/**
	 * Does nothing until both controller and controlled are set, so it can be called safely during
	 * setup.
	 */
	public void sync() {
		if (controller == null || controlled == null)
			return;

		boolean isSelected = controller.isSelected();
		if (invertIsSelected)
			isSelected = !isSelected;

		if (mode == Mode.VISIBLE)
			controlled.setVisible(isSelected);
		else
			controlled.setEnabled(isSelected);

		// A null or empty text leaves the button's current label unchanged rather than blanking
		// it.
		if (isSelected && !StringUtils.isEmpty(hideText)) {
			controller.setText(hideText);
		} else if (!isSelected && !StringUtils.isEmpty(showText)) {
			controller.setText(showText);
		}
	}

	public AbstractButton getController() {
		return controller;
	}

	public void setController(AbstractButton selectable) {
		// Detaches from the previous button first, so one action never listens to two buttons and
		// repeated calls do not stack listeners.
		if (this.controller != null)
			this.controller.removeActionListener(this);
		this.controller = selectable;
		if (this.controller != null)
			this.controller.addActionListener(this);
	}

	public JComponent getControlled() {
		return controlled;
	}

	public void setControlled(JComponent controlled) {
		this.controlled = controlled;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isInvertIsSelected() {
		return invertIsSelected;
	}

	/** If true, the controlled object is made active while the button is not selected, rather than while it is selected. */
	public void setInvertIsSelected(boolean invertIsSelected) {
		this.invertIsSelected = invertIsSelected;
	}

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}

	public String getHideText() {
		return hideText;
	}

	public void setHideText(String hideText) {
		this.hideText = hideText;
	}

	/**
	 * Links a controlled object, such as a panel, and a controller object, such as a jbutton. The panel is set to visible when the state is true.
	 * 
	 * @return The toggle-state action
	 */
	public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled) {
		return bind(mode, controller, controlled, null, null);
	}

	/**
	 * Links a controlled object, such as a panel, and a controller object, such as a jbutton. The panel is set to visible when the state is true.
	 * 
	 * @return The toggle-state action
	 */
	public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled, String baseText) {
		// For baseText "Details" the labels are "Details >>" while hidden and "<< Details" while
		// shown; a null baseText gives "null >>".
		return bind(mode, controller, controlled, baseText + " >>", "<< " + baseText);
	}

	/**
	 * Links a controlled object, such as a panel, and a controller object, such as a jbutton. The panel is set to visible when the state is true.
	 * 
	 * @return The toggle-state action
	 */
	public static ToggleStateAction bind(Mode mode, AbstractButton controller, JComponent controlled, String showText, String hideText) {
		ToggleStateAction action = new ToggleStateAction();
		action.setMode(mode);
		action.setController(controller);
		action.setControlled(controlled);
		action.setShowText(showText);
		action.setHideText(hideText);
		// Applies the initial state at once, since otherwise nothing changes until the button is
		// first clicked.
		action.sync();

		return action;
	}

}
