/*
 * Shows one Course across pages whose titles come from its CourseSource, found in ProviderRegistry
 * by the "sourceKey" extra. A DataLoadTask loads the course on first creation or when the previous
 * instance was still loading; otherwise the saved course and page position come back from the
 * state bundle. On the first page the previous menu item switches to launching the course's
 * trailer. buildIntent picks that intent by attribute: a YouTube id first, then a media URL for
 * ShowMp4m3u8Activity, then any other http URL for an external viewer.
 */
package com.lanrevo.android.syvevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.syvevan.R;

import app.ui.DataLoadTask;
import app.ui.PagerBaseActivity;
import app.ui.PagerFragmentAdapter;

import app.net.ProviderRegistry;

import model.Course;
import source.CourseSource;

public class DetailsActivity extends PagerBaseActivity {

	public CourseSource source;
	public Course item;
	public String sourceKey;
	
	public DataLoadTask loadTask;
	public int[] pageTitleIds;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		item = (Course)extras.getSerializable("item");
		// The title always comes from the intent's course, even when the saved course replaces
		// item just below.
		setTitle(item.title);
		sourceKey = extras.getString("sourceKey");
		source = ProviderRegistry.getProvider(sourceKey);

		// Restore value of members from saved state
		if (savedInstanceState == null || savedInstanceState.getBoolean("taskRunning", false)) {
			loadTask = new DataLoadTask(this, source, item);
			loadTask.execute();
		} else
			item = (Course)savedInstanceState.getSerializable("item"); 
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
		// Restore requested source and entry (now to page titles)
		sourceKey = savedInstanceState.getString("sourceKey");
		item = (Course)savedInstanceState.getSerializable("item");
		source = ProviderRegistry.getProvider(sourceKey);
		// updateNavigationItems indexes this array by page, one title per page, so it is
		// recomputed from the restored course before the adapter is attached.
		pageTitleIds = source.getPageTitleIds(item);
		attachAdapter();
		pager.setCurrentItem(savedInstanceState.getInt("currentItem"));
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save requested source and entry
		outState.putString("sourceKey", sourceKey);
		outState.putSerializable("item", item);
		outState.putInt("currentItem", pager.getCurrentItem());
		// Read back in onCreate: because onDestroy cancels a running task, a load interrupted by
		// recreation is started again by the next instance.
		outState.putBoolean("taskRunning", loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING);
	}

	@Override
	public final FragmentStateAdapter createAdapter() {
		return new PagerFragmentAdapter(this, this, 1);
	}
	
	@Override
	public final void updateNavigationItems() {
		int current = pager.getCurrentItem();
		
		if (previousMenuItem != null) {
			if (current > 0) {
				previousMenuItem.setEnabled(true);
				// Clears any trailer intent attached while the pager was on the first page.
				previousMenuItem.setIntent(null);
				previousMenuItem.setTitle("< " + getString(pageTitleIds[current - 1]));
			}
			else {
				// The first page has no earlier page, so the item offers the trailer instead; it
				// is disabled and blank when buildIntent returns null.
				Intent intent = buildIntent();
				previousMenuItem.setEnabled(intent != null);
				previousMenuItem.setTitle(intent == null ? "" : getString(R.string.video));
				previousMenuItem.setIntent(intent);
			}
		}
		if (nextMenuItem != null) {
			// Example: on page 1 of 3 both neighbours exist, so the items are titled from
			// pageTitleIds[0] and pageTitleIds[2].
			if (pager.getAdapter() != null && current < pager.getAdapter().getItemCount() - 1) {
				nextMenuItem.setEnabled(true);
				nextMenuItem.setTitle(getString(pageTitleIds[current + 1]) + " >");
			}
			else {
				nextMenuItem.setEnabled(false);
				nextMenuItem.setTitle("");
			}
		}
	}

	/**
	 * Builds an intent that plays the trailer of the item.
	 * @return the intent, or null if the item has no playable trailer
	 */
	public final Intent buildIntent() {
		Intent intent = null;

		String youtubeId = item.getAttribute("youtubeId");
		// A YouTube id wins over trailer_url and plays in ShowYoutubeVideoActivity.
		if (youtubeId != null) {
			intent = new Intent(this, ShowYoutubeVideoActivity.class);
			Bundle extras = new Bundle();
			extras.putString("youtubeId", youtubeId);
			extras.putString("name",  item.title);
			intent.putExtras(extras);
			return intent;
		}
		String trailerUrl = item.getAttribute("trailer_url");
		if (trailerUrl != null) {
			// Only URLs starting with http give an intent; any other non-null trailer_url yields
			// null, as does a missing one.
			if (trailerUrl.startsWith("http")) {
				
				// The extension checks use contains, so a URL with .mp4 before a query string
				// still plays in-app. Any other http URL opens through ACTION_VIEW in whatever app
				// handles it.
				if (trailerUrl.contains(".m3u8") || trailerUrl.contains(".mp4") || trailerUrl.contains(".m4v")) {
					intent = new Intent(this, ShowMp4m3u8Activity.class);
					Bundle extras = new Bundle();
					extras.putString("name", item.title);
					extras.putString("trailer_url", trailerUrl);
					intent.putExtras(extras);
				}
				else {
					Uri uri = Uri.parse(trailerUrl);	
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
			}
		}
		
		return intent;
	}
	
}
