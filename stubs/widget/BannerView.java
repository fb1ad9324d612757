// Stand-in for the Mobile Ads SDK's banner view (not rebuilt): a plain grey placeholder bar of a
// banner's height.
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
		setBackgroundColor(0xFFD0D0D0);
	}
}
