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
 * the tool that can zoom in initial time
 */
public class TimeZoomInitialTool extends JButton {

    /**
     * the tool id
     */
    private String id = "TimeZoomInitial";

    /**
     * the components handler
     */
    private ComponentsHandler componentsHandler;

    /**
     * the action listener
     */
    private ActionListener listener;

    /**
     * the trends configuration
     */
    private TrendsConfiguration configuration;

    /**
     * the constructor
     *
     * @param toolBar the parent tool bar
     */
    public TimeZoomInitialTool(ToolBarComponent toolBar) {
        componentsHandler = toolBar.getComponentsHandler();
        configuration = componentsHandler.getView().getController()
                .getConfiguration();
        // the configuration is fetched before build, whose listener uses it on each click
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
            // restores the initial horizontal duration as it is: neither the minimum of 2 used by
            // zoom in nor the maximum displayable time used by zoom out is applied
            public void actionPerformed(ActionEvent evt) {
                //filling the current action in the view
                componentsHandler.setCurrentAction(id, true);

                //setting the duration to its initial value
                configuration
                        .setHorizontalAxisDuration(configuration
                                .getInitialHorizontalAxisDuration());
            }
        };
        addActionListener(listener);
    }

    /**
     * disposes this object
     */
    public void dispose() {
        // once the listener is removed, clicks no longer reach the fields cleared below
        removeActionListener(listener);
        listener = null;
        componentsHandler = null;
        configuration = null;
    }
}
