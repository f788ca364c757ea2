/*
 * A listener that hears a single result of type T.
 */
package callback;

public interface ResultListener<T> {
    void onResult(T result);
}
