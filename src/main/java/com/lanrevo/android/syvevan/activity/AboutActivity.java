/*
 * Screen that shows the about layout with a toolbar as its action bar, an up arrow and a banner
 * ad.
 */
package com.lanrevo.android.syvevan.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.syvevan.R;

import app.net.HtmlUtils;

/**
 * A plain about screen: the text of the layout under the toolbar.
 */
public class AboutActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		Toolbar tb = findViewById(R.id.my_toolbar);
		setSupportActionBar(tb);
		setTitle(R.string.menu_about);
		// The action bar can be absent, so the up arrow is enabled only when one exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		HtmlUtils.showBannerAd(this);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow just finishes this activity; other items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
