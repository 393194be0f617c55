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
 * the tool that can zoom in time
 */
public class TimeZoomInTool extends JButton {

    /**
     * the tool id
     */
    private String id = "TimeZoomIn";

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
    public TimeZoomInTool(ToolBarComponent toolBar) {
        // the button is built at once, so the handler from the tool bar must already reach a view,
        // controller and configuration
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
            // runs on each click and halves the displayed duration; unlike zoom out, the result is
            // not checked against the maximum displayable time
            public void actionPerformed(ActionEvent evt) {
                //filling the current action in the view
                componentsHandler.setCurrentAction(id, true);

                //getting the current horizontal axis duration
                long duration = configuration.getHorizontalAxisDuration();

                //getting the new horizontal axis duration
                long newDuration = (long) Math.floor(duration / 2);

                // duration / 2 is long division, already floored, so the floor changes nothing;
                // the result is kept at least 2: 9 gives 4, 3 gives 1 and then 2
                if (newDuration < 2) {
                    newDuration = 2;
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
        removeActionListener(listener);
        listener = null;
        componentsHandler = null;
        configuration = null;
    }
}
