// Stand-in for the Mobile Ads SDK's interstitial load block (not rebuilt): it does nothing.
package ads_mobile_sdk;

import j6.l_2;

import y3.j_2;

public final class hd1 implements l_2 {
	public hd1(sl2 loader, j_2 callback, Object continuation) {
	}
}
