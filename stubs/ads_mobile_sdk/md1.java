// Stand-in for the Mobile Ads SDK's interstitial ad (not rebuilt): never loaded; only a test creates one.
// show(Activity) records the call.
package ads_mobile_sdk;

import android.app.Activity;

public final class md1 {
	public int shows;
	public Activity lastActivity;

	public void show(Activity activity) {
		shows++;
		lastActivity = activity;
	}
}
