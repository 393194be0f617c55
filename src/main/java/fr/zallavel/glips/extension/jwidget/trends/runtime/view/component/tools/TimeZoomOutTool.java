package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsBundle;
import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsIcons;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * the tool that can zoom out time
 */
public class TimeZoomOutTool extends JButton {

    /**
     * the tool id
     */
    private String id = "TimeZoomOut";

    /**
     * the action listener
     */
    private ActionListener listener;

    /**
     * the trends configuration
     */
    private TrendsConfiguration configuration;

    /**
     * the components handler
     */
    private ComponentsHandler componentsHandler;

    /**
     * the constructor
     *
     * @param toolBar the parent tool bar
     */
    public TimeZoomOutTool(ToolBarComponent toolBar) {
        componentsHandler = toolBar.getComponentsHandler();
        configuration = componentsHandler.getView().getController()
                .getConfiguration();
        build();
    }

    /**
     * builds the button
     */
    protected void build() {
        setToolTipText(TrendsBundle.bundle.getString(id));
        setIcon(TrendsIcons.getIcon(id, false));

        //the listener
        listener = new ActionListener() {
            // runs on each click; the maximum is read anew each time, so a changed limit applies
            // to the next click
            public void actionPerformed(ActionEvent evt) {
                //filling the current action in the view
                componentsHandler.setCurrentAction(id, true);

                //getting the current horizontal axis duration
                long duration = configuration.getHorizontalAxisDuration();

                //getting the new horizontal axis duration
                long newDuration = (long) Math
                        .floor(duration * 2);

                //getting the maximal duration
                long maxDuration = configuration.getMaxDisplayableTime();

                // duration * 2 is long arithmetic, so the floor changes nothing.
                // The result is capped at the maximum displayable time: with a maximum of 1000,
                // 300 gives 600 and 600 gives 1000. A duration already above the maximum is
                // lowered to it
                if (newDuration > maxDuration) {
                    newDuration = maxDuration;
                }

                //setting the new duration
                configuration.setHorizontalAxisDuration(newDuration);
            }
        };
        addActionListener(listener);
    }

    /**
     * disposes this object
     */
    public void dispose() {
        // the listener is removed before the fields it uses are cleared
        removeActionListener(listener);
        listener = null;
        componentsHandler = null;
        configuration = null;
    }
}
