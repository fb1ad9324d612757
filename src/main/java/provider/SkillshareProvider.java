/*
 * Runs a course search as a single GraphQL POST and turns the JSON answer into a CourseResponse.
 * search derives both the server page and the in-page offset from the position option. It builds
 * the body by hand around the escaped query and posts it with the shared JSON headers. Each
 * returned edge goes through fillCourse, and the result is sliced by pageForQuery. fillCourse maps
 * one edge's node into course fields, extras and at most one instructor, whose profile URL is
 * built from siteUrl.
 */
package provider;

import app.net.RemoteFetcher;
import course.scrape.CourseScraper;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search is a GraphQL POST. Each returned edge is mapped to a course by fillCourse.
 */
public final class SkillshareProvider extends CourseScraper {

    /**
     * JSON headers for the POST body. They are built once and shared by all instances.
     */
    public static final HashMap headers;

    static {
        HashMap h = new HashMap();
        h.put("Content-Type", "application/json");
        h.put("X-Requested-With", "XMLHttpRequest");
        headers = h;
    }

    @Override
    public final CourseResponse search(HashMap options) {
        // This offset slices the fetched page in pageForQuery. pos below is derived from the same option.
        int offset = toOffset((String) options.get("position"));
        RemoteFetcher fetcher = RemoteFetcher.INSTANCE;
        // JSONObject.quote returns the query as a complete JSON string literal, surrounding quotes
        // included, so it is appended without extra quoting.
        String query = JSONObject.quote((String) options.get("query"));
        // The page number is treated as 1-based: page 1 gives 0, so the first request starts at
        // the beginning of the results.
        int pos = (toPageNumber((String) options.get("position")) - 1) * maxResults;
        StringBuilder body = new StringBuilder();
        // The body is raw text. The variables object opened here is closed only in the final
        // concat argument, so every fragment must keep the braces and quotes balanced.
        body.append("{\"operationName\":\"GetClassesQuery\",\"variables\":{\"query\":");
        // The query goes in as a JSON string.
        body.append(query);
        body.append(",\"where\":{\"level\":[\"ALL_LEVELS\",\"BEGINNER\",\"INTERMEDIATE\",\"ADVANCED\"],\"onlyHighQualityClasses\":true},\"analyticsTags\":[\"src:browser\",\"src:browser:search\",\"disc_cls_idx_mig\",\"user-agent:Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:148.0) Gecko/20100101 Firefox/148.0\",\"only-high-quality:true\"],\"after\":\"");
        // The "after" cursor is the offset of the server page sent as a string: page 2 of 250 sends
        // "after":"250".
        body.append(pos);
        body.append("\",\"first\":");
        // concat places maxResults as the value of "first" and closes the body with
        // the query document.
        String result = fetcher.postForm(searchUrl, TextUtils.concat(body, maxResults, ",\"showNewClassCard\":true},\"query\":\"fragment ClassFields on Class {\\n  badges {\\n    type\\n    __typename\\n  }\\n  durationInSeconds\\n  id\\n  publishTime\\n  defaultCoverUrl\\n  sku\\n  sourceLanguage\\n  studentCount\\n  teacher {\\n    id\\n    name\\n    user {\\n      headline\\n      isTopTeacher\\n      smallPictureUrl\\n      username\\n      vanityUsername\\n      __typename\\n    }\\n    username\\n    vanityUsername\\n    __typename\\n  }\\n  title\\n  url\\n  viewer {\\n    hasSavedClass\\n    __typename\\n  }\\n  __typename\\n}\\n\\nfragment NewClassFields on Class {\\n  classDescription: description\\n  aspects {\\n    id\\n    displayName\\n    ... on CategoryAspect {\\n      level\\n      __typename\\n    }\\n    ... on FacetAspect {\\n      facetType\\n      __typename\\n    }\\n    __typename\\n  }\\n  introLesson {\\n    id\\n    __typename\\n  }\\n  lastUpdatedTime\\n  level\\n  sku\\n  defaultCoverUrl\\n  sourceLanguage\\n  studentCount\\n  teacher {\\n    id\\n    name\\n    user {\\n      isTopTeacher\\n      headline\\n      smallPictureUrl\\n      username\\n      vanityUsername\\n      __typename\\n    }\\n    username\\n    vanityUsername\\n    __typename\\n  }\\n  reviews {\\n    classRatingV2\\n    totalCount\\n    __typename\\n  }\\n  __typename\\n}\\n\\nquery GetClassesQuery($query: String!, $where: SearchFiltersV2!, $analyticsTags: [String!], $after: String!, $first: Int!, $sort: SortParameters, $showNewClassCard: Boolean!) {\\n  search: searchV2(query: $query, where: $where, analyticsTags: $analyticsTags, after: $after, first: $first, sort: $sort) {\\n    totalCount\\n    searchId\\n    algorithmId\\n    pageInfo {\\n      startCursor\\n      endCursor\\n      hasNextPage\\n      hasPreviousPage\\n      __typename\\n    }\\n    edges {\\n      cursor\\n      node {\\n        ...ClassFields\\n        ...NewClassFields @include(if: $showNewClassCard)\\n        __typename\\n      }\\n      __typename\\n    }\\n    __typename\\n  }\\n}\\n\"}"), headers);

        // response stays null when the POST returns nothing or parsing fails before it is created,
        // and search then returns null rather than an empty page.
        CourseResponse response = null;
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject root = new JSONObject(result);
                // itemSeparator, startMarker and endMarker are inherited settings. Here they serve
                // as the keys of the data wrapper, the total count and the edges array.
                JSONObject data = root.optJSONObject(itemSeparator);
                // A missing data, search or edges node yields null rather than an empty response.
                if (data == null) return null;
                JSONObject search = data.optJSONObject("search");
                if (search == null) return null;
                // optInt gives 0 when the count is missing.
                int total = search.optInt(startMarker);
                JSONArray edges = search.optJSONArray(endMarker);
                if (edges == null || edges.length() == 0) return null;
                // total is the server's totalCount, not the number of edges kept.
                response = new CourseResponse(total);
                for (int i = 0; i < edges.length(); i++) {
                    JSONObject edge = edges.optJSONObject(i);
                    Course course = new Course();
                    // fillCourse fills the passed course in place, so its return value is not
                    // needed here.
                    this.fillCourse(course, edge);
                    // Only courses whose name was set are added.
                    if (course.title != null) {
                        response.add(course);
                    }
                }
            } catch (Exception e) {
                // The error is only printed. If response was already created, the courses added
                // before the failure are still sliced and returned.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        if (response == null) {
            return null;
        }
        // pageForQuery gets the query, the in-page offset and pageSize, while the server page was
        // requested with maxResults items.
        return response.pageForQuery((String) options.get("query"), offset, pageSize);
    }

    @Override
    public final Course fillCourse(Course course, JSONObject obj) {
        // Each edge wraps the class in "node". Without it, the course is returned unchanged.
        JSONObject node = obj.optJSONObject("node");
        if (node != null) {
            // optString turns missing keys into empty strings rather than null.
            course.id = node.optString("id");
            ArrayList contribs = course.instructors;
            course.setTitle(node.optString("title"));
            // optLong gives 0 for a missing or non-numeric value, which the check below skips.
            long durationSec = node.optLong("durationInSeconds");
            if (durationSec > 0) {
                // Whole minutes, e.g. 5430 seconds gives "90 min". A missing or zero duration sets
                // nothing.
                course.putExtra("duration", String.valueOf(durationSec / 60) + " min");
            }
            // A missing publishTime stores an empty start extra.
            String publishTime = node.optString("publishTime");
            // Keeps the first 10 characters, the date part of a "yyyy-MM-ddTHH:mm:ss" timestamp.
            // Shorter values are stored as they are.
            if (publishTime.length() > 10) {
                publishTime = publishTime.substring(0, 10);
            }
            course.putExtra("start", publishTime);
            course.setUrl(node.optString("url"));
            String cover = node.optString("defaultCoverUrl");
            // The same cover URL fills both image fields.
            course.setImageUrl(cover);
            course.setImage(cover);
            course.putExtra("language", node.optString("sourceLanguage"));
            course.setDescription(node.optString("classDescription"));

            JSONObject teacher = node.optJSONObject("teacher");
            // Cleared on every call, so a node without a teacher leaves the course with no
            // instructors.
            contribs.clear();
            if (teacher != null) {
                String name = teacher.optString("name");
                // A teacher without a name adds no instructor, even when the user block is
                // present.
                if (!name.isEmpty()) {
                    Instructor instr = new Instructor();
                    // The username becomes the instructor id and is reused as the last segment of
                    // the profile path.
                    instr.id = teacher.optString("username");
                    instr.setName(name);
                    JSONObject user = teacher.optJSONObject("user");
                    // Title, picture and profile URL are set only when the user block exists.
                    // Otherwise the instructor carries just an id and a name.
                    if (user != null) {
                        instr.setTitle(user.optString("headline"));
                        String pic = user.optString("smallPictureUrl");
                        instr.setImageUrl(pic);
                        instr.setImage(pic);
                        StringBuilder profileUrl = new StringBuilder();
                        profileUrl.append(siteUrl);
                        profileUrl.append("/en/profile/");
                        // Profile URL is siteUrl + "/en/profile/" + the name with spaces turned
                        // into hyphens + "/" + the username, e.g. "A B" with "ab" gives
                        // ".../en/profile/A-B/ab".
                        profileUrl.append(name.replace(" ", "-"));
                        profileUrl.append("/");
                        profileUrl.append(instr.id);
                        instr.setUrl(profileUrl.toString());
                    }
                    contribs.add(instr);
                }
            }
        }
        // The Course passed in is returned, filled in place.
        return course;
    }

    public SkillshareProvider(int variant) {
        super(variant);
    }
}
