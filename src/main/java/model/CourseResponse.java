/*
 * Result page holder: a parser fills items and total, then page or pageForQuery cuts a new
 * response whose items list holds the same Course objects.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

/**
 * One page of search results and the total number of results.
 */
public class CourseResponse implements Serializable {
    /**
     * Not final, because pageForQuery and the parsers replace it after counting.
     */
    public int total;
    public final ArrayList items = new ArrayList();

    public CourseResponse(final int total) {
        this.total = total;
    }

    public void add(final Course course) {
        items.add(course);
    }

    /**
     * The items from offset, at most count of them, with the same total.
     */
    public CourseResponse page(final int offset, final int count) {
        final CourseResponse page = new CourseResponse(total);
        // Offset 20 and count 10 over 25 items copies items 20 to 24; an offset past the end gives
        // an empty page.
        for (int i = offset; i < offset + count && i < items.size(); i++) page.items.add(items.get(i));
        return page;
    }

    /**
     * Keeps the items whose title or description holds the query, ignoring case (a blank query
     * keeps them all), counts them as the total, and returns their page.
     */
    public CourseResponse pageForQuery(final String query, final int offset, final int count) {
        final CourseResponse found = new CourseResponse(0);
        // A null or blank query becomes empty text, which every string contains, so nothing is
        // filtered out.
        final String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (final Object item : items) {
            final Course course = (Course) item;
            final String text = Objects.toString(course.title, "") + " " + Objects.toString(course.description, "");
            if (text.toLowerCase(Locale.ROOT).contains(needle)) found.add(course);
        }
        found.total = found.items.size();
        return found.page(offset, count);
    }
}
