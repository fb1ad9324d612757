// Stand-in for the Mobile Ads SDK's component holder (not rebuilt): c gives one lazily created ga0.
package ads_mobile_sdk;

import b.ch;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ut0 {
	public static final Lazy<ch> c = LazyKt.lazy(ga0::new);
}
