/*
 * Starts the activity that the package manager gives as the app's launch target, running it
 * through Robolectric's lifecycle. It then prints the screen's title and the text of every row of
 * its list.
 */
package com.lanrevo.android.syvevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: starts the launcher activity that the manifest names
 * under Robolectric, the app's host here, and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With no launcher activity declared this is null, and the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, so the list has its adapter
		// before it is read.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("== " + screen.getTitle() + " ==");
		ListView list = screen.findViewById(R.id.list);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built anew by the adapter with no view to reuse, and its text view is
			// read.
			TextView name = rows.getView(i, null, list).findViewById(R.id.text);
			System.out.println(name.getText());
		}
	}
}
