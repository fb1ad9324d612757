// Stand-in for the Mobile Ads SDK's interstitial loader (not rebuilt): empty.
package ads_mobile_sdk;

public final class sl2 {
}
