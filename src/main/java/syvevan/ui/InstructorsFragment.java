/*
 * Lists a course's instructors and opens their images or links when tapped. onCreateView takes the
 * Course under "item" from the arguments. It gives that course's instructors list, by reference,
 * to a RowAdapter with this fragment as the listener. onClick then handles the views that the
 * adapter has tagged.
 */
package syvevan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.RowAdapter;
import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.ImageActivity;
import model.Course;

public class InstructorsFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated person layout, replaced on every onCreateView.
     */
    public View view;

    public InstructorsFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.personpage, container, false);

        // The arguments must hold an "item" course; its instructors are listed with adapter mode 4
        // in the shared person layout.
        Course item = (Course) getArguments().getSerializable("item");
        ListView itemList = view.findViewById(android.R.id.list);
        itemList.setAdapter(new RowAdapter(this, getActivity(), item.instructors, 4));

        return view;
    }


    @Override
    public final void onClick(View v) {
        // A tagged person image opens in ImageActivity; any other click treats the tag as a link
        // string, and a view without a tag does nothing.
        if (v.getId() == R.id.image_person && v.getTag() != null) {
            // The tag string is passed on as the "image" extra that ImageActivity receives.
            Intent intent = new Intent(getActivity(), ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", (String) v.getTag());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            String link = (String) v.getTag();
            if (link != null) {
                // Uri.parse does not check the link, so a tag that no app can open makes
                // startActivity throw.
                Uri uri = Uri.parse(link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

}
