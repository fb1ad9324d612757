/*
 * Lets the user pick which course sources MainActivity lists, stored in preferences under
 * "active_requests" as a comma-separated list of source names. onResume builds one SourceSelection
 * per provider, checked when its name occurs in activeRequests; checkbox changes only update that
 * SourceSelection. saveSelection reads the checked rows back into activeRequests. finish writes
 * that string to preferences before reporting RESULT_OK, and onSaveInstanceState keeps it across
 * recreation.
 */
package com.lanrevo.android.syvevan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lanrevo.android.syvevan.R;

import app.net.ProviderRegistry;
import app.net.HtmlUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SettingsAdapter;

import model.SourceSelection;

import source.CourseSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SettingsActivity extends AppCompatActivity  implements CompoundButton.OnCheckedChangeListener {

	public SharedPreferences sp;
	/**
	 * Holds comma-joined source names. In memory it may hold unsaved edits, which reach
	 * preferences only in finish.
	 */
	public String activeRequests;
	
	@Override
	public final void onCheckedChanged(CompoundButton checkbox, boolean checked) {
		SourceSelection item = (SourceSelection)checkbox.getTag();
		// Each checkbox is tagged with its SourceSelection, so the change is recorded in the row
		// object that saveSelection later reads.
		item.selected = checked;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		Toolbar tb = findViewById(R.id.my_toolbar);
		setSupportActionBar(tb);
	    
		setTitle(R.string.menu_settings);
		setResult(RESULT_CANCELED);
		
		sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		activeRequests = sp.getString("active_requests", null);
		if (activeRequests == null || activeRequests.isEmpty()) {
			activeRequests = HtmlUtils.getAllowedEntityNames();
		}
		
		if (getActionBar() != null) {
		    // Set actionBar with back button
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		HtmlUtils.showBannerAd(this);
	}
	
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// reopen with recoded selection
		activeRequests = savedInstanceState.getString("active_requests");
	}
	
	@Override
	public final void finish() {
		saveSelection();
	    SharedPreferences.Editor ed = sp.edit();
	    ed.putString("active_requests", activeRequests);
	    // apply updates the in-memory preferences at once and writes to disk in the background, so
	    // MainActivity reading the same file sees the new value.
	    ed.apply();
		
		// Every exit through finish, including Up, reports RESULT_OK, which makes MainActivity
		// reload its list.
		this.setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
		super.onResume();

		ArrayList<SourceSelection> input = new ArrayList<SourceSelection>();
		HashMap providers = ProviderRegistry.PROVIDERS;
		for (final String key : (Set<String>) providers.keySet()) {
			CourseSource source = (CourseSource) providers.get(key);
			input.add(new SourceSelection(source, (activeRequests != null && activeRequests.contains(key))));
		}
		Collections.sort(input);

		SettingsAdapter adapter = new SettingsAdapter(this, this, input);
		ListView listView = findViewById(R.id.list);
		listView.setAdapter(adapter);
	}

	public final void saveSelection() {
		StringBuilder buf = new StringBuilder();
		ListView view = findViewById(R.id.list);
		Adapter adapter = view.getAdapter();
		// Example: with sorted rows A checked, B unchecked and C checked, this yields "A,C". With
		// nothing checked it yields an empty string, which both activities treat as unset. It
		// requires the adapter set in onResume.
		for (int i=0; i < adapter.getCount(); i++) {
			SourceSelection sel = (SourceSelection)adapter.getItem(i);
			String key = sel.source.name;
			if (sel.selected) {
				if (buf.length() > 0)
					buf.append(",");
				buf.append(key);
			}
		}
		activeRequests = buf.toString();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveSelection();
		outState.putString("active_requests", activeRequests);
	}
	
}
