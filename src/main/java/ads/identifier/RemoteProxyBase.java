/*
 * Shared base for Binder proxies. It keeps the remote IBinder, writes the interface token at the
 * start of every request parcel, and runs synchronous transactions. Any exception the remote side
 * wrote into the reply is rethrown from those transactions.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    // The given descriptor is ignored; requests always use the advertising id service descriptor.
    protected RemoteProxyBase(IBinder remote, String interfaceDescriptor) {
        this.binder = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Subclasses must start every request from this parcel so the token precedes any arguments
     * they write.
     */
    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * Takes ownership of parcel, which is recycled in finally on every path. On success the caller
     * owns the returned reply and must recycle it. On a RuntimeException the reply is recycled
     * before the exception is rethrown. Flag 0 makes the call wait for the reply.
     */
    protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows the exception the service wrote into the reply, before the caller reads any
            // result.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
