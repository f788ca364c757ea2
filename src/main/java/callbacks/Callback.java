package callbacks;

/**
 * A single result; failures go to CallbackDispatcher unless the implementation takes them.
 */
public interface Callback<T> {
    void onSuccess(T result);

    default void onFailure(Object error) {
        CallbackDispatcher.dispatchFailure(this, error);
    }
}
