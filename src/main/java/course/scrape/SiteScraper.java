/*
 * Scrapes several course sites whose layout is picked by mode, always on top of the HTML route of
 * CourseScraper (variant 0). search dispatches by mode: modes 0 and 3 run their own fetch, split
 * and parse loop, and every other mode falls back to the inherited search, which calls buildUrl,
 * parseCourse and parseTotal for that mode. enrich is a separate step for one search result. It
 * downloads the page at course.url and adds a description, instructors, organizations and extras
 * to the same Course, which it returns unchanged when the URL is null or the page fetch yields
 * null.
 */
package course.scrape;

import static app.net.HtmlUtils.stripHtmlTags;
import static app.net.HtmlUtils.substringBetween;
import static app.net.HtmlUtils.urlEncode;

import app.net.RemoteFetcher;

import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SiteScraper extends CourseScraper {
    /**
     * Chooses the site layout for URL building, item parsing, totals, enrichment and search;
     * values with no matching case take each switch's default branch.
     */
    public final int mode;

    public SiteScraper(final int mode) {
        // Fixing variant at 0 makes the inherited search take the HTML route for the modes that
        // delegate to it.
        super(0);
        this.mode = mode;
    }

    @Override
    public final String buildUrl(final HashMap<String, String> params) {
        // Fills the QQQ placeholder in searchUrl with the URL-encoded query, using an empty string
        // when encoding yields null; mode 0 encodes in GBK, and the other modes in UTF-8.
        return switch (mode) {
            case 1 -> {
                final String q = urlEncode(params.get("query"), "UTF-8");
                yield searchUrl.replace("QQQ", q != null ? q : "");
            }
            case 2 -> {
                final String q = urlEncode(params.get("query"), "UTF-8");
                yield searchUrl.replace("QQQ", q != null ? q : "");
            }
            case 0 -> {
                final String q = urlEncode(params.get("query"), "gbk");
                final StringBuilder sb = new StringBuilder(searchUrl.replace("QQQ", q != null ? q : ""));
                // Mode 0 also sends the site a page number derived from the position parameter.
                sb.append("&page=").append(toPageNumber(params.get("position")));
                yield sb.toString();
            }
            default -> {
                final String q = urlEncode(params.get("query"), "UTF-8");
                yield searchUrl.replace("QQQ", q != null ? q : "");
            }
        };
    }

    @Override
    public final Course parseCourse(final String fragment) {
        return switch (mode) {
            case 1 -> {
                // Mode 1 needs the title attribute; without it the fragment gives no course.
                final String name = substringBetween(fragment, " title=\"", "\"");
                if (name == null) {
                    yield null;
                }
                final Course c = new Course();
                c.setTitle(name);
                c.setDescription(name);
                final String link = substringBetween(fragment, " href=\"", "\"");
                if (link != null && !link.isEmpty()) {
                    // Links are taken as site-relative and prefixed with siteUrl.
                    c.setUrl(siteUrl + link);
                }
                // Replaces the description taken from the title with the tag-stripped text of the
                // h2 block.
                c.setDescription(stripHtmlTags(substringBetween(fragment, "<h2", "</h2>")));
                c.setImage(substringBetween(fragment, " src=\"", "\""));
                // Label and value combine as "label, value", so "Introductory" and "8 hours" give
                // "Introductory, 8 hours".
                final String effortLabel = substringBetween(fragment, "800\">", "<");
                final String effortVal = substringBetween(fragment, "\"Estimated Effort ", "\"");
                // With an effort value but no label the duration stays null
                String duration = effortLabel;
                if (effortVal != null && effortLabel != null) {
                    duration = effortLabel + ", " + effortVal;
                }
                c.putExtra("duration", duration);
                yield c;
            }
            case 2 -> {
                // Mode 2 takes the name from the screen-reader span and trims it for both the
                // title and the description.
                final String name = substringBetween(fragment, "<span class=\"sr-only\">", "<");
                if (name == null) {
                    yield null;
                }
                final Course c = new Course();
                c.setTitle(name.trim());
                c.setDescription(name.trim());

                final String url = substringBetween(fragment, " href=\"", "\"");
                if (url != null) {
                    // Attribute values come HTML-escaped, so "&amp;" is turned back into "&" to
                    // keep the query string of the link intact.
                    c.setUrl(url.replace("&amp;", "&"));
                }

                // The delayed-load video URL is stored as the image and unescaped the same way as
                // the link.
                final String videoUrl = substringBetween(fragment, "data-delayed-url=\"", "\"");
                if (videoUrl != null) {
                    c.setImage(videoUrl.replace("&amp;", "&"));
                }

                // Duration, subtitle and start date are copied from the card's class markers
                // without checks.
                c.putExtra("duration", substringBetween(fragment, "search-entity-media__duration\">", "<"));
                c.putExtra("subtitle", substringBetween(fragment, "base-search-card__identifier\">", "<"));
                c.putExtra("start", substringBetween(fragment, "base-search-card__metadata-item\">", "<"));

                yield c;
            }
            case 0 -> {
                // Mode 0 needs a link, a thumbnail and a title. When there is no title attribute,
                // the title falls back to the bold text after the "at\">" marker.
                final String url = substringBetween(fragment, "href=\"", "\"");
                final String thumb = substringBetween(fragment, "src=\"", "\"");
                String title = substringBetween(fragment, "title=\"", "\"");
                if (title == null) {
                    title = stripHtmlTags(substringBetween(fragment, "at\">", "</strong>"));
                }
                if (url == null || thumb == null || title == null) {
                    yield null;
                }
                final Course c = new Course();
                c.setTitle(title);
                c.setDescription(title);
                c.setUrl(url);
                c.setImage(thumb);
                yield c;
            }
            default -> {
                // In the default layout, the alt text of the card image is the course name, and a
                // fragment without it is skipped.
                final String name = substringBetween(fragment, "alt=\"", "\"");
                if (name == null) {
                    yield null;
                }

                final Course c = new Course();
                c.setTitle(name);
                c.putExtra(
                    "trailer_url",
                    substringBetween(fragment, "<source src=\"", "\"")
                );

                // image candidates
                c.setImageUrl(substringBetween(fragment, " src=\"", "\""));
                // Both image fields get the same first " src=\"" value.
                c.setImage(substringBetween(fragment, " src=\"", "\""));

                c.setDescription(
                    substringBetween(
                        fragment,
                        "library-new-card-description\">",
                        "<"
                    )
                );

                final String time =
                    substringBetween(
                        fragment,
                        "badge-time\">",
                        "<"
                    );

                final String difficulty =
                    stripHtmlTags(
                        substringBetween(
                            fragment,
                            "badge-difficulty\"",
                            "</li>"
                        )
                    );

                // Builds "difficulty, time" with both parts trimmed, so " Beginner " and " 2h "
                // give "Beginner, 2h". A missing or blank difficulty leaves just the time, a
                // missing time becomes empty (giving "Beginner, "), and with neither the duration
                // is "".
                final String duration =
                    difficulty == null
                        ? (time == null ? "" : time.trim())
                        : (difficulty.trim().isEmpty()
                        ? (time == null ? "" : time.trim())
                        : difficulty.trim() + ", "
                        + (time == null ? "" : time.trim())
                );

                c.putExtra("duration", duration);

                final String href =
                    substringBetween(fragment, "href=\"", "\"");

                if (href != null) {
                    // Absolute http or https links are kept, and anything else is prefixed with
                    // siteUrl.
                    c.setUrl(
                        href.startsWith("http")
                            ? href
                            : siteUrl + href
                    );
                }

                yield c;
            }
        };
    }

    @Override
    public final Integer parseTotal(final String html) {
        // Only mode 1 reads a count from the page: the number between "<span>" and "&nbsp" after
        // "Search Results for" loses its commas, so "1,234" becomes 1234, and a missing block
        // gives 0. Mode 2 and the default return 0, so the inherited search counts parsed items
        // instead; mode 0 returns null, but its own search never calls this method.
        return switch (mode) {
            case 1 -> {
                final String chunk = substringBetween(html, "Search Results for", "</div>");
                final String count =
                    chunk != null ? substringBetween(chunk, "<span>", "&nbsp") : null;
                yield count != null ? Integer.parseInt(count.replace(",", "")) : 0;
            }
            case 2 -> 0;
            case 0 -> null;
            default -> 0;
        };
    }

    @Override
    public final Course enrich(Course course) {
        // Every branch needs course.url and returns the course unchanged when the URL is null or
        // the fetch yields null; otherwise it fills in and returns the same object.
        return switch (mode) {
            case 1 -> {
                final String courseUrl = course.url;
                // This is the course's own list, so instructors and staff added below land
                // directly on the course.
                final ArrayList<Contributor> instructors = course.instructors;
                if (courseUrl == null) {
                    yield course;
                }
                final String html = RemoteFetcher.INSTANCE.fetchText(courseUrl, null);
                if (html == null) {
                    yield course;
                }

                // When the marker is missing, aboutIndex is -1, and indexOf treats a negative start as 0.
                int aboutIndex = html.indexOf("<!-- About this course -->");
                // Chooses where the about block ends: the first "<section" after the about
                // comment, else the flex-column div, and when neither follows, the course-metadata
                // id. The ternary below checks again using the marker that may have just been
                // replaced.
                String section = "<section";
                if (html.indexOf(section, aboutIndex) < 0) {
                    section = "<div class=\"flex flex-col\">";
                }

                String about = substringBetween(html, "<!-- About this course -->",
                    html.indexOf(section, aboutIndex) < 0
                        ? "id=\"course-metadata\""
                        : section
                );
                if (about != null) {
                    course.setDescription(about);
                }

                String instructorsBlock =
                    substringBetween(html, ">Instructors</h2>", "<!--");

                if (instructorsBlock != null) {
                    // Each instructor card ends with </a>; pieces without the name paragraph, such
                    // as the text after the last card, are skipped.
                    String[] tokens = instructorsBlock.split("</a>");

                    for (String token : tokens) {
                        String name =
                            substringBetween(
                                token,
                                "<p class=\"text-sm font-medium text-gray-900\">",
                                "<"
                            );

                        if (name != null) {
                            Instructor instructor = new Instructor();
                            instructor.setName(name);
                            instructor.setImage(
                                substringBetween(token, " src=\"", "\"")
                            );
                            instructor.setTitle(
                                substringBetween(
                                    token,
                                    "<p class=\"text-sm text-gray-500 truncate\">",
                                    "<"
                                )
                            );
                            instructor.setDescription(
                                substringBetween(
                                    token,
                                    "<p class=\"text-sm line-clamp-2 text-gray-900\">",
                                    "<"
                                )
                            );
                            instructor.setUrl(
                                substringBetween(token, "href=\"", "\"")
                            );
                            instructors.add(instructor);
                        }
                    }
                }

                String staffBlock =
                    substringBetween(html, "<h2>Course Staff</h2>", "</section>");

                if (staffBlock != null) {
                    // Staff entries are split at each "<article" opening; the text before the
                    // first one has no <h3> and is skipped.
                    String[] tokens = staffBlock.split("<article");

                    for (String token : tokens) {
                        String name = substringBetween(token, "<h3>", "</h3>");
                        if (name != null) {
                            // Staff members are stored as Instructor objects in the same list as
                            // instructors. The rest of the article after the name becomes the
                            // description, and the link is stripped of tags.
                            Contributor staffMember = new Instructor();
                            staffMember.setName(name);
                            staffMember.setImage(substringBetween(token, " src=\"", "\""));
                            staffMember.setDescription(substringBetween(token, "</h3>", "</article>"));
                            staffMember.setUrl(stripHtmlTags(substringBetween(token, "href=\"", "\"")));
                            instructors.add(staffMember);
                        }
                    }
                }

                // The name of the offering organization runs from "Offered By: " up to the next
                // tag.
                String org = substringBetween(html, "<h2>Offered By: ", "<");

                if (org != null) {
                    Contributor organization = new Organization();
                    organization.setName(org);
                    course.organizations.add(organization);
                }
                yield course;
            }
            case 2 -> {
                final String courseUrl = course.url;
                if (courseUrl == null) {
                    yield course;
                }
                final String html = RemoteFetcher.INSTANCE.fetchText(courseUrl, null);
                if (html == null) {
                    yield course;
                }

                // Mode 2 reads the first JSON-LD script block; a block that does not open with
                // "{", such as a top-level array, leaves the course unchanged.
                final String jsonLd =
                    substringBetween(html,
                        "type=\"application/ld+json\">",
                        "</script>");
                if (jsonLd == null || !jsonLd.trim().startsWith("{")) yield course;
                try {
                    final JSONObject schema = new JSONObject(jsonLd);
                    course.setDescription(schema.optString("description"));
                    // Both writes use the duration key, and timeRequired is written last.
                    course.putExtra("duration", schema.optString("duration"));
                    course.putExtra("duration", schema.optString("timeRequired"));
                    course.putExtra("start", schema.optString("datePublished"));
                    course.putExtra("subtitle", schema.optString("@type"));
                    course.putExtra("language", schema.optString("inLanguage"));

                    // Authors come from "author", or from "creator" when "author" is not an array;
                    // each entry may be an object with name and url or a plain string.
                    JSONArray authors = schema.optJSONArray("author");
                    if (authors == null) {
                        authors = schema.optJSONArray("creator");
                    }
                    if (authors != null) {
                        for (int i = 0; i < authors.length(); i++) {
                            JSONObject author = authors.optJSONObject(i);
                            Instructor instructor = new Instructor();
                            // A plain string entry is the author's name.
                            instructor.setName(author == null ? authors.optString(i) : author.optString("name"));
                            instructor.setUrl(author == null ? null : author.optString("url"));

                            course.instructors.add(instructor);
                        }
                    }

                    // Takes the first offer that has both a price and a currency, stored as "price
                    // currency", such as "49 USD"; later offers are ignored.
                    JSONArray offers = schema.optJSONArray("offers");
                    if (offers != null) {
                        for (int i = 0; i < offers.length(); i++) {
                            JSONObject offer = offers.optJSONObject(i);
                            String price = offer.optString("price");
                            String currency = offer.optString("priceCurrency");
                            if (!price.isEmpty() && !currency.isEmpty()) {
                                course.putExtra("price", price + " " + currency);
                                break;
                            }
                        }
                    }

                    // The provider, or the publisher when there is no provider object, becomes an
                    // Organization with its name and url.
                    JSONObject provider = schema.optJSONObject("provider");
                    if (provider == null) {
                        provider = schema.optJSONObject("publisher");
                    }
                    if (provider != null) {
                        Contributor organization = new Organization();
                        organization.setName(provider.optString("name"));
                        organization.setUrl(provider.optString("url"));

                        course.organizations.add(organization);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                yield course;
            }
            case 0 -> {
                final String courseUrl = course.url;

                if (courseUrl == null) {
                    yield course;
                }

                // Mode 0 pages are decoded as GBK, the same encoding its search URL uses.
                final String html =
                    RemoteFetcher.INSTANCE.fetchText(courseUrl, "gbk");

                if (html == null) {
                    yield course;
                }

                // The price is the text inside the first <em> of the price paragraph.
                final String priceBlock =
                    substringBetween(html, "class=\"price", "</p>");

                if (priceBlock != null) {
                    course.putExtra("price", substringBetween(priceBlock, "<em>", "<"));
                }

                String hidden = substringBetween(html, "<li class=\"hide\">", "</li>");
                // Details come from the course list item, or else from the c_details block up to
                // the first link. Both candidates default to empty, so the length comparison never
                // sees null.
                String details = substringBetween(html, "kclist\">", "</li>");
                if (details == null) {
                    details = substringBetween(html, "c_details\">", "<a href");
                }
                if (hidden == null) {
                    hidden = "";
                }
                if (details == null) {
                    details = "";
                }
                // The longer of the two blocks becomes the description
                course.setDescription(hidden.length() <= details.length() ? details : hidden);

                // The teacher block runs up to the arr div, and only a block with a t_name entry
                // produces an Instructor.
                final String teacherBlock =
                    substringBetween(html, "class=\"teacher", "<div id=\"arr\">");

                if (teacherBlock != null) {
                    final String name =
                        substringBetween(teacherBlock, "t_name\">", "<");

                    if (name != null) {
                        final Instructor instructor = new Instructor();
                        instructor.setName(name);
                        instructor.setImage(
                            substringBetween(teacherBlock, "src=\"", "\"")
                        );
                        // The bio is the content of the first div inside the scrolling job list.
                        final String bio =
                            substringBetween(teacherBlock,
                                "job_list scroll_wrap\">",
                                "<div class=\"scroll_bar");
                        if (bio != null) {
                            instructor.setDescription(
                                substringBetween(bio, ">", "</div>")
                            );
                        }
                        instructor.setTitle(
                            substringBetween(teacherBlock, "scenter\">", "<")
                        );
                        course.instructors.add(instructor);
                    }
                }
                yield course;
            }
            default -> {
                final String courseUrl = course.url;

                if (courseUrl == null) {
                    yield course;
                }

                String html =
                    RemoteFetcher.INSTANCE.fetchText(courseUrl, null);

                if (html == null) {
                    yield course;
                }

                // The default layout reads teacher cards between the Teacher heading and the end
                // of the list, one per </li>. Each card needs an <h4> name, and its photo comes
                // from a CSS url('...') value.
                String instructorBlock =
                    substringBetween(html, "<h3>Teacher</h3>", "</ul>");

                if (instructorBlock != null) {
                    String[] instructorItems = instructorBlock.split("</li>");

                    for (final String item : instructorItems) {
                        final String title = substringBetween(item, "<h4>", "</h4>");
                        if (title != null) {
                            final Instructor instructor = new Instructor();
                            instructor.setName(title);
                            instructor.setImage(
                                substringBetween(item, ": url('", "'")
                            );
                            instructor.setDescription(
                                substringBetween(item,
                                    "<div class=\"markdown-zone\">",
                                    "</div>")
                            );
                            course.instructors.add(instructor);
                        }
                    }
                }

                // A second request to the /stages page supplies the syllabus; if it fails, the
                // instructors found above are still kept.
                html = RemoteFetcher.INSTANCE.fetchText(courseUrl + "/stages", null);

                if (html == null) {
                    yield course;
                }

                final String stages =
                    substringBetween(html,
                        "<ul class=\"steps-list \">",
                        "</ul>");

                if (stages != null) {
                    final String[] items = stages.split("</li>");
                    // Stages are appended to any existing description as an HTML list, so a stage
                    // "Setup" with the paragraph "Install tools" adds "<li>Setup: Install
                    // tools</li>".
                    final StringBuilder description = new StringBuilder(course.description == null ? "" : course.description);
                    description.append("<ul>");

                    for (final String item : items) {
                        final String title = substringBetween(item, "<h4>", "</h4>");
                        if (title != null) {
                            description.append("<li>");
                            description.append(title);
                            description.append(": ");
                            description.append(substringBetween(item, "<p>", "</p>"));
                            description.append("</li>");
                        }
                    }

                    description.append("</ul>");
                    course.setDescription(description.toString());
                }
                yield course;
            }
        };
    }

    @Override
    public CourseResponse search(HashMap<String, String> params) {
        // Modes 3 and 0 bypass the inherited search, ignore parseTotal and always report the
        // number of parsed items as the total; every other mode delegates to CourseScraper.search.
        return switch (mode) {
            case 3 -> {
                // Mode 3 uses the configured markers and separator with the default parseCourse
                // branch, because parseCourse has no case 3.
                final String html = fetchPage(buildUrl(params));
                if (html == null || html.isEmpty()) {
                    yield null;
                }
                final String block = substringBetween(html, startMarker, endMarker);
                if (block == null || block.isEmpty()) {
                    yield null;
                }
                final String[] items = block.split(itemSeparator);
                final CourseResponse response = new CourseResponse(0);
                for (final String item : items) {
                    final Course c = parseCourse(item);
                    if (c != null) {
                        response.add(c);
                    }
                }
                response.total = response.items.size();
                final int start = toOffset(params.get("position"));
                yield searchUrl.contains("QQQ")
                    ? response.page(start, pageSize)
                    : response.pageForQuery(params.get("query"), start, pageSize);
            }
            case 0 -> {
                final CourseResponse response = new CourseResponse(0);
                // Mode 0 fetches through RemoteFetcher with GBK decoding instead of fetchPage. It
                // cuts the result list with fixed markers rather than the configured ones and
                // splits items at each closing link tag.
                final String html = RemoteFetcher.INSTANCE.fetchText(buildUrl(params), "gbk");
                if (html == null || html.isEmpty()) {
                    yield null;
                }
                final String block = substringBetween(html, "<div class=\"hst\">", "<div class=\"clear\">");
                if (block == null || block.isEmpty()) {
                    yield null;
                }

                final String[] items = block.split("</a>");
                for (final String item : items) {
                    final Course c = parseCourse(item);
                    if (c != null) {
                        response.add(c);
                    }
                }
                response.total = response.items.size();
                final int start = toOffset(params.get("position"));
                yield searchUrl.contains("QQQ")
                    ? response.page(start, pageSize)
                    : response.pageForQuery(params.get("query"), start, pageSize);
            }
            default -> super.search(params);
        };
    }
}
