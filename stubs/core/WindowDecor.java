// Stand-in for the User Messaging Platform's window helper (not rebuilt): API 30 and up only.
package core;

import android.view.Window;

public final class WindowDecor {
	public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
		window.setDecorFitsSystemWindows(decorFitsSystemWindows);
	}
}
