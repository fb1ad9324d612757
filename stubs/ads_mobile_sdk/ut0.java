// Stand-in for the Mobile Ads SDK's component holder (not rebuilt): c gives one lazily created ga0.
package ads_mobile_sdk;

import v5.c_2;

public final class ut0 {
	private static ga0 graph;

	public static final c_2 c = ut0::component;

	private static synchronized ga0 component() {
		if (graph == null)
			graph = new ga0();
		return graph;
	}
}
