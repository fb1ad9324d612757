package source;

import android.os.Bundle;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;

import com.lanrevo.android.syvevan.R;

import java.util.Arrays;
import java.util.HashMap;

import model.Course;
import model.CourseResponse;

/**
 * Base of every course source. ProviderRegistry fills the fields; the screens call search,
 * enrich and the page titles.
 */
public abstract class CourseSource implements Comparable<CourseSource> {
    public String name;
    public int logoRes;
    public int flagRes;
    public String siteUrl;
    /**
     * The affiliate link, used where a source has no siteUrl.
     */
    public String offerUrl;
    /**
     * "QQQ" marks the query and "PPP" the page number.
     */
    public String searchUrl;
    /**
     * "III" marks the course id.
     */
    public String detailUrl;
    /**
     * Results per server request.
     */
    public int maxResults;
    /**
     * Courses per page of the result pager.
     */
    public int pageSize = 5;
    public int maxPages;
    public int[] pageTitleIds = { R.string.search };

    /**
     * Searches with the String extras of the screen ("query", "sourceKey" and, from the second
     * page on, "position").
     */
    public CourseResponse search(final Bundle args) {
        final HashMap<String, String> params = new HashMap<>();
        for (final String key : args.keySet()) {
            if (args.get(key) instanceof String) params.put(key, args.getString(key));
        }
        return search(params);
    }

    public abstract CourseResponse search(HashMap<String, String> params);

    public String buildUrl(final HashMap<String, String> params) {
        final String query = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
        return searchUrl.replace("QQQ", query == null ? "" : query);
    }

    public String fetchPage(final String url) {
        return RemoteFetcher.INSTANCE.fetchText(url, null);
    }

    /**
     * Loads the details of a course into the same object and returns it.
     */
    public Course enrich(final Course course) {
        return course;
    }

    /**
     * The 1-based server page that holds the first course of pager page position (null is 0).
     */
    public int toPageNumber(final String position) {
        return pagerPage(position) * pageSize / maxResults + 1;
    }

    /**
     * The offset of that course inside its server page.
     */
    public int toOffset(final String position) {
        return pagerPage(position) * pageSize % maxResults;
    }

    private static int pagerPage(final String position) {
        return position == null ? 0 : Integer.parseInt(position);
    }

    /**
     * Overview first, then Instructors, Organisations and Certificates where the course has any.
     */
    public int[] getPageTitleIds(final Course course) {
        final int[] ids = new int[4];
        int count = 0;
        ids[count++] = R.string.overview;
        if (course != null) {
            if (!course.instructors.isEmpty()) ids[count++] = R.string.instructor;
            if (!course.organizations.isEmpty()) ids[count++] = R.string.organisations;
            if (!course.certificates.isEmpty()) ids[count++] = R.string.certificates;
        }
        return Arrays.copyOf(ids, count);
    }

    @Override
    public int compareTo(final CourseSource other) {
        return name.compareTo(other.name);
    }
}
