package syvevan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.u_2;

import app.ui.RowAdapter;
import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.ImageActivity;
import model.Course;

public class InstructorFragment extends u_2 implements View.OnClickListener {

    public View view;

    public InstructorFragment() {
    }

    @Override
    public final View t(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        s(savedInstanceState);
        view = inflater.inflate(R.layout.personpage, container, false);

        // The arguments must hold an "item" course; its lecturers are listed with adapter mode 3.
        Course item = (Course) f_2.getSerializable("item");
        ListView itemList = (ListView) view.findViewById(android.R.id.list);
        itemList.setAdapter(new RowAdapter(this, g(), item.lecturers, 3));

        return view;
    }


    @Override
    public final void onClick(View v) {
        // A tagged person image opens in ImageActivity; any other click treats the tag as a link
        // string, and a view without a tag does nothing.
        if (v.getId() == R.id.image_person && v.getTag() != null) {
            Intent intent = new Intent(g(), ImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image", (String) v.getTag());
            intent.putExtras(bundle);
            G(intent);
        } else {
            String link = (String) v.getTag();
            if (link != null) {
                Uri uri = Uri.parse(link);
                G(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

}
