/*
 * Callback that receives the exception a failed task completed with.
 */
package tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
