// Stand-in for a User Messaging Platform listener (not rebuilt): it is never called.
package c2;

public final class h_2 {
	public h_2(int kind) {
	}
}
