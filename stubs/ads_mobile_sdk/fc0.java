// Stand-in for the Mobile Ads SDK's banner load request (not rebuilt): j gives no job (null).
package ads_mobile_sdk;

import java.util.function.Supplier;

import t4.e_2;

public final class fc0 {
	public final Supplier<Object> j = () -> null;

	public fc0(ga0 graph, e_2 request, er2 format, Boolean first, Boolean second, e_2 sameRequest) {
	}
}
