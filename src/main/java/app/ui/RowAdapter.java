/*
 * Binds list rows for five kinds of screen through one ArrayAdapter, choosing the layout, item
 * type and click target by kind. Kind 0 shows CourseSource rows for MainActivity and kind 2 shows
 * course rows for CourseFragment. Kind 1 shows certificate contributors, kind 3 organizations, and
 * any other value instructors, each for its own fragment. Kinds 0 and 2 recycle views through
 * tagged holders, while the person kinds inflate a new row when there is no view or the recycled
 * one is a BannerView.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.net.HtmlUtils;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.MainActivity;
import com.bumptech.glide.Glide;

import syvevan.ui.CourseFragment;
import syvevan.ui.OrganizationsFragment;
import syvevan.ui.ItemHolder;
import syvevan.ui.CertificatesFragment;
import syvevan.ui.InstructorsFragment;

import com.squareup.picasso.Picasso;

import model.Contributor;
import model.Instructor;
import model.Course;
import model.Organization;

import source.CourseSource;

import widget.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * getView casts host by kind, so a kind paired with the wrong host type throws ClassCastException.
 */
public final class RowAdapter extends ArrayAdapter {
	public final int kind;
	public final Object host;

	public RowAdapter(CourseFragment host, FragmentActivity activity, ArrayList result) {
		super(activity, R.layout.course_row, result);
		this.host = host;
		this.kind = 2;
	}

	/**
	 * Serves kinds 1, 3 and any other value; the caller's kind must match the type of host.
	 */
	public RowAdapter(Fragment host, FragmentActivity activity, List<?> result, int kind) {
		super(activity, R.layout.person_row, result);
		this.host = host;
		this.kind = kind;
	}

	public RowAdapter(MainActivity host, MainActivity activity, ArrayList<CourseSource> sources) {
		super(activity, R.layout.main_row, sources);
		this.host = host;
		this.kind = 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (kind) {
		case 0:
			MainActivity activity = (MainActivity) host;
			CourseSource source = (CourseSource) getItem(position);
			RowViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.main_row, parent, false);
				holder = new RowViewHolder();
				holder.text = convertView.findViewById(R.id.text);
				holder.logo = convertView.findViewById(R.id.logo);
				holder.flag = convertView.findViewById(R.id.flag);
				// The holder is created once per inflated row and bound again on each reuse.
				convertView.setTag(holder);
				convertView.setOnClickListener(activity);
			} else
				holder = (RowViewHolder) convertView.getTag();

			holder.item = source;

			// Show logo
			holder.logo.setBackgroundResource(source.logoRes);
			// Row, logo, flag and text all carry the same holder and send clicks to the activity,
			// so whichever view is tapped leads back to holder.item.
			holder.logo.setTag(holder);
			holder.logo.setOnClickListener(activity);
			holder.flag.setBackgroundResource(source.flagRes);
			holder.flag.setTag(holder);
			holder.flag.setOnClickListener(activity);
			holder.text.setTag(holder);
			holder.text.setOnClickListener(activity);
			holder.text.setText(source.name);
			break;
		case 1:
			Contributor person;
			if (convertView == null || convertView instanceof BannerView) {
				Context context = ((CertificatesFragment) host).view.getContext();
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// inflate with a root attaches the layout to a new LinearLayout and returns that
				// LinearLayout, which becomes the row; findViewById still reaches its children.
				convertView = layoutInflater.inflate(R.layout.person_row, new LinearLayout(context));
			}
			TextView textView = convertView.findViewById(R.id.tv_name);
			person = (Contributor) getItem(position);
			// A null item leaves name and description as they were; the photo is hidden for every
			// item of this kind.
			if (person != null) {
				textView.setText(person.name);
				textView = convertView.findViewById(R.id.tv_description);
				textView.setText(HtmlUtils.htmlToSpanned(person.description));
			}
			ImageView imageView = convertView.findViewById(R.id.image_person);
			imageView.setVisibility(View.GONE);
			break;
		case 2:
			CourseFragment fragment = (CourseFragment) host;
			Course course = (Course) getItem(position);
			ItemHolder holder2;
			if (convertView == null) {
				convertView = fragment.activity.getLayoutInflater().inflate(R.layout.course_row, parent, false);
				holder2 = new ItemHolder();
				holder2.titleView = convertView.findViewById(R.id.text);
				holder2.imageView = convertView.findViewById(R.id.image);
				convertView.setTag(holder2);
				// The listener is set only when the row is inflated; the tagged ItemHolder carries
				// the course bound below.
				convertView.setOnClickListener(fragment);
			} else
				holder2 = (ItemHolder) convertView.getTag();

			holder2.item = course;
			holder2.titleView.setText(HtmlUtils.htmlToSpanned(course.getTitle()));
			// Load image
			fragment.source.getClass();
			// imageUrl is preferred and largeImageUrl is the fallback; a missing or empty URL
			// hides the image so a recycled row shows no old picture.
			String url = course.imageUrl;
			if (url == null)
				url = course.largeImageUrl;

			if (url != null && !url.isEmpty()) {
				holder2.imageView.setVisibility(View.VISIBLE);
				// URLs ending in "svg" go through the first loader with the default disk cache and
				// a scale transform; all others go through Picasso with an empty placeholder,
				// no fade, deferred sizing and center-inside.
				if (url.endsWith("svg")) {
					Glide.with(fragment.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerInside()
							.into(holder2.imageView);
				} else {
					Picasso.get().load(url).placeholder(R.drawable.empty).noFade().fit().centerInside().into(holder2.imageView);
				}
			} else
				holder2.imageView.setVisibility(View.GONE);
			break;
		case 3:
			OrganizationsFragment organizationsFragment = (OrganizationsFragment) host;
			Organization organisation = (Organization) getItem(position);
			if (convertView == null || convertView instanceof BannerView) {
				Context context = organizationsFragment.view.getContext();
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.person_row, new LinearLayout(context));
			}
			TextView textView2 = convertView.findViewById(R.id.tv_name);
			textView2.setText(organisation.name);
			TextView textView3 = convertView.findViewById(R.id.tv_description);
			textView3.setText(HtmlUtils.htmlToSpanned(organisation.description));
			ImageView image3 = convertView.findViewById(R.id.image_person);
			// Load image
			String url3 = organisation.imageUrl;
			if (url3 == null)
				url3 = organisation.largeImageUrl;

			if (url3 != null && !url3.isEmpty()) {
				image3.setVisibility(View.VISIBLE);
				Picasso.get().load(url3).placeholder(R.drawable.empty).noFade().fit().centerInside().into(image3);
			} else
				image3.setVisibility(View.GONE);

			// The tag uses the opposite order to the load: with imageUrl a and largeImageUrl b the
			// row loads a but tags b, and with only a it loads and tags a.
			String large3 = organisation.largeImageUrl;

			image3.setTag(large3 == null ? organisation.imageUrl : large3);
			image3.setOnClickListener(organizationsFragment);
			// The row is tagged with the organization's url and both row and image send clicks to
			// the fragment.
			convertView.setTag(organisation.url);
			convertView.setOnClickListener(organizationsFragment);
			break;
		default:
			InstructorsFragment instructorsFragment = (InstructorsFragment) host;
			Instructor instructor = (Instructor) getItem(position);
			if (convertView == null || convertView instanceof BannerView) {
				Context context = instructorsFragment.view.getContext();
				LayoutInflater layoutInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.person_row, new LinearLayout(context));
			}
			TextView textView1 = convertView.findViewById(R.id.tv_name);
			textView1.setText(instructor.name);
			// Instructor rows also fill tv_title, which the other person kinds leave alone.
			textView1 = convertView.findViewById(R.id.tv_title);
			textView1.setText(instructor.title);
			textView1 = convertView.findViewById(R.id.tv_description);
			textView1.setText(HtmlUtils.htmlToSpanned(instructor.description));
			ImageView image1 = convertView.findViewById(R.id.image_person);
			// Load image
			String url1 = instructor.imageUrl;
			if (url1 == null)
				url1 = instructor.largeImageUrl;

			if (url1 != null && !url1.isEmpty()) {
				image1.setVisibility(View.VISIBLE);
				Picasso.get().load(url1).placeholder(R.drawable.empty).noFade().fit().centerInside().into(image1);
			} else
				image1.setVisibility(View.GONE);

			String large1 = instructor.largeImageUrl;

			// Same choice as for organizations: the large image URL if present, else imageUrl.
			image1.setTag(large1 == null ? instructor.imageUrl : large1);
			image1.setOnClickListener(instructorsFragment);
			convertView.setTag(instructor.url);
			convertView.setOnClickListener(instructorsFragment);
			break;
		}
		return convertView;
	}
}
