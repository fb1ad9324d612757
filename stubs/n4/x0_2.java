// Stand-in for the User Messaging Platform's consent information update (not rebuilt): keeps a stored
// status (default 1, not required), marks a form available, then has the activity load the form.
package n4;

import android.app.Activity;
import android.content.SharedPreferences;

import app.ui.ConsentFormShower;

import consent.ConsentState;
import consent.MainThread;

public final class x0_2 implements Runnable {
	private final d_2 components;
	private final ConsentFormShower shower;

	public x0_2(d_2 components, Activity activity, c2.h_2 successCallback, ConsentFormShower shower,
			c2.h_2 failureCallback) {
		this.components = components;
		this.shower = shower;
	}

	@Override
	public void run() {
		SharedPreferences preferences = ((ConsentState) ((o0_2) components.g).b()).store.preferences;
		if (!preferences.contains("consent_status"))
			preferences.edit().putInt("consent_status", 1).apply();
		((n_2) ((o0_2) components.e).b()).c.compareAndSet(null, new o_2());
		MainThread.handler.post(() -> shower.activity.loadConsentForm());
	}
}
