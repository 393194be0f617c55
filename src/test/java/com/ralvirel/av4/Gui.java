package com.ralvirel.av4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: waiting for windows and finding their parts. */
public class Gui {
    /** Polls until the value is neither null nor false (the test's timeout bounds it). */
    public static <T> T await(Callable<T> value) throws Exception {
	while (true) {
	    T t = value.call();
	    if (t != null && !Boolean.FALSE.equals(t))
		return t;
	    Thread.sleep(50);
	}
    }

    /** The first component of the type (showing the text) in a showing window; a window itself counts. */
    public static <T> T showing(Class<T> type, String text) throws Exception {
	return await(() -> {
	    for (Window w : Window.getWindows()) {
		T t = w.isShowing() ? find(w, text, type) : null;
		if (t != null)
		    return t;
	    }
	    return null;
	});
    }

    /** The first component of the type in the tree (a label, button or option pane showing the text). */
    public static <T> T find(Component c, String text, Class<T> type) {
	String shown = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton
		? ((AbstractButton) c).getText() : c instanceof JOptionPane ? String.valueOf(((JOptionPane) c).getMessage()) : null;
	if (type.isInstance(c) && (text == null || (shown != null && shown.contains(text))))
	    return type.cast(c);
	if (c instanceof Container)
	    for (Component child : ((Container) c).getComponents()) {
		T t = find(child, text, type);
		if (t != null)
		    return t;
	    }
	return null;
    }

    /** Clicks the button showing the text, later on the event thread. */
    public static void click(Window w, String text) {
	AbstractButton b = find(w, text, AbstractButton.class);
	SwingUtilities.invokeLater(b::doClick);
    }

    public static void edt(Runnable r) throws Exception {
	SwingUtilities.invokeAndWait(r);
    }
}
