package fr.zallavel.glips.library.widgets;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * a dialog with a title message, a message, the content a subclass builds, and OK and Cancel
 * buttons whose listeners the subclass adds
 */
public abstract class TitledDialog extends JDialog {

    /**
     * the icons of the message levels: 0 information (no icon), 1 warning, 2 error
     */
    private static final String[] LEVEL_ICONS = {null, "OptionPane.warningIcon",
            "OptionPane.errorIcon"};

    /**
     * the buttons
     */
    protected JButton okButton = new JButton("OK"), cancelButton = new JButton("Cancel");

    /**
     * the listeners of the buttons; the cancel one also hears the closing of the window
     */
    protected ActionListener okButtonListener, cancelButtonListener;

    /**
     * the title and message labels
     */
    private final JLabel titleLabel = new JLabel(), messageLabel = new JLabel();

    /**
     * the constructor
     *
     * @param parentFrame the parent frame
     * @param modal whether the dialog is modal
     * @param resizable whether the dialog can be resized
     */
    public TitledDialog(Frame parentFrame, boolean modal, boolean resizable) {
        super(parentFrame, modal);
        setResizable(resizable);
        build();
    }

    /**
     * the constructor
     *
     * @param parentDialog the parent dialog
     * @param modal whether the dialog is modal
     */
    public TitledDialog(JDialog parentDialog, boolean modal) {
        super(parentDialog, modal);
        build();
    }

    /**
     * builds the dialog around the content panel
     */
    private void build() {
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        JPanel header = new JPanel(new BorderLayout(0, 5));
        header.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        header.add(titleLabel, BorderLayout.NORTH);
        header.add(messageLabel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = buildContentPanel();
        add(header, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (cancelButtonListener != null) {
                    cancelButtonListener.actionPerformed(new ActionEvent(cancelButton,
                            ActionEvent.ACTION_PERFORMED, "close"));
                } else {
                    setVisible(false);
                }
            }
        });
    }

    /**
     * builds the content of the dialog; called by the constructor, once the buttons exist
     *
     * @return the content panel
     */
    protected abstract JPanel buildContentPanel();

    /**
     * sets the title message, also the window title
     *
     * @param title the title
     */
    public void setTitleMessage(String title) {
        setTitle(title);
        titleLabel.setText(title);
    }

    /**
     * sets the message
     *
     * @param message the message
     * @param level 0 for information, 1 for a warning, 2 for an error
     */
    public void setMessage(String message, int level) {
        messageLabel.setText(message);
        messageLabel.setIcon(LEVEL_ICONS[level] == null ? null : UIManager.getIcon(LEVEL_ICONS[level]));
    }

    /**
     * shows the dialog near a component; a modal dialog returns once hidden
     *
     * @param relativeComponent the component
     */
    public void showDialog(JComponent relativeComponent) {
        setLocationRelativeTo(relativeComponent);
        setVisible(true);
    }

    /**
     * disposes the dialog
     */
    public void disposeDialog() {
        dispose();
    }
}
