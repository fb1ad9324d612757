/*
 * Drives the two LinkSynergy product-search sources through SourceSearch against the LocalWeb
 * rule. serveProducts queues one XML reply of seven items with a total of 61. The tests check the
 * request path and how each source maps an item onto a Course. They also check how a later
 * position is taken from the same or the next server page, and what each source's details step
 * fetches.
 */
package app.productsearch;

import static app.net.SourceSearch.enrichFirst;
import static app.net.SourceSearch.item;
import static app.net.SourceSearch.search;
import static app.net.SourceSearch.seven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.net.LocalWeb;
import app.net.ProviderRegistry;

import model.Course;
import model.CourseResponse;
import model.Instructor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Blockchain Council (kind 0) and OCA Online Courses AU (kind 1): LinkSynergy product search. */
@RunWith(RobolectricTestRunner.class)
public class LinkSynergySourcesTest {
	/**
	 * The number after mid= and whether a keyword parameter is sent differ per source, as the two
	 * path asserts show.
	 */
	private static final String SEARCH = "/productsearch?token=YOUR_API_TOKEN&mid=";
	@Rule
	public final LocalWeb web = new LocalWeb();

	/**
	 * Both sources get the same items, apart from the description and price fragments spliced into
	 * each one.
	 */
	private void serveProducts(String description, String price) {
		web.page("/productsearch", "<result><TotalMatches>61</TotalMatches>\n" + seven(i -> "<item><linkid>" + i
			+ "</linkid><productname>Course " + i + "</productname><description>" + description + "</description><linkurl>"
			+ "http://click.linksynergy.com/link?id=a&offerid=" + i + "</linkurl><imageurl>https://img/" + i + ".svg</imageurl>"
			+ price + "<category><primary>Tech</primary><secondary>Crypto</secondary></category></item>", "\n") + "</result>");
	}

	// Blockchain Council

	@Test
	public void blockchainSearchPrefersTheLongDescription() throws Exception {
		// The doubled backslash puts the two characters backslash and n into the XML text, and the
		// source turns them into a line-break tag.
		serveProducts("<short>Short</short><long>A long look at blockchains\\nand ledgers</long>", "<price currency=\"USD\">25.50</price>");

		CourseResponse page = search("Blockchain Council", "ai", null);
		// The first screen asks for server page 1 with max=60 and no keyword parameter.
		assertEquals(SEARCH + "43395&max=60&pagenumber=1", web.take().getPath());
		assertEquals(61, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("0", course.getAttribute("id"));
		assertEquals("Course 0", course.title);
		assertEquals("A long look at blockchains<br/>and ledgers", course.description);
		assertEquals("https://click.linksynergy.com/link?id=a&offerid=0", course.url);
		// The item's http link comes back as https, and its .svg image as .png.
		assertEquals("https://img/0.png", course.imageUrl);
		assertEquals("25.50 USD", course.getAttribute("price"));

		// Position "1" is the second screen: items 5 and 6 of the same seven-item reply, still
		// with the total of 61.
		page = search("Blockchain Council", "ai", "1");
		assertEquals(61, page.total);
		assertEquals(2, page.items.size());
		assertEquals("Course 5", item(page, 0).title);
	}

	@Test
	public void blockchainDetailsFetchNothing() {
		serveProducts("<short>Short</short>", "");
		Course course = item(search("Blockchain Council", "ai", null), 0);
		String description = course.description;
		int requests = web.server.getRequestCount();

		// enrich returns the very same object and makes no request, so the search result is
		// already the complete course.
		assertSame(course, ProviderRegistry.getProvider("Blockchain Council").enrich(course));
		assertEquals(requests, web.server.getRequestCount());
		assertEquals(description, course.description);
	}

	// OCA Online Courses AU

	@Test
	public void ocaSearchSendsKeywordAndPageNumber() throws Exception {
		serveProducts("<short>Short</short>", "<price currency=\"AUD\">25.00</price>");

		CourseResponse page = search("OCA Online Courses AU", "bookkeeping", null);
		assertEquals(SEARCH + "50495&max=60&keyword=bookkeeping&pagenumber=1", web.take().getPath());
		assertEquals(61, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("Course 0", course.title);
		// With no long description, the text is built from the title and the primary and secondary
		// categories, joined by line breaks.
		assertEquals("Course 0<br/><br/>Tech<br/>Crypto", course.description);
		// Unlike the Blockchain Council price, this one loses its ".00".
		assertEquals("25 AUD", course.getAttribute("price"));

		page = search("OCA Online Courses AU", "bookkeeping", "1");
		assertEquals(2, page.items.size());
		assertEquals("Course 5", item(page, 0).title);
		// A screen holds 5 items and a server page holds max=60. Position 1 starts at item 5,
		// still on server page 1, while position 12 starts at item 12 × 5 = 60, which is server
		// page 2.
		assertTrue(web.take().getPath().endsWith("&pagenumber=1"));
		search("OCA Online Courses AU", "bookkeeping", "12");
		assertTrue(web.take().getPath().endsWith("&pagenumber=2"));
	}

	@Test
	public void ocaDetailsReadTheCoursePage() {
		serveProducts("<short>Short</short>", "");
		// The course link is served at /link. The description is the text after the About heading,
		// and the block after MEET THE INSTRUCTOR gives the image from data-src, the name from h4
		// and the bio from the innermost paragraph.
		web.page("/link", """
			<h4>About</h4><br>Learn to keep books.<h3>MEET THE INSTRUCTOR</h3><div class="row"><img data-src="https://img/jo.png">
			<h4>Jo Smith</h4><p><p>Chartered accountant.</p></p></div><div class="course_syllabus">""");

		Course course = enrichFirst("OCA Online Courses AU", "bookkeeping");
		assertEquals("Learn to keep books.", course.description);
		Instructor jo = (Instructor) course.instructors.get(0);
		assertEquals("Jo Smith", jo.name);
		assertEquals("https://img/jo.png", jo.imageUrl);
		assertEquals("Chartered accountant.", jo.description);
	}
}
