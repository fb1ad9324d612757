/*
 * Shows the list of entries from one course source and opens a detail screen for the row that is
 * tapped. onCreateView reads the source key and an optional, already loaded CourseResponse from
 * the arguments. With a response the list adapter is set at once; without one, LoadCourseTask
 * fetches the data and later sets the adapter on this fragment's view, using its public view and
 * activity fields. RowAdapter receives this fragment, and onClick expects the tapped view's tag to
 * be an ItemHolder.
 */
package syvevan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.RowAdapter;
import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.CoursepagerActivity;
import com.lanrevo.android.syvevan.activity.DetailsActivity;
import androidx.fragment.app.FragmentActivity;
import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import app.net.ProviderRegistry;
import source.CourseSource;

public class CourseFragment extends Fragment implements View.OnClickListener {

    public View view;
    public String sourceKey;
    public CourseSource source;
    public FragmentActivity activity;

    public CourseFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                  final Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.coursepage, container, false);

        activity = getActivity();
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle; a null bundle throws here.
        sourceKey = bundle.getString("sourceKey");
        source = ProviderRegistry.getProvider(sourceKey);
        // When no response was passed, this same bundle becomes the search input that
        // LoadCourseTask hands to source.search.
        CourseResponse response = (CourseResponse) bundle.getSerializable("response");
        if (response == null) {
            // Load data and populate list
            new LoadCourseTask(this, bundle).execute(source);
        } else {
            // List already loaded, populate list
            ListView listView = view.findViewById(android.R.id.list);
            listView.setAdapter(new RowAdapter(this, activity, response.items));
        }
        return view;
    }

    @Override
    public final void onClick(View v) {

        // A tag of another type throws ClassCastException, and a null tag fails when holder.item
        // is read.
        ItemHolder holder = (ItemHolder) v.getTag();
        Contributor item = holder.item;

        Class activityClass = null;
        // A Course opens DetailsActivity and an Instructor opens CoursepagerActivity; any other
        // item, null included, is ignored.
        if (item instanceof Course) {
            activityClass = DetailsActivity.class;
        } else if (item instanceof Instructor) {
            activityClass = CoursepagerActivity.class;
        } else {
            return;
        }

        Intent intent = new Intent(activity, activityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        // The source key is passed on so the next screen resolves the same provider from
        // ProviderRegistry.
        bundle.putString("sourceKey", sourceKey);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
