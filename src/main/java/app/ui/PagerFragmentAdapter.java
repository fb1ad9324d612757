/*
 * Supplies ViewPager2 pages for three host screens chosen by pageKind: 0 gives course result pages
 * for CoursepagerActivity, 1 gives detail tabs for DetailsActivity, and any other value gives
 * search tabs for SearchActivity. Page counts and fragment types come from the host's resp or
 * pageTitleIds, so the host must set these before the adapter is attached. Fragments receive their
 * data through argument bundles.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.CoursepagerActivity;
import com.lanrevo.android.syvevan.activity.DetailsActivity;
import com.lanrevo.android.syvevan.activity.SearchActivity;

import syvevan.ui.CourseFragment;
import syvevan.ui.OrganizationsFragment;
import syvevan.ui.OverviewFragment;
import syvevan.ui.CertificatesFragment;
import syvevan.ui.SearchFragment;
import syvevan.ui.InstructorsFragment;

public final class PagerFragmentAdapter extends FragmentStateAdapter {
	public final PagerBaseActivity host;
	public final int pageKind;

	/**
	 * activity owns the fragments through super; host is cast by pageKind and read for data.
	 */
	public PagerFragmentAdapter(PagerBaseActivity host, PagerBaseActivity activity, int pageKind) {
		super(activity);
		this.pageKind = pageKind;
		this.host = host;
	}

	@Override
	public final int getItemCount() {
		switch (pageKind) {
		case 0:
			CoursepagerActivity coursesHost = (CoursepagerActivity) host;
			if (coursesHost.resp == null)
				return 0;

			// 5 courses per page, at most 40 pages
			final int pages = (coursesHost.resp.total - 1) / 5 + 1;
			return pages > 40 ? 40 : pages;
		case 1:
			return ((DetailsActivity) host).pageTitleIds.length;
		default:
			return ((SearchActivity) host).pageTitleIds.length;
		}
	}

	@Override
	public final Fragment createFragment(int position) {
		Fragment fragment = null;
		switch (pageKind) {
		case 0:
			fragment = new CourseFragment();
			CoursepagerActivity coursesHost = (CoursepagerActivity) host;
			// Each page copies the host's extras and adds its index as a string. Only page 0
			// carries the response already fetched.
			Bundle bundle = new Bundle(coursesHost.extras);
			bundle.putString("position", position + "");
			if (position == 0)
				bundle.putSerializable("response", coursesHost.resp);
			fragment.setArguments(bundle);
			break;
		case 1:
			DetailsActivity detailsHost = (DetailsActivity) host;
			int titleId = detailsHost.pageTitleIds[position];
			// A title id matching none of these four leaves fragment null, so no arguments are set
			// and null is returned.
			if (titleId == R.string.overview)
				fragment = new OverviewFragment();
			else if (titleId == R.string.instructor)
				fragment = new InstructorsFragment();
			else if (titleId == R.string.organisations)
				fragment = new OrganizationsFragment();
			else if (titleId == R.string.certificates)
				fragment = new CertificatesFragment();

			if (fragment != null) {
				bundle = new Bundle();
				bundle.putSerializable("item", detailsHost.item);
				bundle.putString("sourceKey", detailsHost.sourceKey);
				fragment.setArguments(bundle);
			}
			break;
		default:
			SearchActivity searchHost = (SearchActivity) host;
			titleId = searchHost.pageTitleIds[position];
			if (titleId == R.string.search)
				fragment = new SearchFragment();
		}
		return fragment;
	}
}
