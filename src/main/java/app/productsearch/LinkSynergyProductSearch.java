/*
 * Builds product-search request URLs for one merchant, turns the XML reply into Course objects,
 * and can scrape a course's web page for extra detail. search calls buildUrl, fetches XML through
 * the shared RemoteFetcher, maps each item element to a Course and returns one page slice in a
 * CourseResponse. enrich is a separate step a caller runs on a single Course, and it only acts
 * when kind is 1. merchantId must be set before any search, because buildUrl substitutes it into
 * the URL template the constructor fixes.
 */
package app.productsearch;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;

import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;

import source.CourseSource;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LinkSynergyProductSearch extends CourseSource {

    /**
     * Chooses enrich behavior: 1 scrapes the course page, and any other value leaves the course
     * untouched.
     */
    public final int kind;

    /**
     * Substituted for the [[mid]] placeholder in buildUrl, so it must be non-null by then;
     * String.replace throws NullPointerException on a null replacement.
     */
    public String merchantId;

    public LinkSynergyProductSearch(int kind) {
        this.kind = kind;
        // maxResults is baked into searchUrl here, so changing it after construction does not
        // change the requested result count.
        maxResults = 60;
        searchUrl = "https://productsearch.linksynergy.com/productsearch"
                + "?token=YOUR_API_TOKEN"
                + "&mid=[[mid]]"
                + "&max=" + maxResults;
    }

    @Override
    public final String buildUrl(HashMap params) {
        StringBuilder builder = new StringBuilder(searchUrl.replace("[[mid]]", merchantId));
        // The query is URL-encoded before the length check, so the check below measures encoded
        // characters.
        String queryString = HtmlUtils.urlEncode((String) params.get("query"), "UTF-8");
        // A null result or two or fewer encoded characters sends no keyword parameter, e.g. "ab"
        // is dropped while "java" becomes &keyword=java.
        if (queryString != null && queryString.length() > 2) {
            builder.append("&keyword=");
            builder.append(queryString);
        }
        // The page number comes from the position parameter via toPageNumber and is appended even
        // when no keyword was added.
        int pageNumber = toPageNumber((String) params.get("position"));
        builder.append("&pagenumber=");
        builder.append(pageNumber);
        return builder.toString();
    }

    @Override
    public Course enrich(Course course) {
        // Only kind 1 has a case; every other value falls through and the course is returned as
        // given.
        switch (kind) {
            case 1: {
                String html = RemoteFetcher.INSTANCE.fetchText(course.url, "UTF-8");
                // A failed or empty fetch leaves the course unchanged.
                if (html == null || html.isEmpty()) {
                    break;
                }
                // Normalizing <br> to <br/> lets the begin marker below, which uses <br/>, match
                // pages written with either spelling.
                html = html.replace("<br>", "<br/>");
                String sectionBegin = "</h4><br/>";
                String sectionEnd = "<h";
                // The description is the text between the first "</h4><br/>" and the next "<h"
                // after it, and it replaces the course description only when substringBetween
                // yields a value.
                String descriptionHtml = HtmlUtils.substringBetween(html, sectionBegin, sectionEnd);
                if (descriptionHtml != null) {
                    course.setDescription(descriptionHtml);
                }
                sectionBegin = "<h3>MEET THE INSTRUCTOR</h3>";
                sectionEnd = "<div class=\"course_syllabus";
                String instructorsHtml = HtmlUtils.substringBetween(html, sectionBegin, sectionEnd);
                if (instructorsHtml != null) {
                    String instructorTag = "<div class=\"row\">";
                    // Splitting on the row div gives one piece per instructor block plus whatever
                    // precedes the first row; pieces without an <h4> name are skipped below.
                    String[] instructorsSplit = instructorsHtml.split(instructorTag);
                    for (String instructor : instructorsSplit) {
                        sectionBegin = "<h4>";
                        sectionEnd = "<";
                        String instructorName = HtmlUtils.substringBetween(instructor, sectionBegin, sectionEnd);
                        if (instructorName != null) {
                            Contributor inst = new Instructor();
                            inst.setName(instructorName);
                            sectionBegin = " data-src=\"";
                            sectionEnd = "\"";
                            // The image URL comes from the first data-src attribute in the block
                            // and may be null; it is stored as is.
                            String instructorImg = HtmlUtils.substringBetween(instructor, sectionBegin, sectionEnd);
                            inst.setImageUrl(instructorImg);
                            sectionBegin = "<p><p>";
                            sectionEnd = "</p></p>";
                            String bio = HtmlUtils.substringBetween(instructor, sectionBegin, sectionEnd);
                            inst.setDescription(bio);
                            // Instructors are appended, so calling enrich twice on the same course
                            // adds them again.
                            course.instructors.add(inst);
                        }
                    }
                }
                break;
            }
        }
        return course;
    }

    @Override
    public final CourseResponse search(HashMap params) {
        String url = buildUrl(params);
        RemoteFetcher fetcher = RemoteFetcher.INSTANCE;
        Element element = fetcher.fetchXml(url);
        // A null root element makes search return null instead of an empty CourseResponse.
        if (element == null) {
            return null;
        }
        String totalMatchesString = HtmlUtils.getElementText(element, "TotalMatches");
        // A missing TotalMatches counts as 0, while a non-numeric value throws
        // NumberFormatException out of search.
        int totalMatches = totalMatchesString == null ? 0 : Integer.parseInt(totalMatchesString);
        NodeList nodeList = element.getElementsByTagName("item");
        ArrayList<Course> results = new ArrayList<>();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element item = (Element)node;
                Course course = new Course();
                String idValue = HtmlUtils.getElementText(item, "linkid");
                course.putExtra("id", idValue);
                String title = HtmlUtils.getElementText(item, "productname");
                course.setTitle(title);

                // The fallback description starts with the title and later gains the category
                // lines; it replaces the real description only if it is longer.
                StringBuilder descriptionBuilder = new StringBuilder(course.title);

                NodeList descriptions = item.getElementsByTagName("description");
                if (descriptions != null && descriptions.getLength() > 0) {
                    Element descriptionElement = (Element)descriptions.item(0);
                    String description = HtmlUtils.getElementText(descriptionElement, "long");
                    // The long description is preferred, and the short one is used only when the
                    // long one is absent or empty.
                    if (description == null || description.isEmpty()) {
                        description = HtmlUtils.getElementText(descriptionElement, "short");
                    }
                    if (description != null && !description.isEmpty()) {
                        // Replaces the two-character sequence backslash-n in the text, not real
                        // newline characters, with HTML line breaks.
                        description = description.replace("\\n", "<br/>");
                        course.setDescription(description);
                    }
                }

                String urlValue = HtmlUtils.getElementText(item, "linkurl");
                if (urlValue != null) {
                    urlValue = urlValue.replace("http://", "https://");
                    course.setUrl(urlValue);
                }

                String imageUrl = HtmlUtils.getElementText(item, "imageurl");
                if (imageUrl != null) {
                    // Swaps .svg for .png wherever it appears in the URL; a null image URL is
                    // still passed to setImageUrl.
                    imageUrl = imageUrl.replace(".svg", ".png");
                }
                course.setImageUrl(imageUrl);

                NodeList prices = item.getElementsByTagName("price");
                String priceCurrency = null;
                if (prices != null && prices.getLength() > 0) {
                    // Only the currency attribute of the first price element is read.
                    NamedNodeMap attributes = (prices.item(0)).getAttributes();
                    if (attributes != null) {
                        Node currencyNode = attributes.getNamedItem("currency");
                        if (currencyNode != null) {
                            priceCurrency = currencyNode.getNodeValue();
                        }
                    }
                }

                String price = HtmlUtils.getElementText(item, "price");
                if (price != null) {
                    // Whole amounts lose their cents: "49.00" with currency USD becomes "49 USD",
                    // while "49.99" stays "49.99 USD".
                    if (price.endsWith(".00")) {
                         price = price.substring(0, price.length() - 3);
                    }
                    if (priceCurrency != null) {
                        price = price + " " + priceCurrency;
                    }

                    course.putExtra("price", price);
                }

                NodeList categories = item.getElementsByTagName("category");
                if (categories != null && categories.getLength() > 0) {
                    Element categoryElement = (Element)categories.item(0);
                    // One <br/> is added whenever a category element exists, and another before
                    // each non-empty category name, so title "Java" with primary "Dev" gives
                    // "Java<br/><br/>Dev".
                    descriptionBuilder.append("<br/>");
                    String primary = HtmlUtils.getElementText(categoryElement, "primary");
                    if (primary != null && !primary.isEmpty()) {
                        descriptionBuilder.append("<br/>");
                        descriptionBuilder.append(primary);
                    }
                    String secondary = HtmlUtils.getElementText(categoryElement, "secondary");
                    if (secondary != null && !secondary.isEmpty()) {
                        descriptionBuilder.append("<br/>");
                        descriptionBuilder.append(secondary);
                    }
                }

                String descriptionValue = course.description;
                // Example: a 10-character real description loses to a 25-character
                // title-plus-category string, which then replaces it.
                if (descriptionValue == null || descriptionValue.length() < descriptionBuilder.length()) {
                    descriptionValue = descriptionBuilder.toString();
                    course.setDescription(descriptionValue);
                }

                results.add(course);
            }
        }
        // The parsed items are sliced locally, taking up to pageSize entries from
        // toOffset(position) onward and stopping at the list end; an offset past the list yields
        // an empty page.
        int start = toOffset((String) params.get("position"));
        int limit = pageSize;
        // The response total is the server-reported TotalMatches, not the number of items actually
        // returned.
        CourseResponse searchResult = new CourseResponse(totalMatches);
        for (int i = start; i < start + limit && i < results.size(); ++i) {
            Contributor course = results.get(i);
            searchResult.items.add(course);
        }
        return searchResult;
    }
}
