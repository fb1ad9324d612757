/*
 * Runs every source that has its own provider class against canned JSON and HTML served by
 * LocalWeb, checking both the parsed courses and the exact requests sent. Each test first
 * registers the pages a source needs, then calls the same search entry point the results screen
 * uses, always with the query java. It then checks the returned page and the recorded requests in
 * order. The fixtures give five courses per client page, so position null shows courses 0 to 4 and
 * position "1" shows 5 onward. Detail tests search first and then enrich the first course, so
 * their recorded requests begin with the search.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import provider.CourseraProvider;
import provider.NptelProvider;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import model.Contributor;
import model.Course;
import model.CourseResponse;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The eight sources with classes of their own: search pages and details, grouped by source. */
@RunWith(RobolectricTestRunner.class)
public class OwnClassSourcesTest {
	/**
	 * Each test gets a new server and page table, since JUnit builds a new test instance for every
	 * test method.
	 */
	@Rule
	public final LocalWeb web = new LocalWeb();

	/** The template once for each number from..to-1 (# stands for the number), joined by commas. */
	private static String each(int from, int to, String item) {
		// For example, each(0, 2, "{"id":#}") gives {"id":0},{"id":1}. Every # in the template is
		// replaced, including those inside addresses.
		return IntStream.range(from, to).mapToObj(i -> item.replace("#", "" + i)).collect(Collectors.joining(","));
	}

	/** A search as the results screen runs it; position null is the first page. */
	private static CourseResponse search(String source, String position) {
		// The query is always java, so fixtures only need pages for that search.
		return SourceSearch.search(source, "java", position);
	}

	private static Course enrichFirst(String source) {
		Course course = (Course) search(source, null).items.get(0);
		// assertSame checks that enrich fills the course in place and returns that same object
		// rather than a copy.
		assertSame(course, ProviderRegistry.getProvider(source).enrich(course));
		return course;
	}

	private static String titles(CourseResponse response) {
		return ((List<?>) response.items).stream().map(c -> ((Course) c).title).collect(Collectors.joining(", "));
	}

	private static String names(List<?> people) {
		return people.stream().map(p -> ((Contributor) p).name).collect(Collectors.joining(", "));
	}

	private static Contributor first(List<?> list) {
		return (Contributor) list.get(0);
	}

	// Coursera: the whole catalogue, filtered here; partners and instructors come from "linked".

	private void courseraCatalogue() {
		// These caches are static on the provider, so entries from an earlier test would otherwise
		// still be there.
		CourseraProvider.partnerCache.clear();
		CourseraProvider.instructorCache.clear();
		// Eight courses, one with an unrelated title, so filtering by java leaves seven although
		// paging.total says 8.
		web.page("/api/courses.v1", "{\"elements\":[{\"id\":\"x\",\"name\":\"Cooking\"},"
			+ each(0, 7, "{\"id\":\"c#\",\"name\":\"Java #\",\"slug\":\"java-#\",\"photoUrl\":\"https://img/#.jpg\",\"partnerIds\":[\"p1\"]}")
			+ "],\"paging\":{\"total\":8},\"linked\":{\"partners.v1\":[{\"id\":\"p1\",\"name\":\"Uni A\",\"links\":{\"website\":\"https://a.edu\"}}]}}");
	}

	@Test
	public void courseraSearchFiltersTheCatalogueByTheQuery() throws Exception {
		courseraCatalogue();

		CourseResponse first = search("Coursera", null);
		// total is the count left after filtering, not paging.total.
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("c0", course.id);
		assertEquals("https://www.coursera.org/learn/java-0", course.url);
		assertEquals("https://img/0.jpg", course.imageUrl);
		assertEquals("Uni A", names(course.organizations));
		assertEquals("https://a.edu", first(course.organizations).url);
		RecordedRequest request = web.take();
		assertEquals("GET", request.getMethod());
		assertEquals("api.coursera.org", request.getHeader("X-Original-Host"));
		// The catalogue request asks for partnerIds to be included, which lets partners be
		// resolved from the linked section.
		assertTrue(request.getPath().startsWith("/api/courses.v1?includes=partnerIds&"));

		// Position 1 is the second client page, courses 5 and 6 of the seven.
		assertEquals("Java 5, Java 6", titles(search("Coursera", "1")));
	}

	@Test
	public void courseraDetailsResolveTheLinkedInstructorsAndPartners() {
		courseraCatalogue();
		// The detail answer names a different partner than the catalogue, and the assertions show
		// that the details replace the course's organizations with it.
		web.page("/api/courses.v1/c0", """
			{"elements":[{"id":"c0","description":"Learn Java.","instructorIds":["i1"],"partnerIds":["p2"],
			  "partnerLogo":"https://img/b.png","certificates":["VerifiedCert"]}],
			 "linked":{"instructors.v1":[{"id":"i1","firstName":"Ann","lastName":"Lee","title":"Professor",
			  "bio":"Teaches.","photo150":"https://img/ann.jpg","shortName":"annlee"}],
			  "partners.v1":[{"id":"p2","name":"Uni B"}]}}""");

		Course course = enrichFirst("Coursera");
		assertEquals("Learn Java.", course.description);
		Contributor ann = first(course.instructors);
		assertEquals("Ann Lee", names(course.instructors));
		assertEquals("Professor", ann.title);
		assertEquals("Teaches.", ann.description);
		assertEquals("https://img/ann.jpg", ann.imageUrl);
		// The name is first and last name joined by a space, and the profile address ends with
		// shortName.
		assertEquals("https://www.coursera.org/instructor/annlee", ann.url);
		assertEquals("Uni B", names(course.organizations));
		assertEquals("https://img/b.png", first(course.organizations).largeImageUrl);
		// Each certificate string becomes one named entry.
		assertEquals("VerifiedCert", names(course.certificates));
	}

	// Udemy: GraphQL POST search; details from api-2.0/courses/<id>.

	private void udemySearch() {
		// count 900 is not used: total comes out as seven, the number of results actually
		// returned.
		web.page("/api/2024-01/graphql/", "{\"data\":{\"courseSearch\":{\"count\":900,\"results\":["
			+ each(0, 7, """
				{"course":{"id":"#","title":"Java #","headline":"Head #","learningOutcomes":["Outcome #"],
				 "images":{"height125":"https://img/#s.jpg","px480x270":"https://img/#.jpg"},"urlCourseLanding":"/course/java-#/",
				 "durationInSeconds":3600,"instructors":[{"id":"u#","name":"Tutor #"}]}}""")
			+ "]}}}");
	}

	@Test
	public void udemySearchPostsTheGraphQlQuery() throws Exception {
		udemySearch();

		CourseResponse first = search("Udemy", null);
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("0", course.id);
		assertEquals("Head 0", course.getAttribute("subtitle"));
		// Each learning outcome is followed by <br/>, so one outcome gives Outcome 0<br/>.
		assertEquals("Outcome 0<br/>", course.description);
		assertEquals("https://img/0s.jpg", course.imageUrl);
		assertEquals("https://img/0.jpg", course.largeImageUrl);
		assertEquals("/course/java-0/", course.url);
		// 3600 seconds are shown as 60 min.
		assertEquals("60 min", course.getAttribute("duration"));
		assertEquals("Tutor 0", names(course.instructors));
		RecordedRequest request = web.take();
		assertEquals("POST", request.getMethod());
		assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
		String body = request.getBody().readUtf8();
		// The body begins with the GraphQL text, whose line breaks appear as \n inside the JSON
		// string.
		assertTrue(body.startsWith("{\"query\":\"\\n    query SrpMxCourseSearch("));
		assertTrue(body.endsWith("\"variables\":{\"page\":1,\"query\":\"java\",\"sortOrder\":\"RELEVANCE\",\"pageSize\":250,"
			+ "\"context\":{\"triggerType\":\"USER_QUERY\"}}}"));

		assertEquals("Java 5, Java 6", titles(search("Udemy", "1")));
		// Position 1 still posts page 1, because one server page of 250 covers both client pages.
		assertTrue(web.take().getBody().readUtf8().contains("{\"page\":1,"));
		SourceSearch.search("Udemy", "machine learning", null);
		// The query goes into the variables as a JSON string with its space kept.
		assertTrue(web.take().getBody().readUtf8().contains(",\"query\":\"machine learning\","));
	}

	@Test
	public void udemyDetailsKeepTheVisibleInstructors() throws Exception {
		udemySearch();
		web.page("/api-2.0/courses/0", """
			{"description":"<p>All of Java</p>","visible_instructors":[{"id":7,"display_name":"Ann Lee",
			 "job_title":"Engineer","image_50x50":"https://img/a50.jpg","image_100x100":"https://img/a100.jpg","url":"/user/annlee/"}]}""");

		Course course = enrichFirst("Udemy");
		assertEquals("<p>All of Java</p>", course.description);
		assertEquals("Ann Lee", names(course.instructors));
		Contributor ann = first(course.instructors);
		assertEquals("Engineer", ann.title);
		assertEquals("https://img/a50.jpg", ann.imageUrl);
		assertEquals("https://img/a100.jpg", ann.largeImageUrl);
		// The relative profile url gets the site address in front.
		assertEquals("https://www.udemy.com/user/annlee/", ann.url);
		// The first recorded request is the search made by enrichFirst, and the second is the
		// detail call for id 0.
		web.take();
		assertEquals("/api-2.0/courses/0", web.take().getPath());
	}

	// Skillshare: GraphQL POST search whose "after" cursor is the start of the server page.

	@Test
	public void skillshareSearchPostsTheGraphQlQuery() throws Exception {
		// totalCount 900 is again not used for total.
		web.page("/api/graphql", "{\"data\":{\"search\":{\"totalCount\":900,\"edges\":["
			+ each(0, 7, """
				{"node":{"id":"#","title":"Java #","classDescription":"About #","url":"https://www.skillshare.com/classes/#",
				 "defaultCoverUrl":"https://img/#.jpg","durationInSeconds":5430,"publishTime":"2024-05-1#T10:00:00Z",
				 "sourceLanguage":"en","teacher":{"name":"Ann Lee","username":"ann#","user":{"headline":"Designer"}}}}""")
			+ "]}}}");

		CourseResponse first = search("Skillshare", null);
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("0", course.id);
		assertEquals("About 0", course.description);
		assertEquals("https://www.skillshare.com/classes/0", course.url);
		assertEquals("https://img/0.jpg", course.imageUrl);
		// 5430 seconds are 90.5 minutes and come out as 90 min, so the fraction is dropped.
		assertEquals("90 min", course.getAttribute("duration"));
		// The start keeps the first ten characters of publishTime.
		assertEquals("2024-05-10", course.getAttribute("start"));
		assertEquals("en", course.getAttribute("language"));
		Contributor ann = first(course.instructors);
		assertEquals("Ann Lee", ann.name);
		assertEquals("Designer", ann.title);
		// The profile link joins the teacher's name, with spaces turned into hyphens, to the
		// username.
		assertEquals("https://www.skillshare.com/en/profile/Ann-Lee/ann0", ann.url);
		RecordedRequest request = web.take();
		assertEquals("POST", request.getMethod());
		assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
		String body = request.getBody().readUtf8();
		assertTrue(body.startsWith("{\"operationName\":\"GetClassesQuery\",\"variables\":{\"query\":\"java\","));
		// The first server page starts after cursor 0 and asks for 250 items.
		assertTrue(body.contains("\"after\":\"0\",\"first\":250,"));

		assertEquals("Java 5, Java 6", titles(search("Skillshare", "1")));
		// Position 1 reuses cursor 0 because all seven courses sit on that first server page.
		assertTrue(web.take().getBody().readUtf8().contains("\"after\":\"0\","));
		SourceSearch.search("Skillshare", "machine learning", null);
		assertTrue(web.take().getBody().readUtf8().contains("{\"query\":\"machine learning\","));
	}

	// Kadenze: search JSON with headers; details from the page's hidden input course_json.

	private void kadenzeSearch() {
		web.page("/search", "{\"results\":[" + each(0, 7, """
			{"course_name":"Java #","logo":"https://img/#.jpg","description":"About #","link":"/courses/java-#",
			 "topic_names":"Art, Code","instructors":["Tutor #"]}""") + "]}");
	}

	@Test
	public void kadenzeSearchSendsItsHeaders() throws Exception {
		kadenzeSearch();

		CourseResponse first = search("Kadenze", null);
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("https://www.kadenze.com/courses/java-0", course.url);
		assertEquals("https://img/0.jpg", course.imageUrl);
		assertEquals("About 0", course.description);
		assertEquals("Art, Code", course.getAttribute("subtitle"));
		assertEquals("Tutor 0", names(course.instructors));
		RecordedRequest request = web.take();
		// All results come from one request of up to 1000 items, with the query appended last.
		assertEquals("/search?per_page=1000&filter=course&q=java", request.getPath());
		assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
		assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));

		assertEquals("Java 5, Java 6", titles(search("Kadenze", "1")));
	}

	@Test
	public void kadenzeDetailsReadTheHiddenCourseJson() {
		kadenzeSearch();
		String json = """
			{"id":42,"description":"All of Java","total_work_hours":"12",
			 "professors":[{"first_name":"Ann","last_name":"Lee","bio":"Artist","avatar":"https://img/ann.jpg"}],
			 "course_promo_video":{"h264_720_url":"https://v/720.mp4","h264_360_url":"https://v/360.mp4"}}""";
		// Quotes inside the single-quoted value are written as &quot;, so the provider must
		// unescape them before parsing the JSON.
		web.page("/courses/java-0", "<p><input id='course_json' type='hidden' value='" + json.replace("\"", "&quot;") + "'></p>");

		Course course = enrichFirst("Kadenze");
		// The numeric id 42 becomes the course's string id.
		assertEquals("42", course.id);
		assertEquals("All of Java", course.description);
		assertEquals("12", course.getAttribute("duration"));
		assertEquals("Ann Lee", names(course.instructors));
		assertEquals("Artist", first(course.instructors).description);
		assertEquals("https://img/ann.jpg", first(course.instructors).largeImageUrl);
		// Of the two promo videos, the 360 one is chosen.
		assertEquals("https://v/360.mp4", course.getAttribute("trailer_url"));
	}

	// NPTEL: course.json filtered here; institute and discipline names from tables fetched once.

	private void nptelCourses() {
		// A course that does not match is included so that the filter is exercised.
		web.page("/course.json", "{\"data\":[{\"id\":\"x\",\"title\":\"Cooking\"},"
			+ each(0, 7, "{\"id\":\"#\",\"title\":\"Java #\",\"professor\":\"Prof #\",\"discipline_id\":2,\"institute_id\":3}") + "]}");
	}

	@Test
	public void nptelSearchNamesInstitutesAndDisciplinesFromTablesFetchedOnce() throws Exception {
		// The lookup tables are static and are emptied so this test sees them fetched.
		NptelProvider.institutes.clear();
		NptelProvider.disciplines.clear();
		nptelCourses();
		web.page("/institute.json", "{\"data\":[{\"id_\":3,\"name\":\"IIT Madras\"}]}");
		web.page("/discipline.json", "{\"data\":[{\"id_\":2,\"name\":\"Computer Science\"}]}");

		CourseResponse first = search("NPTEL IN", null);
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("0", course.id);
		assertEquals("https://nptel.ac.in/courses/0", course.url);
		assertEquals("Prof 0", names(course.instructors));
		// discipline_id 2 and institute_id 3 are resolved through the id_ fields of the two
		// tables.
		assertEquals("Computer Science", course.getAttribute("subtitle"));
		assertEquals("IIT Madras", names(course.organizations));
		assertEquals("3", first(course.organizations).id);
		assertEquals("/course.json", web.take().getPath());
		assertEquals("/institute.json", web.take().getPath());
		assertEquals("/discipline.json", web.take().getPath());

		assertEquals("Java 5, Java 6", titles(search("NPTEL IN", "1")));
		// Four requests in all: the three of the first search plus course.json again. The tables
		// are not fetched a second time.
		assertEquals(4, web.server.getRequestCount());
	}

	@Test
	public void nptelDetailsFallBackToTheOutlineWhenTheAnswerIsEmptyOrNull() {
		nptelCourses();
		// Course 0 has full details, course 1 answers the JSON literal null, and course 2 has no
		// page, so LocalWeb answers it with 404.
		web.page("/npteldata/subject_details.php?id=0", """
			{"data":{"course_abstract":"Abstract","intro_video":"intro","duration":"12 weeks",
			 "institutename":"IIT Madras","institute_logo":"/img/iitm.png",
			 "units":[{"name":"Basics","lessons":[{"name":"Types","youtube_id":"yt1"},{"name":"Loops"}]}]}}""");
		web.page("/npteldata/subject_details.php?id=1", "null");
		// Registered by path alone, so it is served whatever query the request carries.
		web.page("/npteldata/course_outline1.php", "{\"data\":{\"course_abstract\":\"Outline\"}}");

		Course course = enrichFirst("NPTEL IN");
		// With units present, the description is the numbered outline of units and their lessons,
		// and course_abstract is not shown.
		assertEquals("1. Basics<br/> - Types<br/> - Loops<br/>", course.description);
		// youtubeId comes from the lesson that has one, and the lesson without one is still
		// listed.
		assertEquals("yt1", course.getAttribute("youtubeId"));
		assertEquals("12 weeks", course.getAttribute("duration"));
		assertEquals("IIT Madras", names(course.organizations));
		// The relative institute_logo gets the site address and also becomes the course's large
		// image.
		assertEquals("https://nptel.ac.in/img/iitm.png", first(course.organizations).largeImageUrl);
		assertEquals("https://nptel.ac.in/img/iitm.png", course.largeImageUrl);
		// The instructors from the search are kept.
		assertEquals("Prof 0", names(course.instructors));

		source.CourseSource nptel = ProviderRegistry.getProvider("NPTEL IN");
		CourseResponse found = search("NPTEL IN", null);
		// Both fallbacks, the null answer and the 404, end at the outline's course_abstract.
		assertEquals("Outline", nptel.enrich((Course) found.items.get(1)).description);
		assertEquals("Outline", nptel.enrich((Course) found.items.get(2)).description);
	}

	// Reed.co.uk: search with Basic authorization and &page=; details from the course page.

	private static final String REED = "/courses/api/v4/courses?keywords=java&fields=all&format=json&page=";
	/**
	 * each() replaces # in the id, title, url, excerpt, price and duration. The provider object is
	 * the same for every course.
	 */
	private static final String REED_COURSE = """
		{"courseId":#,"title":"Java #","url":"https://www.reed.co.uk/courses/java/#","excerpt":"About #",
		 "priceText":"GBP #","durationText":"# hours","provider":{"providerId":9,"name":"Academy",
		 "mediumLogoUrl":"https://img/m.png","smallLogoUrl":"https://img/s.png"}}""";

	private void reedSearch() {
		// 31 courses over two server pages, holding 25 and 6.
		web.page(REED + 1, "{\"totalItemCount\":31,\"courses\":[" + each(0, 25, REED_COURSE) + "]}");
		web.page(REED + 2, "{\"totalItemCount\":31,\"courses\":[" + each(25, 31, REED_COURSE) + "]}");
	}

	@Test
	public void reedSearchAuthorizesAndAsksForTheServerPage() throws Exception {
		reedSearch();

		CourseResponse first = search("Reed.co.uk", null);
		// total is totalItemCount, not the 25 courses on the first page.
		assertEquals(31, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("0", course.id);
		assertEquals("https://www.reed.co.uk/courses/java/0", course.url);
		assertEquals("About 0", course.description);
		assertEquals("GBP 0", course.getAttribute("price"));
		assertEquals("0 hours", course.getAttribute("duration"));
		assertEquals("https://img/s.png", course.imageUrl);
		assertEquals("https://img/m.png", course.largeImageUrl);
		assertEquals("Academy", names(course.organizations));
		RecordedRequest request = web.take();
		assertEquals(REED + 1, request.getPath());
		// The Authorization value is compared as one fixed string.
		assertEquals("Basic WU9VUl9BUElfS0VZOm51bGw=", request.getHeader("Authorization"));

		// Position 5 covers courses 25 to 29 at five per page, and those lie on server page 2.
		assertEquals("Java 25, Java 26, Java 27, Java 28, Java 29", titles(search("Reed.co.uk", "5")));
		assertEquals(REED + 2, web.take().getPath());
	}

	@Test
	public void reedDetailsReadTheCollapsableContent() {
		reedSearch();
		// Only the inner HTML of the collapsable-content div is taken; the following div is left
		// out.
		web.page("/courses/java/0", "<h1>Java 0</h1><div class=\"collapsable-content\"><p>All of Java</p></div><div>Other</div>");

		Course course = enrichFirst("Reed.co.uk");
		assertEquals("<p>All of Java</p>", course.description);
		// The organizations from the search stay after enrich.
		assertEquals("Academy", names(course.organizations));
	}

	// Stepik RU: reads the search pages until has_next is false; details from users API and page.

	private void stepikSearch() {
		String course = "{\"course\":#,\"course_title\":\"Java #\",\"course_cover\":\"https://img/#.png\",\"course_authors\":[5,6]}";
		String path = "/api/search-results?is_popular=true&is_public=true&query=java&type=course&page=";
		// Four courses on page 1 with has_next true, and three on page 2 with has_next false.
		web.page(path + 1, "{\"search-results\":[" + each(0, 4, course) + "],\"meta\":{\"has_next\":true}}");
		web.page(path + 2, "{\"search-results\":[" + each(4, 7, course) + "],\"meta\":{\"has_next\":false}}");
	}

	@Test
	public void stepikSearchReadsPagesUntilTheLastOne() throws Exception {
		stepikSearch();

		CourseResponse first = search("Stepik RU", null);
		// total is the sum over the pages read, 4 + 3 = 7.
		assertEquals(7, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("0", course.id);
		assertEquals("https://stepik.org/course/0/promo", course.url);
		assertEquals("https://img/0.png", course.imageUrl);
		assertTrue(web.take().getPath().endsWith("&query=java&type=course&page=1"));
		assertTrue(web.take().getPath().endsWith("&page=2"));
		// Exactly two requests, so reading stopped at page 2.
		assertEquals(2, web.server.getRequestCount());

		assertEquals("Java 5, Java 6", titles(search("Stepik RU", "1")));
		// The second search reads both pages again. Taking them empties the queue for the next
		// assertion.
		web.take();
		web.take();
		SourceSearch.search("Stepik RU", "c#", null);
		// The # in the query is URL-encoded as %23.
		assertTrue(web.take().getPath().endsWith("&query=c%23&type=course&page=1"));
	}

	@Test
	public void stepikDetailsLoadTheAuthorsAndTheCoursePage() throws Exception {
		stepikSearch();
		// Only user 5 is answered, so one instructor results although two ids are asked for.
		web.page("/api/users", """
			{"users":[{"id":5,"full_name":"Ann Lee","short_bio":"Teacher","details":"Bio","avatar":"https://img/ann.png"}]}""");
		// The meta description is not used, as the description assertion shows.
		web.page("/course/0/promo", """
			<meta name="description" content="Meta"><div class="shortened-text">Short intro.</div>
			<section class="content-block"> Main text</section>""");

		Course course = enrichFirst("Stepik RU");
		assertEquals("Ann Lee", names(course.instructors));
		Contributor ann = first(course.instructors);
		assertEquals("Teacher", ann.title);
		assertEquals("Bio", ann.description);
		assertEquals("https://img/ann.png", ann.largeImageUrl);
		assertEquals("https://stepik.org/users/5", ann.url);
		// The shortened intro and the content block's trimmed text are joined with one space.
		assertEquals("Short intro. Main text", course.description);
		// Two search pages come first, then the users call.
		web.take();
		web.take();
		RecordedRequest users = web.take();
		assertEquals("stepik.org", users.getHeader("X-Original-Host"));
		// Each author id is sent as its own ids[] parameter.
		assertEquals("/api/users?&ids[]=5&&ids[]=6", users.getPath());
	}

	// XuetangX CN: JSON POST to searchUrl?page=N; details scraped from the course page.

	private static final String XUETANGX = "/api/v1/lms/get_product_list/?page=";
	/**
	 * Every course carries one two-element time slot and one teacher without a department.
	 */
	private static final String XUETANGX_COURSE = """
		{"sign":"s#","name":"Java #","short_intro":"Intro #","cover":"https://img/#.png",
		 "org":{"id":1,"name":"Tsinghua","small_logo":"https://img/ts.png","big_logo":"https://img/tb.png"},
		 "sku_class_time":[["2024-03-01 08:00","2024-06-30 08:00"]],
		 "teacher":[{"id":3,"name":"Li Wei","job_title":"Professor","org_name":"Tsinghua","picture":"https://img/li.png"}]}""";

	private void xuetangxSearch() {
		// Server pages of ten courses and two courses, both reporting count 12.
		web.page(XUETANGX + 1, "{\"data\":{\"count\":12,\"product_list\":[" + each(0, 10, XUETANGX_COURSE) + "]}}");
		web.page(XUETANGX + 2, "{\"data\":{\"count\":12,\"product_list\":[" + each(10, 12, XUETANGX_COURSE) + "]}}");
	}

	@Test
	public void xuetangxSearchPostsTheQueryToTheServerPage() throws Exception {
		xuetangxSearch();

		CourseResponse first = search("XuetangX CN", null);
		// total is count, 12, although the first answer holds only ten courses.
		assertEquals(12, first.total);
		assertEquals("Java 0, Java 1, Java 2, Java 3, Java 4", titles(first));
		Course course = (Course) first.items.get(0);
		assertEquals("s0", course.id);
		assertEquals("https://next.xuetangx.com/course/s0", course.url);
		assertEquals("Intro 0", course.description);
		assertEquals("https://img/0.png", course.largeImageUrl);
		assertEquals("2024-03-01", course.getAttribute("start"));
		assertEquals("2024-06-30", course.getAttribute("end"));
		assertEquals("Tsinghua", names(course.organizations));
		assertEquals("https://img/tb.png", first(course.organizations).largeImageUrl);
		assertEquals("Li Wei", names(course.instructors));
		// Without a department the title has no comma inside the parentheses.
		assertEquals("Professor (Tsinghua)", first(course.instructors).title);
		RecordedRequest request = web.take();
		assertEquals("POST", request.getMethod());
		assertEquals(XUETANGX + 1, request.getPath());
		// The body must match exactly, every filter array empty.
		assertEquals("{\"query\":\"java\",\"chief_org\":[],\"classify\":[],\"selling_type\":[],\"status\":[],\"appid\":10000}",
			request.getBody().readUtf8());

		// Position 2 covers courses 10 to 14, the start of server page 2, so only the last two
		// exist.
		assertEquals("Java 10, Java 11", titles(search("XuetangX CN", "2")));
		assertEquals(XUETANGX + 2, web.take().getPath());
		SourceSearch.search("XuetangX CN", "machine learning", null);
		assertTrue(web.take().getBody().readUtf8().startsWith("{\"query\":\"machine learning\","));
	}

	@Test
	public void xuetangxDetailsScrapeTheCoursePage() {
		xuetangxSearch();
		// The teaser src is protocol-relative and the staff name carries &amp;, which exercises
		// both conversions.
		web.page("/course/s0", """
			<div class="course-teaser"><iframe src="//player.example/v/1"></iframe></div>
			<section class="about">All of Java</section>
			<section class="course-staff"><article><img src="https://img/li2.png"><h3>Li &amp; Wei</h3>
			<p>Bio</p></article></section>""");

		Course course = enrichFirst("XuetangX CN");
		assertEquals("https://player.example/v/1", course.getAttribute("trailer_url"));
		assertEquals("All of Java", course.description);
		assertEquals("Li & Wei", names(course.instructors));
		assertEquals("Bio", first(course.instructors).description);
		assertEquals("https://img/li2.png", first(course.instructors).largeImageUrl);
		// The organization from the search survives, since enrich does not touch organizations.
		assertEquals("Tsinghua", names(course.organizations));
	}
}
