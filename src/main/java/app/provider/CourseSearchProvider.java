/*
 * Turns a course-search request into site-specific requests, parses the JSON results into Course
 * objects, and later scrapes each course's detail page for its description, media and people. A
 * single integer, variant, picks the behavior in every overridden method, and most unmatched
 * values fall back to the CourseScraper base methods. The variant-specific search paths build a
 * URL with buildUrl, which relies on toPageNumber, and pass each JSON item through fillCourse.
 * They then cut the slice for the requested position using toOffset and pageSize. enrich runs
 * afterwards on a single course and relies on the url, id and contributor lists that fillCourse
 * left on it. Shared settings such as searchUrl, siteUrl, detailUrl, maxResults and pageSize are
 * inherited fields read throughout.
 */
package app.provider;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;
import course.scrape.CourseScraper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course-search source whose per-site behavior is chosen by variant; it overrides URL building,
 * paging, result parsing and detail scraping from CourseScraper.
 */
public final class CourseSearchProvider
        extends CourseScraper {

    /**
     * Selects the source. Each overridden method switches on it, and values with no case go to the
     * base class, or in enrich to no work at all; it is fixed at construction.
     */
    public final int variant;

    /**
     * Passes 1 to the base constructor whatever the variant and stores the selector.
     */
    public CourseSearchProvider(final int variant) {
        super(1);
        this.variant = variant;
    }

    /**
     * Builds the search URL from the "query" and "position" parameters. Most variants put the
     * URL-encoded query in place of the QQQ placeholder in searchUrl and then add a paging
     * parameter derived from position. Variants 11 and 14 ignore params entirely.
     */
    @Override
    public String buildUrl(HashMap<String, String> params) {
        switch (variant) {
            case 0: {
                // A null from urlEncode becomes an empty string, because String.replace throws
                // NullPointerException on a null replacement.
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                // The page comes from toPageNumber, whose mapping for this variant is inherited
                // from the base class.
                final int pageNumber = toPageNumber(s);
                url.append("&page=").append(pageNumber);

                return url.toString();
            }
            // Same URL shape as variant 0: the encoded query in place of QQQ plus an &page=
            // parameter.
            case 1: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                final int pageNumber = toPageNumber(s);
                url.append("&page=").append(pageNumber);

                return url.toString();
            }
            case 2: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                // This source pages by an item offset, the start of the server page that holds the
                // position; search then slices that page at toOffset.
                url.append("&startfrom=").append((toPageNumber(s) - 1) * maxResults);

                return url.toString();
            }
            // Same query substitution as the cases above; only the paging parameter differs.
            case 3: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                final int pageNumber = toPageNumber(s);
                // The API takes an item offset rather than a page: page 3 with a maxResults of 20
                // sends offset 40, and page 1 always sends 0.
                url.append("&offset=").append((pageNumber - 1) * maxResults);

                return url.toString();
            }
            // Pages with &page=, as variant 0 does.
            case 6: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                final int pageNumber = toPageNumber(s);
                url.append("&page=").append(pageNumber);

                return url.toString();
            }
            // No paging parameter is sent, so every position yields the same URL and the same
            // batch of results.
            case 8: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";

                return searchUrl.replace("QQQ", keywords);
            }
            case 9: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                String s = params.get("position");

                final int pageNumber = toPageNumber(s);
                // Here searchUrl holds a PPP placeholder for the page besides QQQ, and both are
                // filled by plain text replacement. For example, query java on page 2 turns
                // ...QQQ...PPP... into ...java...2....
                return searchUrl.replace("QQQ", keywords).replace("PPP", pageNumber + "");
            }
            case 10: {
                String keywords = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
                if (keywords == null) keywords = "";
                
                StringBuilder url = new StringBuilder(searchUrl.replace("QQQ", keywords));
                String s = params.get("position");
                // toPageNumber is overridden for this variant, so two positions share a server
                // page here: positions 0 and 1 request page 1, and positions 2 and 3 request page
                // 2.
                final int pageNumber = toPageNumber(s);
                url.append("&page=").append(pageNumber);

                return url.toString();
            }
            // The query does not go into the URL; search for this variant posts it to searchUrl in
            // a JSON body instead.
            case 11: {
                return searchUrl;
            }
            // searchUrl is returned unchanged, with neither the query nor any paging.
            case 14: {
                return searchUrl;
            }
            // Variants with no case here (4, 5, 7, 12 and 13) use the base class URL builder.
            default: {
                return super.buildUrl(params);
            }
        }
    }

    /**
     * Maps the "position" parameter to a one-based server page. Only variant 10 overrides the base
     * mapping.
     */
    @Override
    public int toPageNumber(final String position) {
        switch (variant) {
            case 10: {
                // A null position counts as 0. A non-numeric one makes Integer.parseInt throw
                // NumberFormatException, which is not caught here.
                int itempos = position == null ? 0 : Integer.parseInt(position);
                // Two positions share one page: position 0 gives 0/2+1 = 1, position 3 gives 3/2+1
                // = 2, and position 4 gives 3.
                return itempos / 2 + 1;
            }
            default: {
                return super.toPageNumber(position);
            }
        }
    }

    /**
     * Gives the index within a fetched server page where the slice for a position starts; search
     * passes it to CourseResponse.page.
     */
    @Override
    public int toOffset(final String position) {
        switch (variant) {
            case 10: {
                int itempos = position == null ? 0 : Integer.parseInt(position);
                // Even positions start at item 0 and odd ones at item 5 of the same server page.
                // Positions 2 and 3 both read page 2, from 0 and from 5 respectively.
                return itempos % 2 == 0 ? 0 : 5;
            }
            default: {
                return super.toOffset(position);
            }
        }
    }
    
    /**
     * Fetches the course's detail page, and for some variants further pages, scrapes them into the
     * course and returns the same object. Each case reads course.url, and variant 13 also reads
     * course.id, both as set by fillCourse. A missing url or a null fetch leaves the course as it
     * was, except in variant 1, which returns null when its fetch yields nothing. Variants 5, 8,
     * 9, 10, 11, 14 and unknown values return the course untouched.
     */
    @Override
    public Course enrich(Course course) {
        String detailUrl;
        String doc;
        String description;
        switch (variant) {
            case 0: {
                detailUrl = course.url;
                if (detailUrl != null) {
                    // Scraping works on plain text markers through substringBetween, and each step
                    // treats a null result as a block that is absent.
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null) {
                        description = HtmlUtils.substringBetween(doc, "description\">", "</");
                        if (description != null) {
                            // The summary from the search result is saved as the "subtitle" extra
                            // before the page's description replaces it, so these two calls must
                            // stay in this order.
                            course.putExtra("subtitle", course.description);
                            course.setDescription(description);
                        }
                    }
                }
                break;
            }
            case 1: {
                detailUrl = course.url;
                if (detailUrl != null && !detailUrl.isEmpty()) {
                    // Unlike the other cases, this one fetches through the inherited fetchPage
                    // rather than RemoteFetcher directly.
                    doc = fetchPage(detailUrl);
                    // When the fetch returns null or an empty string, the method returns null for
                    // this variant, so callers must expect a null course.
                    if (doc != null && !doc.isEmpty()) {
                        description = HtmlUtils.substringBetween(doc, "<div class=\"instructor-info\">", "<footer");
                        if (description != null) {
                            // Each instructor-container chunk becomes one instructor. A chunk
                            // without an <h4> name, such as the text before the first container,
                            // is skipped by the null check.
                            String[] instructors = description.split("<div class=\"instructor-container\">");
                            for (String instructor : instructors) {
                                String name = HtmlUtils.substringBetween(instructor, "<h4>", "</h4>");
                                if (name != null) {
                                    Instructor teacher = new Instructor();
                                    teacher.setName(name);
                                    teacher.setImageUrl(HtmlUtils.substringBetween(instructor, "\"instructor\" src=\"", "\""));
                                    teacher.setTitle(HtmlUtils.substringBetween(instructor, "<p>", "</p>"));

                                    // description is reused here as scratch space for the bio. The
                                    // page-level description is read again after the loop, so
                                    // nothing else depends on this value.
                                    description = HtmlUtils.substringBetween(instructor, " class=\"instructor-bio\">","</div>");
                                    if (description != null) {
                                        // Strips the expander markup around the bio and keeps the
                                        // bio text and any other HTML in it.
                                        description = description.replace("<div class=\"more-text\">", "");
                                        description = description.replace("<span class=\"read-more\"> Read More.</span>", "");
                                        teacher.setDescription(description);
                                    }

                                    course.instructors.add(teacher);
                                }
                            }
                        }

                        // Replaces the course description only when the Description heading is
                        // found; otherwise the summary from the search result stays.
                        description = HtmlUtils.substringBetween(doc, "<h3>Description</h3>", "<div ");
                        if (description != null) course.setDescription(description);
                    }
                    else  course = null;
                }
                break;
            }
            case 2: {
                detailUrl = course.url;
                if (detailUrl != null) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null) {
                        // trailer
                        description = HtmlUtils.substringBetween(doc, "youtube.com/embed/", "?");
                        // The extra is stored even when no embed is found, in which case its value
                        // is null.
                        course.putExtra("youtubeId", description);

                        // Found in two steps: first the section between the details heading and
                        // the end comment, then the text between </h3> and </div> inside it.
                        description = HtmlUtils.substringBetween(doc, "<h3 class=\"eduopen-link coursedetailsh3", "<!-- End of Course");
                        if (description != null) {
                            description = HtmlUtils.substringBetween(description, "</h3>", "</div>");
                            course.setDescription(description);
                        }

                        // details for each instructor
                        int n = course.instructors == null ? 0 : course.instructors.size();
                        // One extra request is made for each instructor that has a url, so a
                        // course with three linked instructors costs four fetches in all. The list
                        // must hold Instructor objects, as fillCourse adds for this variant, or
                        // the cast fails.
                        for (int i = 0; i < n; i++) {
                            Instructor person = (Instructor) course.instructors.get(i);
                            detailUrl = person.url;
                            if (detailUrl != null) {
                                doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                                if (doc != null) {
                                    description = HtmlUtils.substringBetween(doc, "<li class=\"list-group","</li>");
                                    if (description != null) {
                                        String bio = HtmlUtils.substringBetween(description, "descr\">", "</div>");
                                        person.setDescription(bio);

                                        String role = HtmlUtils.substringBetween(description, "instsyl\">", "<");
                                        description = HtmlUtils.substringBetween(description, "17px;\">", "<");
                                        // The title joins the role and the second field: Professor
                                        // and Physics give "Professor, Physics". If only one is
                                        // found it is used alone, and if neither is found the
                                        // title is null.
                                        if (role == null) {
                                            role = description;
                                        } else {
                                            if (description != null) role = role + ", " + description;
                                        }

                                        person.setTitle(role);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3: {
                detailUrl = course.url;
                if (detailUrl != null) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null) {
                        // Only the first iframe on the page is taken as the trailer.
                        description = HtmlUtils.substringBetween(doc, "<iframe", "/iframe>");
                        if (description != null) {
                            description = HtmlUtils.substringBetween(description, " src=\"", "\"");
                            if (description != null) {
                                // A protocol-relative src such as //host/video gets an https:
                                // scheme.
                                if (description.startsWith("//")) description = "https:" + description;
                                course.putExtra("trailer_url", description);
                            }
                        }

                        description = HtmlUtils.substringBetween(doc, "<h2 class", "</div>");
                        // The marker is put back because substringBetween leaves it out, which
                        // keeps the opening h2 tag whole. Without a match, the course summary is
                        // used.
                        course.setDescription(description != null ? "<h2 class" + description : course.getSummary());

                        // team
                        description = HtmlUtils.substringBetween(doc, "course-detail__team\">", "</div><div class=\"course-detail");
                        // The team block runs up to the next course-detail div and is split into
                        // one piece per person-glimpse card.
                        if (description != null) {
                            String[] instructors = description.split("<div class=\"person-glimpse\">");
                            for (String instructor : instructors) {
                                String name = HtmlUtils.substringBetween(instructor, "person-glimpse__title\">", "</h3");
                                String link = HtmlUtils.substringBetween(instructor, " href=\"", "\"");
                                // A team member needs both a name and a link; relative links are
                                // made absolute with siteUrl.
                                if (name != null && link != null) {
                                    Contributor teacher = new Instructor();
                                    teacher.setName(name.trim());
                                    teacher.setUrl(link.startsWith("http") ? link : siteUrl + link);
                                    teacher.setDescription(HtmlUtils.substringBetween(instructor, "__bio\">", "</div>"));
                                    teacher.setImageUrl(HtmlUtils.substringBetween(instructor, "img src=\"", "\""));

                                    course.instructors.add(teacher);
                                }
                            }
                        }

                        // organization
                        description = HtmlUtils.substringBetween(doc, "items--organizations\">", "</section>");
                        // Only the first link, title and image in the organizations section are
                        // read, so at most one organization is added per call.
                        if (description != null) {
                            String vendorUrl = HtmlUtils.substringBetween(description, " href=\"", "\"");

                            Contributor vendor = new Organization();
                            vendor.setName(HtmlUtils.substringBetween(description, " title=\"", "\""));
                            // The url is made absolute only when it is present and relative, so a
                            // missing href stays null instead of becoming siteUrl followed by
                            // null.
                            if (vendorUrl != null && !vendorUrl.startsWith("http")) vendorUrl = siteUrl + vendorUrl;
                            vendor.setUrl(vendorUrl);
                            vendor.setImageUrl(HtmlUtils.substringBetween(description, "img src=\"", "\""));
                            course.organizations.add(vendor);
                        }
                    }
                }
                break;
            }
            case 4: {
                detailUrl = course.url;
                if (detailUrl != null && !detailUrl.isEmpty()) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null && !doc.isEmpty()) {
                        description = HtmlUtils.substringBetween(doc, "<section class=\"about\">", "</section>");
                        // Set even when the about section is missing, in which case null is passed
                        // to setDescription.
                        course.setDescription(description);

                        description = HtmlUtils.substringBetween(doc, "//www.youtube.com/embed/", "?");
                        // A match is accepted as a video id only when it is exactly 11 characters
                        // long; any other length is ignored.
                        if (description != null && description.length() == 11) {
                            course.putExtra("youtubeId", description);
                        }

                        description = HtmlUtils.substringBetween(doc, "<section class=\"course-staff\">", "</section>");
                        if (description != null) {
                            // Staff entries are separated by closing article tags. Each piece
                            // whose image alt yields a name becomes an instructor, and pieces
                            // without an alt attribute are skipped.
                            String[] lecturers = description.split("</article>");
                            for (String lecturer : lecturers) {
                                String name = HtmlUtils.substringBetween(lecturer, "alt=\"", "\"");
                                if (name != null) {
                                    Instructor instructor = new Instructor();
                                    instructor.setName(name);

                                    description = HtmlUtils.substringBetween(lecturer, "src=\"", "\"");
                                    if (description != null) {
                                        // A relative image path gets a fixed host prefix and is
                                        // then trimmed.
                                        if (!description.startsWith("http")) description = "https://lms.gacco.org" + description;
                                        description = description.trim();
                                        instructor.setImageUrl(description);
                                    }

                                    // The title is the text between the first <div> and the next
                                    // <button with its tags stripped. The description below comes
                                    // from the first paragraph in the same way.
                                    description = HtmlUtils.substringBetween(lecturer, "<div>", "<button");
                                    description = HtmlUtils.stripHtmlTags(description);
                                    instructor.setTitle(description);

                                    description = HtmlUtils.substringBetween(lecturer, "<p", "</p>");
                                    description = HtmlUtils.stripHtmlTags(description);
                                    instructor.setDescription(description);

                                    course.instructors.add(instructor);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                //  {{domain}}/course/{{uni_slug}}/{{entity_slug}}/
                detailUrl = course.url;
                // providers is the course's own organizations list, so the clear below discards
                // what fillCourse added and replaces it with the universities found on the page.
                ArrayList<Contributor> providers = course.organizations;
                if (detailUrl != null && !detailUrl.isEmpty()) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null && !doc.isEmpty()) {
                        // The description is first taken from between the first closing h2 and the
                        // next h2, with the description div as the fallback.
                        description = HtmlUtils.substringBetween(doc, "</h2>", "<h2");
                        if (description == null) description = HtmlUtils.substringBetween(doc, "<div class=\"description\">", "</div>");
                        course.setDescription(description);

                        providers.clear();
                        // The page is cut at every card div. Each chunk is checked for the
                        // university class and the lecturer class separately, so one chunk could
                        // yield both an organization and an instructor.
                        String[] sections = doc.split("div class=\"card ");
                        for(String section: sections){
                            if(section.contains("card-univercity")) {
                                Contributor provider = new Organization();
                                provider.setName(HtmlUtils.substringBetween(section, "class=\"univercity-title\">", "<"));
                                // The href and image are the first matches inside the card, and
                                // the href is joined to siteUrl as it stands.
                                provider.setUrl(siteUrl + HtmlUtils.substringBetween(section, "href=\"", "\""));
                                provider.setImage(HtmlUtils.substringBetween(section, "src=\"", "\""));

                                providers.add(provider);
                            }

                            if (section.contains("card-lecturer")) {
                                Contributor instructor = new Instructor();
                                instructor.setName(HtmlUtils.stripHtmlTags(HtmlUtils.substringBetween(section, "<h3>", "</h3>")));
                                instructor.setUrl(siteUrl + HtmlUtils.substringBetween(section, "href=\"", "\""));
                                instructor.setImage(HtmlUtils.substringBetween(section, "src=\"", "\""));
                                instructor.setDescription(HtmlUtils.substringBetween(section, "instructor-post\">", "</p>"));
                                course.instructors.add(instructor);
                            }
                        }
                    }
                }
                break;
            }
            case 7: {
                detailUrl = course.url;
                if (detailUrl != null && !detailUrl.isEmpty()) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null && !doc.isEmpty()) {
                        // The description runs from the description group to the footer, so it can
                        // include later sections of the page.
                        description = HtmlUtils.substringBetween(doc, "course-desc-group\">", "<footer");
                        course.setDescription(description);

                        // Language and price are the text after their labels up to the next div,
                        // with tags stripped. Both are stored as extras even when the label is
                        // absent.
                        description = HtmlUtils.substringBetween(doc, ">Languages<", "<div");
                        description = HtmlUtils.stripHtmlTags(description);
                        course.putExtra("language", description);

                        description = HtmlUtils.substringBetween(doc, ">Course Fee<", "<div");
                        description = HtmlUtils.stripHtmlTags(description);
                        course.putExtra("price", description);

                        description= HtmlUtils.substringBetween(doc, "instructor-group\">", "<div class=\"course-desc-group\">");
                        if (description != null) {
                            // The block is split again on its own start marker, so each piece
                            // after the first begins at one instructor.
                            String[] instructors = description.split( "instructor-group\">");
                            for (String instructor : instructors) {
                                String name = HtmlUtils.substringBetween(instructor, "alt=\"", "\"");
                                if (name != null) {
                                    Instructor teacher = new Instructor();
                                    teacher.setName(name);

                                    description = HtmlUtils.substringBetween(instructor, "src=\"", "\"");
                                    if (description != null) {
                                        // A relative image path is joined to siteUrl and then
                                        // trimmed.
                                        if (!description.startsWith("http")) description = siteUrl + description;
                                        description = description.trim();
                                        teacher.setImageUrl(description);
                                    }

                                    description = HtmlUtils.substringBetween(instructor, "<div>", "<button");
                                    description = HtmlUtils.stripHtmlTags(description);
                                    teacher.setTitle(description);

                                    // The bio is the element whose id starts with detail, up to
                                    // its closing div, as plain text.
                                    description = HtmlUtils.substringBetween(instructor, "id=\"detail", "</div>");
                                    description = HtmlUtils.stripHtmlTags(description);
                                    teacher.setDescription(description);

                                    course.instructors.add(teacher);
                                }
                            }
                        }

                    }
                }
                break;
            }
            case 8: {
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                break;
            }
            case 11: {
                break;
            }
            case 12: {
                detailUrl = course.url;
                if (detailUrl != null) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null) {
                        // The JSON-LD script is parsed only when its text starts with an opening
                        // brace, which skips arrays and blocks that begin with whitespace.
                        description = HtmlUtils.substringBetween(doc, "type=\"application/ld+json\">", "</script>");
                        if (description != null && description.startsWith("{")) {
                            try {
                                JSONObject json = new JSONObject(description);
                                // optString returns an empty string for a missing key, so the
                                // description can become empty.
                                description = json.optString("description");
                                course.setDescription(description);

                                JSONObject provider = json.optJSONObject("provider");
                                if (provider != null) {
                                    Contributor vendor = new Organization();
                                    vendor.setName(provider.optString("name"));
                                    // The organization url is the provider's sameAs field.
                                    vendor.setUrl(provider.optString("sameAs"));

                                    // Every organization from this source gets the same fixed logo
                                    // url for both image fields.
                                    description = "https://yastatic.net/q/logoaas/v2/%D0%AF%D0%BD%D0%B4%D0%B5%D0%BA%D1%81.png";
                                    vendor.setImageUrl(description);
                                    vendor.setImage(description);

                                    course.organizations.add(vendor);
                                }
                            } catch (JSONException ex) {
                                // A malformed JSON-LD block is rethrown unchecked and escapes
                                // enrich, unlike the search methods, which print and
                                // continue.
                                throw new RuntimeException(ex);
                            }
                        }

                        description = HtmlUtils.substringBetween(doc, "background-image:url(", "\"");
                        if (description != null) {
                            course.setImageUrl(description.replace(")",""));
                        }
                    }
                }
                break;
            }
            case 13: {
                detailUrl = course.url;
                // teachers is the course's own instructor list, so the clear below replaces any
                // instructors that fillCourse added.
                ArrayList<Contributor> teachers = course.instructors;
                if (detailUrl != null) {
                    doc = RemoteFetcher.INSTANCE.fetchText(detailUrl, null);
                    if (doc != null) {
                        // The description is the first paragraph whose class starts with Course,
                        // as plain text.
                        description = HtmlUtils.substringBetween(doc, "<p class=\"Course", "</p>");
                        description = HtmlUtils.stripHtmlTags(description);
                        course.setDescription(description);

                        // The image url comes from a hidden input value; the double space in the
                        // marker must match the page text exactly.
                        description = HtmlUtils.substringBetween(doc, "movieClipsImg\"  value=\"", "\"");
                        course.setImageUrl(description);

                        // The team list is loaded by an empty POST to a fixed endpoint with
                        // course.id in place of III, so fillCourse must have set the id first.
                        detailUrl = "https://coursehome.zhihuishu.com/home/teachTeam/teamData/III";
                        detailUrl = detailUrl.replace("III", course.id);
                        doc = RemoteFetcher.INSTANCE.postEmpty(detailUrl);
                        // Only the first <ul> in the response is parsed. If it is missing, neither
                        // the team nor the course design content below is loaded.
                        doc = HtmlUtils.substringBetween(doc, "<ul ", "</ul>");
                        if (doc != null) {
                            // Each </li> chunk describes one teacher, and each </span> chunk
                            // within it describes one field, identified by its span class.
                            String[] instructors = doc.split("</li>");
                            StringBuilder role = new StringBuilder();
                            teachers.clear();
                            String name = null;
                            String avatar = null;
                            String bio = null;
                            for (String instructor : instructors) {
                                String[] sections = instructor.split("</span>");
                                for (String section: sections) {
                                    String prop = HtmlUtils.substringBetween(section, "<span class=\"", "\"");
                                    // bio is recomputed for every span chunk, so the teacher gets
                                    // the value from the last chunk of the entry.
                                    bio = HtmlUtils.stripHtmlTags(HtmlUtils.substringBetween(section, "<pre ", "</pre>"));
                                    if (prop != null) {
                                        // A class containing pic gives the avatar; every other
                                        // class is read from its title attribute.
                                        if (prop.contains("pic")) {
                                            avatar = HtmlUtils.substringBetween(section, "src=\"", "\"");
                                        } else {
                                            String value = HtmlUtils.substringBetween(section, "title=\"", "\"");
                                            if (value != null) {
                                                // teachName sets the name. Other classes are matched
                                                // with contains against the #-joined list, so
                                                // school, userTypeName and teach-introduction each
                                                // add a part to the role.
                                                if ("teachName".equals(prop)) {
                                                    name = value;
                                                } else if ("school#userTypeName#teach-introduction".contains(prop)) {
                                                    // span classes that make up the role line
                                                    if (role.length() > 0) role.append("、 ");
                                                    role.append(value);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Only entries with a name become instructors; a trailing chunk
                                // with no teachName span adds nothing.
                                if (name != null) {
                                    Instructor teacher = new Instructor();
                                    teacher.setName(name);
                                    teacher.setImageUrl(avatar);
                                    teacher.setTitle(role.toString());
                                    teacher.setDescription(bio);
                                    teachers.add(teacher);
                                }

                                // name, avatar and role are reset for each entry so one teacher's
                                // fields never carry into the next. bio is not reset here, but it
                                // is reassigned for every span chunk.
                                name = null;
                                avatar = null;
                                role.setLength(0);
                            }

                            // course design content
                            detailUrl = "https://coursehome.zhihuishu.com/home/courseDesign/querycontent/III";
                            detailUrl = detailUrl.replace("III", course.id);
                            doc = RemoteFetcher.INSTANCE.postEmpty(detailUrl);
                            // The design content is the text between the first <div> and the first
                            // <script>. It is appended to the description set above after a <br/>.
                            description = HtmlUtils.substringBetween(doc, "<div>", "<script>");
                            if (description != null) {
                                course.setDescription(course.description + "<br/>" + description);
                            }
                        }
                    }
                }
                break;
            }
            case 14: {
                break;
            }
            default: {
            }
        }
        return course;
    }

    /**
     * Runs the search itself for variants 10, 11 and 13 and delegates every other variant to the
     * base class. Each of these paths fetches one batch of results, turns each JSON item into a
     * Course through fillCourse, and returns the slice for the requested position through
     * CourseResponse.page. Parse errors are printed, and whatever was parsed before the error is
     * still returned.
     */
    @Override
    public CourseResponse search (HashMap<String, String> params){
        switch (variant) {
            case 10: {
                CourseResponse courses = null;

                String url = buildUrl(params);
                String doc = fetchPage(url);
                if (doc != null && !doc.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(doc);
                        // itemSeparator and endMarker, both inherited fields, serve here as the
                        // JSON keys of the result object and of the course array inside it.
                        json = json.optJSONObject(itemSeparator);
                        if (json != null) {
                            int total = 0;
                            JSONObject jsonCount = json.optJSONObject("search_params");
                            if (jsonCount != null) {
                                JSONArray row = jsonCount.optJSONArray("prod_count");
                                // The total is the first entry of search_params.prod_count, or 0
                                // when that entry is missing.
                                if (row != null && row.length() > 0) total = row.optInt(0);
                            }

                            JSONArray jsonCourses = json.optJSONArray(endMarker);
                            if (jsonCourses != null && jsonCourses.length() > 0) {
                                courses = new CourseResponse(total);
                                for (int i = 0; i < jsonCourses.length(); i++) {
                                    json = jsonCourses.optJSONObject(i);
                                    Course course = new Course();
                                    fillCourse(course, json);
                                    // Items without a title are dropped, so a response can hold
                                    // fewer courses than the array had.
                                    if (course.title != null) courses.add(course);
                                }
                            }
                        }
                    } catch (Exception th) {
                        System.out.println(th.getMessage());
                        th.printStackTrace();
                    }
                }

                // When nothing was parsed, the switch breaks and the method returns null.
                if (courses != null) {
                    final int position = toOffset(params.get("position"));
                    // The offset here is only 0 or 5: an even position gets pageSize items from
                    // the start of the page, an odd one gets 4 items from offset 5.
                    return courses.page(position, position == 0 ? pageSize : 4);
                }
                break;
            }
            case 11: {
                CourseResponse courses = new CourseResponse(0);

                // JSONObject.quote escapes the query and wraps it in double quotes, so it can be
                // placed directly in the JSON body.
                String keywords = JSONObject.quote(params.get("query"));
                // The query goes in as a JSON string; the request always asks for page
                // 0 with maxResults hits and the slice for the position is cut locally.
                String body = "{\"searchText\":" + keywords + ",\"sortBy\":\"enrollment\",\"page\":0,\"pageSize\":" + maxResults + ",\"keys\":[],\"skills\":[],\"schools\":[],\"semanticTypes\":[],\"enrolledOnly\":false}";
                String doc = RemoteFetcher.INSTANCE.postForm(searchUrl, body, null);
                // Only a response that starts with { is parsed; anything else yields the empty
                // response, still paged.
                if (doc != null && doc.startsWith("{")) {
                    try {
                        JSONObject json = new JSONObject(doc);
                        json = json.optJSONObject("searchResult");
                        // A response without searchResult returns the empty response without
                        // paging.
                        if (json == null) return courses;

                        JSONArray jsonCourses = json.optJSONArray("hits");
                        for (int i = 0; i < jsonCourses.length(); i++) {
                            json = jsonCourses.optJSONObject(i);
                            Course course = new Course();
                            fillCourse(course, json);
                            courses.add(course);
                        }
                    } catch (Exception th) {
                        System.out.println(th.getMessage());
                        th.printStackTrace();
                    }
                }

                final int position = toOffset(params.get("position"));
                // total counts only the hits received, at most maxResults, not the server's
                // overall count.
                courses.total = courses.items.size();
                return courses.page(position, pageSize);
            }
            case 13: {
                CourseResponse courses = null;

                final int itemPerPage = pageSize;
                // The slice start is computed from position before any fetch, and the slice length
                // is pageSize.
                final int position = toOffset(params.get("position"));

                String url = buildUrl(params);
                String doc = fetchPage(url);
                if (doc != null && !doc.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(doc);
                        // Results arrive as groups under rt, each with its own data array, and all
                        // groups are flattened into one list in order.
                        JSONArray data = json.optJSONArray("rt");
                        if (data != null && data.length() > 0) {
                            courses = new CourseResponse(0);
                            for (int i = 0; i < data.length(); i++) {
                                json = data.optJSONObject(i);
                                JSONArray row = json.optJSONArray("data");
                                if (row != null) {
                                    for (int j = 0; j < row.length(); j++) {
                                        json = row.optJSONObject(j);
                                        Course course = new Course();
                                        fillCourse(course, json);
                                        courses.add(course);
                                    }
                                }
                            }
                            courses.total = courses.items.size();
                        }
                    } catch (Exception th) {
                        System.out.println(th.getMessage());
                        th.printStackTrace();
                    }
                }

                // Returns null when the response had no rt entries or failed before any were read.
                return courses != null ? courses.page(position, itemPerPage) : courses;
            }
            default: return super.search(params);
        }

        // Reached only when variant 10 parsed no courses.
        return null;
    }

    /**
     * Copies one JSON search item into the given course and returns it, mapping each source's
     * field names onto id, title, url, images, description, extras and contributor lists.
     * optString gives an empty string for a missing key, so most values passed to the setters are
     * "" rather than null. Several variants build absolute urls from siteUrl or from the inherited
     * detailUrl template with III replaced by the id.
     */
    @Override
    public final Course fillCourse(final Course course, final JSONObject json) throws JSONException {
        String productUrl;
        String picSource;
        String description;
        switch (variant) {
            case 0: {
                course.id = json.optString("id");
                course.setTitle(json.optString("name"));

                String provider = json.optString("publisher_display_name");
                // publisher_name is the fallback when publisher_display_name is empty. With
                // neither present, no organization is added.
                if (provider.isEmpty()) provider = json.optString("publisher_name");
                if (!provider.isEmpty()) {
                    Contributor organization = new Organization();
                    organization.setName(provider);
                    course.organizations.add(organization);
                }

                course.setDescription(json.optString("headline"));
                // The course url is a fixed site path followed by the slug.
                course.setUrl( "https://alison.com/course/" + json.optString("slug"));
                course.setImage(json.optString("courseImgUrl"));
                course.setImageUrl(json.optString("courseImgUrl"));

                course.putExtra("language", json.optString("locale"));
                course.putExtra("subtitle", json.optString("category_name"));

                break;
            }
            case 1: {
                course.id = json.optString("id");
                course.setTitle(json.optString("title"));
                course.setDescription(json.optString("teaser"));
                final String start = json.optString("date");
                // The literal Self-paced is kept out of the start extra; any other value is stored
                // as given.
                if (!"Self-paced".equals(start)) course.putExtra("start", start);

                course.setImageUrl(json.optString("image"));

                JSONObject logo = json.optJSONObject("logo");
                if (logo != null) {
                    Contributor vendor = new Organization();
                    // The organization comes entirely from the logo object: its account id, image
                    // url and label.
                    vendor.id = logo.optString("account_id");
                    vendor.setImageUrl(logo.optString("url"));
                    vendor.setName(logo.optString("label"));
                    course.organizations.add(vendor);
                }
                course.setUrl(json.optString("url"));
                break;
            }
            case 2: {
                course.id = json.optString("courseid");

                final ArrayList<Contributor> instructors = course.instructors;
                final ArrayList<Contributor> organizations = course.organizations;
                course.setTitle(json.optString("coursename"));
                course.setUrl(json.optString("coursedetailsurl"));
                course.setDescription(json.optString("coursesummary"));
                final String start = json.optString("coursestartdate");
                course.putExtra("start", start);
                course.setImageUrl(json.optString("courseimage1"));
                course.setImageUrl(json.optString("courseimage"));

                String vendor = json.optString("instname");
                if (!vendor.isEmpty()) {
                    // Existing organizations are cleared only when the item supplies a
                    // replacement, so an empty instname keeps what the course already had; the
                    // same holds for instructors below.
                    organizations.clear();
                    Contributor provider = new Organization();
                    provider.setName(vendor);
                    provider.setUrl(json.optString("instlink"));
                    organizations.add(provider);
                }

                JSONArray rows = json.optJSONArray("instructors");
                if (rows != null) {
                    instructors.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.optJSONObject(i);
                        if (row != null) {
                            Contributor provider = new Instructor();
                            provider.setName(row.optString("name"));
                            provider.setImageUrl(row.optString("picture"));
                            provider.setUrl(row.optString("url"));
                            instructors.add(provider);
                        }
                    }
                }

                break;
            }
            case 3: {
                course.id = json.optString("id");
                course.setTitle(json.optString("title"));
                try {
                    // Reads cover_image.srcset and then cover_image.src. A JSONException from
                    // either lookup is printed, and the remaining fields are still filled.
                    picSource = CourseScraper.getNestedString("cover_image.srcset", json);
                    course.setImageUrl(picSource);

                    picSource = CourseScraper.getNestedString("cover_image.src", json);
                    course.setImageUrl(picSource);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                picSource = json.optString("absolute_url");
                // optString returns "" rather than null for a missing key, so a missing path
                // becomes siteUrl alone. A relative path is prefixed with siteUrl.
                if (picSource != null && !picSource.startsWith("http")) picSource = siteUrl + picSource;
                course.setUrl(picSource);

                picSource = json.optString("duration");
                description = json.optString("effort");
                // Duration and effort are joined with a slash: 6 weeks and 4 hours give "6 weeks /
                // 4 hours". Without effort, only the duration is kept.
                if (!description.isEmpty()) picSource += " / " + description;
                course.putExtra("duration", picSource);
                break;
            }
            case 4: {
                course.id = json.optString("id");
                course.setTitle(json.optString("name"));

                picSource = json.optString("card_path");
                if (!picSource.isEmpty()) {
                    // card_path is joined to siteUrl with a slash; absolute paths are kept as they
                    // are.
                    if (!picSource.startsWith("http")) picSource = siteUrl + "/" + picSource;
                    course.setImage(picSource);
                    course.setImageUrl(picSource);
                }

                course.setDescription(json.optString("description"));
                course.putExtra("subtitle", json.optString("contents_provider"));
                description = json.optString("start_date");
                course.putExtra("start", description);

                // The url is the detailUrl template with III replaced by the id; enrich for this
                // variant later fetches that url.
                productUrl = detailUrl.replace("III", json.optString("id"));
                course.setUrl(productUrl);

                description = json.optString("teacher_name");
                if (!description.isEmpty()) {
                    // teacher_name is stored as an organization, not as an instructor.
                    Contributor vendor = new Organization();
                    vendor.setName(description);
                    course.organizations.add(vendor);
                }

                break;
            }
            case 5: {
                course.id = json.optString("id");
                course.setTitle(json.optString("title"));
                course.setDescription(json.optString("marketing_cm_column"));
                course.setDescription(json.optString("marketing_overview"));
                course.setDescription(json.optString("overview"));

                productUrl = siteUrl + "/classes/";
                // The url is siteUrl/classes/ followed by the slug.
                productUrl += json.optString("slug");
                course.setUrl(productUrl);

                course.putExtra("start", json.optString("available_at"));
                course.putExtra("subtitle", json.optString("skill"));
                String seconds = json.optString("total_seconds");
                if (!seconds.isEmpty() ) course.putExtra("start", seconds + " sec");

                picSource = json.optString("primary_1x1");
                course.setImageUrl(picSource);

                JSONArray covers = json.optJSONArray("workbook_cover_images");
                // The first workbook cover, when present, is set after the square image.
                if (covers != null && covers.length() > 0) course.setImageUrl(covers.optString(0));

                picSource = json.optString("instructor_name");
                if (!picSource.isEmpty()) {
                    Instructor instructor = new Instructor();
                    instructor.setName(picSource);
                    instructor.setTitle(json.optString("instructor_tagline"));
                    instructor.setImageUrl(json.optString("primary_1x1"));
                    course.instructors.add(instructor);
                }

                break;
            }
            case 6: {
                // The id is the entity slug, which also forms the last segment of the url built
                // below.
                course.id = json.optString("entity_slug");

                course.setTitle(json.optString("title"));

                productUrl = json.optString("cover");
                course.setImage(productUrl);
                course.setImageUrl(productUrl);

                description = json.optString("starts");
                // Dates are cut to their first ten characters, so a timestamp like
                // yyyy-MM-ddTHH:mm keeps only yyyy-MM-dd.
                if (description.length() > 10) description = description.substring(0, 10);
                course.putExtra("start", description);

                description = json.optString("ends");
                if (description.length() > 10) description = description.substring(0, 10);
                course.putExtra("end", description);

                course.putExtra("language", json.optString("lang"));

                description = json.optString("uni_abbr");
                if (!description.isEmpty()) {
                    Contributor vendor = new Organization();
                    vendor.setName(description);
                    vendor.setImage(json.optString("uni_icon"));
                    vendor.id = json.optString("uni_slug");
                    course.organizations.add(vendor);
                }

                // The URL has the form siteUrl/course/uni_slug/entity_slug/, the layout that
                // enrich fetches for this variant.
                productUrl = siteUrl + "/course/";
                productUrl += json.optString("uni_slug");
                productUrl += "/";
                productUrl += json.optString("entity_slug");
                productUrl += "/";
                course.setUrl(productUrl);

                break;
            }
            case 7: {
                course.id = json.optString("id");
                course.setTitle(json.optString("name"));

                picSource = json.optString("thumb");
                if (!picSource.isEmpty()) {
                    // A relative thumb path is joined to siteUrl as it stands.
                    if (!picSource.startsWith("http")) picSource = siteUrl + picSource;
                    course.setImage(picSource);
                    course.setImageUrl(picSource);
                }

                course.putExtra("duration", json.optString("availability"));
                course.putExtra("start", json.optString("start_date"));

                // Each institute becomes its own organization, in array order.
                JSONArray institutes = json.optJSONArray("institutes");
                if (institutes != null) {
                    for (int i = 0; i < institutes.length(); i++) {
                        Contributor vendor = new Organization();
                        vendor.setName(institutes.optJSONObject(i).optString("name"));
                        course.organizations.add(vendor);
                    }
                }

                // The url is the detailUrl template with III replaced by the id; enrich for this
                // variant fetches it.
                productUrl = detailUrl.replace("III", json.optString("id"));
                course.setUrl(productUrl);

                break;
            }
            case 8: {
                course.setTitle(json.optString("name"));
                // course.id is never set here; the creator is stored in the organizations list
                // as an Organization.
                final ArrayList<Contributor> organizations = course.organizations;
                course.setImageUrl(json.optString("image"));
                course.setUrl(json.optString("courseUrl"));
                description = json.optString("courseSummary");
                JSONObject landingPage = json.optJSONObject("landingPage");
                course.setDescription(landingPage != null ? landingPage.optString("content") + landingPage.optString("summary") : description);
                JSONObject creator = json.optJSONObject("creator");
                course.putExtra("start", json.optString("startDate"));
                String price = json.optString("studentPrice");
                // A price is stored only when it is set and does not start with 0, with the
                // currency after a space: 49 and USD give "49 USD", while 0 or 0.00 store nothing.
                if (!price.isEmpty() && !price.startsWith("0")) {
                    description = json.optString("currency");
                    price += description.isEmpty() ? "" : " " + description;
                    course.putExtra("price", price );
                }

                if (creator != null) {
                    organizations.clear();
                    Contributor vendor = new Organization();
                    vendor.setName(creator.optString("fullName"));
                    vendor.setImageUrl(creator.optString("avatar@3x"));
                    vendor.setUrl(creator.optString("profileUrl"));
                    organizations.add(vendor);
                }

                description = json.optString("promoMediaUrl");
                // A promo url containing youtu is reduced to an 11-character video id by trying
                // four patterns in turn. The result, which may be null, is stored as youtubeId,
                // and urls shorter than 13 characters store null.
                if (description.contains("youtu")) {
                    if (description.length() < 13) {
                        description = null;
                    }
                    else {
                        description = description.trim();

                        // First pattern: an id between v= and a following &, as in
                        // watch?v=abcdefghijk&t=5.
                        String codeYoutube = HtmlUtils.substringBetween(description, "v=", "&");

                        if (codeYoutube == null && description.startsWith("http://youtu.be/")) {
                            codeYoutube = description.replace("http://youtu.be/", "");
                        }

                        if (codeYoutube == null && description.startsWith("https://youtu.be/")) {
                            codeYoutube = description.replace("https://youtu.be/", "");
                        }

                        // A url that ends in v= plus 11 characters, such as watch?v=abcdefghijk,
                        // takes those last 11 characters; v= must sit exactly 13 characters from
                        // the end.
                        if (codeYoutube == null && description.startsWith("v=", description.length() - 13)) {
                            codeYoutube = description.substring(description.length() - 11);
                        }

                        // Last resort: the segment between the last slash and the first ?,
                        // accepted only when it is 11 characters long, as in
                        // /embed/abcdefghijk?rel=0.
                        if (codeYoutube == null) {
                            int pos1 = description.lastIndexOf("/") + 1;
                            int pos2 = description.indexOf("?");
                            if (pos2 - pos1 == 11) codeYoutube = description.substring(pos1, pos2);
                        }

                        description = codeYoutube;
                    }

                    course.putExtra("youtubeId", description);
                }

                break;
            }
            case 9: {
                course.id = json.optString("slug");
                String slug = course.id;
                course.setTitle(json.optString("title"));

                JSONArray categories = json.optJSONArray("lsc_product_category");
                // Only the first category becomes the subtitle.
                if (categories != null && categories.length() > 0) course.putExtra("subtitle", categories.optString(0));
                // The description is followed by metaKeywords after two line breaks, even when
                // either value is empty.
                course.setDescription(json.optString("description") + "<br/><br/>" + json.optString("metaKeywords"));
                course.setUrl(siteUrl + "/courses/" + slug);

                break;
            }
            case 10: {
                course.id = json.optString("id");
                course.setTitle(json.optString("name"));
                productUrl = json.optString("url");
                // A relative url is joined to siteUrl.
                if (!productUrl.startsWith("http")) productUrl = siteUrl + productUrl;
                course.setUrl(productUrl);
                picSource = json.optString("imgUrl");
                course.setImageUrl(picSource);
                course.setImage(picSource);

                course.setDescription(json.optString("title"));
                course.setDescription(json.optString("imgAlt"));
                course.setDescription(json.optString("about"));
                course.setDescription(json.optString("u_desc"));

                // The price extra always carries the INR suffix, even when price is empty.
                course.putExtra("price", json.optString("price") + " INR");
                course.putExtra("duration", json.optString("duration"));

                break;
            }
            case 11: {
                course.setTitle(json.optString("title"));
                course.id = json.optString("key");
                description = json.optString("summary");
                // The description is the summary, followed by a bold Skills line when any skills
                // exist: summary S with Python and SQL gives S<br/><br/><b>Skills</b>: Python,
                // SQL.
                StringBuilder info = new StringBuilder(description);
                JSONArray skillNames = json.optJSONArray("skill_names");
                if (skillNames != null) {
                    StringBuilder skills = new StringBuilder();
                    for (int i = 0; i < skillNames.length(); i++) {
                        if (skills.length() > 0) skills.append(", ");
                        skills.append(skillNames.optString(i));
                    }
                    description = skills.toString();
                    if (description.startsWith(",")) description = description.substring(1).trim();

                    if (skills.length() > 0) {
                        info.append("<br/><br/><b>").append("Skills").append("</b>: ").append(description);
                    }

                }
                course.setDescription(info.toString());
                course.setImageUrl(json.optString("image_url"));
                course.setUrl(siteUrl + "/course/" + json.optString("slug"));
                // The min. suffix is added unconditionally, so a missing duration is stored as "
                // min.".
                course.putExtra("duration", json.optString("duration") + " min.");
                course.putExtra("subtitle", json.optString("semantic_type"));

                break;
            }
            case 12: {
                course.id = json.optString("id");
                course.setTitle(json.optString("name"));
                course.setDescription(json.optString("description"));

                course.setImageUrl(json.optString("picture"));
                // siteUrl and slug are joined with no separator, so one of them must supply the
                // slash.
                course.setUrl(siteUrl + json.optString("slug"));
                // optInt gives 0 for a missing duration, and that 0 is still stored with its unit
                // suffix.
                course.putExtra("duration", json.optInt("duration") + " мес.");
                course.putExtra("price",json.optString("price"));

                break;
            }
            case 13: {
                course.id = json.optString("courseId");
                course.setTitle(json.optString("courseName"));

                description = json.optString("schoolName");
                if (!description.isEmpty()) {
                    Contributor vendor = new Organization();
                    vendor.setName(description);
                    course.organizations.add(vendor);
                }

                description = json.optString("teacherName");
                // speakerName is the fallback when teacherName is empty.
                if (description.isEmpty()) description = json.optString("speakerName");
                if (!description.isEmpty()) {
                    Instructor instructor = new Instructor();
                    instructor.setName(description);
                    instructor.setImageUrl(json.optString("teacherImg"));
                    course.instructors.add(instructor);
                }

                // The image fields are set in turn from logoPic, courseImg and courseCover.
                picSource = json.optString("logoPic");
                course.setImageUrl(picSource);
                course.setImage(picSource);

                picSource = json.optString("courseImg");
                course.setImageUrl(picSource);
                course.setImage(picSource);

                picSource = json.optString("courseCover");
                course.setImageUrl(picSource);
                course.setImage(picSource);

                final String[] keys = { "courseModeName", "courseTypeName", "coursePackageName" };
                StringBuilder info = new StringBuilder();
                for (String key : keys) {
                    description = json.optString(key);
                    // Empty values and the literal text null are skipped: Online, null and Basic
                    // give "Online、 Basic".
                    if (!description.isEmpty() && !"null".equals(description)) {
                        // Values are joined with "、 ", the same separator used for instructor
                        // roles in enrich.
                        if (info.length() > 0) info.append("、 ");
                        info.append(description);
                    }
                }
                course.putExtra("subtitle", info.toString());
                course.putExtra("duration", json.optString("hours"));

                // The url needs the detailUrl template to contain III. enrich for this variant
                // also posts to other endpoints using this same id.
                productUrl = detailUrl.replace("III", course.id);
                course.setUrl(productUrl);

                break;
            }
            default: {
                // Generic mapping used for variants with no case; the description is set from
                // abstract and then from description.
                course.id = json.optString("id");
                course.setTitle(json.optString("title"));
                course.setImageUrl(json.optString("image"));

                course.setUrl(json.optString("url"));
                course.setDescription(json.optString("abstract"));

                course.setDescription(json.optString("description"));
                // putExtraFrom copies "language" from the JSON to the course under the same name.
                course.putExtraFrom(json, "language", "language");

                String date = json.optString("start_date");
                // start and end are stored only when longer than ten characters, cut to the first
                // ten; shorter values are dropped.
                if (date.length() > 10) course.putExtra("start", date.substring(0, 10));

                date = json.optString("end_date");
                if (date.length() > 10) course.putExtra("end", date.substring(0, 10));

                String teacher = json.optString("teacher");
                if (!teacher.isEmpty()) {
                    Instructor instructor = new Instructor();
                    instructor.setName(teacher);
                    course.instructors.add(instructor);
                }

                // Categories are joined with commas into the subtitle: Math and Art give "Math,
                // Art".
                JSONArray row = json.optJSONArray("categories");
                if (row != null) {
                    StringBuilder info = new StringBuilder();
                    for (int i = 0; i < row.length(); i++) {
                        if (info.length() > 0) info.append(", ");
                        info.append(row.optString(i));
                    }

                    course.putExtra("subtitle", info.toString());
                }

                break;
            }
        }
        return course;
    }
}
