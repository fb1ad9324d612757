package syvevan.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.u_2;

import app.ui.PagerBaseActivity;
import cache.CacheStrategy;
import checks.NullChecks;
import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.DetailsActivity;
import com.lanrevo.android.syvevan.activity.ImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import compat.CompatActivity;
import imaging.ImageLoader;
import imaging.ImageRequest;
import model.Course;
import model.Instructor;
import app.net.HtmlUtils;
import app.net.ProviderRegistry;
import source.CourseSource;

import java.util.ArrayList;

public class OverviewFragment extends u_2 implements View.OnClickListener {

    public View view;
    public DetailsActivity activity;
    public Course item;
    public CourseSource source;

    public OverviewFragment() {
    }

    @Override
    public final View t(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        s(savedInstanceState);

        view = inflater.inflate(R.layout.overview, container, false);
        Bundle bundle = this.f_2;
        item = (Course) bundle.getSerializable("item");
        String sourceKey = bundle.getString("sourceKey");
        source = ProviderRegistry.getProvider(sourceKey);
        activity = (DetailsActivity) g();

        // IMAGE
        String img = item.imageUrl;
        // The displayed image prefers imageUrl and falls back to detailImageUrl when imageUrl is
        // null.
        if (img == null) {
            img = item.detailImageUrl;
        }

        ImageView image = view.findViewById(R.id.image);
        image.setOnClickListener(this);
        // This second pass also covers an empty imageUrl. With imageUrl empty and detailImageUrl
        // "b.png", "b.png" is shown. If both are null or empty, the image view is hidden.
        if (img == null || img.isEmpty()) {
            img = item.detailImageUrl;
            if (img == null) {
                img = item.imageUrl;
            }
        }

        if (img != null && !img.isEmpty()) {
            // SVG images are loaded with Glide, all others with the image loader
            if (img.endsWith("svg")) {
                CompatActivity context = g();
                // Glide needs a non-null activity context here; the message describes the case
                // where the fragment is not attached.
                NullChecks.checkNotNull(context,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                RequestManager requestManager = Glide.a(context).e.c(context);
                ((RequestBuilder) new RequestBuilder(requestManager.a, requestManager, Drawable.class, requestManager.b)
                        .load(img)
                        .d(CacheStrategy.PRESET))
                        .into(image);
            } else {
                ImageRequest request = ImageLoader.get().load(img);
                // Non-SVG images load with an empty placeholder, fitted to the view and centred
                // inside it.
                request.placeholderResId = R.drawable.empty;
                request.fitToTarget = true;
                request.deferred = true;
                request.spec.centerInside = true;
                request.into(image);
            }


        } else {
            // Hide control
            image.setVisibility(View.GONE);
        }
        // Tag = image opened on click
        img = item.imageUrl;
        // The click tag only falls back when imageUrl is null, so it can differ from the displayed
        // image when imageUrl is empty.
        if (img == null) {
            img = item.detailImageUrl;
        }
        image.setTag(img);

        ///////////////////////////////////
        // PREVIEW
        Button previewButton = (Button) view.findViewById(R.id.bt_preview);
        // Without a preview intent the button stays INVISIBLE, keeping its place in the layout,
        // unlike the GONE instructor button. The intent is stored as the button's tag for onClick.
        Intent intent = activity.getPreviewIntent();

        if (intent == null) {
            previewButton.setVisibility(View.INVISIBLE);
        } else {
            previewButton.setVisibility(View.VISIBLE);
            previewButton.setOnClickListener(this);
            previewButton.setTag(intent);
        }
        ///////////////////////////////////
        // INSTRUCTOR
        Button instructorButton = (Button) view.findViewById(R.id.bt_instructor);
        ArrayList<Instructor> instructors = item.instructors;
        // The instructor button gets a listener only when the course lists instructors; clicking
        // it moves the pager to page 1.
        if (instructors != null && !instructors.isEmpty()) {
            instructorButton.setOnClickListener(this);
        } else {
            // Hide
            instructorButton.setVisibility(View.GONE);
        }


        ///////////////////////////////////
        // DATA

        // TITLE
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        String title = item.getTitle();
        titleView.setText(HtmlUtils.htmlToSpanned(title));
        // The title and description both open the course link; with a null link, clicking them
        // does nothing.
        titleView.setTag(item.link);
        titleView.setOnClickListener(this);

        // DESCRIPTION
        TextView descriptionView = (TextView) view.findViewById(R.id.tv_description);
        String subtitle = item.getAttribute("subtitle");
        String description = item.description;
        StringBuilder sb = new StringBuilder();

        // The subtitle is bolded on its own line above the description. For example, subtitle
        // "Intro" and description "Text" give "<b>Intro</b><br/>Text". With neither, the view
        // shows an empty text.
        if (subtitle != null && !subtitle.isEmpty()) {
            sb.append("<b>");
            sb.append(subtitle);
            sb.append("</b><br/>");
        }
        if (description != null && !description.isEmpty()) {

            sb.append(description);
        }
        Spanned htmlSpan = HtmlUtils.htmlToSpanned(sb.toString());
        descriptionView.setText(htmlSpan);
        descriptionView.setTag(item.link);
        descriptionView.setOnClickListener(this);

        // SOURCE
        TextView sourceView = (TextView) view.findViewById(R.id.tv_source);
        // The label has two lines: the localized prefix, then the provider name. The provider icon
        // is drawn on the right.
        String source_name = C().getResources().getString(R.string.courses_by) + "\n" + source.name;
        sourceView.setText(source_name);
        sourceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, source.iconResId, 0);
        // The homepage is preferred as the link; the source URL is used only when the homepage is
        // null.
        String link = (source.homepage != null) ? source.homepage : source.url;
        sourceView.setTag(link);
        sourceView.setOnClickListener(this);

        return view;
    }


    @Override
    public final void onClick(View v) {

        // The host must be a PagerBaseActivity, since the instructor button switches its pager.
        PagerBaseActivity act = (PagerBaseActivity) g();

        switch (v.getId()) {
            // ACTIONS
            case R.id.bt_preview:
                Intent intent = (Intent) v.getTag();
                G(intent);
                break;
            case R.id.image:
                Intent intent1 = new Intent(act, ImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image", (String) v.getTag());
                intent1.putExtras(bundle);
                G(intent1);
                break;
            case R.id.tv_title:
            case R.id.tv_description:
            case R.id.tv_source:
                String link = (String) v.getTag();
                if (link != null) {
                    Uri uri = Uri.parse(link);
                    G(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.bt_instructor:
                act.pager.setCurrentItem(1);
                break;
        }

    }

}
