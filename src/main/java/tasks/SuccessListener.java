/*
 * Callback that receives the value a successful task completed with.
 */
package tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
