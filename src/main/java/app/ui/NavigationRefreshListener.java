/*
 * Layout listener that ignores the bounds it receives and, on each layout change of its view, asks
 * the host to update its navigation items.
 */
package app.ui;

import android.view.View;

/**
 * Refreshes the host's previous/next menu items after each layout pass of its pager.
 */
public final class NavigationRefreshListener implements View.OnLayoutChangeListener {
	public final PagerBaseActivity host;

	public NavigationRefreshListener(PagerBaseActivity host) {
		this.host = host;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		host.updateNavigationItems();
	}
}
