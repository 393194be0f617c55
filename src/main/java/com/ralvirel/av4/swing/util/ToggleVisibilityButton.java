package com.ralvirel.av4.swing.util;

import com.ralvirel.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * Toggle button that shows its panel while selected and hides it while not, swapping its label
 * between the two texts.
 */
public class ToggleVisibilityButton extends JToggleButton {

	private String showText = "";
	private String hideText = "";
	private JComponent hideable = null;

	private class ToggleListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boolean selected = isSelected();
			if (hideable != null)
				hideable.setVisible(selected);
			// Empty texts are skipped here, unlike setSelected, which sets the text even when it
			// is empty or null.
			if (selected && !StringUtils.isEmpty(hideText)) {
				setText(hideText);
			} else if (!selected && !StringUtils.isEmpty(showText)) {
				setText(showText);
			}
		}
	}

	/**
	 * Default constructor
	 * 
	 */
	public ToggleVisibilityButton() {
		this(null, null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param base
	 * @param panel
	 */
	public ToggleVisibilityButton(String base, JComponent panel) {
		// For base "Options" the labels are "Options >>" when unselected and "<< Options" when
		// selected.
		this(base + " >>", "<< " + base, panel);
	}

	/**
	 * Constructor
	 * 
	 * @param showText
	 * @param hideText
	 * @param panel
	 */
	public ToggleVisibilityButton(String showText, String hideText, JComponent panel) {
		super(showText);

		this.showText = showText;
		this.hideText = hideText;
		hideable = panel;

		// Goes through the overridden setSelected, so the panel starts hidden and the label starts
		// as the show text.
		this.setSelected(false);
		this.addActionListener(new ToggleListener());
	}

	// /////////////////////////////////////////////////////////////////////
	// ///////////////// GETTERS/SETTERS ///////////////////////////////////
	// /////////////////////////////////////////////////////////////////////

	/**
	 * Gets the text displayed while the button is in the 'Show' mode
	 * 
	 * @return showText
	 */
	public String getShowText() {
		return showText;
	}

	/**
	 * Sets the text displayed while the button is in the 'Show' mode
	 * 
	 * @param showText
	 *            the showText to set
	 */
	public void setShowText(String showText) {
		this.showText = showText;
	}

	/**
	 * @return the hideText
	 */
	public String getHideText() {
		return hideText;
	}

	/**
	 * @param hideText
	 *            the hideText to set
	 */
	public void setHideText(String hideText) {
		this.hideText = hideText;
	}

	/**
	 * Gets a handle to the object which is hidden or shown by this button
	 * 
	 * @return hideable
	 */
	public JComponent getHideable() {
		return hideable;
	}

	/**
	 * Sets a handle to the object which is hidden or shown by this button
	 * 
	 * @param hideable
	 *            the hideable to set
	 */
	public void setHideable(JComponent hideable) {
		this.hideable = hideable;
		// Reapplies the current state so the new panel's visibility matches the button straight
		// away.
		setSelected(isSelected());
	}

	/**
	 * Sets the hideable value to visible and sets the text displayed accordingly.
	 */
	@Override
	public void show() {
		setSelected(true);
	}

	/**
	 * Sets the hideable value to hidden and sets the text displayed accordingly.
	 */
	@Override
	public void hide() {
		setSelected(false);
	}

	/**
	 * setVisible comes here: it shows or hides the button itself, unlike show() and hide().
	 */
	@Override
	public void show(boolean b) {
		if (b)
			super.show();
		else
			super.hide();
	}

	@Override
	public void setSelected(boolean b) {
		// Programmatic selection does not fire action events, so visibility and text are applied
		// here as well as in the listener.
		if (hideable != null)
			hideable.setVisible(b);
		if (b)
			setText(hideText);
		else
			setText(showText);
		super.setSelected(b);
	}

}
