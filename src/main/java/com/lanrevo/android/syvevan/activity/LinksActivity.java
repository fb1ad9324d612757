/*
 * Screen that lists all registered sources in sorted order through LinkAdapter and acts as the
 * click listener for the rows it builds, opening each tagged link with a view intent.
 */
package com.lanrevo.android.syvevan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.syvevan.R;

import app.net.HtmlUtils;
import app.net.ProviderRegistry;
import app.ui.LinkAdapter;

import java.util.ArrayList;
import java.util.Collections;

import source.CourseSource;

/**
 * Lists every source with its logo; a tap opens the source's link in the browser.
 */
public class LinksActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.links);
		Toolbar tb = findViewById(R.id.my_toolbar);
		setSupportActionBar(tb);
		setTitle(R.string.menu_links);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The registry's values are copied into a list that Collections.sort then orders by
		// CourseSource's natural ordering, so the map itself is left as it is.
		ArrayList<CourseSource> list = new ArrayList<CourseSource>(ProviderRegistry.PROVIDERS.values());
		Collections.sort(list);
		ListView listView = findViewById(R.id.list);
		listView.setAdapter(new LinkAdapter(this, list));

		HtmlUtils.showBannerAd(this);
	}

	@Override
	public void onClick(View v) {
		// The row and the logo are tagged with the link by LinkAdapter.
		String link = (String) v.getTag();
		// Views without a tag are ignored rather than launching an intent with a null link.
		if (link != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the screen and reports the item as handled.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
