/*
 * Recovers from a consent form that could not be shown by asking MainActivity to load the form
 * again, after reading the shared consent state under its lock.
 */
package app.ui;

import com.lanrevo.android.syvevan.activity.MainActivity;

import consent.ConsentState;

public final class ConsentRetryHelper {
    public final ConsentFormShower owner;

    public ConsentRetryHelper(ConsentFormShower owner) {
        this.owner = owner;
    }

	public final void refreshAfterConsent() {
		MainActivity activity = owner.activity;
		ConsentState consentInformation = activity.consentInformation;
		boolean infoUpdated;
		synchronized (consentInformation.lock) {
			infoUpdated = consentInformation.infoUpdated;
		}
		if (infoUpdated)
			consentInformation.store.preferences.getInt("consent_status", 0);
		activity.loadConsentForm();
	}
}
