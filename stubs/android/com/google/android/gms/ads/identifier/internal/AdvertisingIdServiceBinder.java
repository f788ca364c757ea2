// Stand-in for the device's advertising id service (a Google Play services component that no JVM
// has): a plain Binder holding one id and one limit-ad-tracking flag. It checks the interface token
// and answers transaction 1 (the id), 2 (sets the flag from the boolean sent and answers it) and
// 6 (the flag), booleans written as ints.
package com.google.android.gms.ads.identifier.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String advertisingId;
    private boolean limitAdTracking;

    public AdvertisingIdServiceBinder(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 2 && code != 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 2) {
            limitAdTracking = data.readInt() != 0;
        }
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(advertisingId);
        } else {
            reply.writeInt(limitAdTracking ? 1 : 0);
        }
        return true;
    }
}
