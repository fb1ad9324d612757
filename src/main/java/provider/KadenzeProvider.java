/*
 * Turns list JSON and course pages into Course objects. List requests go through the overridden
 * fetchPage, which adds the static JSON headers, and each entry is handed to fillCourse, which
 * sets title, images, link and topics and appends instructor names. enrich later fetches the
 * course's own page, pulls the escaped JSON out of a hidden input and overwrites fields with the
 * fuller data, replacing the instructors when professors are listed.
 */
package provider;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;
import model.Course;
import model.Instructor;
import util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scraper that fills list entries from search JSON and details from JSON embedded in the course
 * page.
 */
public final class KadenzeProvider extends CourseScraper {

    /**
     * Sent with every list request through fetchPage. Shared by all instances and filled once in
     * the static block.
     */
    public static final HashMap headers;

    static {
        headers = new HashMap();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("X-Requested-With", "XMLHttpRequest");
    }

    @Override
    public final Course enrich(Course course) {
        // Without a page url nothing is fetched and the course comes back unchanged; a failed
        // fetch or a page without the hidden input does the same.
        String pageUrl = course.url;
        ArrayList contributors = course.instructors;
        if (pageUrl != null) {
            String html = RemoteFetcher.INSTANCE.fetchText(pageUrl, null);
            if (html != null) {
                // The course data is embedded as HTML-escaped JSON in a hidden input
                String json = HtmlUtils.substringBetween(html, "<input id='course_json' type='hidden' value='", "'>");
                if (json != null) {
                    // The value attribute escapes quotes as &quot;. Only that entity is undone, so
                    // any other entity stays in the parsed strings.
                    json = json.replace("&quot;", "\"");
                    try {
                        JSONObject obj = new JSONObject(json);
                        // The id comes only from this payload; a missing one is stored as empty
                        // text.
                        course.id = obj.optString("id");
                        course.setTitle(obj.optString("name"));
                        // The description is replaced, not appended, so a non-blank detail
                        // description drops the one from the list entry.
                        course.setDescription(obj.optString("description"));
                        // Work hours are stored as given; a blank value adds no duration.
                        course.putExtra("duration", obj.optString("total_work_hours"));
                        JSONArray professors = obj.optJSONArray("professors");
                        // Instructors are replaced only when the payload has a professors array.
                        // Otherwise the ones set during listing stay.
                        if (professors != null) {
                            contributors.clear();
                            for (int i = 0; i < professors.length(); i++) {
                                JSONObject p = professors.optJSONObject(i);
                                Instructor instructor = new Instructor();
                                // A missing first or last name becomes an empty string, which
                                // leaves a leading or trailing space in the name.
                                instructor.setName(p.optString("first_name") + " " + p.optString("last_name"));
                                instructor.setDescription(p.optString("bio"));
                                // The avatar fills largeImageUrl only; imageUrl stays as set by
                                // the list.
                                instructor.setImage(p.optString("avatar"));
                                contributors.add(instructor);
                            }
                        }
                        JSONObject promo = obj.optJSONObject("course_promo_video");
                        if (promo != null) {
                            // The 360 URL is written second and wins whenever it is non-blank; the
                            // 720 URL remains only when the 360 one is blank.
                            course.putExtra("trailer_url", promo.optString("h264_720_url"));
                            course.putExtra("trailer_url", promo.optString("h264_360_url"));
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return course;
    }

    @Override
    public final String fetchPage(String url) {
        // Used for list requests; every request carries the shared headers map.
        return RemoteFetcher.INSTANCE.fetchWithHeaders(url, headers);
    }

    @Override
    public final Course fillCourse(Course course, JSONObject obj) {
        // A blank course name keeps the earlier title, as do the other setters here.
        course.setTitle(obj.optString("course_name"));
        // The same logo fills both image fields.
        course.setImageUrl(obj.optString("logo"));
        course.setImage(obj.optString("logo"));
        course.setDescription(obj.optString("description"));
        String url = obj.optString("link");
        if (!url.isEmpty()) {
            // A relative link is prefixed with siteUrl, e.g. "/c/42" becomes siteUrl + "/c/42". An
            // empty link leaves the url untouched.
            if (!url.startsWith("http")) {
                url = TextUtils.concat(new StringBuilder(), siteUrl, url);
            }
            course.setUrl(url);
        }
        // Topic names become the subtitle extra as one string.
        course.putExtra("subtitle", obj.optString("topic_names"));
        JSONArray instructors = obj.optJSONArray("instructors");
        if (instructors != null) {
            // Entries here are plain name strings. They are appended to the course's instructors
            // without clearing them.
            for (int i = 0; i < instructors.length(); i++) {
                Instructor instructor = new Instructor();
                // A blank entry still adds an Instructor, with a null name.
                instructor.setName(instructors.optString(i));
                course.instructors.add(instructor);
            }
        }
        return course;
    }

    /**
     * The variant goes straight to CourseScraper.
     */
    public KadenzeProvider(int variant) {
        super(variant);
    }
}
