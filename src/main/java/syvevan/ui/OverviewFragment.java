/*
 * Fills the details page for one Course: its image, the preview and instructor buttons, the title,
 * the description and the provider attribution. onCreateView reads the course and source key from
 * the arguments and resolves the provider. It stores an intent or URL in each clickable view's
 * tag. onClick switches on the view id and reads those tags back. The host must be a
 * DetailsActivity when the view is created, for buildIntent, and a PagerBaseActivity when a view
 * is clicked, for its pager.
 */
package syvevan.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.PagerBaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.DetailsActivity;
import com.lanrevo.android.syvevan.activity.ImageActivity;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import model.Course;
import model.Instructor;
import app.net.HtmlUtils;
import app.net.ProviderRegistry;
import source.CourseSource;

import java.util.ArrayList;

public class OverviewFragment extends Fragment implements View.OnClickListener {

    public View view;
    public DetailsActivity activity;
    public Course item;
    public CourseSource source;

    public OverviewFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.overview, container, false);
        Bundle bundle = getArguments();
        // The arguments must hold a Course under "item"; any other type throws ClassCastException.
        item = (Course) bundle.getSerializable("item");
        String sourceKey = bundle.getString("sourceKey");
        source = ProviderRegistry.getProvider(sourceKey);
        activity = (DetailsActivity) getActivity();

        // IMAGE
        String img = item.imageUrl;
        // The displayed image prefers imageUrl and falls back to largeImageUrl when imageUrl is
        // null.
        if (img == null) {
            img = item.largeImageUrl;
        }

        ImageView image = view.findViewById(R.id.image);
        image.setOnClickListener(this);
        // This second pass also covers an empty imageUrl. With imageUrl empty and largeImageUrl
        // "b.png", "b.png" is shown. If both are null or empty, the image view is hidden.
        if (img == null || img.isEmpty()) {
            img = item.largeImageUrl;
            if (img == null) {
                img = item.imageUrl;
            }
        }

        // The suffix test is case-sensitive, so "logo.SVG" is sent to Picasso rather than Glide.
        if (img != null && !img.isEmpty()) {
            // SVG images are loaded with Glide, all others with the image loader
            if (img.endsWith("svg")) {
                // Glide needs a non-null activity context here, so the fragment must be attached.
                Glide.with(getActivity()).load(img).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(image);
            } else {
                // The empty drawable shows until the image loads; fit() waits until the ImageView
                // is measured, and centerInside scales the image to lie wholly within it.
                Picasso.get().load(img).placeholder(R.drawable.empty).noFade().fit().centerInside().into(image);
            }


        } else {
            // Hide control
            image.setVisibility(View.GONE);
        }
        // Tag = image opened on click
        img = item.imageUrl;
        // This tag is the URL ImageActivity receives on click; it falls back to largeImageUrl only
        // when imageUrl is null.
        if (img == null) {
            img = item.largeImageUrl;
        }
        image.setTag(img);

        ///////////////////////////////////
        // PREVIEW
        Button previewButton = view.findViewById(R.id.bt_preview);
        Intent intent = activity.buildIntent();

        if (intent == null) {
            // INVISIBLE keeps the button's layout space, while the instructor button below uses
            // GONE and gives its space up.
            previewButton.setVisibility(View.INVISIBLE);
        } else {
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setOnClickListener(this);
            // The Intent itself is stored as the tag, and onClick casts it back before starting
            // it.
            previewButton.setTag(intent);
        }
        ///////////////////////////////////
        // INSTRUCTOR
        Button instructorButton = view.findViewById(R.id.bt_instructor);
        ArrayList<Instructor> instructors = item.instructors;
        if (instructors != null && !instructors.isEmpty()) {
            // The button only switches the pager page, so it is shown only when the course has at
            // least one instructor.
            instructorButton.setOnClickListener(this);
        } else {
            // Hide
            instructorButton.setVisibility(View.GONE);
        }


        ///////////////////////////////////
        // DATA

        // TITLE
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(HtmlUtils.htmlToSpanned(item.getTitle()));
        // A null url still sets a listener, but onClick then does nothing because it checks the
        // link for null.
        titleView.setTag(item.url);
        titleView.setOnClickListener(this);

        // DESCRIPTION
        TextView descriptionView = view.findViewById(R.id.tv_description);
        String subtitle = item.getAttribute("subtitle");
        String description = item.description;
        StringBuilder sb = new StringBuilder();

        // Example: subtitle "Intro" and description "Text" give "<b>Intro</b><br/>Text"; with both
        // null or empty the view gets an empty string.
        if (subtitle != null && !subtitle.isEmpty()) {
            sb.append("<b>");
            sb.append(subtitle);
            sb.append("</b><br/>");
        }
        if (description != null && !description.isEmpty()) {

            sb.append(description);
        }
        descriptionView.setText(HtmlUtils.htmlToSpanned(sb.toString()));
        descriptionView.setTag(item.url);
        descriptionView.setOnClickListener(this);

        // SOURCE
        TextView sourceView = view.findViewById(R.id.tv_source);
        String sourceLabel = requireContext().getResources().getString(R.string.courses_by) + "\n" + source.name;
        sourceView.setText(sourceLabel);
        // The four arguments are left, top, right and bottom, so the logo is drawn to the right of
        // the label.
        sourceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, source.logoRes, 0);
        // siteUrl is preferred and offerUrl is the fallback; if both are null, tapping the label
        // does nothing.
        String link = (source.siteUrl != null) ? source.siteUrl : source.offerUrl;
        sourceView.setTag(link);
        sourceView.setOnClickListener(this);

        return view;
    }


    @Override
    public final void onClick(View v) {

        // The cast applies to every click, though act is used only by the image and instructor
        // cases.
        PagerBaseActivity act = (PagerBaseActivity) getActivity();

        switch (v.getId()) {
            // ACTIONS
            case R.id.bt_preview:
                Intent intent = (Intent) v.getTag();
                startActivity(intent);
                break;
            case R.id.image:
                Intent imageIntent = new Intent(act, ImageActivity.class);
                Bundle bundle = new Bundle();
                // The image tag is passed as it is, so ImageActivity may get null or an empty
                // string.
                bundle.putString("image", (String) v.getTag());
                imageIntent.putExtras(bundle);
                startActivity(imageIntent);
                break;
            case R.id.tv_title:
            case R.id.tv_description:
            case R.id.tv_source:
                String link = (String) v.getTag();
                // The title, description and source views share this path; a null link means the
                // tap starts nothing.
                if (link != null) {
                    Uri uri = Uri.parse(link);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.bt_instructor:
                // Moves the host's pager to the page at index 1.
                act.pager.setCurrentItem(1);
                break;
        }

    }

}
