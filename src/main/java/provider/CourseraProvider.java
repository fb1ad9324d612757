/*
 * Parses course search and detail JSON into Course objects. Both search and enrich first feed the
 * response's linked block to parseLinkedData, which builds or updates instructors and partners in
 * static caches keyed by id, and then hand each course object to fillCourse, which resolves id
 * lists against those caches. search fetches one page, builds a fresh Course per element and
 * slices the result locally; enrich fetches the detail response for a known id and fills the
 * existing Course in place. Because the caches are static, instructors and partners parsed for one
 * course are reused by later ones.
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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CourseraProvider extends CourseScraper {
    /**
     * Static caches keyed by id are shared by every instance and by all threads; shown code never
     * removes an entry.
     */
    public static final HashMap partnerCache = new HashMap();
    /**
     * Instructor cache; its entries are the same objects placed into every course's instructors
     * list, so a later update shows in all of them.
     */
    public static final HashMap instructorCache = new HashMap();

    /**
     * Must run before fillCourse on the same response, because fillCourse only resolves instructor
     * and partner ids that are already cached.
     */
    public static void parseLinkedData(JSONObject linked) {
        // A null linked block adds nothing, leaving fillCourse to resolve only ids cached by
        // earlier responses.
        if (linked != null) {
            JSONArray instructors = linked.optJSONArray("instructors.v1");
            if (instructors != null) {
                for (int i = 0; i < instructors.length(); i++) {
                    JSONObject obj = instructors.optJSONObject(i);
                    // Entries that are not objects are skipped.
                    if (obj != null) {
                        String id = obj.optString("id");
                        // Entries without an id are skipped because the id is the cache key.
                        if (!id.isEmpty()) {
                            // A cached object is updated in place, so courses that already hold it
                            // see the new fields.
                            Instructor instructor = (Instructor) instructorCache.get(id);
                            if (instructor == null) {
                                instructor = new Instructor();
                            }
                            instructor.id = id;
                            String fullName = obj.optString("fullName");
                            if (fullName.isEmpty()) {
                                // With no fullName, the parts are joined with single spaces and
                                // empty ones skipped; prefix Dr and last name Smith give "Dr
                                // Smith".
                                String[] parts = {"prefixName", "firstName", "middleName", "lastName"};
                                StringBuilder sb = new StringBuilder();
                                for (int j = 0; j < 4; j++) {
                                    String part = obj.optString(parts[j]);
                                    if (!part.isEmpty()) {
                                        if (sb.length() > 0) sb.append(" ");
                                        sb.append(part);
                                    }
                                }
                                fullName = sb.toString();
                            }
                            // setName ignores blank text, so a new entry with no name parts keeps
                            // a null name and is not cached, while a cached entry keeps its
                            // earlier name, passes the check below and has its other fields
                            // updated.
                            instructor.setName(fullName);
                            // Cached only if setName left a non-null name.
                            if (instructor.name != null) {
                                // Blank fields in this entry leave the values from an earlier
                                // response in place.
                                instructor.setTitle(obj.optString("title"));
                                instructor.setDescription(obj.optString("bio"));
                                instructor.setImageUrl(obj.optString("photo150"));
                                instructor.setImage(obj.optString("photo"));
                                String shortName = obj.optString("shortName");
                                if (!shortName.isEmpty()) {
                                    instructor.setUrl("https://www.coursera.org/instructor/" + shortName);
                                }
                                // The website is set after the profile link and may replace it.
                                instructor.setUrl(obj.optString("website"));
                                instructorCache.put(id, instructor);
                            }
                        }
                    }
                }
            }
            // The partner block is independent of the instructor block, so either array may be
            // missing.
            JSONArray partners = linked.optJSONArray("partners.v1");
            if (partners != null) {
                for (int i = 0; i < partners.length(); i++) {
                    JSONObject partnerObject = partners.optJSONObject(i);
                    if (partnerObject != null) {
                        String id = partnerObject.optString("id");
                        if (!id.isEmpty()) {
                            Organization organization = (Organization) partnerCache.get(id);
                            if (organization == null) {
                                organization = new Organization();
                            }
                            organization.id = id;
                            organization.setName(partnerObject.optString("name"));
                            organization.setDescription(partnerObject.optString("description"));
                            String logo = partnerObject.optString("squareLogo");
                            // Falls back to the banner when there is no square logo.
                            if (logo.isEmpty()) {
                                logo = partnerObject.optString("banner");
                            }
                            // An entry with neither logo leaves the earlier image url.
                            organization.setImageUrl(logo);
                            JSONObject links = partnerObject.optJSONObject("links");
                            // Without a links object the website url is left as it was.
                            if (links != null) {
                                organization.setUrl(links.optString("website"));
                            }
                            // Unlike instructors, partners are cached even when the name and every
                            // other field is blank.
                            partnerCache.put(id, organization);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final String buildUrl(HashMap params) {
        // The query parameter is URL-encoded as UTF-8 and put in place of QQQ; if encoding yields
        // null, the slot becomes empty text.
        String query = HtmlUtils.urlEncode((String) params.get("query"), "UTF-8");
        return searchUrl.replace("QQQ", query != null ? query : "");
    }

    @Override
    public final Course enrich(Course course) {
        String id = course.id;
        // III is replaced by the course id; a null id makes replace throw before any fetch.
        String url = detailUrl.replace("III", id);
        String jsonStr = RemoteFetcher.INSTANCE.fetchText(url, null);
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                // The linked data is cached first so the ids in this same response resolve in
                // fillCourse.
                parseLinkedData(root.optJSONObject("linked"));
                return fillCourse(course, root);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        // An empty or failed fetch returns the course untouched.
        return course;
    }

    @Override
    public final CourseResponse search(HashMap params) {
        // The position parameter becomes a local offset into the parsed items, used when slicing
        // at the end.
        int pos = toOffset((String) params.get("position"));
        String url = buildUrl(params);
        String jsonStr = fetchPage(url);
        CourseResponse result = null;
        // A null or empty body skips parsing, so result stays null.
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                JSONArray elements = root.optJSONArray("elements");
                // An empty or missing elements array returns null rather than an empty response.
                if (elements == null || elements.length() == 0) return null;

                JSONObject paging = root.optJSONObject("paging");
                int total = 0;
                if (paging != null) total = paging.optInt("total");

                parseLinkedData(root.optJSONObject("linked"));

                // Only reached with at least one element, though non-object elements are skipped
                // and may still leave the list empty.
                result = new CourseResponse(total);
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject item = elements.optJSONObject(i);
                    if (item != null) {
                        Course course = new Course();
                        // fillCourse returns its argument, so the return value is not needed; each
                        // search item is treated as the course itself when it carries no elements
                        // array.
                        fillCourse(course, item);
                        result.add(course);
                    }
                }
                // The server's paging total only seeds the response and is replaced here by the
                // local item count.
                result.total = result.items.size();
            } catch (Exception e) {
                // An exception after result is created keeps the courses added so far, with the
                // server total, and still reaches the slicing below.
                e.printStackTrace();
            }
        }
        if (result != null) {
            // With no QQQ slot in searchUrl the query never reached the server, so it is handed to
            // pageForQuery along with the position.
            return searchUrl.contains("QQQ") ? result.page(pos, pageSize) : result.pageForQuery((String) params.get("query"), pos, pageSize);
        }
        // A failed fetch, a parse failure before result exists, or no elements all end here with
        // null.
        return null;
    }

    @Override
    public final Course fillCourse(Course course, JSONObject jsonObject) throws JSONException {
        JSONArray elements = jsonObject.optJSONArray("elements");
        // A detail response wraps the course in "elements"; a search item is the course itself
        JSONObject item = jsonObject;
        if (elements != null && elements.length() > 0) {
            item = elements.optJSONObject(0);
        }
        // A detail response with an empty or non-object first element leaves the course unchanged.
        if (item == null) return course;

        // optString gives empty text for a missing id, so the id is overwritten even then, unlike
        // the fields set through setters.
        course.id = item.optString("id");
        ArrayList certs = course.certificates;
        ArrayList instructors = course.instructors;
        ArrayList partners = course.organizations;

        // A blank name keeps the title set earlier.
        course.setTitle(item.optString("name"));
        // The photo is only a fallback; an image or thumbnail already set is kept.
        if (course.largeImageUrl == null && course.imageUrl == null) {
            course.setImageUrl(item.optString("photoUrl"));
        }
        // The description is appended, not replaced, so enriching a course filled from search adds
        // the detail text after a <br/>; "A" then "B" gives "A<br/>B".
        course.addDescription(item.optString("description"));
        // Stored under the same key; a blank course type is not stored.
        course.putExtraFrom(item, "courseType", "courseType");

        String slug = item.optString("slug");
        if (!slug.isEmpty()) {
            // The slug forms the course page path, so slug ml ends in /learn/ml; without a slug
            // the earlier url stays.
            course.setUrl("https://www.coursera.org/learn/" + slug);
        }

        // startDate is epoch milliseconds, read in the default time zone; 0 or missing skips the
        // dates.
        long start = item.optLong("startDate");
        if (start > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            course.putExtra("year", "" + cal.get(Calendar.YEAR));
            // Calendar months start at 0, hence the plus one; parts are not zero-padded.
            course.putExtra("start", cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH));
        }

        JSONArray partnerIds = item.optJSONArray("partnerIds");
        if (partnerIds != null) {
            // Each list is cleared only when its array is present, so a response without it keeps
            // earlier entries.
            partners.clear();
            for (int i = 0; i < partnerIds.length(); i++) {
                // A numeric id is turned into text by optString, so it still matches a cached
                // string key.
                String id = partnerIds.optString(i);
                // Ids not yet in the cache are skipped silently.
                Organization org = (Organization) partnerCache.get(id);
                if (org != null) {
                    // Only the first listed partner gets the logo, and only if cached; the shared
                    // cached object itself is changed.
                    if (i == 0) org.setImage(item.optString("partnerLogo"));
                    partners.add(org);
                }
            }
        }

        JSONArray instructorIds = item.optJSONArray("instructorIds");
        if (instructorIds != null) {
            instructors.clear();
            for (int i = 0; i < instructorIds.length(); i++) {
                // Same pattern as partners: the list is rebuilt in id order from the cache,
                // skipping unknown ids, with no logo step.
                Instructor instr = (Instructor) instructorCache.get(instructorIds.optString(i));
                if (instr != null) instructors.add(instr);
            }
        }

        JSONArray certificates = item.optJSONArray("certificates");
        if (certificates != null) {
            // Empty certificate names are skipped.
            certs.clear();
            for (int i = 0; i < certificates.length(); i++) {
                String certName = certificates.optString(i);
                if (certName != null && !certName.isEmpty()) {
                    // Certificates are plain Contributors carrying only a name; they are new
                    // objects each time, not cached.
                    Contributor cert = new Contributor();
                    cert.setName(certName);
                    certs.add(cert);
                }
            }
        }
        // Returned so callers such as enrich can pass the result on; it is the same object that
        // came in.
        return course;
    }

    /**
     * The variant is passed unchanged to CourseScraper.
     */
    public CourseraProvider(int variant) {
        super(variant);
    }
}
