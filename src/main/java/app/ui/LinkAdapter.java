/*
 * Lists course sources as link rows showing each source's name and logo; the same list backs the
 * ArrayAdapter and is read directly in getView.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.LinksActivity;

import java.util.ArrayList;

import source.CourseSource;

/**
 * Both the row and the logo are tagged with offerUrl, falling back to siteUrl, and send clicks to
 * the activity, which reads that tag.
 */
public final class LinkAdapter extends ArrayAdapter<CourseSource> {
	public final LinksActivity activity;
	public final ArrayList<CourseSource> links;

	public LinkAdapter(LinksActivity activity, ArrayList<CourseSource> links) {
		super(activity, 0, links);
		this.activity = activity;
		this.links = links;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CourseSource link = links.get(position);
		// A recycled row is reused when given; each bind resets the tag, listener, text and logo,
		// so nothing from the previous item carries over.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.link_item, parent, false);
		view.setOnClickListener(activity);
		view.setTag(link.offerUrl == null ? link.siteUrl : link.offerUrl);
		TextView txtItem = view.findViewById(R.id.name);
		txtItem.setText(link.name);

		txtItem = view.findViewById(R.id.text);
		// The second text view is hidden on every bind, so link rows show only the name.
		txtItem.setVisibility(View.GONE);

		ImageView imageView = view.findViewById(R.id.logo);
		imageView.setBackgroundResource(link.logoRes);
		imageView.setTag(link.offerUrl == null ? link.siteUrl : link.offerUrl);
		imageView.setOnClickListener(activity);
		return view;
	}
}
