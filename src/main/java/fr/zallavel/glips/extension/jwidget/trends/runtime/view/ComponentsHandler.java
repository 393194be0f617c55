package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;

import java.awt.Frame;

/**
 * hands the components of a trends chart their view and keeps the current tool action
 */
public class ComponentsHandler {

    /**
     * the view
     */
    private final View view;

    /**
     * the id of the current action, and whether it was done at once by a single click
     */
    private String currentAction;
    private boolean currentActionImmediate;

    /**
     * the constructor
     *
     * @param configuration the chart configuration
     * @param topLevelFrame the frame of the main display, which owns the dialogs of a chart
     *        shown in an applet
     */
    public ComponentsHandler(TrendsConfiguration configuration, Frame topLevelFrame) {
        view = new View(new Controller(configuration, new JwidgetRuntime(topLevelFrame)));
    }

    public View getView() {
        return view;
    }

    /**
     * sets the current action
     *
     * @param id the tool id
     * @param immediate whether the action is done at once by the click
     */
    public void setCurrentAction(String id, boolean immediate) {
        currentAction = id;
        currentActionImmediate = immediate;
    }

    public String getCurrentAction() {
        return currentAction;
    }

    public boolean isCurrentActionImmediate() {
        return currentActionImmediate;
    }
}
