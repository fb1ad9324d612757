/*
 * Lets the user enter a search query and opens CoursepagerActivity with it and the host
 * SearchActivity's source key. The last query that was accepted is kept in the app's private
 * SharedPreferences under "query". It is loaded back into the text field each time the view is
 * created and replaced on each accepted search.
 */
package syvevan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.CoursepagerActivity;
import com.lanrevo.android.syvevan.activity.SearchActivity;

public class SearchFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public SearchActivity activity;

    public SharedPreferences preferences;
    public EditText searchField;

    public SearchFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                  final Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.search,
                container, false);

        Button searchButton = rootView.findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        Context context = rootView.getContext();
        // The host must be a SearchActivity, or this cast throws ClassCastException; onClick later
        // reads its sourceKey.
        activity = (SearchActivity) getActivity();

        // The preferences file is named after the app's package name and opened in private mode.
        preferences = context
                .getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);

        // -----------------------------------------
        // SEARCH ACTION
        searchField = rootView.findViewById(R.id.edit_search);
        // When no query has been saved yet, the field starts empty.
        searchField.setText(
                preferences.getString("query", "")
        );


        return rootView;
    }

    @Override
    public final void onClick(View v) {

        Intent intent = new Intent(rootView.getContext(), CoursepagerActivity.class);
        Bundle bundle = new Bundle();

        String query = searchField.getText().toString().trim();
        // The check runs on the trimmed text: " a " becomes "a" of length 1 and does nothing,
        // while "ab" starts the search.
        if (query.length() > 1) {
            // Remember the query for the next start
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("query", query);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the click is not blocked.
            edit.apply();

            bundle.putString("query", query);
            // The source key is read from the host activity when the button is clicked, not when
            // the view is created.
            bundle.putString("sourceKey", activity.sourceKey);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
