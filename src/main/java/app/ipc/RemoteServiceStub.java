/*
 * Receives binder calls for the RemoteCallback interface in this process. onTransact checks the
 * caller's interface token for ordinary call codes and answers the standard descriptor query. For
 * codes 2 to 8 it reads each call's arguments from the parcel in order and returns true; codes 4,
 * 5 and 7 also write a reply. asBinder returns the object itself.
 */
package app.ipc;

import app.aidl.RemoteCallback;
import app.compat.PlatformUtils;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceStub extends Binder
        implements RemoteCallback {
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String interfaceDescriptor = RemoteCallback.DESCRIPTOR;
        // 1 to 16777215 is the range of user call codes; enforceInterface throws SecurityException
        // when the token names another interface, and system codes such as the descriptor query
        // skip the check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface(interfaceDescriptor);
        }
        // Interface descriptor query
        if (code == 1598968902) {
            reply.writeString(interfaceDescriptor);
            return true;
        }
        switch (code) {
            case 2: {
                // The leading int is consumed so the Bundle after it is read from the right
                // offset.
                data.readInt();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                return true;
            }
            case 3: {
                String text = data.readString();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                return true;
            }
            case 4: {
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                // Codes 4, 5 and 7 write the no-exception marker a waiting caller reads first; 7
                // then adds an int result of 0.
                reply.writeNoException();
                return true;
            }
            case 5: {
                String text = data.readString();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                reply.writeNoException();
                return true;
            }
            case 6: {
                // Reads must follow the caller's write order: int, Uri, int, then Bundle.
                int value = data.readInt();
                Uri uri = (Uri) PlatformUtils.readParcelable(data, Uri.CREATOR);
                int otherValue = data.readInt();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                return true;
            }
            case 7: {
                String text = data.readString();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
            case 8: {
                int value = data.readInt();
                int otherValue = data.readInt();
                Bundle extras = (Bundle) PlatformUtils.readParcelable(data, Bundle.CREATOR);
                return true;
            }
            default: {
                // Other codes go to Binder's default handling, which returns false for codes it
                // does not know.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
