// Stand-in for the Mobile Ads SDK's banner load block (not rebuilt): it does nothing.
package ads_mobile_sdk;

import j6.l_2;

public final class al implements l_2 {
	public al(fc0 request, n7_2 listener, boolean flag, Object continuation) {
	}
}
