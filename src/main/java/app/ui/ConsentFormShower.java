/*
 * Shows a privacy form as a full-screen dialog over MainActivity, and only when the activity's
 * consent state has been updated and its stored consent_status is 2. The method checks that it
 * runs on the main thread and that this form has not been shown before. It then posts a form-state
 * task, registers lifecycle callbacks, builds and shows the dialog, and sends a presented event.
 * Each failure path builds a ConsentError and asks ConsentRetryHelper to load the form again.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrevo.android.syvevan.activity.MainActivity;

import consent.ConsentError;
import consent.ConsentState;
import consent.FormLifecycleCallbacks;
import consent.FormState;
import consent.FormStateTask;
import consent.FormView;
import consent.PrivacyForm;

import core.Failures;

import java.util.Objects;

import listeners.ConsentFormLoadListener;

public final class ConsentFormShower implements ConsentFormLoadListener {
	public final MainActivity activity;

	public ConsentFormShower(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showConsentForm(PrivacyForm consentForm) {
		ConsentState consentInformation = activity.consentInformation;
		boolean infoUpdated;
		// infoUpdated is read under the state's lock, the same lock ConsentRetryHelper takes.
		synchronized (consentInformation.lock) {
			infoUpdated = consentInformation.infoUpdated;
		}
		// Before an update the status counts as 0, so the method returns; any stored status other
		// than 2 also returns, with nothing shown or retried.
		int consentStatus = (!infoUpdated ? 0 : consentInformation.store.preferences.getInt("consent_status", 0));
		if (consentStatus != 2)
			return;

		// Callback that loads the consent form again
		ConsentRetryHelper consentRetryHelper = new ConsentRetryHelper(this);

		Objects.requireNonNull(consentForm);
		// Determine the method is called on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Failures.fail("Method must be call on main thread.");
			return;
		}

		// compareAndSet lets only one call claim the form; a later call gets an error and a
		// reload. The flag stays set on the early returns further down.
		if (!consentForm.showInvoked.compareAndSet(false, true)) {
			String errorMsg;
			if (consentForm.privacyOptionsForm) {
				errorMsg = "Privacy options form is being loading. Please try again later.";
			} else {
				errorMsg = "ConsentForm#show can only be invoked once.";
			}
			new ConsentError(errorMsg, 3).build();
			consentRetryHelper.refreshAfterConsent();
			return;
		}

		final FormView contentView = consentForm.formView;
		final FormState formState = contentView.state;
		Objects.requireNonNull(formState);
		Runnable recordImpressionRunner = new FormStateTask(formState, 0);
		contentView.handler.post(recordImpressionRunner);

		FormLifecycleCallbacks callbacks = new FormLifecycleCallbacks(consentForm, activity);
		// Callbacks are registered on the application and also kept in the form, and the activity
		// is put in the form's holder before the dialog exists.
		consentForm.application.registerActivityLifecycleCallbacks(callbacks);
		consentForm.lifecycleCallbacks.set(callbacks);
		consentForm.activityHolder.activity = activity;

		// Create dialog and present the user with consent elements.
		final Dialog consentDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		consentDialog.setContentView(consentForm.formView);
		// Not cancelable, so the back key cannot close the dialog.
		consentDialog.setCancelable(false);

		final Window window = consentDialog.getWindow();
		if (window == null) {
			new ConsentError("Activity with null windows is passed in.", 3).build();
			consentRetryHelper.refreshAfterConsent();
			return;
		}

		window.setLayout(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Edge to edge: API 30 and later use setDecorFitsSystemWindows, and older versions OR the
		// layout flags into the existing visibility bits so none already set are lost.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
			window.setDecorFitsSystemWindows(false);
		else {
			View decorView = window.getDecorView();
			@SuppressWarnings("deprecation")
			int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiFlags);
		}

		// The retry helper becomes the dismiss listener before show, and the dialog is stored on
		// the form only after show.
		consentForm.dismissListener.set(consentRetryHelper);
		consentDialog.show();
		consentForm.dialog = consentDialog;

		consentForm.formView.sendEvent("UMP_messagePresented", "");
	}
}
