/*
 * Turns a search service's JSON results into Course objects. buildUrl makes a paged list URL from
 * the query and position. fetchPage sends that URL with a Basic Authorization header kept in a
 * static map, so the header is built once and shared. fillCourse copies one result into a Course.
 * enrich later loads the course's own page for a fuller description.
 */
package provider;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;
import model.Course;
import model.Organization;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scraper whose list requests carry an Authorization header.
 */
public final class ReedProvider extends CourseScraper {

    /**
     * Left empty here and filled on the first fetchPage call. It is then reused by every instance.
     */
    public static final HashMap headers;

    static {
        headers = new HashMap();
    }

    @Override
    public final String buildUrl(HashMap options) {
        // urlEncode gets the raw query option, so a missing query reaches it as null; the check
        // below handles a null result.
        String query = HtmlUtils.urlEncode((String) options.get("query"), "UTF-8");
        // A null encoding result becomes an empty query, so the URL never carries "null".
        if (query == null) query = "";
        // searchUrl carries the placeholder "QQQ". The page number comes from position through
        // toPageNumber.
        StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", query));
        // Only the page number derived from position goes into the URL. Any offset within that
        // page does not.
        url.append("&page=").append(toPageNumber((String) options.get("position")));
        return url.toString();
    }

    @Override
    public final Course enrich(Course course) {
        String pageUrl = course.url;
        if (pageUrl != null) {
            // Without a url, enrich does nothing. A failed fetch or a missing marker leaves the
            // description that fillCourse set.
            String html = RemoteFetcher.INSTANCE.fetchText(pageUrl, null);
            if (html != null) {
                // Takes the text from the opening div up to the first "</div>" that follows it.
                String desc = HtmlUtils.substringBetween(html, "<div class=\"collapsable-content\">", "</div>");
                if (desc != null) {
                    course.setDescription(desc);
                }
            }
        }
        return course;
    }

    @Override
    public final String fetchPage(String url) {
        if (headers.isEmpty()) {
            headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString("YOUR_API_KEY:null".getBytes()));
        }
        // List requests use this header map. enrich fetches the detail page with no headers.
        return RemoteFetcher.INSTANCE.fetchWithHeaders(url, headers);
    }

    @Override
    public final Course fillCourse(Course course, JSONObject obj) throws JSONException {
        // optString gives an empty string, not null, for a missing key, so each field below gets a
        // value even when the result lacks it.
        course.id = obj.optString("courseId");
        ArrayList orgs = course.organizations;
        course.setTitle(obj.optString("title"));
        course.setUrl(obj.optString("url"));
        course.setDescription(obj.optString("excerpt"));
        course.putExtra("price", obj.optString("priceText"));
        course.putExtraFrom(obj, "duration", "durationText");
        course.putExtraFrom(obj, "subtitle", "subtitle");
        // Without a provider object, the course keeps its existing organizations.
        JSONObject provider = obj.optJSONObject("provider");
        if (provider != null) {
            // The provider replaces any organizations already on the course.
            orgs.clear();
            Organization org = new Organization();
            org.id = provider.optString("providerId");
            org.setName(provider.optString("name"));
            org.setImageUrl(provider.optString("mediumLogoUrl"));
            org.setImageUrl(provider.optString("smallLogoUrl"));
            course.setImage(provider.optString("mediumLogoUrl"));
            course.setImageUrl(provider.optString("smallLogoUrl"));
            // The course ends with exactly one organization, built from the provider's id, name
            // and logos.
            orgs.add(org);
        }
        return course;
    }

    public ReedProvider(int variant) {
        super(variant);
    }
}
