/*
 * One no-argument callback; implementers react in onComplete when it is called.
 */
package sb;

public interface AdCompleteListener {
    void onComplete();
}
