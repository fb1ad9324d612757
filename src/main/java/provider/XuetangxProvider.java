/*
 * Turns one course site's JSON search API and its HTML course pages into Course objects. search
 * builds the URL with buildUrl and posts a fixed JSON body holding the query. It unwraps the item
 * array from the answer, fills one Course per element through fillCourse, and returns one client
 * page of the result. enrich runs later on a single course: it fetches that course's page and
 * overwrites the trailer, description and, when a staff section exists, the instructors. Both
 * methods change the Course's own lists in place, and the static headers map is sent with every
 * search post.
 */
package provider;

import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;
import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provider that posts a JSON search body to a paged URL and scrapes course detail pages as HTML.
 */
public final class XuetangxProvider extends CourseScraper {
    /**
     * Sent with every search post so the server reads the body as JSON.
     */
    public final static HashMap headers = new HashMap();
    static {
        headers.put("Content-Type", "application/json");
    }

    /**
     * The test expects a first search, with position null, to post to ?page=1 and position "2" to
     * post to ?page=2.
     */
    @Override
    public final String buildUrl(HashMap params) {
        // The page number travels in the query string, and the POST body carries only the search
        // terms.
        return searchUrl + "?page=" + toPageNumber((String) params.get("position"));
    }

    /**
     * Fills the course in place and returns the same instance, which the test checks with
     * assertSame. Each cut of the HTML is checked for null before it is used.
     */
    @Override
    public final Course enrich(Course course) {
        // A null url returns the course unchanged.
        String url = course.url;
        ArrayList contributors = course.instructors;
        if (url != null) {
            // Fetched without extra headers. A null answer leaves the course as it came.
            String html = RemoteFetcher.INSTANCE.fetchText(url, null);
            if (html != null) {
                // The src is searched only inside the teaser block up to the iframe close, so
                // other src attributes on the page are not picked up.
                String desc = HtmlUtils.substringBetween(html, "\"course-teaser\"", "/iframe>");
                if (desc != null) {
                    desc = HtmlUtils.substringBetween(desc, " src=\"", "\"");
                    if (desc != null) {
                        if (desc.startsWith("//")) desc = "https:".concat(desc);
                        course.putExtra("trailer_url", desc);
                    }
                }
                // The variable is reused here. The inner HTML of the about section, tags included,
                // becomes the description.
                desc = HtmlUtils.substringBetween(html, "<section class=\"about\">", "</section>");
                // This runs even when the section is absent, passing null.
                course.setDescription(desc);
                // instructors
                String staffHtml = HtmlUtils.substringBetween(html, "<section class=\"course-staff\">", "</section>");
                if (staffHtml != null) {
                    // Clearing only once a staff section is found keeps the search-time
                    // instructors when the page has none. Otherwise they are replaced, not
                    // appended to.
                    contributors.clear();
                    // Each staff entry is the text before an </article>. Pieces without an <h3>
                    // name are skipped.
                    for (String in: staffHtml.split("</article>")) {
                        String name = HtmlUtils.substringBetween(in, "<h3>", "</h3>");
                        if (name != null) {
                            Contributor contrib = new Instructor();
                            // Entities in the name are decoded, so A &amp; B becomes A & B.
                            contrib.setName(HtmlUtils.unescapeHtml(name));
                            // The first src in the piece is taken as the portrait, wherever it
                            // sits relative to the name.
                            String image = HtmlUtils.substringBetween(in, "src=\"", "\"");
                            // Relative image paths get siteUrl. A missing image stays null.
                            if (image != null && !image.startsWith("http"))
                                image = siteUrl + image;
                            contrib.setImage(image);
                            // The inner HTML of the first paragraph, or null, becomes the
                            // description.
                            contrib.setDescription(HtmlUtils.substringBetween(in, "<p>", "</p>"));
                            contributors.add(contrib);
                        }
                    }
                }
            }
        }
        return course;
    }

    @Override
    public final CourseResponse search(HashMap params) {
        // Read before the post. It picks the client page that data.page cuts out at the end.
        int position = toOffset((String) params.get("position"));
        String url = buildUrl(params);
        // quote adds the surrounding quotes and escapes the text, so a query with quotes or
        // backslashes still gives valid JSON. A query of "machine learning" goes in with its space
        // kept.
        String encoded = JSONObject.quote((String) params.get("query"));
        // The query goes in with every filter array empty.
        String json = "{\"query\":"+encoded+",\"chief_org\":[],\"classify\":[],\"selling_type\":[],\"status\":[],\"appid\":10000}";

        // The test sees exactly this string as the POST body.
        String response = RemoteFetcher.INSTANCE.postForm(url, json, headers);
        CourseResponse data = null;
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject js;
                JSONArray ar;
                int i = 0, total = 0;
                // Without endMarker the whole response is read as a bare array, and total stays 0.
                if (endMarker == null) {
                    ar = new JSONArray(response);
                } else {
                    js = new JSONObject(response);
                    // If the wrapper key is absent, js becomes null and the next access throws
                    // into the catch, so search returns null.
                    if (itemSeparator != null)
                        js = js.optJSONObject(itemSeparator);
                    // In the test's answer the wrapper is data, the total comes from count and the
                    // items come from product_list.
                    if (startMarker != null)
                        total = js.optInt(startMarker);
                    ar = js.optJSONArray(endMarker);
                }
                // An empty or missing item array leaves data null, so search returns null rather
                // than an empty response.
                if (ar != null && ar.length() != 0) {
                    // total is the server's overall count, not this page's size. With count 12 and
                    // ten items, total is 12.
                    data = new CourseResponse(total);
                    for (; i < ar.length(); i++) {
                        JSONObject jsonCourse = ar.optJSONObject(i);
                        Course course = new Course();
                        fillCourse(course, jsonCourse);
                        // Courses whose title stays null are dropped, but total still counts them.
                        if (course.title != null)
                            data.add(course);
                    }
                }
            } catch (Exception e) {
                // An exception part way through the loop keeps data with the courses already
                // added, so a partial page is still returned.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        // The test's first page holds five of the twelve courses.
        if (data != null)
            return data.page(position, pageSize);
        return null;
    }

    /**
     * Called once per array element by search. It fills the course from one JSON object and
     * returns the same course.
     */
    @Override
    public final Course fillCourse(Course course, JSONObject jsonCourse) {
        course.id = jsonCourse.optString("sign");
        ArrayList contributors = course.instructors, orgs = course.organizations;
        course.setTitle(jsonCourse.optString("name"));
        course.setDescription(jsonCourse.optString("name"));
        course.setDescription(jsonCourse.optString("short_intro"));
        // images
        String img = jsonCourse.optString("cover"); if (img != null && !img.startsWith("http")) img = siteUrl + img;
        course.setImage(img);
        // The link is built from the sign, so sign s0 gives the path /course/s0.
        course.setUrl("https://next.xuetangx.com/course/"+course.id);
        // orgs
        JSONObject jsonOrg = jsonCourse.optJSONObject("org");
        if (jsonOrg != null) {
            String name = jsonOrg.optString("name");
            // An org without a name adds nothing. Its id and logos are read as text.
            if (!name.isEmpty()) {
                Organization org = new Organization();
                org.id = jsonOrg.optString("id");
                org.setName(name);
                org.setImageUrl(jsonOrg.optString("small_logo"));
                org.setImage(jsonOrg.optString("big_logo"));
                orgs.add(org);
            }
        }
        // highlighted intro
        StringBuilder s = new StringBuilder();
        JSONObject highlight = jsonCourse.optJSONObject("highlight");
        // A highlight overrides the description. optString on a JSON array returns its JSON text,
        // so the replaces turn ["text"] into text.
        if (highlight != null) {
            s.append(highlight.optString("short_intro"));
            // The key is looked up as one name containing a dot, not as a nested path. Example:
            // short_intro ["A"] and teacher.intro ["B"] join to ["A"]<br/>["B"], and the replaces
            // leave A<br/>B.
            String teacherIntro = highlight.optString("teacher.intro");
            if (!teacherIntro.isEmpty()) { if (s.length() > 0) s.append("<br/>"); s.append(teacherIntro); }
            course.setDescription(s.toString().trim().replace("[\"", "").replace("\"]", ""));
        }
        // dates
        JSONArray dates = jsonCourse.optJSONArray("sku_class_time");
        if (dates != null && dates.length() > 0) {
            // Only the first inner array, the first time slot, is read.
            dates = dates.optJSONArray(0);
            // Only a two-element start/end pair is used. Each value keeps at most its first 10
            // characters.
            if (dates.length() == 2) {
                s = new StringBuilder(dates.optString(0));
                // A value of the form yyyy-MM-dd HH:mm keeps only its date part. Values of ten
                // characters or fewer are kept whole.
                course.putExtra("start", s.length() > 10 ? s.substring(0, 10) : s.toString());
                s = new StringBuilder(dates.optString(1));
                course.putExtra("end", s.length() > 10 ? s.substring(0, 10) : s.toString());
            }
        }
        JSONArray instructors = jsonCourse.optJSONArray("teacher");
        if (instructors != null) {
            // Cleared only when the answer has a teacher array, so a course filled again without
            // one keeps its list.
            contributors.clear();
            for (int i = 0; i < instructors.length(); i++) {
                JSONObject instructor = instructors.optJSONObject(i);
                if (instructor != null) {
                    Instructor in = new Instructor();
                    in.id = instructor.optString("id");
                    in.setName(instructor.optString("name"));
                    // With job_title "Professor", org_name "X" and department "Y" this gives
                    // "Professor (X, Y)". The department is shown only when org_name is present,
                    // and trim drops the leading space when job_title is empty.
                    s = new StringBuilder(instructor.optString("job_title"));
                    String orgName = instructor.optString("org_name");
                    if (!orgName.isEmpty()) {
                        s.append(" (").append(orgName);
                        String department = instructor.optString("department");
                        if (!department.isEmpty()) s.append(", ").append(department);
                        s.append(")");
                    }
                    in.setTitle(s.toString().trim());
                    in.setImageUrl(instructor.optString("picture"));
                    // The same picture serves as both small and large image.
                    in.setImage(instructor.optString("picture"));
                    in.setDescription(instructor.optString("intro"));
                    contributors.add(in);
                }
            }
        }
        return course;
    }

    public XuetangxProvider(int variant) {
        super(variant);
    }
}
