// Stand-in for the Mobile Ads SDK's coroutine launcher (not rebuilt): launches nothing.
package v6;

import ads_mobile_sdk.o7_2;

public final class e0_2 {
	public static Object s(c0_2 scope, Object context, Object start, o7_2 block, int flags) {
		return null;
	}
}
