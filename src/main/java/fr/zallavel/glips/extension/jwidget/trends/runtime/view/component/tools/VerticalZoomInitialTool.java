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
 * the tool that can zoom to initial vertical times
 */
public class VerticalZoomInitialTool extends JButton {

    /**
     * the tool id
     */
    public static String id = "VerticalZoomInitial";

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
    public VerticalZoomInitialTool(ToolBarComponent toolBar) {
        componentsHandler = toolBar.getComponentsHandler();
        configuration = componentsHandler.getView().getController()
                .getConfiguration();
        build();
    }

    /**
     * builds the button
     */
    protected void build() {
        // id is public, static and not final, so all instances share it; build reads it for the
        // tooltip and icon, so any change must happen before construction
        setToolTipText(TrendsBundle.bundle.getString(id));
        setIcon(TrendsIcons.getIcon(id, false));

        //the listener
        listener = new ActionListener() {
            // resets the sub mode, the vertical zoom factor and the origin, then the horizontal
            // duration, so one click also undoes any time zoom
            public void actionPerformed(ActionEvent evt) {
                //filling the current action in the view
                componentsHandler.setCurrentAction(id, true);

                //when in mode 0 with sub mode 0, switching to sub mode 1
                if (configuration.getCurrentMode() == 0) {
                    // only the combination of mode 0 and sub mode 0 is moved to sub mode 1; every
                    // other mode is left as it is
                    if (configuration.getCurrentSubMode() == 0) {
                        configuration
                                .setCurrentSubMode(1);
                    }
                }

                //setting the vertical zoom factor to 1
                configuration.setVerticalZoomFactor(1.0, false);

                //setting the vertical zoom origin to 0
                configuration.setVerticalZoomOrigin(0.0);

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
        // the listener is removed before the fields it uses are cleared
        removeActionListener(listener);
        listener = null;
        configuration = null;
        componentsHandler = null;
    }
}
