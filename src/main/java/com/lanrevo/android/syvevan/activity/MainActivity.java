/*
 * Home screen listing the enabled course sources; tapping one opens SearchActivity for it.
 * onCreate queues a consent-information update on an executor, builds and loads an interstitial
 * ad, routes the back button through ConfirmExitCallback and shows a banner. onResume rebuilds the
 * list each time from ProviderRegistry, filtered by the "active_requests" preference. Returning
 * from SettingsActivity with RESULT_OK shows the interstitial if one is held and refreshes the
 * list. loadConsentForm builds and loads the consent form and must run on the main thread.
 */
package com.lanrevo.android.syvevan.activity;

import ads_mobile_sdk.er2;
import ads_mobile_sdk.ga0;
import ads_mobile_sdk.hd1;
import ads_mobile_sdk.lc0;
import ads_mobile_sdk.md1;
import ads_mobile_sdk.rb1;
import ads_mobile_sdk.sl2;
import ads_mobile_sdk.ut0;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import c2.h_2;

import com.lanrevo.android.syvevan.R;

import app.net.HtmlUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.ConfirmExitCallback;
import app.ui.ConsentFormShower;
import app.ui.FinishOnClickListener;
import app.ui.RowAdapter;
import app.ui.RowViewHolder;

import j6.l_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import source.CourseSource;

import app.net.ProviderRegistry;
import app.net.RemoteFetcher;

import n4.d_2;
import n4.n_2;
import n4.o0_2;
import n4.o_2;
import consent.ConsentError;
import consent.ConsentState;
import n4.x0_2;

import b.ch;

import kotlin.Lazy;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	
	/**
	 * Obtained in onCreate. Its lock guards infoUpdated, and its b field supplies the executor
	 * that the update task runs on.
	 */
	public ConsentState consentInformation;
    
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // 123 is the request code used to start SettingsActivity in onOptionsItemSelected; results
	    // for other codes are ignored.
	    if (requestCode == 123) {
	        if (resultCode == RESULT_OK) {
				if (interstitialAd != null) interstitialAd.show(this);
	        	// Rebuilds the source list from the selection SettingsActivity has just saved.
	        	onResume(); // reload entities
	        }
	    }
	}

	@Override
	public void onClick(View view) {
		// Each row view carries a RowViewHolder as its tag, and its item is the source shown; the
		// source's name becomes the sourceKey that SearchActivity looks up.
		RowViewHolder holder = (RowViewHolder) view.getTag();
		final CourseSource source = holder.item;
		
		Intent intent = new Intent(this, SearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("sourceKey", source.name);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		Toolbar tb = findViewById(R.id.my_toolbar);
		setSupportActionBar(tb);
		tb.setLogo(R.drawable.icon);
		
		// request a consent information update on the consent executor
		h_2 initCallback = new h_2( 21 );
		// Read before the lock below, since both the lock and the executor are reached through
		// this object.
		consentInformation = (ConsentState) ((o0_2) d_2.a(this).g).b();
		ConsentFormShower consentFormShower = new ConsentFormShower(this);
		h_2 loadErrorCallback = new h_2( 24 );
		// The flag is set under the lock on consentInformation.lock before the update task is queued
		// on the executor.
		synchronized (consentInformation.lock) {
			consentInformation.infoUpdated = true;
		}
		d_2 components = consentInformation.b;
		x0_2 updateTask = new x0_2(components, this, initCallback, consentFormShower, loadErrorCallback);
		((Executor) components.c).execute(updateTask);

		RemoteFetcher.INSTANCE.activity = this;

		// build the interstitial ad request and load the ad
		String adUnitId = getString(R.string.admob_i);
		LinkedHashSet linkedSet = new LinkedHashSet<>();
		LinkedHashMap linkedMap = new LinkedHashMap<>();
		Bundle requestExtras = new Bundle();
		HashSet hashSet = new HashSet<>();
		HashSet otherHashSet = new HashSet<>();
		LinkedHashMap otherLinkedMap = new LinkedHashMap<>();
		// The request pairs the ad unit id from the admob_i string with five empty collections and
		// a fresh Bundle.
		u4.h_2 adRequest = new u4.h_2(adUnitId, linkedSet, linkedMap, requestExtras, hashSet, otherHashSet, otherLinkedMap);
		y3.j_2 adLoadCallback = new y3.j_2(24);
		Lazy<ch> sdkComponent = ut0.c;
		rb1 adLoadRunner = (rb1) ((ga0) sdkComponent.getValue()).e2.get();
		ga0 sdkGraph = ((ga0) sdkComponent.getValue()).c;
		Boolean disabled = Boolean.FALSE;
		// The same request object fills both request arguments, and the format is interstitial.
		// The loader is then handed, with adLoadCallback, to the runner taken from the shared SDK
		// component.
		sl2 adLoader = (sl2) new lc0(sdkGraph, adRequest, adRequest, er2.INTERSTITIAL, disabled, disabled).i.get();
		adLoadRunner.a((l_2) new hd1(adLoader, adLoadCallback, null));
	    
		ConfirmExitCallback callback = new ConfirmExitCallback( this);
		// Registered with this activity as lifecycle owner, so the callback is removed when the
		// activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, callback);

	    HtmlUtils.showBannerAd(this);

		if (getActionBar() != null) {
		    // Set actionBar with back button
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up asks for confirmation and reports the event handled. About, Settings and Links start
		// their activity and still pass the item on to the superclass.
		int id = item.getItemId();

		if (id == R.id.menu_about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (id == R.id.menu_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivityForResult(intent, 123);
		}
		else if (id == R.id.menu_links) {
			Intent intent = new Intent(this, LinksActivity.class);
			startActivity(intent);
		}
		else if (id == android.R.id.home) {
			confirmExit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResume() {
	    super.onResume();
		
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		String allowedEntities = sp
				.getString("active_requests", null);
		// An empty string counts as unset, so clearing every box in SettingsActivity shows the
		// default set from HtmlUtils rather than an empty list.
		if (allowedEntities == null || allowedEntities.isEmpty()) {
			allowedEntities = HtmlUtils.getAllowedEntityNames();
		}
		
		ArrayList<CourseSource> input = new ArrayList<CourseSource>();
		HashMap providers = ProviderRegistry.PROVIDERS;
		for (final String key : (Set<String>) providers.keySet()) {
			// A key is kept when it occurs in the comma-joined string. Collections.sort then
			// orders the sources by their natural ordering, independent of HashMap order.
			if (allowedEntities.contains(key))
				input.add((CourseSource) providers.get(key));
		}
		Collections.sort(input);
		
		RowAdapter adapter = new RowAdapter(this, this, input);
		ListView listView = findViewById(R.id.list);
		listView.setAdapter(adapter);
	}
	
	/**
	 * No dismisses the dialog; Yes hands the click to a FinishOnClickListener bound to this
	 * activity.
	 */
	public final void confirmExit() {
		new AlertDialog.Builder(this)
		.setMessage(R.string.confirm)
		.setNegativeButton(R.string.no, null)
		.setPositiveButton(R.string.yes, new FinishOnClickListener( this))
		.show();
	}
	
	/**
	 * Static, so it is shared by all instances; onActivityResult shows it only when it is
	 * non-null.
	 */
	public static md1 interstitialAd;
	
	/**
	 *  Loads the consent form. Must be called on the main thread.
	 */
	public final void loadConsentForm() {
		ConsentFormShower consentFormShower = new ConsentFormShower(this);

		h_2 loadCallback = new h_2( 25 );
		
		n_2 formLoader = (n_2) ((o0_2) d_2.a(this).e).b();
		// The whole build runs only on the main thread; any other thread reaches the failure call
		// at the end.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			o_2 form = (o_2) formLoader.c.get();
			// When no form is available, a ConsentError is built and the method returns without
			// loading anything.
			if (form == null) {
				new ConsentError("No available form can be built.", 3).build();
				return;
			}
			n4.c_2 formFactory = (n4.c_2) formLoader.a.b();
			d_2 components = formFactory.a;
			k.o_2 appHolder = (k.o_2) components.b;
			o0_2 appProvider = o0_2.a(new k.o_2(8, appHolder));
			k.o_2 formHolder = new k.o_2(10, form);
			k.o_2 formProviderHolder = new k.o_2(9, false);
			k.o_2 appHolderForForm = (k.o_2) components.b;
			o0_2 auxProvider = (o0_2) components.f;
			n4.g_2 gate = (n4.g_2) components.h;
			o0_2 sharedProvider = (o0_2) components.c;
			b4.g_2 formDependencies = new b4.g_2(appHolderForForm, appProvider, auxProvider, gate, formProviderHolder, sharedProvider, 4);
			a0.b_2 dependencyPair = new a0.b_2(29, appProvider, formDependencies);
			o0_2 mainProvider = (o0_2) components.d;
			o0_2 formProvider = o0_2.a(new b4.g_2(appHolderForForm, mainProvider, appProvider, sharedProvider, formHolder, dependencyPair, 3));
			// The form provider is installed in this holder only once. On the first pass the form
			// is loaded with consentFormShower and loadCallback; otherwise the call below runs
			// instead.
			if (formProviderHolder.b_3 == null) {
				formProviderHolder.b_3 = formProvider;
				((consent.PrivacyForm) formProviderHolder.b()).a(consentFormShower, loadCallback);
				return;
			}
			a1.b_2.r();
			return;
		}
		core.Failures.fail("Method must be call on main thread.");
	}
}
