// Stand-in for the Mobile Ads SDK's job cancelling block (not rebuilt): it does nothing.
package ads_mobile_sdk;

import x6.l_2;

public final class o7_2 {
	public o7_2(l_2 job, Object continuation) {
	}
}
