// Stand-in for the User Messaging Platform's form provider (not rebuilt): kind 3 gives a new PrivacyForm
// for the application held by its first argument.
package b4;

import android.app.Application;

import consent.PrivacyForm;

import java.util.function.Supplier;

public final class g_2 implements Supplier<Object> {
	private final Object application;
	private final int kind;

	public g_2(Object application, Object second, Object third, Object fourth, Object fifth, Object sixth,
			int kind) {
		this.application = application;
		this.kind = kind;
	}

	@Override
	public Object get() {
		if (kind == 3)
			return new PrivacyForm((Application) ((k.o_2) application).b());
		return null;
	}
}
