/*
 * Searches courses over up to nine JSON result pages, collects every hit into one CourseResponse,
 * then slices the requested window with pageForQuery. fillCourse maps each hit to a course URL,
 * title and cover. It also stores an authors extra that holds the author ids as a query string.
 * enrich reads that extra to call the users API, replaces the instructors and then reads a
 * description from the course page. Search and details are linked only through that extra and the
 * course url that fillCourse sets.
 */
package provider;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import util.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists come from a paged search. Details load the authors from the users API and the description
 * from the course page.
 */
public final class StepikProvider extends CourseScraper {

    static {
        new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    }

    @Override
    public final Course enrich(Course course) {
        // The "authors" extra is the id query string built by fillCourse, so details depend on
        // that having run first.
        String authorParam = course.getAttribute("authors");
        // contributors is the course's own list, so the clear and the adds below change the course
        // in place.
        ArrayList contributors = course.instructors;
        // The stored author id string goes straight after the question mark, exactly as fillCourse
        // built it.
        String url = TextUtils.concat("https://stepik.org/api/users?", authorParam);
        String json = RemoteFetcher.INSTANCE.fetchText(url, null);
        if (json != null && !json.isEmpty()) {
            JSONObject obj;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable users JSON returns at once, so the course page is not fetched
                // either.
                return course;
            }
            JSONArray users = obj.optJSONArray("users");
            if (users != null) {
                // Instructors are replaced only when the response has a users array.
                contributors.clear();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null) {
                        Instructor instructor = new Instructor();
                        instructor.id = user.optString("id");
                        instructor.setName(user.optString("full_name"));
                        instructor.setTitle(user.optString("short_bio"));
                        instructor.setDescription(user.optString("details"));
                        instructor.setImage(user.optString("avatar"));
                        // The profile URL reuses the same id string read for instructor.id.
                        instructor.setUrl("https://stepik.org/users/" + user.optString("id"));
                        contributors.add(instructor);
                    }
                }
            }
            String html = RemoteFetcher.INSTANCE.fetchText(course.url, null);
            // The page is fetched only when the users response was non-empty. It needs course.url
            // to be set.
            if (html != null && !html.isEmpty()) {
                // The meta description is the content attribute, up to the next double quote.
                String desc = HtmlUtils.substringBetween(html, "<meta name=\"description\" content=\"", "\"");
                if (desc != null) {
                    course.setDescription(desc);
                }
                // When the shortened text is found, it plus the content block, if present,
                // overrides the meta description.
                String preDesc = HtmlUtils.stripHtmlTags(HtmlUtils.substringBetween(html, "shortened-text", "<"));
                if (preDesc != null) {
                    StringBuilder fullDesc = new StringBuilder(preDesc);
                    String mainDesc = HtmlUtils.substringBetween(html, "content-block\">", "</section>");
                    if (mainDesc != null) {
                        // The content block is appended as HTML, not passed through stripHtmlTags,
                        // right after the shortened text with no separator.
                        fullDesc.append(mainDesc);
                    }
                    course.setDescription(fullDesc.toString());
                }
                return course;
            }
        }
        return course;
    }

    @Override
    public final CourseResponse search(HashMap options) {
        String query = (String) options.get("query");
        // Each page URL below extends this one with &page=N, so searchUrl must already carry a
        // query string.
        String url = searchUrl.replace("QQQ", HtmlUtils.urlEncode(query, "UTF-8"));
        CourseResponse response = new CourseResponse(0);
        // Fetches at most pages 1 to 9. An empty page or has_next false stops the loop early.
        for (int page = 1; page < 10; page++) {
            String pagedUrl = url + "&page=" + page;
            // fetchPage is the inherited fetcher. A null or empty body ends the loop and keeps
            // courses from earlier pages.
            String json = fetchPage(pagedUrl);
            if (json == null || json.isEmpty()) {
                break;
            }
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray courses = obj.optJSONArray("search-results");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject courseObj = courses.optJSONObject(i);
                    Course course = new Course();
                    this.fillCourse(course, courseObj);
                    if (course.title != null) {
                        response.add(course);
                    }
                }
                JSONObject meta = obj.optJSONObject("meta");
                if (!meta.optBoolean("has_next")) {
                    break;
                }
            } catch (Exception e) {
                // A failure on one page is only printed, and the loop moves on to the next page.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        // total is the number of courses gathered over all pages, not a figure from the server.
        response.total = response.items.size();
        // All pages are gathered before slicing, so the offset indexes the combined list, not a
        // single server page.
        int offset = toOffset((String) options.get("position"));
        return response.pageForQuery(query, offset, pageSize);
    }

    @Override
    public final Course fillCourse(Course course, JSONObject obj) {
        String id = obj.optString("course");
        // Entries without a course id are returned with no fields set.
        if (!id.isEmpty()) {
            course.id = id;
            // The URL is built from the id alone, and enrich later fetches this promo page.
            course.setUrl("https://stepik.org/course/" + id + "/promo");
            course.setTitle(obj.optString("course_title"));
            String cover = obj.optString("course_cover");
            course.setImage(cover);
            course.setImageUrl(cover);
            JSONArray authors = obj.optJSONArray("course_authors");
            if (authors != null) {
                // Query string of author ids for the users API
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < authors.length(); i++) {
                    if (sb.length() > 0) sb.append("&");
                    sb.append("&ids[]=").append(authors.optString(i));
                }
                // Stored only when course_authors is an array. enrich reads it back under the same
                // key.
                course.putExtra("authors", sb.toString());
            }
        }
        return course;
    }

    public StepikProvider(int variant) {
        super(variant);
    }
}
