// Stand-in for the User Messaging Platform's consent information (not rebuilt): the status is the int
// "consent_status" in the SharedPreferences PREFS_NAME (1 not required, 2 required, 3 obtained).
package consent;

import android.content.Context;
import android.content.SharedPreferences;

import n4.d_2;

public final class ConsentState {
	public static final String PREFS_NAME = "consent_state";

	public final Object lock = new Object();
	public boolean infoUpdated;
	public final Store store;
	public final d_2 b;

	public ConsentState(d_2 components, Context context) {
		b = components;
		store = new Store(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
	}

	public static final class Store {
		public final SharedPreferences preferences;

		Store(SharedPreferences preferences) {
			this.preferences = preferences;
		}
	}
}
