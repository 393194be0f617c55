/*
 * Completion stores the outcome under the object's lock and then opens a one-count latch, so every
 * later completion call returns false. Both get methods wait on that latch and then read the
 * stored outcome under the same lock, throwing CancellationException or wrapping the error in
 * ExecutionException.
 */
package com.ralvirel.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A Future completed from outside: the first of setResult, setError or cancel wins.
 */
public class SettableFuture<T> implements Future<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private Throwable error;
    private boolean cancelled;

    public boolean setResult(T value) {
        // A null value is an ordinary result, and get then returns null.
        return complete(value, null, false);
    }

    public boolean setError(Throwable t) {
        return complete(null, t, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    /**
     * Synchronized so that the isDone check and the stores happen as one step, which keeps two
     * racing completions from both winning.
     */
    private synchronized boolean complete(T value, Throwable t, boolean cancel) {
        if (isDone()) {
            return false;
        }
        result = value;
        error = t;
        cancelled = cancel;
        // The latch is counted down only after the fields are set, so a thread woken in get finds
        // the outcome already stored.
        done.countDown();
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return outcome();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return outcome();
    }

    private synchronized T outcome() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }
}
