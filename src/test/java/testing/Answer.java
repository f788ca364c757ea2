package testing;

import callbacks.ResultCallback;

/**
 * A callback that keeps what it is told, for a test to wait on and read.
 */
public class Answer<T> implements ResultCallback<T> {
    public volatile boolean done;
    public T value;
    public Object error;

    @Override
    public void onSuccess(T result) {
        value = result;
        done = true;
    }

    @Override
    public void onFailure(Object error) {
        this.error = error;
        done = true;
    }

    public Answer<T> await() {
        Backend.await(() -> done);
        return this;
    }
}
