/*
 * Receives Custom Tabs callback transactions over Binder, unpacks each code's arguments from the
 * Parcel in the order the sender wrote them, and hands them to the wrapped CustomTabsCallback.
 * Most codes post a runnable to a Handler on the main looper, so the callback runs on the UI
 * thread and onTransact returns at once. Code 7 instead calls extraCallbackWithResult directly on
 * the binder thread and writes the returned Bundle into the reply. With a null callback, arguments
 * are still read and the transaction still reports as handled.
 */
package app.tabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.customtabs.ICustomTabsCallback;
import app.dispatch.OnNavigationEventRunnable;

import com.bumptech.glide.ParcelUtils;

/**
* Client side implementation of {@link ICustomTabsCallback}.
*/
public final class CustomTabsCallbackStub extends Binder implements ICustomTabsCallback {

    /**
     * May be null; every case then skips delivery but still consumes the Parcel.
     */
    public final CustomTabsCallback callback;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever binder thread
     * received the call.
     */
    public final Handler handler;

    public CustomTabsCallbackStub(CustomTabsCallback callback) {
        this.callback = callback;
        // Registering under the descriptor lets queryLocalInterface on this binder return this
        // object directly to in-process callers.
        this.attachInterface(this, ICustomTabsCallback.DESCRIPTOR);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        String descriptor = DESCRIPTOR;
        // Only ordinary call codes carry the interface token, so only they are checked; system
        // codes such as INTERFACE_TRANSACTION skip the check.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
        }
        /* Special case: return the interface descriptor. */
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        /* Callbacks are forwarded on the main thread. */
        switch (code) {
            case 2: {
                int navigationEvent = data.readInt();
                // Reads must follow the sender's exact write order, since a field read out of
                // order misparses everything after it.
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null)  {
                    this.handler.post(new OnNavigationEventRunnable(navigationEvent, extra, this));
                }
                return true;
            }
            case 3: {
                String callbackName = data.readString();
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    // Codes 3 and 5 share OnMessageChannelRunnable and differ only in the trailing
                    // 0 or 1.
                    this.handler.post(new OnMessageChannelRunnable(this, callbackName, extra, 0));
                }
                return true;
            }
            case 4: {
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    // Codes 12, 4, 9 and 11 share OnRelationshipRunnable and are told apart only
                    // by the first argument, 0, 1, 2 and 3 respectively.
                    this.handler.post(new OnRelationshipRunnable(1,
                            extra, this));
                }
                // Only codes 4, 5 and 7 write a no-exception header into the reply; the other
                // codes leave the reply empty.
                reply.writeNoException();
                return true;
            }
            case 5: {
                String message = data.readString();
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null)  {
                    this.handler.post(new OnMessageChannelRunnable(this, message, extra, 1));
                }
                reply.writeNoException();
                return true;
            }
            case 6: {
                int navigationEvent = data.readInt();
                Uri url = ParcelUtils.readParcelable(data, Uri.CREATOR);
                // The flag travels as an int, and any non-zero value means true.
                boolean uriParsed = (data.readInt() != 0);
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnUriRunnable(this, navigationEvent, url,
                            uriParsed, extra));
                }
                return true;
            }
            case 7: {
                String callbackName = data.readString();
                Bundle args = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                Bundle result = (callback == null)
                        ? null
                        : callback.extraCallbackWithResult(callbackName, args);
                reply.writeNoException();
                if (result != null) {
                    // A 1 or 0 marker tells the caller whether a Bundle follows; flag 1 is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                    return true;
                }
                reply.writeInt(0);
                return true;
            }
            case 8: {
                // Height is read before width to match the sender's order; swapping these reads
                // would silently exchange the dimensions.
                int height = data.readInt();
                int width = data.readInt();
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnSizeChangedRunnable(this, height, width, extra));
                }
                return true;
            }
            case 9: {
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnRelationshipRunnable(2,
                            extra, this));
                }
                return true;
            }
            case 10: {
                int height = data.readInt();
                int width = data.readInt();
                int displayMode = data.readInt();
                int scrollPosition = data.readInt();
                int areaBottom = data.readInt();
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnLayoutRunnable(this, height, width, displayMode,
                            scrollPosition, areaBottom, extra));
                }
                return  true;
            }
            case 11: {
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnRelationshipRunnable(3,
                            extra, this));
                }
                return true;
            }
            case 12: {
                Bundle extra = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                if (callback != null) {
                    this.handler.post(new OnRelationshipRunnable(0,
                            extra, this));
                }
                return true;
            }
        }
        // Unlisted codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
