/*
 * Client-side Binder proxy for the advertising id service. Each method builds a request parcel
 * through RemoteProxyBase.newRequestParcel, sends it under a fixed transaction code (1 for the id,
 * 6 for the flag, 2 for setting it) and reads one value from the reply. The reply parcel is
 * recycled before returning. The request parcel is left to transact, which recycles it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends RemoteProxyBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    // The argument is not sent; the request always carries true.
    @Override
    public final boolean setLimitAdTracking(boolean enabled) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.writeBoolean(request, true);
        // transact recycles the request parcel, so only the reply needs recycling here.
        Parcel reply = transact(2, request);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // The request carries only the interface token; the service returns the id string, which
        // readString can give as null.
        Parcel reply = transact(1, newRequestParcel());
        String advertisingId = reply.readString();
        reply.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        // readException inside transact has already run, so a remote failure surfaces before this
        // read.
        Parcel reply = transact(6, newRequestParcel());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
