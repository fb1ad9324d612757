/*
 * Drives the main source list, its menu, the exit dialog, and the settings, search, links and
 * about screens under Robolectric. The screens share the preferences file named after the package.
 * There, "active_requests" holds a comma-separated list of chosen source keys, and a missing or
 * empty value shows all 32. "query" holds the last search. Settings is started for a result, and
 * the main list only changes once that result is delivered back.
 */
package com.lanrevo.android.syvevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.net.ProviderRegistry;

import com.lanrevo.android.syvevan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen, its menu, the exit question, settings, links, about and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * Robolectric's application context, used to reach the shared preferences and build intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Opens the same preferences file the screens use. Tests write to it with commit so the value
	 * is stored before the activity is built.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The sources list, used by the main, settings and links screens.
	 */
	private static ListView list(android.app.Activity a) {
		return a.findViewById(R.id.list);
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Performs a toolbar action as a tap would. The started intents are read straight afterwards.
	 */
	private static void menu(MainActivity a, int id) {
		((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	@Test
	public void mainListShowsTheSavedSourcesSortedWithLogoAndFlag() {
		// Stored out of order on purpose; the list must show the three keys sorted by name.
		prefs().edit().putString("active_requests", "Udemy,OpenHPI,Alison").commit();
		ListView list = list(main());

		assertEquals(3, list.getCount());
		assertEquals("Alison", name(list, 0));
		assertEquals("OpenHPI", name(list, 1));
		assertEquals("Udemy", name(list, 2));
		View row = list.getChildAt(1);
		// The logo and flag are set as view backgrounds, so the checks read the resource each
		// background was created from.
		assertEquals(R.drawable.logo_openhpi, shadowOf(row.findViewById(R.id.logo).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.flag_de, shadowOf(row.findViewById(R.id.flag).getBackground()).getCreatedFromResId());
	}

	@Test
	public void tappingASourceRowOrItsLogoFlagOrNameOpensItsSearch() {
		MainActivity a = main();
		ListView list = list(a);
		// With nothing saved, all 32 sources are listed and the key checked here sits at row 1.
		assertEquals(32, list.getCount()); // nothing saved: all sources
		View row = list.getChildAt(1);
		assertEquals("Alison", name(list, 1));

		// 0 stands for the row itself. The row, logo, flag and name must each start a search for
		// the same source key.
		for (int id : new int[] { 0, R.id.logo, R.id.flag, R.id.text }) {
			(id == 0 ? row : row.findViewById(id)).performClick();
			Intent search = shadowOf(a).getNextStartedActivity();
			assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
			assertEquals("Alison", search.getStringExtra("sourceKey"));
		}
	}

	@Test
	public void menuOpensAboutSettingsForAResultAndLinks() {
		MainActivity a = main();

		menu(a, R.id.menu_about);
		Intent about = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		menu(a, R.id.menu_settings);
		IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Settings is started for a result with request code 123, so the main screen is told when
		// the choice changes.
		assertEquals(123, settings.requestCode);
		menu(a, R.id.menu_links);
		assertEquals(LinksActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("About", shown.getTitle());
		// The about screen shows the app's about_text string.
		assertEquals(app.getString(R.string.about_text), ((TextView) shown.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void backAndUpAskBeforeExitingNoStaysYesFinishes() {
		MainActivity a = main();

		// Back does not finish straight away; it shows a confirmation dialog.
		a.getOnBackPressedDispatcher().onBackPressed();
		AlertDialog asked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you really want to exit?", shadowOf(asked).getMessage().toString());
		// The negative answer closes the dialog and keeps the activity open.
		asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(asked.isShowing());
		assertFalse(a.isFinishing());

		shadowOf(a).clickMenuItem(android.R.id.home);
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Up builds a new dialog rather than reshowing the old one, and its positive answer
		// finishes the activity.
		assertTrue(again != asked && again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsKeepTheirChecksOnRecreationAndSaveThemWhenLeftByUp() {
		MainActivity a = main();
		menu(a, R.id.menu_settings);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
		ListView boxes = list(settings.get());
		assertEquals(32, boxes.getCount());
		CheckBox first = (CheckBox) boxes.getChildAt(0);
		assertEquals("51Job", first.getText().toString());
		assertTrue(first.isChecked());
		first.performClick();

		settings.recreate();
		idle();
		boxes = list(settings.get());
		// The first box's unchecked state comes back from saved state, not from preferences,
		// because nothing has been written yet.
		assertFalse(((CheckBox) boxes.getChildAt(0)).isChecked());
		assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
		boxes.getChildAt(1).performClick(); // Alison
		shadowOf(settings.get()).clickMenuItem(android.R.id.home);

		assertTrue(settings.get().isFinishing());
		String saved = prefs().getString("active_requests", null);
		// Two of 32 boxes are unchecked, so 30 keys are saved, and neither unchecked key appears.
		assertEquals(30, saved.split(",").length);
		assertFalse(saved.contains("51Job") || saved.contains("Alison"));
		// Delivering the result makes the main screen rebuild its list from the new value, so the
		// first remaining source moves to row 0.
		shadowOf(a).receiveResult(started.intent, shadowOf(settings.get()).getResultCode(), null);
		idle();
		assertEquals(30, list(a).getCount());
		assertEquals("Blockchain Council", name(list(a), 0));
	}

	@Test
	public void uncheckingEverySourceAndGoingBackSavesEmptyWhichMeansAll() {
		prefs().edit().putString("active_requests", "Alison").commit();
		MainActivity a = main();
		assertEquals(1, list(a).getCount());
		menu(a, R.id.menu_settings);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
		CheckBox alison = (CheckBox) list(settings).getChildAt(1);
		assertTrue(alison.isChecked());
		assertFalse(((CheckBox) list(settings).getChildAt(0)).isChecked());
		alison.performClick();
		// Back on a screen above the task's root ends in finishAfterTransition() (Robolectric's
		// onBackPressed shadow would skip the screen's own finish()).
		settings.finishAfterTransition();

		assertTrue(settings.isFinishing());
		// The value is saved as "", not removed.
		assertEquals("", prefs().getString("active_requests", null));
		shadowOf(a).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
		assertEquals(32, list(a).getCount());
	}

	@Test
	public void searchScreenPrefillsTheLastQueryIgnoresShortOnesAndRunsLongerOnes() {
		prefs().edit().putString("query", "kotlin").commit();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("sourceKey", "Gacco JP")).setup().get();
		idle();
		assertEquals("Search Gacco JP", s.getTitle());
		EditText query = s.findViewById(R.id.edit_search);
		assertEquals("kotlin", query.getText().toString());

		query.setText(" j ");
		s.findViewById(R.id.bt_search).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals("kotlin", prefs().getString("query", null));

		query.setText(" java ");
		s.findViewById(R.id.bt_search).performClick();
		Intent results = shadowOf(s).getNextStartedActivity();
		assertEquals(CoursepagerActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("java", results.getStringExtra("query"));
		assertEquals("Gacco JP", results.getStringExtra("sourceKey"));
		assertEquals("java", prefs().getString("query", null));
	}

	@Test
	public void linksListEverySourceAndOpenItsOfferElseItsSite() {
		LinksActivity links = Robolectric.buildActivity(LinksActivity.class).setup().get();
		ListView list = list(links);
		assertEquals(32, list.getCount());
		assertEquals("Alison", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

		list.getChildAt(1).performClick();
		Intent site = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("https://alison.com"), site.getData());
		// The logo on row 2 is clicked instead of the row, and it must open the offer too.
		list.getChildAt(2).findViewById(R.id.logo).performClick(); // Blockchain Council: no site, an offer
		assertEquals(ProviderRegistry.getProvider("Blockchain Council").offerUrl,
				shadowOf(links).getNextStartedActivity().getDataString());
	}
}
