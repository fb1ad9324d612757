// Stand-in for the Mobile Ads SDK's ad format (not rebuilt).
package ads_mobile_sdk;

public enum er2 {
	BANNER,
	INTERSTITIAL
}
