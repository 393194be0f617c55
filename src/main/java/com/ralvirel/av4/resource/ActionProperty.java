/*
 * Binds a named property to a lazily created Swing Action whose label is the property's own value,
 * with a tooltip and an icon taken from the companion properties "<name>.tooltip" and
 * "<name>.icon". Values are read through the shared AV4Service when the Action is first requested.
 */
package com.ralvirel.av4.resource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class ActionProperty
    extends DefaultableProperty
{
    private DefaultableProperty icon;
    private DefaultableProperty tooltip;

    private volatile Action action;

    public ActionProperty(String propertyName, String buttonText)
    {
	this(propertyName, buttonText, null, null);
    }

    public ActionProperty(String propertyName, String buttonText, String icon, String tooltip)
    {
	super(propertyName, buttonText);
	this.icon = new DefaultableProperty(propertyName + ".icon", icon);
	this.tooltip = new DefaultableProperty(propertyName + ".tooltip", tooltip);
    }

    public Action getAction()
    {
	// Created lazily on first use.
	if (action == null)
	{
	    instantiate();
	}
	return action;
    }

    /**
     * Synchronized with a second null check, so two threads calling getAction together create one
     * Action.
     */
    private synchronized void instantiate()
    {
	if (action == null)
	{
	    action = new AbstractAction() {
		{
		    final AV4Service service = AV4Service.getInstance();
		    putValue(Action.NAME, service.get(ActionProperty.this));
		    String value = service.get(ActionProperty.this.tooltip);
		    // get returns null when the key is missing and the default is null, as after the
		    // two-argument constructor; the entry is then left unset.
		    if (value != null)
		    {
			putValue(Action.SHORT_DESCRIPTION, value);
		    }
		    value = service.get(ActionProperty.this.icon);
		    if (value != null)
		    {
			// The icon value is used as an icon name and loaded at the configured icon size.
			final ImageIcon image = service.getIcon(value);
			putValue(Action.SMALL_ICON, image);
		    }
		}

		public void actionPerformed(final ActionEvent e)
		{
		}
	    };
	}
    }

}
