// Stand-in for the Mobile Ads SDK's load callback (not rebuilt): it is never called.
package y3;

public final class j_2 {
	public j_2(int kind) {
	}
}
