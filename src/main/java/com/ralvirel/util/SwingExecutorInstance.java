package com.ralvirel.util;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * The shared executor that runs tasks on the Swing event thread, in the order they are given.
 */
public final class SwingExecutorInstance {
    private static final Executor INSTANCE = new Executor() {
        public void execute(Runnable command) {
            SwingUtilities.invokeLater(command);
        }
    };

    private SwingExecutorInstance() {
    }

    public static Executor get() {
        return INSTANCE;
    }
}
