/*
 * Runs one course-source request off the UI thread for one of two screens: mode 0 searches with
 * CoursepagerActivity's Bundle, and mode 1 enriches a Course for DetailsActivity. onPreExecute
 * shows a cancelable progress dialog and doInBackground calls the source. onPostExecute closes the
 * dialog, stores the result on the activity and attaches its pager adapter.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import app.net.ProviderRegistry;

import util.TextUtils;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.CoursepagerActivity;
import com.lanrevo.android.syvevan.activity.DetailsActivity;

import model.Course;
import model.CourseResponse;
import source.CourseSource;

public final class DataLoadTask extends AsyncTask<Void, Void, Object> {
	public final int mode;
	public final PagerBaseActivity activity;
	public final CourseSource source;
	/**
	 * A Bundle in mode 0 and a Course in mode 1; each method casts it by mode, and mode 1 replaces
	 * it with the enriched course.
	 */
	public Object input;
	public ProgressDialog progressDialog;

	public DataLoadTask(CoursepagerActivity activity, Bundle bundle) {
		mode = 0;
		this.activity = activity;
		input = bundle;
		// The source is looked up by the bundle's sourceKey.
		this.source = ProviderRegistry.getProvider(bundle.getString("sourceKey"));
	}

	public DataLoadTask(DetailsActivity activity, CourseSource source, Course input) {
		mode = 1;
		this.activity = activity;
		this.source = source;
		this.input = input;
	}

	@Override
	public final Object doInBackground(Void... params) {
		// Any mode other than 0 takes the enrich path.
		switch (mode) {
		case 0:
			Bundle bundle = (Bundle) input;
			return source.search(bundle);
		default:
			Course course = (Course) input;
			return source.enrich(course);
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		switch (mode) {
		case 0:
			CourseResponse response = (CourseResponse) result;
			CoursepagerActivity coursesActivity = (CoursepagerActivity) activity;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A missing response or one with no items shows a toast and closes the screen without
			// attaching an adapter.
			if (response == null || response.items.isEmpty()) {
				Toast.makeText(coursesActivity, R.string.no_courses, Toast.LENGTH_SHORT).show();
				coursesActivity.finish();
				return;
			}
			// resp is stored before attachAdapter and updateNavigationItems so that both see the
			// new response.
			coursesActivity.resp = response;

			coursesActivity.attachAdapter();
			coursesActivity.updateNavigationItems();

			// Build title
			String title = coursesActivity.extras.getString("query");
			// With query java and total 120 the title becomes "120 java", with no query it is
			// "120", and with total 0 it stays the query.
			int total = coursesActivity.resp == null ? 0 : coursesActivity.resp.total;
			if (total > 0)
				title = total + (title == null ? "" : " " + title);

			// Set the title
			coursesActivity.setTitle(title.replace("  ", " ").trim());
			break;
		default:
			Course course = (Course) result;
			DetailsActivity detailsActivity = (DetailsActivity) activity;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			input = course;

			// Page title ids are set before the adapter is attached, because an adapter such as
			// PagerFragmentAdapter reads its page count from them.
			detailsActivity.pageTitleIds = source.getPageTitleIds(course);
			detailsActivity.attachAdapter();

			// On the first page the previous item is reused: a video intent turns it into a Video
			// button started by the intent branch of onOptionsItemSelected; without one it is
			// disabled and blank. updateNavigationItems sets the same state on every refresh.
			if (detailsActivity.previousMenuItem != null && detailsActivity.pager.getCurrentItem() == 0) {
				Intent intent = detailsActivity.buildIntent();
				if (intent == null) {
					detailsActivity.previousMenuItem.setEnabled(false);
					detailsActivity.previousMenuItem.setTitle("");
				} else {
					detailsActivity.previousMenuItem.setEnabled(true);
					detailsActivity.previousMenuItem.setTitle(R.string.video);
					detailsActivity.previousMenuItem.setIntent(intent);
				}
			}
			detailsActivity.updateNavigationItems();
		}
	}

	@Override
	public final void onPreExecute() {
		switch (mode) {
		case 0:
			Bundle bundle = (Bundle) input;
			CoursepagerActivity coursesActivity = (CoursepagerActivity) activity;
			// Indeterminate and cancelable; the title is the query and the message is built by
			// TextUtils.concat from the search_on string, a space, the source name and an
			// ellipsis.
			progressDialog = ProgressDialog.show(coursesActivity, bundle.getString("query"),
					TextUtils.concat(new StringBuilder().append(coursesActivity.getString(R.string.search_on))
							.append(" "), source.name, "..."),
							true, true);
			break;
		default:
			Course course = (Course) input;
			DetailsActivity detailsActivity = (DetailsActivity) activity;
			// The same dialog for details, titled with the course title and using the
			// load_data_from string.
			progressDialog = ProgressDialog.show(detailsActivity, course.title, TextUtils
					.concat(new StringBuilder().append(detailsActivity.getString(R.string.load_data_from))
							.append(" "), source.name, "..."),
							true, true);
			break;
		}
	}
}
