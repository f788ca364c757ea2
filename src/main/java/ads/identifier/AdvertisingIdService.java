/*
 * Binder interface with three calls: read the advertising id, read the limit-ad-tracking flag, and
 * set that flag; each may throw RemoteException.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setLimitAdTracking(boolean enabled) throws RemoteException;
}
