package fr.zallavel.glips.library.widgets;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * a widget choosing a time as an amount and a unit; its value reads like "1 min"
 */
public class TimeChooserWidget extends JPanel {

    /**
     * the amount and unit choosers
     */
    private final JSpinner amount = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    private final JComboBox<String> unit = new JComboBox<>(new String[] {"ms", "s", "min", "h", "day"});

    /**
     * the listeners told of each change
     */
    private final List<ActionListener> listeners = new ArrayList<>();

    /**
     * whether init is setting the value, which is not a change to tell
     */
    private boolean initializing;

    /**
     * the constructor
     */
    public TimeChooserWidget() {
        super(new BorderLayout(5, 0));
        add(amount, BorderLayout.CENTER);
        add(unit, BorderLayout.EAST);
        amount.addChangeListener(e -> fireChange());
        unit.addActionListener(e -> fireChange());
    }

    /**
     * tells the listeners of a change
     */
    private void fireChange() {
        if (!initializing) {
            ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getValue());
            for (ActionListener listener : new ArrayList<>(listeners)) {
                listener.actionPerformed(evt);
            }
        }
    }

    /**
     * @return the value, an amount and a unit such as "1 min"
     */
    public String getValue() {
        return amount.getValue() + " " + unit.getSelectedItem();
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * sets the initial value without telling the listeners
     *
     * @param value an amount and a unit such as "1 min"
     */
    public void init(String value) {
        String[] parts = value.trim().split("\\s+");
        initializing = true;
        try {
            amount.setValue(Integer.valueOf(parts[0]));
            unit.setSelectedItem(parts[1]);
        } finally {
            initializing = false;
        }
    }

    /**
     * gives the focus to the amount field, once the window that holds it shows
     */
    public void takeFocus() {
        SwingUtilities.invokeLater(() -> ((JSpinner.DefaultEditor) amount.getEditor())
                .getTextField().requestFocusInWindow());
    }

    /**
     * forgets the listeners
     */
    public void dispose() {
        listeners.clear();
    }
}
