/*
 * Tests two ways of tying a toggle button to another component's state. ToggleVisibilityButton
 * starts with its panel hidden and labels itself "Text >>" while the panel is hidden and "<< Text"
 * while it is shown. ToggleStateAction.bind can drive either visibility or enabled state, can
 * invert the selection, and leaves the label alone when given empty texts.
 */
package com.ralvirel.av4.swing;

import static org.junit.Assert.*;

import com.ralvirel.av4.swing.action.ToggleStateAction;
import com.ralvirel.av4.swing.util.ToggleVisibilityButton;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.junit.Test;

public class ToggleTest
{
    @Test
    public void visibilityButtonShowsAndHidesItsPanel()
    {
	JPanel panel = new JPanel();
	// Building the button hides the panel straight away.
	ToggleVisibilityButton button = new ToggleVisibilityButton("Options", panel);
	assertFalse(panel.isVisible());
	assertEquals("Options >>", button.getText());
	button.doClick();
	assertTrue(panel.isVisible());
	assertEquals("<< Options", button.getText());
	// hide() collapses the panel and resets the label; it does not hide the button itself.
	button.hide();
	assertFalse(panel.isVisible());
	assertEquals("Options >>", button.getText());
    }

    @Test
    public void setVisibleHidesTheButtonAndLeavesItsPanel()
    {
	JPanel panel = new JPanel();
	ToggleVisibilityButton button = new ToggleVisibilityButton("Options", panel);
	button.doClick();
	// setVisible acts on the button alone, so the selection and the panel's visibility stay as
	// they were.
	button.setVisible(false);
	assertFalse(button.isVisible());
	assertTrue(button.isSelected());
	assertTrue(panel.isVisible());
	button.setVisible(true);
	assertTrue(button.isVisible());
    }

    @Test
    public void stateActionFollowsTheButton()
    {
	JPanel panel = new JPanel();
	JToggleButton button = new JToggleButton("keep");
	// The bound action replaces the button's own text "keep" with the arrowed label.
	ToggleStateAction.bind(ToggleStateAction.Mode.VISIBLE, button, panel, "Details");
	assertFalse(panel.isVisible());
	assertEquals("Details >>", button.getText());
	button.doClick();
	assertTrue(panel.isVisible());
	assertEquals("<< Details", button.getText());

	JToggleButton enabler = new JToggleButton("same");
	// With null and empty texts the label is kept. Inverting makes a selected button disable the
	// panel.
	ToggleStateAction action = ToggleStateAction.bind(ToggleStateAction.Mode.ENABLED, enabler, panel, null, "");
	action.setInvertIsSelected(true);
	// sync applies the current state: the button is unselected, and with the inversion that leaves
	// the panel enabled.
	action.sync();
	assertTrue(panel.isEnabled());
	enabler.doClick();
	assertFalse(panel.isEnabled());
	assertEquals("empty texts leave the label", "same", enabler.getText());
    }
}
