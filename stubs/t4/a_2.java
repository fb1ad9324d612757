// Stand-in for the Mobile Ads SDK's ad size (not rebuilt): a plain value, never read.
package t4;

public final class a_2 {
	public static final a_2 e = new a_2(320, 50, 0, null);

	public a_2(int width, int height, int mask, Object marker) {
	}
}
