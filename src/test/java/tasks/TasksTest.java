/*
 * Checks Tasks.callInBackground and its listener contract. Success listeners run on the main
 * looper's thread, and a listener added after completion still receives the result. An exception
 * thrown in the background reaches failure listeners and is rethrown by await as the same object.
 * The shared calls list records which listeners ran and in what order.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static tasks.TaskAwait.await;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Test
    public void listenersRunOnTheMainThreadWithTheOutcomeAlsoWhenAddedLate() throws Exception {
        List<String> calls = new ArrayList<>();
        Task<String> ok = Tasks.callInBackground(() -> "done");
        ok.addSuccessListener(result -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            calls.add("early " + result);
        }).addFailureListener(e -> calls.add("wrong"));
        // await idles the main looper, so the queued early listener runs before the late one is
        // added.
        await(ok);
        // It is added after the task has completed, yet the expected list shows it delivered,
        // right after the early call and before the failing task's.
        ok.addSuccessListener(result -> calls.add("late " + result));

        IllegalStateException error = new IllegalStateException("broken");
        Task<String> failing = Tasks.callInBackground(() -> {
            throw error;
        });
        failing.addSuccessListener(result -> calls.add("wrong")).addFailureListener(e -> calls.add("failed " + e.getMessage()));
        // await rethrows task.getException() itself, so the caught exception is the very object
        // the callable threw.
        assertSame(error, assertThrows(IllegalStateException.class, () -> await(failing)));
        assertFalse(failing.isSuccessful());
        assertEquals(List.of("early done", "late done", "failed broken"), calls);
    }
}
