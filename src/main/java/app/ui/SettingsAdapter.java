/*
 * Shows each SourceSelection as a check box labelled with its source's name, reflecting its
 * selected flag and reporting changes to the SettingsActivity.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.lanrevo.android.syvevan.R;
import com.lanrevo.android.syvevan.activity.SettingsActivity;

import java.util.ArrayList;

import model.SourceSelection;
import source.CourseSource;

public final class SettingsAdapter extends ArrayAdapter<SourceSelection> {
	public final int layoutId;
	public final SettingsActivity activity;
	public final ArrayList<SourceSelection> settings;

	/**
	 * Both parameters are SettingsActivity: context goes to ArrayAdapter, and activity supplies
	 * the inflater and the change listener.
	 */
	public SettingsAdapter(SettingsActivity activity, SettingsActivity context, ArrayList<SourceSelection> settings) {
		super(context, R.layout.settings_item, settings);
		this.activity = activity;
		this.settings = settings;

		this.layoutId = R.layout.settings_item;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(layoutId, parent, false);
		}

		SourceSelection selection = settings.get(position);
		// A null selection leaves the view as it was inflated or recycled.
		if (selection != null) {
			CourseSource source = selection.source;
			// The check box is tagged with its selection so a listener can map it back to the
			// entry.
			convertView.setTag(selection);

			// Throws NullPointerException if the selection has no source.
			source.getClass();
			String name = source.name;

			// Assumes the settings_item root is a CheckBox; an empty name keeps the box visible
			// but disabled.
			CheckBox checkBox = (CheckBox) convertView;
			checkBox.setChecked(selection.selected);
			checkBox.setEnabled(!name.isEmpty());
			checkBox.setOnCheckedChangeListener(activity);
			checkBox.setText(name);
		}

		return convertView;
	}
}
