// Stand-in for the User Messaging Platform's form lifecycle callbacks (not rebuilt): when its activity
// is destroyed the form's dialog goes away and the callbacks unregister.
package consent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class FormLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private final PrivacyForm form;
	private final Activity activity;

	public FormLifecycleCallbacks(PrivacyForm form, Activity activity) {
		this.form = form;
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity != this.activity)
			return;
		if (form.dialog != null)
			form.dialog.dismiss();
		if (form.lifecycleCallbacks.compareAndSet(this, null))
			form.application.unregisterActivityLifecycleCallbacks(this);
	}
}
