package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.lanrevo.android.syvevan.activity.MainActivity;

/**
 * Back on the main screen asks before exiting.
 */
public final class e0_2 extends OnBackPressedCallback {
	public final MainActivity activity;

	public e0_2(MainActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	public final void handleOnBackPressed() {
		activity.confirmExit();
	}
}
