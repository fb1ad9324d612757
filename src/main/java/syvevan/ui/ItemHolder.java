package syvevan.ui;

import android.widget.ImageView;
import android.widget.TextView;

import model.Contributor;

/**
 * Holds the views of a list row together with the item shown in it.
 */
public final class ItemHolder {
    public ImageView imageView;
    public TextView titleView;
    /**
     * CourseFragment.onClick reads this to decide which screen to open.
     */
    public Contributor item;

}
