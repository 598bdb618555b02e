package app.callback;

/**
 * Receives the outcome of an asynchronous job: the result, or the error that ended it.
 */
public interface ResultCallback {
    void onResult(Object result);
}
