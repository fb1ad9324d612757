// Stand-in for the User Messaging Platform's component graph (not rebuilt): one per Application,
// holding the consent state, the form loader and an executor that runs its tasks inline.
package n4;

import android.content.Context;

import consent.ConsentState;

public final class d_2 {
	private static d_2 instance;

	public final Object b;
	public final Object c;
	public final Object d;
	public final Object e;
	public final Object f;
	public final Object g;
	public final Object h;

	private d_2(Context application) {
		b = new k.o_2(0, application);
		c = new o0_2(null);
		d = f = new o0_2(null);
		e = new o0_2(new n_2(this));
		g = new o0_2(new ConsentState(this, application));
		h = new g_2();
	}

	public static synchronized d_2 a(Context context) {
		Context application = context.getApplicationContext();
		if (instance == null || ((k.o_2) instance.b).b() != application)
			instance = new d_2(application);
		return instance;
	}
}
