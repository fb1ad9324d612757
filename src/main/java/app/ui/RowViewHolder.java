/*
 * Holds one main-list row's logo, flag and text views together with the CourseSource bound to
 * them.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

import source.CourseSource;

public final class RowViewHolder {
	public ImageView logo;
	public ImageView flag;
	public TextView text;
	public CourseSource item;
}
