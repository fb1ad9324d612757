/*
 * Scrapes a course catalog into Course objects. buildUrl puts the search query into searchUrl, and
 * fillCourse maps one search result item to a Course, resolving relative paths against siteUrl.
 * enrich then downloads the course page and adds video ids, price details, images, descriptions,
 * the organization and instructors.
 */
package app.provider;

import model.Course;
import model.Instructor;
import model.Organization;
import app.net.HtmlUtils;
import app.net.RemoteFetcher;
import util.TextUtils;
import course.scrape.CourseScraper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageScrapeProvider extends CourseScraper {
    /**
     * These headers go with every fetchPage() call; enrich fetches its page without them.
     */
    public static final HashMap requestHeaders = new HashMap();

    static {
        // Filled once when the class loads; fetchPage passes this same map on each call.
        requestHeaders.put("X-Requested-With", "XMLHttpRequest");
    }

    /**
     * Returns null for empty input; only &gt; is unescaped, other entities stay as they are.
     */
    public static String cleanHtml(String html) {
        if (html == null || html.isEmpty()) return null;
        // For example, "A &gt; B &amp; C" becomes "A > B &amp; C".
        return html.replace("&gt;", ">");
    }

    @Override
    public final String buildUrl(HashMap params) {
        // A null encoding result leaves an empty query, so the QQQ placeholder is then removed;
        // String.replace substitutes every occurrence.
        String query = HtmlUtils.urlEncode((String) params.get("query"), "UTF-8");
        String qStr = query != null ? query : "";
        return searchUrl.replace("QQQ", qStr);
    }

    @Override
    public final Course enrich(Course course) {
        String url = course.url;
        // partners is the course's own list, not a copy, so clearing and adding to it below
        // changes the course.
        ArrayList partners = course.organizations;
        if (url != null) {
            String html = RemoteFetcher.INSTANCE.fetchText(url, null);
            if (html != null) {
                course.putExtra("youtubeId", HtmlUtils.substringBetween(html, "youtube.com/embed/", "?"));
                // Both embed patterns write the youtubeId key, the no-cookie one second; each
                // lookup uses ? as its end marker.
                course.putExtra("youtubeId", HtmlUtils.substringBetween(html, "youtube-nocookie.com/embed/", "?"));

                String ldJson = HtmlUtils.substringBetween(html, "ld+json'>", "</script>");
                // The state blob sits inside an HTML comment; because the start marker includes
                // {"run":, the extracted text lacks that prefix.
                String preloadedState = HtmlUtils.substringBetween(html, "<!--{\"run\":", "--></script>");

                if (ldJson != null || preloadedState != null) {
                    try {
                        if (ldJson != null) {
                            JSONObject ld = new JSONObject(ldJson);
                            course.setImage(ld.optString("image"));

                            JSONObject offers = ld.optJSONObject("offers");
                            if (offers != null) {
                                String price = offers.optString("price");
                                String currency = offers.optString("priceCurrency");
                                // An offer is recorded only with a non-empty price other than the
                                // exact string 0 and a non-empty currency; price 49 with currency
                                // EUR becomes "49 EUR", and start and end come from the same
                                // ld+json root.
                                if (!price.isEmpty() && !"0".equals(price) && !currency.isEmpty()) {
                                    course.putExtra("price", price + " " + currency);
                                    course.putExtra("start", ld.optString("validFrom"));
                                    course.putExtra("end", ld.optString("priceValidUntil"));
                                }
                            }
                        }

                        if (preloadedState != null && !preloadedState.isEmpty()) {
                            // The stripped prefix is put back so the text parses: page text
                            // <!--{"run":{"a":1}}--></script> yields {"a":1}}, which is rebuilt as
                            // {"run":{"a":1}} before run is taken out again.
                            JSONObject root = new JSONObject("{\"run\":" + preloadedState).optJSONObject("run");
                            // This runs after the ld+json setImage, so it is the later of the two
                            // image calls.
                            course.setImage(getNestedString("image.promoSmall.url", root));
                            // Requirements, syllabus and outline are added in that order, each
                            // passed through cleanHtml so empty text becomes null.
                            course.addDescription(cleanHtml(getNestedString("details.requirements.__html", root)));
                            course.addDescription(cleanHtml(getNestedString("details.courseSyllabus.__html", root)));
                            course.addDescription(cleanHtml(getNestedString("details.outline.__html", root)));

                            JSONObject org = root.optJSONObject("organisation");
                            if (org != null) {
                                // The state's organisation replaces any organizations fillCourse
                                // added, leaving one entry with full details.
                                partners.clear();
                                Organization organization = new Organization();
                                organization.setName(org.optString("title"));
                                organization.setUrl(resolveUrl(org.optString("path")));
                                // The logo URL feeds both the image URL and the image, each
                                // resolved against siteUrl when relative.
                                organization.setImageUrl(resolveUrl(org.optString("logoUrl")));
                                organization.setImage(resolveUrl(org.optString("logoUrl")));
                                organization.setDescription(cleanHtml(getNestedString("shortDescription.__html", org)));
                                partners.add(organization);
                            }

                            JSONArray educators = root.optJSONArray("educators");
                            if (educators != null) {
                                // Each educator becomes an Instructor appended to
                                // course.instructors; existing instructors are kept.
                                for (int i = 0; i < educators.length(); i++) {
                                    JSONObject edu = educators.optJSONObject(i);
                                    Instructor inst = new Instructor();
                                    inst.setName(edu.optString("fullName"));
                                    inst.setImage(getNestedString("image.profileImage.url", edu));
                                    inst.setDescription(cleanHtml(getNestedString("shortDescription.__html", edu)));
                                    inst.setUrl(resolveUrl(edu.optString("path")));
                                    course.instructors.add(inst);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error the stack trace is printed and the course keeps whatever
                        // fields were set before the failing step.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The same Course passed in is returned, changed in place; a null url or null page text
        // returns it untouched.
        return course;
    }

    @Override
    public final String fetchPage(String url) {
        // Adds the X-Requested-With header to every request this provider makes through fetchPage.
        return RemoteFetcher.INSTANCE.fetchWithHeaders(url, requestHeaders);
    }

    @Override
    public final Course fillCourse(Course course, JSONObject jsonItem) {
        course.setTitle(jsonItem.optString("title"));
        // The short description goes through cleanHtml, so an empty one is passed on as null.
        course.addDescription(cleanHtml(jsonItem.optString("shortDescription")));
        course.setUrl(resolveUrl(jsonItem.optString("path")));

        JSONObject org = jsonItem.optJSONObject("organisation");
        if (org != null) {
            Organization organization = new Organization();
            organization.setName(org.optString("title"));
            organization.setUrl(resolveUrl(org.optString("path")));
            // Search results add at most one organization here; enrich may later clear and replace
            // it.
            course.organizations.add(organization);
        }
        return course;
    }

    /**
     * For example, the relative path /courses/intro gives siteUrl followed by /courses/intro.
     */
    public final String resolveUrl(String path) {
        if (path == null || path.isEmpty()) return null;
        // Anything starting with http, including https, is kept; other paths are joined to
        // siteUrl, so an empty or null path gives null.
        return path.startsWith("http") ? path : TextUtils.concat(new StringBuilder(), siteUrl, path);
    }

    public PageScrapeProvider(int variant) {
        super(variant);
    }
}
