// Stand-in for the Mobile Ads SDK's interstitial load request (not rebuilt): i gives a new sl2.
package ads_mobile_sdk;

import java.util.function.Supplier;

import u4.h_2;

public final class lc0 {
	public final Supplier<Object> i = sl2::new;

	public lc0(ga0 graph, h_2 request, h_2 sameRequest, er2 format, Boolean first, Boolean second) {
	}
}
