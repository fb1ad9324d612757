// Stand-in for the User Messaging Platform's "delegate already set" failure (not rebuilt).
package a1;

public final class b_2 {
	public static void r() {
		throw new IllegalStateException();
	}
}
