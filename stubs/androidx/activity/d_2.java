// Stand-in for the Mobile Ads SDK initialisation that MyApplication runs on its own thread (not rebuilt):
// it only creates the stand-in SDK graph.
package androidx.activity;

import ads_mobile_sdk.ut0;

public final class d_2 implements Runnable {
	public d_2(int kind, Object application) {
	}

	@Override
	public void run() {
		ut0.c.getValue();
	}
}
