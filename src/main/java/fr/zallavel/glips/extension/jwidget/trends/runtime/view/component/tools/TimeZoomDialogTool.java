package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsBundle;
import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsIcons;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;
import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * the horizontal time zoom dialog tool
 */
public class TimeZoomDialogTool extends JButton {

    /**
     * the tool id
     */
    private String id = "TimeZoomDialog";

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
     * the dialog
     */
    private DurationChooserDialog dialog;

    /**
     * the constructor
     *
     * @param toolBar the parent tool bar
     */
    public TimeZoomDialogTool(ToolBarComponent toolBar) {
        componentsHandler = toolBar.getComponentsHandler();
        configuration = componentsHandler.getView().getController()
                .getConfiguration();
    }

    /**
     * builds the dialog, tooltip, icon and listener. This must run once the button sits in a
     * window hierarchy, since getTopLevelAncestor returns null before that. It must also run
     * before dispose, which dereferences the dialog.
     */
    public void initialize() {
        //the top level ancestor
        Container topLevelAncestor = getTopLevelAncestor();

        //for the case of a widget
        if (topLevelAncestor instanceof Frame) {
            this.dialog = new DurationChooserDialog((Frame) topLevelAncestor);
        }

        //for the case of an applet
        else if (topLevelAncestor instanceof JApplet) {
            // an applet is not a window, so the dialog is owned by the top level frame of the main
            // display instead
            this.dialog = new DurationChooserDialog(componentsHandler.getView()
                    .getController().getJwidgetRuntime().getPicture()
                    .getCanvas().getPicture().getMainDisplay()
                    .getTopLevelFrame());
        }

        //for the case of another type
        else {
            // any ancestor that is neither a Frame nor a JApplet is cast to JDialog; another
            // window type throws a ClassCastException here
            this.dialog = new DurationChooserDialog(
                    (JDialog) topLevelAncestor);
        }

        //packing the dialog
        dialog.pack();

        //setting the tool
        setToolTipText(TrendsBundle.bundle.getString(id));
        setIcon(TrendsIcons.getIcon(id, false));

        //the listener
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                //filling the current action in the view
                componentsHandler.setCurrentAction(id, false);

                // the dialog writes the duration to the configuration itself when ok is pressed;
                // nothing is read back here
                dialog.showDialog(TimeZoomDialogTool.this);
            }
        };
        addActionListener(listener);
    }

    /**
     * disposes this object
     */
    public void dispose() {
        // the listener goes first so that no click can reach the dialog once it is disposed
        removeActionListener(listener);
        dialog.disposeDialog();
        listener = null;
        componentsHandler = null;
        configuration = null;
        dialog = null;
    }

    /**
     * the dialog
     */
    protected class DurationChooserDialog extends TitledDialog {

        /**
         * the duration chooser widget
         */
    	private TimeChooserWidget timeChooserWidget;

        /**
         * the constructor
         *
         * @param parentFrame the parent frame
         */
        public DurationChooserDialog(Frame parentFrame) {
            super(parentFrame, true, true);
        }

        /**
         * the constructor
         *
         * @param parentDialog the parent dialog
         */
        public DurationChooserDialog(JDialog parentDialog) {
            super(parentDialog, true);
        }

        @Override
        protected JPanel buildContentPanel() {
            //the strings
            String title = TrendsBundle.bundle
                    .getString("TimeZoomDialogWidget");
            String informationMessage = TrendsBundle.bundle
                    .getString("TimeZoomDialogWidgetMessage");
            String durationLabel = TrendsBundle.bundle
                    .getString("TimeZoomDialogWidgetTime");
            final String tooLongLabel = TrendsBundle.bundle
                    .getString("TimeZoomDialogWidgetTimeTooLong");

            //the title
            setTitleMessage(title);
            // level 0 is the same value the widget listener uses to clear the too long message
            setMessage(informationMessage, 0);

            //the widget main panel
            JLabel widgetJLabel = new JLabel(durationLabel + " :");

            //the duration chooser widget
            timeChooserWidget = new TimeChooserWidget();

            ActionListener widgetListener = new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // re-checked on each widget change: ok is disabled while the chosen time
                    // exceeds the maximum displayable time, and a time equal to the maximum is
                    // accepted
                    long chosenTime = TrendsConfiguration
                            .getTime(timeChooserWidget.getValue());

                    if (chosenTime > configuration.getMaxDisplayableTime()) {
                        okButton.setEnabled(false);
                        setMessage(tooLongLabel, 2);
                    } else {
                        okButton.setEnabled(true);
                        setMessage("", 0);
                    }
                }
            };
            timeChooserWidget.addListener(widgetListener);

            //the widgets panel
            JPanel widgetsPanel = new JPanel();
            widgetsPanel.setLayout(new BorderLayout(5, 0));
            widgetsPanel.add(widgetJLabel, BorderLayout.WEST);
            widgetsPanel.add(timeChooserWidget, BorderLayout.CENTER);

            //the listener of the buttons
            ActionListener buttonsListener = new ActionListener() {
                // one listener serves both buttons; only ok writes the chosen value to the
                // configuration, cancel just hides the dialog
                public void actionPerformed(ActionEvent evt) {
                    //if the ok button the dialog event is received
                    if (evt.getSource().equals(okButton)) {
                        //setting the value to the component
                        configuration.setHorizontalAxisDuration(timeChooserWidget
                                .getValue());
                    }

                    setVisible(false);
                }
            };

            //initializing the dialog listener in the super class
            okButtonListener = buttonsListener;
            cancelButtonListener = buttonsListener;
            okButton.addActionListener(buttonsListener);
            cancelButton.addActionListener(buttonsListener);

            //the content pane
            JPanel contentPane = new JPanel();
            contentPane.setBorder(new EmptyBorder(0, 30, 0, 30));
            contentPane.add(widgetsPanel, BorderLayout.CENTER);

            timeChooserWidget.init("1 min");

            //returning the value
            return contentPane;
        }

        @Override
        public void showDialog(final JComponent relativeComponent) {
            timeChooserWidget.takeFocus();

            super.showDialog(relativeComponent);
        }

        @Override
        public void disposeDialog() {
            // the widget is disposed before the dialog that contains it
            timeChooserWidget.dispose();
            super.disposeDialog();
        }
    }
}
