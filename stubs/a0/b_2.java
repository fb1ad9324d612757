// Stand-in for a User Messaging Platform dependency pair (not rebuilt): it holds nothing.
package a0;

public final class b_2 {
	public b_2(int kind, Object first, Object second) {
	}
}
