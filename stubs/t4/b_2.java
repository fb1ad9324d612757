// Stand-in for the Mobile Ads SDK's banner view (not rebuilt): the plain placeholder view widget.BannerView;
// b holds the load job, which stays null since no ad ever loads.
package t4;

import android.content.Context;
import android.util.AttributeSet;

import widget.BannerView;

public class b_2 extends BannerView {
	public x6.l_2 b;

	public b_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
