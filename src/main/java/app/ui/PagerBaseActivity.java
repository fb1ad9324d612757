package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import androidx.appcompat.app.AppCompatActivity;

import app.net.HtmlUtils;

import com.lanrevo.android.syvevan.R;

/**
 * Base screen showing several pages in a ViewPager2.
 * Subclasses supply the adapter in createAdapter and refresh the
 * previous/next menu items in updateNavigationItems.
 */
public abstract class PagerBaseActivity extends AppCompatActivity {

	/**
	 * These four fields are public and written by DataLoadTask and the adapters, not only by this
	 * class.
	 */
	public ViewPager2 pager;
	public FragmentStateAdapter pagerAdapter;
	public MenuItem previousMenuItem;
	public MenuItem nextMenuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		pager = findViewById(R.id.pager);
		pager.addOnLayoutChangeListener(new NavigationRefreshListener(this));

		// The support toolbar set just above is the action bar that normally exists, so the second
		// check is the one that shows the up arrow.
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Using shared ActionBar support lib

		HtmlUtils.showBannerAd(this);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.pager_menu, menu);
		// The menu items exist only from here on, so updateNavigationItems must tolerate null
		// items when it runs before the menu is built.
		previousMenuItem = menu.findItem(R.id.action_previous);
		nextMenuItem = menu.findItem(R.id.action_next);
		updateNavigationItems();
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent = item.getIntent();
		// An item carrying an Intent, such as the video item set by DetailsActivity, launches it
		// instead of paging, so this check must stay ahead of the id checks.
		if (intent != null) {
			startActivity(intent);
			return true;
		}

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		if (itemId == R.id.action_previous) {
			// ViewPager2 clamps the index to the adapter range, so stepping past the first or last
			// page stays on it.
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			updateNavigationItems();
			return true;
		} else if (itemId == R.id.action_next) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			updateNavigationItems();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Call only once the host data the adapter reads is set, since getItemCount reads it directly.
	 */
	public final void attachAdapter() {
		pagerAdapter = createAdapter();
		pager.setAdapter(pagerAdapter);
	}

	/* Overwrite methods */

	public abstract FragmentStateAdapter createAdapter();

	public abstract void updateNavigationItems();
}
