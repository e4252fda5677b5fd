package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of work that runs in the background. Listeners run once on the main thread after
 * the task completes, also when they are added after it.
 */
public class Task<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Runnable> listeners = new ArrayList<>();

    private boolean complete;

    private T result;

    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * The value, or null while the task runs or when it failed.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addSuccessListener(SuccessListener<? super T> listener) {
        return addListener(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addFailureListener(FailureListener listener) {
        return addListener(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private synchronized Task<T> addListener(Runnable listener) {
        if (complete) {
            MAIN.post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    synchronized void complete(T value, Exception error) {
        result = value;
        exception = error;
        complete = true;
        for (Runnable listener : listeners) {
            MAIN.post(listener);
        }
        listeners.clear();
    }
}
