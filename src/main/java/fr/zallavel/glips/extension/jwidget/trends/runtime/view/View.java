package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

/**
 * the view of a trends chart
 */
public class View {

    /**
     * the controller
     */
    private final Controller controller;

    public View(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }
}
