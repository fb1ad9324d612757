// Stand-in for the Mobile Ads SDK's load runner (not rebuilt): it runs nothing, so no ad ever loads.
package ads_mobile_sdk;

import j6.l_2;

public final class rb1 {
	public void a(l_2 block) {
	}
}
