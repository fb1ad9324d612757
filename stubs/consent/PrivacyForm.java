// Stand-in for the User Messaging Platform's consent form (not rebuilt): a(...) hands the form to the
// listener on the main thread; dismiss() closes it and calls the dismiss listener.
package consent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import app.ui.ConsentRetryHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import listeners.ConsentFormLoadListener;

public final class PrivacyForm {
	public final Application application;
	public final FormView formView;
	public final AtomicBoolean showInvoked = new AtomicBoolean();
	public boolean privacyOptionsForm;
	public final AtomicReference<FormLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
	public final ActivityHolder activityHolder = new ActivityHolder();
	public final AtomicReference<ConsentRetryHelper> dismissListener = new AtomicReference<>();
	public Dialog dialog;

	public PrivacyForm(Application application) {
		this.application = application;
		formView = new FormView(application, this);
	}

	/**
	 * The failure listener is ignored and loading always succeeds here, unlike the User Messaging
	 * Platform, which reports form load errors through its failure listener.
	 */
	public void a(ConsentFormLoadListener listener, Object failureListener) {
		MainThread.handler.post(() -> listener.showConsentForm(this));
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
		FormLifecycleCallbacks callbacks = lifecycleCallbacks.getAndSet(null);
		if (callbacks != null)
			application.unregisterActivityLifecycleCallbacks(callbacks);
		ConsentRetryHelper listener = dismissListener.getAndSet(null);
		if (listener != null)
			listener.refreshAfterConsent();
	}

	public static final class ActivityHolder {
		public Activity activity;
	}
}
