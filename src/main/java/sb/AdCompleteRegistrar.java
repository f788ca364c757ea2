/*
 * Lets callers hand an AdCompleteListener to whatever implements this interface.
 */
package sb;

public interface AdCompleteRegistrar {
    void addAdCompleteListener(AdCompleteListener listener);
}
