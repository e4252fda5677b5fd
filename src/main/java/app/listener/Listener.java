package app.listener;

import tasks.Task;

/**
 * Listener that can be enabled and is told about failures.
 */
public interface Listener {
    boolean isEnabled();
    /**
     * Takes Task<Object>; a Task<String> cannot be passed without an unchecked conversion.
     */
    void onFailure(Task<Object> task, Throwable ex);
}
