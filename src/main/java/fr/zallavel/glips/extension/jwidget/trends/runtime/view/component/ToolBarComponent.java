package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component;

import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomDialogTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomInTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomInitialTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.TimeZoomOutTool;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools.VerticalZoomInitialTool;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JToolBar;

/**
 * the tool bar of a trends chart, holding the time zoom tools
 */
public class ToolBarComponent extends JToolBar {

    /**
     * the components handler
     */
    private final ComponentsHandler componentsHandler;

    /**
     * the constructor
     *
     * @param componentsHandler the components handler
     */
    public ToolBarComponent(ComponentsHandler componentsHandler) {
        this.componentsHandler = componentsHandler;
        add(new TimeZoomInTool(this));
        add(new TimeZoomOutTool(this));
        add(new TimeZoomInitialTool(this));
        add(new VerticalZoomInitialTool(this));
        final TimeZoomDialogTool dialogTool = new TimeZoomDialogTool(this);
        add(dialogTool);

        // the dialog tool needs its window, so it is initialized once the tool bar sits in one
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                if (getTopLevelAncestor() != null) {
                    removeHierarchyListener(this);
                    dialogTool.initialize();
                }
            }
        });
    }

    public ComponentsHandler getComponentsHandler() {
        return componentsHandler;
    }
}
