package app.tabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.common.Logger;
import app.customtabs.CustomTabsConstants;
import app.customtabs.CustomTabsServiceProxy;
import app.customtabs.ICustomTabsService;

/**
* Callbacks for service connection.
*/
public abstract class CustomTabsServiceConnection implements ServiceConnection {

    private Context mApplicationContext;

    /**
     * Called when an attempt to Connect to the Custom Tabs Service has finished. After this call
     * the application will be able to use other methods of {@link CustomTabsSession}.
     *
     * @param name Identifies the connected Custom Tabs Service.
     * @param client A CustomTabsSession that can be used to intialize and communicate with the
     *               connection.
     */
    public abstract void onCustomTabsServiceConnected(ComponentName name,
                                                      CustomTabsSession client);

    /* from ServiceConnection */

    /**
     * Called when an attempt to Connect to the Custom Tabs Service has finished. After this call
     * the application will be able to use other methods of {@link CustomTabsSession}.
     *
     * ATTENTION: {@link #setApplicationContext} needs to be called to make this work,
     * otherwise this results in no-op and a warning being logged.
     *
     * @param name Identifies the connected Custom Tabs Service.
     * @param service The service binder.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Without an application context the connection is ignored: no session is created and the
        // subclass callback never fires. setApplicationContext must therefore run before binding
        // completes.
        if (mApplicationContext != null) {
            int version = CustomTabsConstants.VERSION;
            ICustomTabsService tabsService = null;
            if (service != null) {
                // In the same process the binder hands back the service object itself. Otherwise
                // the binder is wrapped in a proxy that forwards calls across processes.
                IInterface tabsInterface = service.queryLocalInterface(ICustomTabsService.DESCRIPTOR);
                if (tabsInterface instanceof ICustomTabsService) {
                    tabsService = (ICustomTabsService) tabsInterface;
                } else {
                    tabsService = new CustomTabsServiceProxy();
                    ((CustomTabsServiceProxy) tabsService).remote = service;
                }
            }
            // A null binder still produces a session, whose service is null.
            onCustomTabsServiceConnected(name,
                    new CustomTabsSessionImpl(tabsService, name));
        } else {
            Logger.warning("Custom Tabs Service connected before an applicationcontext has been provided.");
        }
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }
}
