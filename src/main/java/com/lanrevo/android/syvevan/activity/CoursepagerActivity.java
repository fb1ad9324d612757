/*
 * Shows a paged result for a query and keeps the loaded CourseResponse across recreation through
 * the saved state bundle. onCreate starts a DataLoadTask only when no Contributor arrives in the
 * "item" extra, and only when there is no saved state or the previous instance saved taskRunning
 * as true. onDestroy cancels a running task, so a load cut short by recreation is started again by
 * the next instance. Restoration reattaches the adapter from the saved response, then refreshes
 * the previous and next menu items, which name pages by one-based number.
 */
package com.lanrevo.android.syvevan.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.syvevan.R;

import app.net.ProviderRegistry;

import app.ui.DataLoadTask;
import app.ui.PagerBaseActivity;
import app.ui.PagerFragmentAdapter;

import model.Contributor;
import model.CourseResponse;

public class CoursepagerActivity extends PagerBaseActivity {

	public CourseResponse resp;
	
	public Bundle extras;
	public DataLoadTask loadTask;

	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		extras = getIntent().getExtras();
		
		Contributor item = (Contributor)extras.getSerializable("item");
		if (item == null) {
			String sourceKey = extras.getString("sourceKey");
			String query = extras.getString("query");
			setTitle(query);
			ProviderRegistry.getProvider(sourceKey);
			
			if (savedInstanceState == null || savedInstanceState.getBoolean("taskRunning", false)) {
				loadTask = new DataLoadTask(this, extras);
				loadTask.execute();
			}
		}

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Stop the running task
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
	}
	
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState); 
		// do not reload source and entry, as resp is restored
		resp = (CourseResponse) savedInstanceState.getSerializable("response");
		// set the adapter with restored data
		attachAdapter();
		// Called after attachAdapter so the page count comes from the new adapter rather than the
		// fallback count of 1.
		updateNavigationItems();
		// reset to saved item
		pager.setCurrentItem(savedInstanceState.getInt("currentItem"));
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save the loaded response
		outState.putSerializable("response", resp);
		
		// also the current view
		outState.putInt("currentItem", pager.getCurrentItem());
		outState.putBoolean("taskRunning", loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING);
	}

	@Override
	public final FragmentStateAdapter createAdapter() {
		return new PagerFragmentAdapter(this, this, 0);
	}
	
	@Override
	public final void updateNavigationItems() {
		// current is zero-based while the titles are one-based. On page 0 of 3, previous is
		// disabled and next reads the page string with 2. On the last page, 2 of 3, previous shows
		// 2 and next is disabled.
		int count = pagerAdapter == null ? 1 : pagerAdapter.getItemCount();
		int current = pager.getCurrentItem();
		
		if (previousMenuItem != null) {
			if (current > 0) {
				previousMenuItem.setEnabled(true);
				previousMenuItem.setTitle("< " + getString(R.string.page) + " " + current);
			}
			else {
				previousMenuItem.setEnabled(false);
				previousMenuItem.setTitle("");
			}
		}
		if (nextMenuItem != null) {
			if (current < count - 1) {
				nextMenuItem.setEnabled(true);
				nextMenuItem.setTitle(getString(R.string.page) + " " + (current + 2) + " >");
			}
			else {
				nextMenuItem.setEnabled(false);
				nextMenuItem.setTitle("");
			}
		}
	}

}
