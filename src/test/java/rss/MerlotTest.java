/*
 * Tests the Merlot source against a local web server. Before each test the LocalWeb rule serves an
 * RSS feed of seven items. The search test reads that feed through the static SourceSearch.search
 * helper and checks paging and field mapping. The details test adds a material page, and
 * SourceSearch.enrichFirst reads that page into the first result. Every value asserted here comes
 * from the pages registered on web, so the paths given to web.page must be the ones the Merlot
 * source requests.
 */
package rss;

import static app.net.SourceSearch.enrichFirst;
import static app.net.SourceSearch.item;
import static app.net.SourceSearch.search;
import static app.net.SourceSearch.seven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.LocalWeb;

import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Merlot: an RSS feed search (RssFeedProvider) and the material page for details. */
@RunWith(RobolectricTestRunner.class)
public class MerlotTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh LocalWeb, and the
	 * rule is in place before start() registers pages on it.
	 */
	@Rule
	public final LocalWeb web = new LocalWeb();

	@Before
	public void start() throws Exception {
		// seven(..., "\n") joins seven items, and the assertions show they are numbered 0 to 6
		// (item 0 on the first page, item 5 first on the second). Each title keeps a bare & that
		// the expected title keeps unchanged. The description sits in CDATA, and the pubDate is
		// later read back as the start attribute.
		web.page("/merlot/materials.xml", "<rss><channel>\n" + seven(i -> "<item><title>Algebra & Graphs " + i
			+ "</title><link>https://www.merlot.org/merlot/viewMaterial.htm?id=" + i + "</link><content:encoded><![CDATA[<p>Lines "
			+ i + "</p>]]></content:encoded><pubDate>Tue, 02 Jan 2024 10:00:00 GMT</pubDate></item>", "\n") + "\n</channel></rss>");
	}

	@Test
	public void searchReadsTheFeedItems() throws Exception {
		// A null page token means the first page. The request path must carry the keyword as a
		// separate &keywords= parameter between other parameters.
		CourseResponse page = search("Merlot", "algebra", null);
		assertTrue(web.take().getPath().contains("&keywords=algebra&"));
		// total counts all seven feed items, while one page holds at most five.
		assertEquals(7, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("Algebra & Graphs 0", course.title);
		assertEquals("https://www.merlot.org/merlot/viewMaterial.htm?id=0", course.url);
		// The CDATA markup is kept as the description text, with its HTML tags still in it.
		assertEquals("<p>Lines 0</p>", course.description);
		// The RSS pubDate becomes the start attribute in day.month.year form, with a two-digit day
		// and month.
		assertEquals("02.01.2024", course.getAttribute("start"));

		// Token "1" asks for the second page of five, which starts at item 5. Only items 5 and 6
		// remain (7 - 5 = 2), and total still reports all 7.
		page = search("Merlot", "algebra", "1");
		assertEquals(7, page.total);
		assertEquals(2, page.items.size());
		assertEquals("Algebra & Graphs 5", item(page, 0).title);
	}

	@Test
	public void detailsReadTheMaterialPage() {
		// Registered without the id query that the feed links carry. It holds each field the
		// details step reads, plus a second Author span with no link, so the test also checks that
		// this span is skipped.
		web.page("/merlot/viewMaterial.htm", """
			<meta name="twitter:description" content="Graphs of linear functions." />
			<img class="discover-image" src="/merlot/images/m0.png" />
			<dl><dt>Author:</dt><dd><span><a href="/u/1">Ann Lee, Professor</a></span><span>Unknown</span></dd>
			<dt>Submitter:</dt><dd><a href="/u/2">Cal State LA</a></dd>
			<dt>Language:</dt><dd><span class="noWrap">English</span></dd>
			<dt>Keywords:</dt><dd><a>algebra</a>, graphs</dd></dl>""");

		// Searches for "algebra" and then fills the first result from the material page, so the
		// page values replace or add to the feed values of item 0.
		Course course = enrichFirst("Merlot", "algebra");
		assertEquals("Graphs of linear functions.", course.description);
		assertEquals("https://www.merlot.org/merlot/images/m0.png", course.largeImageUrl);
		// Only the Author span that holds a link becomes an instructor; the second span,
		// "Unknown", adds none.
		assertEquals(1, course.instructors.size());
		Instructor ann = (Instructor) course.instructors.get(0);
		// The link text is split at its comma: the part before it becomes the name and the part
		// after it becomes the title.
		assertEquals("Ann Lee", ann.name);
		assertEquals("Professor", ann.title);
		// The Submitter link text becomes the first organization.
		assertEquals("Cal State LA", ((Organization) course.organizations.get(0)).name);
		assertEquals("English", course.getAttribute("language"));
		// The Keywords text, linked and plain parts together, is kept as the subtitle attribute.
		assertEquals("algebra, graphs", course.getAttribute("subtitle"));
	}
}
