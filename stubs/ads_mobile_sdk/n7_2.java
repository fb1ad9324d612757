// Stand-in for the Mobile Ads SDK's banner load listener (not rebuilt): it does nothing.
package ads_mobile_sdk;

import t4.b_2;

import y3.j_2;

public final class n7_2 {
	public n7_2(j_2 callback, b_2 adView) {
	}
}
