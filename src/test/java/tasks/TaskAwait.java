package tasks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Test helper: waits for a task, then runs the main thread's queue so its listeners are called. */
public final class TaskAwait {
    private TaskAwait() {
    }

    public static <T> T await(Task<T> task) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!task.isComplete()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("task did not complete");
            }
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (task.getException() != null) {
            throw task.getException();
        }
        return task.getResult();
    }
}
