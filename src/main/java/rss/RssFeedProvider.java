/*
 * Searches an RSS course feed and fills in course details by scraping each course's web page.
 * search builds the feed URL from the query, then fetches and parses the XML. It turns each item
 * element into a Course and returns one page of them along with the total count. enrich is a
 * separate step on a single Course: it downloads the page at the course URL and cuts the
 * description, image, authors, submitter, language and keywords out of the raw HTML by matching
 * text markers.
 */
package rss;

import util.TextUtils;

import app.net.HtmlUtils;
import app.net.RemoteFetcher;

import model.Contributor;
import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import source.CourseSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class RssFeedProvider extends CourseSource {

    /**
     * The pattern has no zone field. parse(String) ignores unconsumed trailing text, so a trailing
     * zone such as +0000 is skipped.
     */
    public static final SimpleDateFormat RSS_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
    public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    @Override
    public final String buildUrl(HashMap<String, String> params) {

        String query = HtmlUtils.urlEncode(params.get("query"), "UTF-8");
        if (query == null) query = "";
        // The encoded query replaces the QQQ placeholder in searchUrl. An absent query leaves the
        // placeholder replaced by an empty string.
        return searchUrl.replace("QQQ", query);
    }

    @Override
    public final Course enrich(Course course) {

        final String url = course.url;
        // Without a URL or page content, the course comes back unchanged.
        if (url == null || url.isEmpty()) return course;

        final String content = RemoteFetcher.INSTANCE.fetchText(url, "UTF-8");
        if (content == null || content.isEmpty()) return course;

        String smallDesc = HtmlUtils.substringBetween(content, "twitter:description", "/>");
        if (smallDesc != null) {
            // The description is the content attribute of the twitter:description tag.
            smallDesc = HtmlUtils.substringBetween(smallDesc, "content=\"", "\"");
            course.setDescription(smallDesc);
        }

        String image = HtmlUtils.substringBetween(content, "discover-image", "/>");
        if (image != null) {
            image = HtmlUtils.substringBetween(image, "src=\"", "\"");
            if (image != null) {
                // Relative paths get the base URL in front; e.g. "/img/a.png" becomes siteUrl +
                // "/img/a.png".
                if (!image.startsWith("http")) image = TextUtils.concat(new StringBuilder(), siteUrl, image);
                course.setImage(image);
                course.setImageUrl(image);
            }
        }

        // The author block is split per span and stripped of tags. Pieces that are empty, contain
        // Unknown or still contain markup are skipped.
        String authPart = HtmlUtils.substringBetween(content, ">Author:<", "</dd>");
        if (authPart != null) {
            String[] parts = authPart.split("</span>");
            for (String tagged : parts) {
                String text = HtmlUtils.stripHtmlTags(tagged);
                if (text == null || text.isEmpty()) continue;
                if (text.contains("Unknown")) continue;
                if (text.contains("<")) continue;
                text = text.replace("\n", "").trim();
                int idx = text.indexOf(",");
                String title = null;
                // Text after the first comma becomes the title, so "Name, Lecturer" gives name
                // "Name" and title "Lecturer". A leading comma (idx 0) keeps the whole text as the
                // name.
                if (idx > 0) {
                    title = text.substring(idx+1).trim();
                    text = text.substring(0, idx).trim();
                }
                if (!text.isEmpty()) {
                    final Instructor instructor = new Instructor();
                    instructor.setName(text);
                    instructor.setTitle(title);
                    course.instructors.add(instructor);
                }
            }
        }

        final String compPart = HtmlUtils.substringBetween(content, ">Submitter:<", "</dd>");
        if (compPart != null) {
            // The submitter name is the text between the first `">` and the next `<`.
            final String comName = HtmlUtils.substringBetween(compPart, "\">", "<");
            if (comName != null) {
                final Contributor organization = new Organization();
                organization.setName(comName);
                course.organizations.add(organization);
            }
        }

        final String langPart = HtmlUtils.substringBetween(content, ">Language:<", "</dd>");
        if (langPart != null) {
            // Stored even when the noWrap marker is not found.
            course.putExtra("language", HtmlUtils.substringBetween(langPart, "noWrap\">", "<"));
        }

        final String tagPart = HtmlUtils.substringBetween(content, ">Keywords:<", "</dd>");
        course.putExtra("subtitle", HtmlUtils.stripHtmlTags(tagPart));

        return course;
    }

    @Override
    public final CourseResponse search(HashMap<String, String> params) {

        final String tgtUrl = buildUrl(params);
        final Element root = RemoteFetcher.INSTANCE.fetchXml(tgtUrl);
        // No document or no channel element yields null rather than an empty response.
        if (root == null) return null;
        final NodeList channels = root.getElementsByTagName("channel");
        if (channels == null || channels.getLength() == 0) {
            return null;
        }

        // read the xml data
        final List<Course> courses = new ArrayList<>();
        final NodeList nl = root.getElementsByTagName("item");
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) continue;
            Element element = (Element) node;
            final Course course = new Course();
            course.setTitle(HtmlUtils.getElementText(element, "title"));
            course.setUrl(HtmlUtils.getElementText(element, "link"));
            course.setDescription(HtmlUtils.getElementText(element, "content:encoded"));
            final String dateStr = HtmlUtils.getElementText(element, "pubDate");
            // An unparseable pubDate is logged and the item is still added, just without a start
            // extra.
            try {
                Date date = RSS_DATE_FORMAT.parse(dateStr);
                course.putExtra("start", SHORT_DATE_FORMAT.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            courses.add(course);
        }

        // The response count is every item in the feed, while items holds one page. With 25 items,
        // offset 20 and pageSize 10, indices 20 to 24 are returned.
        final int foundSize = courses.size();
        final int startPos = toOffset(params.get("position"));
        final int wantCount = pageSize;
        final CourseResponse response = new CourseResponse(foundSize);
        for (int i=startPos; i<startPos + wantCount && i<courses.size(); i++) {
            response.items.add(courses.get(i));
        }
        return response;
    }
}
