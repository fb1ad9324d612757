/*
 * Runs two sources that read pages through SourceSearch against the LocalWeb rule. Future Learn
 * searches a JSON endpoint and fills in details from three parts of the course page: an embed
 * iframe, an ld+json block and JSON kept inside a commented script. Codecademy reads both its
 * results and its course details from JSON embedded in script tags. Each search test serves seven
 * results, so a later position shows the last two. Each details test serves the first result's
 * page and checks what enrich adds or replaces.
 */
package app.provider;

import static app.net.SourceSearch.enrichFirst;
import static app.net.SourceSearch.item;
import static app.net.SourceSearch.search;
import static app.net.SourceSearch.seven;
import static org.junit.Assert.assertEquals;

import app.net.LocalWeb;

import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Future Learn (PageScrapeProvider) and Codecademy (ReactPropsProvider). */
@RunWith(RobolectricTestRunner.class)
public class PageSourcesTest {
	@Rule
	public final LocalWeb web = new LocalWeb();

	// Future Learn

	private void serveFutureLearnResults() {
		// Seven results with a reported total of 42; each shortDescription carries an encoded '>',
		// and the paths are relative to the site.
		web.page("/search", "{\"total\":42,\"results\":[" + seven(i -> "{\"title\":\"Climate " + i + "\",\"shortDescription\":"
			+ "\"Warming &gt; 1.5C\",\"path\":\"/courses/climate-" + i + "\",\"organisation\":{\"title\":\"Uni\",\"path\":\"/partners/uni\"}}", ",")
			+ "]}");
	}

	@Test
	public void futureLearnSearchAsksForJsonAndReadsTheResults() throws Exception {
		serveFutureLearnResults();

		CourseResponse page = search("Future Learn", "climate", null);
		RecordedRequest request = web.take();
		// The search is a GET of /search with the query in q, marked as an XMLHttpRequest.
		assertEquals("/search?q=climate", request.getPath());
		assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
		assertEquals(42, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("Climate 0", course.title);
		// The &gt; entity is decoded, and the relative paths of the course and its organisation
		// get the site's https origin.
		assertEquals("Warming > 1.5C", course.description);
		assertEquals("https://www.futurelearn.com/courses/climate-0", course.url);
		Organization uni = (Organization) course.organizations.get(0);
		assertEquals("Uni", uni.name);
		assertEquals("https://www.futurelearn.com/partners/uni", uni.url);

		// Position "1" gives items 5 and 6 with the total unchanged.
		page = search("Future Learn", "climate", "1");
		assertEquals(42, page.total);
		assertEquals(2, page.items.size());
		assertEquals("Climate 5", item(page, 0).title);
	}

	@Test
	public void futureLearnDetailsReadTheVideoLdJsonAndPreloadedState() {
		serveFutureLearnResults();
		// The embed iframe gives the video id without its query, the ld+json block gives the price
		// and its currency, and the commented JSON in the last script holds the images, details,
		// organisation and educators.
		web.page("/courses/climate-0", """
			<iframe src="https://www.youtube-nocookie.com/embed/Xy12?rel=0"></iframe>
			<script type='application/ld+json'>{"image":"https://img/ld.png","offers":{"price":"59","priceCurrency":"GBP"}}</script>
			<script><!--{"run":{"image":{"promoSmall":{"url":"https://img/promo.png"}},"details":{"requirements":{"__html":"None"},
			"courseSyllabus":{"__html":"<p>Week 1</p>"},"outline":{"__html":"Outline"}},"organisation":{"title":"Leeds",
			"path":"/partners/leeds","logoUrl":"/logos/leeds.png","shortDescription":{"__html":"A university"}},"educators":[
			{"fullName":"Ann Lee","image":{"profileImage":{"url":"https://img/ann.png"}},"shortDescription":{"__html":"Lead"},
			"path":"/profiles/ann"}]}}--></script>""");

		Course course = enrichFirst("Future Learn", "climate");
		assertEquals("Xy12", course.getAttribute("youtubeId"));
		assertEquals("59 GBP", course.getAttribute("price"));
		// The large image comes from promoSmall, not from the ld+json image.
		assertEquals("https://img/promo.png", course.largeImageUrl);
		// The search description is followed by the requirements, syllabus and outline __html
		// values, joined with line breaks, and the syllabus HTML is kept as it is.
		assertEquals("Warming > 1.5C<br/>None<br/><p>Week 1</p><br/>Outline", course.description);
		// The organisation from the details page replaces the one from search instead of being
		// added, so the list still holds one entry.
		assertEquals(1, course.organizations.size());
		Organization leeds = (Organization) course.organizations.get(0);
		assertEquals("Leeds", leeds.name);
		assertEquals("https://www.futurelearn.com/partners/leeds", leeds.url);
		// The relative logo path gets the site origin like the other links.
		assertEquals("https://www.futurelearn.com/logos/leeds.png", leeds.largeImageUrl);
		assertEquals("A university", leeds.description);
		Instructor ann = (Instructor) course.instructors.get(0);
		assertEquals("Ann Lee", ann.name);
		assertEquals("https://img/ann.png", ann.largeImageUrl);
		assertEquals("Lead", ann.description);
		assertEquals("https://www.futurelearn.com/profiles/ann", ann.url);
	}

	// Codecademy

	private void serveCodecademySearch() {
		// The results sit in a __NEXT_DATA__ JSON script, and the first entry is a Path while the
		// rest are Courses, which decides the URL form.
		web.page("/search", "<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"pageProps\":{\"catalogContent\":["
			+ seven(i -> "{\"id\":\"c" + i + "\",\"title\":\"Python " + i + "\",\"shortDescription\":\"Basics\",\"__typename\":\""
				+ (i == 0 ? "Path" : "Course") + "\",\"slug\":\"python-" + i + "\",\"difficulty\":\"Beginner\",\"lessonCount\":12}", ",")
			+ "]}}}</script>");
	}

	@Test
	public void codecademySearchPagesTheCatalogContent() throws Exception {
		serveCodecademySearch();

		CourseResponse page = search("Codecademy", "python", null);
		assertEquals("/search?query=python&page=1", web.take().getPath());
		// The total is just the number of catalog entries read, 7.
		assertEquals(7, page.total);
		assertEquals(5, page.items.size());
		Course path = item(page, 0);
		assertEquals("c0", path.id);
		assertEquals("Python 0", path.title);
		assertEquals("Basics", path.description);
		// A Path links under /learn/paths/, while a Course, as item 1 shows, links directly under
		// /learn/.
		assertEquals("https://www.codecademy.com/learn/paths/python-0", path.url);
		// The difficulty and the lesson count are joined into the duration attribute.
		assertEquals("Beginner, 12 lessons", path.getAttribute("duration"));
		assertEquals("https://www.codecademy.com/learn/python-1", item(page, 1).url);

		page = search("Codecademy", "python", "1");
		// Position "1" still fetches page=1 and takes items 5 and 6 from it, and position "2" is
		// the first to ask for page=2.
		assertEquals("/search?query=python&page=1", web.take().getPath());
		assertEquals(2, page.items.size());
		assertEquals("Python 5", item(page, 0).title);
		search("Codecademy", "python", "2");
		assertEquals("/search?query=python&page=2", web.take().getPath());
	}

	@Test
	public void codecademyDetailsReadTheTrackFromTheReactProps() {
		serveCodecademySearch();
		web.page("/learn/paths/python-0", """
			<script id="__INITIAL_REACT_PROPS_">{"contentful":{"header":{"description":"For beginners"}},"reduxData":{"entities":{"tracks":{"byId":{"t1":{
			"short_description":"Start coding","long_description":"Line one\\nLine two"}}}}}}</script>""");

		Course course = enrichFirst("Codecademy", "python");
		assertEquals("Start coding", course.getAttribute("subtitle"));
		// The search description, the header description and the track's long description are
		// joined by line breaks, and the escaped newline inside the long description becomes one
		// too; the short description goes to subtitle instead.
		assertEquals("Basics<br/>For beginners<br/>Line one<br/>Line two", course.description);
	}
}
