// Stand-in for the User Messaging Platform's failure helper (not rebuilt): it throws.
package core;

public final class Failures {
	public static void fail(String message) {
		throw new IllegalStateException(message);
	}
}
