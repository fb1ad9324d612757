/*
 * Turns a course search request into a paged CourseResponse in one of two ways, chosen by variant.
 * Variant 0 fetches an HTML page, cuts out the result block between startMarker and endMarker, and
 * hands each item to parseCourse. Any other variant parses a JSON answer and hands each array
 * element to fillCourse. Subclasses override the parse hooks, whose defaults here produce no
 * courses from HTML and a total of 0. The three marker fields are shared configuration; their
 * meaning depends on the route, and they must be set before search runs.
 */
package course.scrape;

import static app.net.HtmlUtils.substringBetween;

import model.Course;
import model.CourseResponse;
import source.CourseSource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CourseScraper extends CourseSource {
    /**
     * Selects the search route: 0 scrapes HTML, and every other value parses JSON.
     */
    public final int variant;

    /**
     * In the HTML route, the text that opens the result block; in the JSON route, a dotted path
     * that getNestedString reads to get the total count.
     */
    public String startMarker;
    /**
     * In the HTML route, the text that closes the result block; in the JSON route, the key of the
     * item array, where null means the whole answer is the array.
     */
    public String endMarker;
    /**
     * In the HTML route, a regular expression (used by String.split) that separates items; in the
     * JSON route, the key of the object that wraps the array and total, or null when they sit at
     * the top level.
     */
    public String itemSeparator;

    public CourseScraper(final int variant) {
        this.variant = variant;
    }

    @Override
    public CourseResponse search(final HashMap<String, String> params) {
        switch (variant) {
            case 0: {
                final String html = fetchPage(buildUrl(params));
                if (html == null || html.isEmpty()) { return null; }
                final String block = substringBetween(html, startMarker, endMarker);
                if (block == null || block.isEmpty()) { return null; }
                final CourseResponse response = new CourseResponse(parseTotal(html));
                final String[] items = block.split(itemSeparator);

                for (final String item : items) {
                    final Course course = parseCourse(item);
                    if (course != null) { response.add(course); }
                }

                // When parseTotal yields 0, the total falls back to the number of parsed items, so
                // a page of 12 items reports a total of 12.
                if (response.total == 0) { response.total = response.items.size(); }
                final int start = toOffset(params.get("position"));

                // If searchUrl holds the QQQ placeholder, only the offset and pageSize are
                // applied; otherwise pageForQuery also receives the query text.
                return searchUrl.contains("QQQ")
                    ? response.page(start, pageSize)
                    : response.pageForQuery(params.get("query"), start, pageSize);
            }
            default: {
                final int start = toOffset(params.get("position"));
                final String json = fetchPage(buildUrl(params));
                CourseResponse response = null;

                try {
                    if (json == null || json.isEmpty()) { return null; }
                    final JSONArray response_array;
                    int total = 0;

                    // Without an array key the whole answer is the array
                    if (endMarker == null) {
                        response_array = new JSONArray(json);
                    } else {
                        final JSONObject answer = new JSONObject(json);
                        JSONObject container = answer;
                        if (itemSeparator != null) { container = answer.optJSONObject(itemSeparator); }
                        // When the wrapper key is missing, container is null and the next access throws
                        // inside the try, giving a null result.
                        if (startMarker != null) { total = new JSONObject().putOpt("total", getNestedString(startMarker, container)).optInt("total"); }
                        response_array = container.optJSONArray(endMarker);
                    }

                    // A missing or empty item array gives null rather than an empty response.
                    if (response_array == null || response_array.length()==  0) {
                        return null;
                    }

                    response = new CourseResponse(total);

                    for (int i = 0; i < response_array.length(); i++) {
                        final Course course = fillCourse(new Course(), response_array.optJSONObject(i));
                        // Items whose title fillCourse left null are dropped.
                        if (course.title != null) { response.add(course); }
                    }

                    if (response.total == 0) { response.total = response.items.size(); }
                } catch (final Exception e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }

                return response == null
                        ? null
                        : searchUrl.contains("QQQ")
                            ? response.page(start, pageSize)
                            : response.pageForQuery(params.get("query"), start, pageSize);
            }
        }
    }

    /**
     * Tries the path first as a literal key, so a key that itself contains dots wins, and then as
     * a dotted walk, where "meta.count" reads json.meta.count. Returns null for a null object, a
     * missing dotless key or a missing intermediate object, and optString's empty string when only
     * the last key is missing.
     */
    public static String getNestedString(final String path, final JSONObject json) throws JSONException {
        if (json == null) { return null; }
        if (json.has(path)) { return json.get(path).toString(); }
        if (!path.contains(".")) { return null; }

        final String[] tokens = path.split("\\.");
        JSONObject current = json;

        for (int i = 0; current != null && i < tokens.length - 1; i++) {
            current = current.optJSONObject(tokens[i]);
        }

        if (current == null) { return null; }
        return current.optString(tokens[tokens.length - 1]);
    }

    /**
     * Joins the values of '+'-separated dotted paths with single spaces. The literal holds one
     * path, so the result is contentful.outcome_headline.description, or an empty string when an
     * intermediate object is missing.
     */
    public static String extractDescription(final JSONObject json) {
        final String[] paths = "contentful.outcome_headline.description".split("\\+");
        final StringBuilder description = new StringBuilder();

        for (final String path : paths) {
            final String[] tokens = path.split("\\.");
            JSONObject current = json;

            for (int i = 0; current != null && i < tokens.length - 1; i++) {
                current = current.optJSONObject(tokens[i]);
            }
            if (current == null) { continue; }

            final String value = current.optString(tokens[tokens.length - 1]);
            if (description.length() > 0) { description.append(" "); }
            description.append(value);
        }

        return description.toString();
    }

    /**
     * JSON-route hook: fills the freshly created Course from one array element; by default it
     * leaves the course untouched, so its null title gets it dropped.
     */
    public Course fillCourse(Course course, JSONObject json) throws JSONException { return course; }

    /**
     * HTML-route hook: turns one split fragment into a Course, or null to skip it.
     */
    public Course parseCourse(String fragment) { return null; }

    /**
     * HTML-route hook for the overall hit count; a result of 0 makes search count the parsed items
     * instead.
     */
    public Integer parseTotal(String html) { return 0; }
}
