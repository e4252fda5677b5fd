/*
 * Listener that reports itself disabled and ignores every failure it receives.
 */
package app.listener;

import tasks.Task;

/**
 * No-op listener
 */
public class NoOpListener implements Listener {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onFailure(Task<Object> task, Throwable ex) {
        // no op
    }
}
