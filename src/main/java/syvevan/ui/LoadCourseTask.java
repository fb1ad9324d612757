/*
 * Fetches a CourseResponse off the main thread and then shows it in the fragment's list.
 * doInBackground runs a search on the first CourseSource given to execute, using the fragment's
 * arguments bundle. onPostExecute runs on the main thread and sets a RowAdapter over
 * response.items. It reads fragment.view and fragment.activity, which onCreateView sets before it
 * starts the task.
 */
package syvevan.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import app.ui.RowAdapter;
import model.CourseResponse;
import source.CourseSource;

// Loads the course list in the background and fills the fragment's list with it
public final class LoadCourseTask extends AsyncTask<CourseSource, Integer, CourseResponse> {

    public final Bundle bundle;
    public final CourseFragment fragment;

    public LoadCourseTask(CourseFragment fragment, Bundle bundle) {
        super();
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public final CourseResponse doInBackground(CourseSource[] sources) {

        // Only the first source is searched; execute called with no sources throws
        // ArrayIndexOutOfBoundsException.
        CourseSource source = sources[0];
        return source.search(bundle);
    }

    @Override
    public final void onPostExecute(CourseResponse response) {

        ListView listView = fragment.view.findViewById(android.R.id.list);
        listView.setAdapter(new RowAdapter(fragment, fragment.activity, response.items));
    }


}
