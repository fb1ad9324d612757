/*
 * Back-press handler that stays enabled from construction and hands every back press to the
 * activity's confirmExit, which decides whether to leave.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.lanrevo.android.syvevan.activity.MainActivity;

/**
 * Back on the main screen asks before exiting.
 */
public final class ConfirmExitCallback extends OnBackPressedCallback {
	public final MainActivity activity;

	public ConfirmExitCallback(MainActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	public final void handleOnBackPressed() {
		activity.confirmExit();
	}
}
