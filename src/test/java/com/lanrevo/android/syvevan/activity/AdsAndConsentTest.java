/*
 * Tests on Robolectric that every screen starts with the expected view in its ad container. It
 * also tests that returning from settings shows the stored interstitial only on RESULT_OK, and
 * that the consent form appears only when the stored consent status calls for it. The interstitial
 * is a static field of MainActivity, shared by all tests.
 */
package com.lanrevo.android.syvevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import ads_mobile_sdk.md1;
import app.net.LocalWeb;
import com.lanrevo.android.syvevan.R;
import consent.ConsentState;
import consent.FormView;
import model.Course;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsAndConsentTest {

	@After
	public void clearInterstitial() {
		// Clears the static field so an interstitial set by one test is not shown in another.
		MainActivity.interstitialAd = null;
	}

	@Test
	public void everyScreenStartsWithTheBannerPlaceholderInItsContainer() throws Exception {
		// The server is opened before any screen starts, so their requests reach it; it is closed
		// after the loop.
		LocalWeb web = new LocalWeb(); // the results load gets its 404: "no courses", the screen finishes
		Course course = new Course();
		course.title = "Java";
		Intent source = new Intent().putExtra("sourceKey", "Alison").putExtra("query", "java");
		Intent video = new Intent().putExtra("name", "Trailer").putExtra("youtubeId", "abc")
				.putExtra("trailer_url", "http://127.0.0.1/t.mp4");
		// Classes and intents alternate and are read in pairs below. DetailsActivity gets the
		// course as its item extra, and the three video screens get name, youtubeId and
		// trailer_url.
		Object[] screens = { MainActivity.class, new Intent(), SettingsActivity.class, new Intent(),
				AboutActivity.class, new Intent(), LinksActivity.class, new Intent(), SearchActivity.class, source,
				CoursepagerActivity.class, source, DetailsActivity.class, new Intent(source).putExtra("item", course),
				ImageActivity.class, video, ShowMp4m3u8Activity.class, video, ShowYoutubeVideoActivity.class, video };
		for (int i = 0; i < screens.length; i += 2) {
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], (Intent) screens[i + 1])
					.setup().get();
			ViewGroup container = screen.findViewById(R.id.ad_view_container);
			// The screen's class is the assertion message, so a failure names the screen that
			// lacked the view.
			assertTrue(screens[i].toString(), container.getChildAt(0) instanceof t4.b_2);
		}
		web.close();
	}

	@Test
	public void returningFromSettingsShowsTheInterstitialOnlyWhenOneIsSet() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The settings menu item must start SettingsActivity, whose intent is then used to hand
		// results back to main.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
		// With no interstitial set, a RESULT_OK return leaves the field null and throws nothing.
		assertNull(MainActivity.interstitialAd);

		md1 interstitial = MainActivity.interstitialAd = new md1();
		// A cancelled return does not show it; only the RESULT_OK return does, once, with main as
		// the activity shown on.
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals(0, interstitial.shows);
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals(1, interstitial.shows);
		assertSame(main, interstitial.lastActivity);
	}

	@Test
	public void byDefaultTheMainScreenShowsNoConsentForm() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Idles the main looper, so any dialog posted after setup would already be showing.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void requiredConsentShowsTheFormFullScreenAndShowsItAgainAfterDismissal() {
		// Status 2 is committed before the screen starts, so the check at startup reads it; commit
		// writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences(ConsentState.PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putInt("consent_status", 2).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		FormView form = formIn(dialog);
		// The dialog cannot be cancelled, and its window fills the screen in both directions.
		assertFalse(shadowOf(dialog).isCancelable());
		WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.height);

		// Dismissing the form closes its dialog; once the looper runs, a new dialog holding a
		// different form view is showing.
		form.form.dismiss();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNotSame(form, formIn(ShadowDialog.getLatestDialog()));
	}

	private static FormView formIn(Dialog dialog) {
		assertTrue(dialog.isShowing());
		// The form view is the first child of the dialog's content view.
		return (FormView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}
}
