// Stand-in for the User Messaging Platform's form load listener (not rebuilt).
package listeners;

import consent.PrivacyForm;

public interface ConsentFormLoadListener {
	void showConsentForm(PrivacyForm consentForm);
}
