/*
 * Search screen for one source, chosen by the "sourceKey" extra, with pages titled from the
 * source's pageTitleIds. The menu items only step between the first two pages. On page 0, next
 * shows pageTitleIds[1] when at least two titles exist; on page 1, previous shows pageTitleIds[0].
 * Every other case disables and blanks them.
 */
package com.lanrevo.android.syvevan.activity;

import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.syvevan.R;

import app.ui.PagerBaseActivity;
import app.ui.PagerFragmentAdapter;

import app.net.ProviderRegistry;

import source.CourseSource;

public class SearchActivity extends PagerBaseActivity {

	public String sourceKey;
	public int[] pageTitleIds;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		sourceKey = extras.getString("sourceKey");
		CourseSource source = ProviderRegistry.getProvider(sourceKey);
		// The title is the search string followed by the source key itself.
		setTitle(getString(R.string.search) + " " + sourceKey);
		
		pageTitleIds = source.pageTitleIds;
		attachAdapter();
	}

	@Override
	public final FragmentStateAdapter createAdapter() {
		return new PagerFragmentAdapter(this, this, 2);
	}

	@Override
	public final void updateNavigationItems() {
		int current = pager.getCurrentItem();
		
		if (previousMenuItem != null) {
			if (current == 1) {
				previousMenuItem.setEnabled(true);
				previousMenuItem.setTitle("< " + getString(pageTitleIds[0]));
			}
			else {
				previousMenuItem.setEnabled(false);
				previousMenuItem.setTitle("");
			}
		}
		if (nextMenuItem != null) {
			if (current == 0 && pageTitleIds != null && pageTitleIds.length > 1) {
				nextMenuItem.setEnabled(true);
				nextMenuItem.setTitle(getString(pageTitleIds[1]) + " >");
			}
			else {
				nextMenuItem.setEnabled(false);
				nextMenuItem.setTitle("");
			}
		}
	}
}
