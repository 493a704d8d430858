/*
 * Defines a one-method Binder interface that delivers a result code and an optional Bundle,
 * possibly across processes. The stub side is a Binder subclass: its onTransact decodes incoming
 * calls and hands them to onResult. asInterface turns an IBinder into either the local stub or a
 * proxy that encodes onResult into a Parcel and sends it one-way. Both sides must agree on the
 * descriptor string and on the field order: interface token, int code, a 0/1 presence flag, then
 * the Bundle.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultReceiver extends IInterface {
    void onResult(int resultCode, Bundle resultData);
    
    /**
     * Subclasses supply onResult. The constructor registers this object under the descriptor, so a
     * lookup in the same process finds it.
     */
    abstract class ResultReceiverStub extends Binder implements ResultReceiver
    {
        public ResultReceiverStub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }
        
        /**
         * A null binder gives null. A binder in the same process yields the stub itself, so calls
         * skip parceling. Any other binder is wrapped in a proxy.
         */
        public static ResultReceiver asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (queryLocalInterface != null && queryLocalInterface instanceof ResultReceiver) {
                return (ResultReceiver)queryLocalInterface;
            }
            return new ResultReceiverProxy(binder);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                // Answers descriptor queries with the same string the constructor registered.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // enforceInterface throws when the token does not match, so a call meant for
                    // another interface is rejected before any field is read.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    // The presence flag picks between null and unparceling. For example, a flag of
                    // 0 gives onResult(code, null), and the Bundle bytes are never read.
                    this.onResult(data.readInt(), (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                }
            }
        }
        
        private static class ResultReceiverProxy implements ResultReceiver
        {
            private IBinder remote;
            
            ResultReceiverProxy(final IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            // Writes the call in the layout that onTransact reads back.
            @Override
            public void onResult(final int resultCode, final Bundle resultData) {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so there
                    // is no reply parcel. A RemoteException is only printed, and the caller is not
                    // told.
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // recycle runs in finally, so the parcel goes back to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }
        }
    }
}
