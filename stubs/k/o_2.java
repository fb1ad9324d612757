// Stand-in for the User Messaging Platform's instance holder (not rebuilt): b() gives the delegate
// provider's value once b_3 is set, else the held value.
package k;

import n4.o0_2;

public final class o_2 {
	private final Object value;
	public Object b_3;

	public o_2(int kind, Object value) {
		this.value = value;
	}

	public Object b() {
		if (b_3 != null)
			return ((o0_2) b_3).b();
		if (value instanceof o_2)
			return ((o_2) value).b();
		return value;
	}
}
