/*
 * Runs a course search as a GraphQL POST and turns its results into Course objects, with a second
 * request per course for details. search builds the body from requestBodyPrefix and
 * buildRequestBody, then posts it with the shared JSON headers. It walks the result array through
 * fillCourse and slices the kept courses with pageForQuery. fillCourse copies the title, headline,
 * learning outcomes, images, duration, update date and bare instructor names from one result.
 * enrich then fetches detail JSON by course id. It overwrites the description and start extra, and
 * replaces the instructors when the detail lists them.
 */
package provider;

import model.Course;
import model.CourseResponse;
import model.Instructor;
import app.net.RemoteFetcher;
import course.scrape.CourseScraper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search provider that posts a GraphQL course search and maps each result into a Course. The
 * detail page is fetched separately in enrich.
 */
public final class UdemyProvider extends CourseScraper {
    /**
     * Static and mutable, so these headers are shared by every instance and every search POST.
     */
    public final static HashMap headers = new HashMap();
    static {
        // The map is filled once in this initializer and not changed anywhere else in this class.
        headers.put("Content-Type", "application/json");
        headers.put("X-Requested-With", "XMLHttpRequest");
    }

    @Override
    public final Course enrich(Course course) {
        // enrich relies on course.id, which fillCourse sets from the result's id.
        String id = course.id;
        ArrayList contributors = course.instructors;
        // "III" in detailUrl is replaced by the course id. A null id makes String.replace
        // throw.
        String url = detailUrl.replace("III", id);
        // Detail JSON is loaded through the inherited fetchPage, not through RemoteFetcher
        // directly.
        String json = fetchPage(url);
        // A null or empty page returns the course unchanged.
        if (json != null && !json.isEmpty())
            try {
                JSONObject js = new JSONObject(json);
                // Any parsed detail response replaces the description that fillCourse built from
                // the learning outcomes.
                course.setDescription(js.optString("description"));
                // updated on
                course.putExtra("start", js.optString("updatedOn"));
                // instructors
                JSONArray instructors = js.optJSONArray("visible_instructors");
                // The list is cleared only when the array is present, so a response without it
                // keeps the instructors set by fillCourse.
                if (instructors != null) {
                    contributors.clear();
                    for (int i = 0; i < instructors.length(); i++) {
                        JSONObject instructor = instructors.optJSONObject(i);
                        if (instructor != null) {
                            String name = instructor.optString("display_name");
                            // Detail instructors without a display_name are skipped, so the list
                            // can end up shorter than the array.
                            if (!name.isEmpty()) {
                                Instructor in = new Instructor();
                                in.id = instructor.optString("id");
                                in.setName(name);
                                in.setTitle(instructor.optString("job_title"));
                                // The 50x50 picture goes to imageUrl and the 100x100 one to image,
                                // the same small and large split that fillCourse uses.
                                in.setImageUrl(instructor.optString("image_50x50"));
                                in.setImage(instructor.optString("image_100x100"));
                                // The profile url is taken as relative and prefixed with siteUrl.
                                in.setUrl(siteUrl + instructor.optString("url"));
                                contributors.add(in);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The error is only printed. The course comes back with whatever fields were set
                // before the failure.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        return course;
    }

    // GraphQL request body up to the value of the "page" variable
    private final static String requestBodyPrefix = "{\"query\":\"\\n    query SrpMxCourseSearch($query: String!, $page: NonNegativeInt!, $pageSize: MaxResultsPerPage!, $sortOrder: CourseSearchSortType, $filters: CourseSearchFilters, $context: CourseSearchContext!) {\\n  courseSearch(\\n    query: $query\\n    page: $page\\n    pageSize: $pageSize\\n    sortOrder: $sortOrder\\n    filters: $filters\\n    context: $context\\n  ) {\\n    count\\n    results {\\n      course {\\n        badges {\\n          __typename\\n          name\\n        }\\n        curriculum {\\n          contentCounts {\\n            lecturesCount\\n            practiceTestQuestionsCount\\n          }\\n        }\\n        durationInSeconds\\n        headline\\n        id\\n        images {\\n          height125\\n          px100x100\\n          px240x135\\n          px304x171\\n          px480x270\\n          px50x50\\n        }\\n        instructors {\\n          id\\n          name\\n        }\\n        isFree\\n        isPracticeTestCourse\\n        learningOutcomes\\n        level\\n        updatedOn\\n        locale\\n        rating {\\n          average\\n          count\\n        }\\n        title\\n        urlAutoEnroll\\n        urlCourseLanding\\n        urlCourseTaking\\n        contentCollectionInfo {\\n          isInGooglePartnerCollection\\n        }\\n        careerAccelerators {\\n          id\\n          stats {\\n            numberOfCourses\\n          }\\n          curriculum {\\n            sections {\\n              items {\\n                learningProduct {\\n                  __typename\\n                  ... on Course {\\n                    id\\n                  }\\n                }\\n              }\\n            }\\n          }\\n        }\\n      }\\n      trackingId\\n      handsOnRibbons\\n      searchDebugFeatures\\n      curriculumItemMatches {\\n        __typename\\n        ... on VideoLecture {\\n          urlLanding\\n        }\\n        ... on PracticeAssignment {\\n          urlLanding\\n        }\\n        ... on CodingExercise {\\n          urlLanding\\n        }\\n        ... on PracticeTest {\\n          urlLanding\\n        }\\n        ... on Quiz {\\n          urlLanding\\n        }\\n        id\\n        title\\n      }\\n    }\\n    filterOptions {\\n      label\\n      key\\n      buckets {\\n        countWithFilterApplied\\n        label\\n        value\\n        key\\n        isSelected\\n      }\\n    }\\n    page\\n    pageCount\\n    metadata {\\n      querySuggestion {\\n        query\\n        type\\n      }\\n      trackingId\\n      originalQuery\\n      experimentResults {\\n        featureCode\\n        experimentIds\\n        configuration\\n        isLocalDefault\\n        isInExperiment\\n      }\\n      debug\\n      isGoogleAdBannerEnabled\\n      certificationTopic {\\n        url\\n      }\\n    }\\n  }\\n}\\n    \",\"variables\":{\"page\":";

    @Override
    public final CourseResponse search(HashMap params) {
        // Both position and page number are derived from the same "position" parameter.
        int position = toOffset((String) params.get("position"));
        // The query goes in as a JSON string; a null query is sent empty.
        String json = buildRequestBody(JSONObject.quote((String) params.get("query")), maxResults, toPageNumber((String) params.get("position")));
        // maxResults is the server page size sent in the body, while pageSize is the slice
        // returned later. They are separate settings.
        String response = RemoteFetcher.INSTANCE.postForm(searchUrl, json, headers);
        // data stays null on an empty response or on a failure before it is created, and search
        // then returns null.
        CourseResponse data = null;
        if (response != null && !response.isEmpty()) {
            try {
                // The response is parsed once, and js is then narrowed step by step down to the
                // courseSearch object.
                JSONObject js = new JSONObject(response);
                // itemSeparator names the wrapper holding "courseSearch", startMarker the
                // total-count key and endMarker the results array.
                js = js.optJSONObject(itemSeparator);
                // A missing wrapper, a missing courseSearch or an empty result list all yield
                // null, never an empty response.
                if (js == null)
                    return null;
                js = js.optJSONObject("courseSearch");
                if (js == null)
                    return null;
                // total is 0 when the key is absent.
                int i = 0, total = js.optInt(startMarker);
                // Each entry in this array wraps its course under a nested course key, which
                // fillCourse unwraps.
                JSONArray ar = js.optJSONArray(endMarker);
                if (ar == null || ar.length() == 0)
                    return null;
                // total is the server count, not the number of results kept after the title
                // filter.
                data = new CourseResponse(total);
                for (; i < ar.length(); i++) {
                    JSONObject jsonCourse = ar.optJSONObject(i);
                    Course course = new Course();
                    fillCourse(course, jsonCourse);
                    // Results whose title stays null after filling are dropped.
                    if (course.title != null)
                        data.add(course);
                }
            } catch (Exception e) {
                // If data was already created, the courses added before the exception are still
                // sliced and returned.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
        if (data == null)
            return null;
        // position is the offset within the fetched page where pageForQuery starts.
        return data.pageForQuery((String) params.get("query"), position, pageSize);
    }

    // completes the request body with the search variables
    private String buildRequestBody(String query, int pageSize, int pageNo) {
        // The suffix must close what the prefix opened. With page 2, query "java" and pageSize 12
        // the tail reads
        // "page":2,"query":"java","sortOrder":"RELEVANCE","pageSize":12,"context":{"triggerType":"USER_QUERY"}}},
        // closing context, variables and the body.
        return new StringBuilder(requestBodyPrefix)
                .append(pageNo)
                .append(",\"query\":")
                .append(query)
                .append(",\"sortOrder\":\"RELEVANCE\",\"pageSize\":")
                .append(pageSize)
                .append(",\"context\":{\"triggerType\":\"USER_QUERY\"}}}")
                .toString();
    }

    @Override
    public final Course fillCourse(Course course, JSONObject jsonCourse) throws JSONException {
        // Each result nests the course under "course". Without it the Course is returned
        // untouched.
        jsonCourse = jsonCourse.optJSONObject("course");
        if (jsonCourse != null) {
            // optString turns every missing field into an empty string rather than null.
            course.id = jsonCourse.optString("id");
            ArrayList contributors = course.instructors;
            course.setTitle(jsonCourse.optString("title"));
            // The headline value is copied into the subtitle extra.
            course.putExtraFrom(jsonCourse, "subtitle", "headline");
            StringBuilder description = new StringBuilder();
            // learningOutcomes
            JSONArray ar = jsonCourse.optJSONArray("learningOutcomes");
            // Each outcome string is appended as it is, so any markup in it passes through.
            if (ar != null) {
                for (int i = 0; i < ar.length(); i++) {
                    // Every outcome is followed by <br/>, so the description ends with one. An
                    // empty array gives an empty description.
                    description.append(ar.optString(i)).append("<br/>");
                }
                // The description is set only when learningOutcomes is an array. Otherwise the
                // course keeps its previous description.
                course.setDescription(description.toString());
            }
            // images
            JSONObject js = jsonCourse.optJSONObject("images");
            if (js != null) {
                course.setImageUrl(js.optString("height125"));
                course.setImage(js.optString("px480x270"));
            }
            // The landing URL is stored as given. Unlike instructor URLs in enrich, it gets no
            // siteUrl prefix.
            course.setUrl(jsonCourse.optString("urlCourseLanding"));
            // duration
            long minutes, durationSec = jsonCourse.optLong("durationInSeconds");
            if (durationSec > 0) {
                // to min
                minutes = durationSec / 60;
                course.putExtra("duration", minutes+" min");
            }
            // updated on
            course.putExtra("start", jsonCourse.optString("updatedOn"));
            // instructors
            JSONArray instructors = jsonCourse.optJSONArray("instructors");
            if (instructors != null) {
                // Cleared only when the array exists. The search result gives just id and name,
                // and enrich may later replace these entries with fuller ones.
                contributors.clear();
                for (int i = 0; i < instructors.length(); i++) {
                    JSONObject instructor = instructors.optJSONObject(i);
                    if (instructor != null) {
                        String name = instructor.optString("name");
                        // Instructors with an empty name are skipped.
                        if (!name.isEmpty()) {
                            Instructor in = new Instructor();
                            in.id = instructor.optString("id");
                            in.setName(name);
                            contributors.add(in);
                        }
                    }
                }
            }
        }
        // The passed Course is filled in place and returned.
        return course;
    }

    /**
     * The variant is handed straight to CourseScraper, and nothing in this class reads it.
     */
    public UdemyProvider(int variant) {
        super(variant);
    }
}
