/*
 * Scrapes a catalog whose pages embed JSON. search fetches the buildUrl page, reads
 * props.pageProps.catalogContent from its JSON script and turns each object into a Course through
 * fillCourse. It then applies page with the position offset and pageSize. enrich reads a course
 * page's initial React props for the subtitle and descriptions.
 */
package app.provider;

import model.Course;
import model.CourseResponse;
import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReactPropsProvider extends CourseScraper {
    static {
        new HashMap<>().put("Accept", "application/json");
    }

    @Override
    public final String buildUrl(HashMap params) {
        String q = HtmlUtils.urlEncode((String) params.get("query"), "UTF-8");
        // A null encoding leaves an empty query in place of QQQ.
        String query = q != null ? q : "";

        StringBuilder sb = new StringBuilder(searchUrl.replace("QQQ", query));
        int pos = toPageNumber((String) params.get("position"));
        // The page number from position is appended with &, so it follows whatever query string
        // searchUrl already carries.
        sb.append("&page=").append(pos);
        return sb.toString();
    }

    @Override
    public final Course enrich(Course course) {
        if (course.url != null) {
            String html = RemoteFetcher.INSTANCE.fetchText(course.url, null);
            if (html != null) {
                // The props JSON is the text between the marker and the next "</".
                String propsStr = HtmlUtils.substringBetween(html, "INITIAL_REACT_PROPS_\">", "</");
                if (propsStr != null) {
                    try {
                        JSONObject props = new JSONObject(propsStr);
                        String desc = extractDescription(props);
                        // The subtitle set here may be replaced by the first track's
                        // short_description further down.
                        course.putExtra("subtitle", desc);
                        // getNestedString walks the dotted path one key at a time.
                        String longDesc = getNestedString("contentful.header.description", props);
                        course.addDescription(longDesc);

                        JSONObject tracks = props;
                        // The walk stops as soon as a level is missing, leaving tracks null and
                        // skipping the track block.
                        String[] parts = "reduxData.entities.tracks.byId".split("\\.");
                        for (String part : parts) {
                            if (tracks == null) break;
                            tracks = tracks.optJSONObject(part);
                        }

                        if (tracks != null) {
                            Iterator<String> keys = tracks.keys();
                            // Only the first key returned by keys() is read; other tracks are
                            // ignored.
                            if (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject track = tracks.optJSONObject(key);
                                course.putExtra("subtitle", track.optString("short_description"));
                                // Newlines become line breaks, so "a\nb" is added as "a<br/>b".
                                course.addDescription(track.optString("long_description").replace("\n", "<br/>"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return course;
    }

    @Override
    public final CourseResponse search(HashMap params) {
        // The offset is computed before fetching and used only for the final page call.
        int pos = toOffset((String) params.get("position"));
        String url = buildUrl(params);
        String html = RemoteFetcher.INSTANCE.fetchText(url, null);

        CourseResponse result = null;

        if (html != null) {
            String jsonStr = HtmlUtils.substringBetween(html, "type=\"application/json\">", "</script>");
            if (jsonStr != null && !jsonStr.isEmpty()) {
                try {
                    JSONObject root = new JSONObject(jsonStr);
                    JSONObject props = root.optJSONObject("props");
                    // A missing props object makes the next call throw, and the catch below then
                    // leaves result null.
                    JSONObject pageProps = props.optJSONObject("pageProps");
                    if (pageProps == null) return null;

                    JSONArray catalogContent = pageProps.optJSONArray("catalogContent");
                    // Missing pageProps or catalogContent returns null straight away.
                    if (catalogContent == null) return null;

                    result = new CourseResponse(0);
                    for (int i = 0; i < catalogContent.length(); i++) {
                        JSONObject item = catalogContent.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (item != null) {
                            Course course = new Course();
                            fillCourse(course, item);
                            result.add(course);
                        }
                    }
                    // total counts only the courses parsed from this one response.
                    result.total = result.items.size();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // null when nothing was parsed; otherwise page(pos, pageSize) is applied to the full list.
        return result != null ? result.page(pos, pageSize) : null;
    }

    @Override
    public final Course fillCourse(Course course, JSONObject item) {
        course.id = item.optString("id");
        course.setTitle(item.optString("title"));
        course.addDescription(item.optString("shortDescription"));

        String typename = item.optString("__typename");
        // A Path item with slug intro gets siteUrl + "/learn/paths/intro"; any other type gets
        // siteUrl + "/learn/intro".
        String type = "Path".equals(typename) ? "/learn/paths/" : "/learn/";
        course.setUrl(siteUrl + type + item.optString("slug"));

        String diff = item.optString("difficulty");
        String lessons = item.optString("lessonCount");
        // difficulty Beginner and lessonCount 12 give "Beginner, 12 lessons"; missing fields are
        // empty strings, giving ", lessons".
        String duration = diff + ", " + lessons + " lessons";
        course.putExtra("duration", duration);

        return course;
    }

    public ReactPropsProvider(int variant) {
        super(variant);
    }
}
