/*
 * Shows one course's certificates in a list and handles the clicks on its rows. onCreateView reads
 * the Course stored under "item" in the fragment's arguments. It hands that course's certificates
 * to a RowAdapter in mode 1 and passes the fragment itself as the click listener. onClick then
 * reacts to the views that adapter wires up, reading each view's tag as an image address or as a
 * link.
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

/**
 * The arguments must be set before the view is created, because getArguments() is used without a
 * null check.
 */
public class CertificatesFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the root inflated by the latest onCreateView.
     */
    public View view;

    public CertificatesFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.personpage, container, false);

        // The list is filled only when the arguments carry an "item" course; without one the
        // person list stays empty.
        Course item = (Course) getArguments().getSerializable("item");
        if (item != null) {
            ListView itemList = view.findViewById(android.R.id.list);
            // Mode 1 shows the course's certificates; the organisations and instructors pages reuse
            // this layout with modes 3 and 4.
            itemList.setAdapter(new RowAdapter(this, getActivity(), item.certificates, 1));
        }
        return view;
    }


    @Override
    public final void onClick(View v) {
        // A tagged person image opens in ImageActivity; any other click treats the tag as a link
        // string, and a view without a tag does nothing.
        if (v.getId() == R.id.image_person && v.getTag() != null) {
            Intent intent = new Intent(getActivity(), ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", (String) v.getTag());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            String link = (String) v.getTag();
            if (link != null) {
                Uri uri = Uri.parse(link);
                // If no installed app can handle the parsed link, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

}
