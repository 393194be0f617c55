package fr.zallavel.glips.extension.jwidget.trends.runtime.view;

import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;

/**
 * the controller of a trends chart: its configuration and the runtime it runs in
 */
public class Controller {

    /**
     * the configuration
     */
    private final TrendsConfiguration configuration;

    /**
     * the runtime
     */
    private final JwidgetRuntime jwidgetRuntime;

    public Controller(TrendsConfiguration configuration, JwidgetRuntime jwidgetRuntime) {
        this.configuration = configuration;
        this.jwidgetRuntime = jwidgetRuntime;
    }

    public TrendsConfiguration getConfiguration() {
        return configuration;
    }

    public JwidgetRuntime getJwidgetRuntime() {
        return jwidgetRuntime;
    }
}
