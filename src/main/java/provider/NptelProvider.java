/*
 * Builds Course objects from list entries and per-course outline JSON. fillCourse first makes sure
 * the static institute and discipline tables are loaded, then maps the entry's numeric ids to
 * names as subtitle and organization. enrich later fetches the outline by id, trying a second
 * endpoint if the first gives nothing, and replaces title, description, organization and video id
 * with its richer data. The tables are static, so once filled they serve every later course and
 * instance.
 */
package provider;

import app.net.RemoteFetcher;
import course.scrape.CourseScraper;
import model.Course;
import model.Instructor;
import model.Organization;
import util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scraper whose list entries name institutes and disciplines by numeric id. The names come from
 * two lookup tables that are fetched once.
 */
public final class NptelProvider extends CourseScraper {

    /**
     * Id-to-name caches shared by every instance and filled lazily by fillCourse. Keys are Integer
     * through autoboxing.
     */
    public static final HashMap institutes;
    /**
     * Discipline names, filled the same way as institutes and looked up for the subtitle.
     */
    public static final HashMap disciplines;

    static {
        institutes = new HashMap();
        disciplines = new HashMap();
    }

    @Override
    public final Course enrich(Course course) {
        RemoteFetcher fetcher = RemoteFetcher.INSTANCE;
        // detailUrl carries the placeholder "III", which is replaced by the course id.
        String outlineUrl = detailUrl.replace("III", course.id);
        String json = fetcher.fetchText(outlineUrl, null);
        // Fall back to the alternative outline endpoint
        if (json == null || json.isEmpty() || "null".equals(json)) {
            // The fallback is tried when the first reply is null, empty or the literal text null;
            // its result is used as is.
            json = fetcher.fetchText("https://tools.nptel.ac.in/npteldata/course_outline1.php?id=" + course.id, null);
        }
        // If both endpoints give nothing, the course is returned unchanged.
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.optJSONObject("data");
                // Without a data object nothing is changed.
                if (data != null) {
                    // Blank values in data leave the list-entry values in place, since these go
                    // through setters and putExtra.
                    course.setTitle(data.optString("title"));
                    course.putExtra("youtubeId", data.optString("intro_video"));
                    course.setDescription(data.optString("course_abstract"));
                    course.putExtra("duration", data.optString("duration"));
                    ArrayList orgs = course.organizations;
                    // optString gives empty text for a missing name, which fails the check below.
                    String orgName = data.optString("institutename");
                    // Organizations are replaced only when an institute name is present. The same
                    // logo also becomes the course image.
                    if (!orgName.isEmpty()) {
                        orgs.clear();
                        Organization org = new Organization();
                        org.setName(orgName);
                        String logo = data.optString("institute_logo");
                        // A relative logo such as /img/a.png becomes siteUrl + /img/a.png; an
                        // absolute one is kept, and an empty one sets no image.
                        if (!logo.isEmpty() && !logo.startsWith("http")) {
                            logo = siteUrl + logo;
                        }
                        org.setImage(logo);
                        // setImage fills largeImageUrl, so the course's list imageUrl is left
                        // alone.
                        course.setImage(logo);
                        orgs.add(org);
                    }
                    // Builds an HTML outline such as "1. Unit<br/> - Lesson<br/>". When units
                    // exist, it replaces the abstract set above as the description.
                    StringBuilder outline = new StringBuilder();
                    JSONArray units = data.optJSONArray("units");
                    if (units != null && units.length() > 0) {
                        for (int i = 0; i < units.length(); i++) {
                            JSONObject unit = units.optJSONObject(i);
                            // Unit numbers count from 1 in array order.
                            outline.append(i + 1).append(". ").append(unit.optString("name")).append("<br/>");
                            JSONArray lessons = unit.optJSONArray("lessons");
                            if (lessons != null && lessons.length() > 0) {
                                for (int j = 0; j < lessons.length(); j++) {
                                    JSONObject lesson = lessons.optJSONObject(j);
                                    outline.append(" - ").append(lesson.optString("name")).append("<br/>");
                                    // The first lesson of each unit overwrites youtubeId, so the
                                    // last unit with lessons wins over intro_video.
                                    if (j == 0) {
                                        course.putExtra("youtubeId", lesson.optString("youtube_id"));
                                    }
                                }
                            }
                        }
                        course.setDescription(outline.toString());
                    }
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        return course;
    }

    @Override
    public final Course fillCourse(Course course, JSONObject obj) {
        // Load institutes if empty
        HashMap inst = institutes;
        // An empty map triggers a fetch. If the fetch or the parse fails, the map stays empty and
        // the next call tries again.
        if (inst.isEmpty()) {
            // The table comes through fetchPage like list requests.
            String instJson = fetchPage("https://nptel.ac.in/institute.json");
            if (instJson != null && !instJson.isEmpty()) {
                try {
                    // Only the data array is read; a missing one leaves the table empty, so the
                    // fetch is retried on the next call.
                    JSONArray instData = new JSONObject(instJson).optJSONArray("data");
                    if (instData != null) {
                        for (int i = 0; i < instData.length(); i++) {
                            JSONObject o = instData.optJSONObject(i);
                            // optInt yields 0 for a missing id. Keys are boxed ints, matching the
                            // int lookups further down.
                            inst.put(o.optInt("id_"), o.optString("name"));
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Load disciplines if empty
        HashMap disc = disciplines;
        if (disc.isEmpty()) {
            // Loaded the same way as institutes, with the same retry while it stays empty.
            String discJson = fetchPage("https://nptel.ac.in/discipline.json");
            if (discJson != null && !discJson.isEmpty()) {
                try {
                    JSONArray discData = new JSONObject(discJson).optJSONArray("data");
                    if (discData != null) {
                        for (int i = 0; i < discData.length(); i++) {
                            JSONObject o = discData.optJSONObject(i);
                            disc.put(o.optInt("id_"), o.optString("name"));
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // A missing id becomes empty text, and enrich later uses this id in both outline urls.
        course.id = obj.optString("id");
        course.setTitle(obj.optString("title"));
        // The title also serves as the description until enrich replaces it.
        course.setDescription(obj.optString("title"));
        String courseId = obj.optString("id");
        // The page url is always set, even from an empty id, since the prefix alone passes
        // hasText.
        course.setUrl("https://nptel.ac.in/courses/" + courseId);
        String professor = obj.optString("professor");
        // Instructors are appended without clearing, so filling the same course twice lists the
        // professor twice.
        if (!professor.isEmpty()) {
            Instructor instructor = new Instructor();
            instructor.setName(professor);
            course.instructors.add(instructor);
        }
        int discId = obj.optInt("discipline_id");
        // Ids of 0 or below, including a missing id, are skipped. An id not found in the table
        // sets no subtitle.
        if (discId > 0) {
            // The int id is boxed to Integer for the lookup, matching how the table keys were
            // stored.
            String discName = (String) disciplines.get(discId);
            if (discName != null) {
                course.putExtra("subtitle", discName);
            }
        }
        // Organizations are appended too and never cleared here; enrich replaces them when the
        // outline names an institute.
        int instId = obj.optInt("institute_id");
        if (instId > 0) {
            // Same boxed lookup; an unknown institute adds no organization.
            String instName = (String) institutes.get(instId);
            if (instName != null) {
                Organization org = new Organization();
                // The organization id is built from the numeric institute id.
                org.id = TextUtils.concat("", instId);
                org.setName(instName);
                course.organizations.add(org);
            }
        }
        return course;
    }

    /**
     * The variant is passed unchanged to CourseScraper.
     */
    public NptelProvider(int variant) {
        super(variant);
    }
}
