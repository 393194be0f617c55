/*
 * Stand-in for gstreamer-java's org.gstreamer.swing.SwingExecutorService: runs tasks on the Swing
 * event thread.
 */
package org.gstreamer.swing;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public class SwingExecutorService implements Executor {
    public void execute(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
