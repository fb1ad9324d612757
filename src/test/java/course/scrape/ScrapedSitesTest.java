/*
 * Checks four HTML-scraping sources against pages served by the LocalWeb rule, using
 * SourceSearch's static helpers. search asks for a source key, a query and a page token, and
 * returns a CourseResponse. item picks a course from that response. enrichFirst returns the first
 * course, enriched from its detail page. Each list page is built with seven from a per-index card
 * template. The assertions show five courses on the first page and the remaining two under page
 * token "1", with a total of 7 where the site gives no count. web.take() returns the next request
 * the server received, so a test can check the path and query the source sent.
 */
package course.scrape;

import static app.net.SourceSearch.enrichFirst;
import static app.net.SourceSearch.item;
import static app.net.SourceSearch.search;
import static app.net.SourceSearch.seven;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.LocalWeb;
import app.net.ProviderRegistry;

import java.nio.charset.Charset;

import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 51Job, Cognitive Class, Linkedin Learning and Treehouse: SiteScraper modes 0 to 3. */
@RunWith(RobolectricTestRunner.class)
public class ScrapedSitesTest {
	/**
	 * The first source's pages are served as GBK bytes, and its query must be sent in the same
	 * charset.
	 */
	private static final Charset GBK = Charset.forName("GBK");
	@Rule
	public final LocalWeb web = new LocalWeb();

	// 51Job

	private void serve51JobList() {
		// Each card's link gives the course URL, its title attribute gives the title, and the img
		// gives the large image. The list ends at the "clear" div.
		web.page("/result.php", ("<div class=\"hst\">" + seven(i -> "<a href=\"https://edu.51job.com/course/" + i
			+ ".html\" title=\"数据分析 " + i + "\"><img src=\"https://img.51job.com/" + i + ".jpg\"></a>", "")
			+ "<div class=\"clear\">").getBytes(GBK));
	}

	@Test
	public void job51SearchSendsAGbkQueryAndPage() throws Exception {
		serve51JobList();

		CourseResponse page = search("51Job", "数据", null);
		// The query arrives percent-escaped from its GBK bytes, and with no page token the site is
		// asked for page 1.
		assertEquals("/result.php?keywords=%CA%FD%BE%DD&page=1", web.take().getPath());
		assertEquals(7, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("数据分析 0", course.title);
		assertEquals("https://edu.51job.com/course/0.html", course.url);
		assertEquals("https://img.51job.com/0.jpg", course.largeImageUrl);

		// Token "1" still asks the site for page 1, and the two items come from the same site
		// page. Token "4" is the first token shown here that asks for site page 2.
		page = search("51Job", "数据", "1");
		assertTrue(web.take().getPath().endsWith("&page=1"));
		assertEquals(2, page.items.size());
		assertEquals("数据分析 5", item(page, 0).title);
		search("51Job", "数据", "4");
		assertTrue(web.take().getPath().endsWith("&page=2"));
	}

	@Test
	public void job51DetailsComeFromTheGbkCoursePage() {
		serve51JobList();
		// The course page is GBK too. The price comes from the em inside the price paragraph, the
		// description from li.kclist, and the teacher fields from the teacher block.
		web.page("/course/0.html", """
			<p class="price">售价 <em>199</em>元</p>
			<li class="hide">简介</li><li class="kclist">本课程讲解数据分析的全部流程</li>
			<div class="teacher"><img src="https://img.51job.com/t.jpg"><span class="t_name">王老师</span>
			<p class="scenter">高级讲师</p><div class="job_list scroll_wrap"><div>十年经验</div><div class="scroll_bar"></div>
			<div id="arr">""".getBytes(GBK));

		Course course = enrichFirst("51Job", "数据");
		assertEquals("199", course.getAttribute("price"));
		assertEquals("本课程讲解数据分析的全部流程", course.description);
		Instructor teacher = (Instructor) course.instructors.get(0);
		assertEquals("王老师", teacher.name);
		assertEquals("高级讲师", teacher.title);
		assertEquals("十年经验", teacher.description);
		assertEquals("https://img.51job.com/t.jpg", teacher.largeImageUrl);
	}

	// Cognitive Class

	private void serveCognitiveClassList() {
		// The count text "1,234&nbsp;courses" yields a total of 1234, with the comma and entity
		// ignored, so the total comes from this text and not from the seven cards.
		web.page("/search", "<div>Search Results for \"python\" <span>1,234&nbsp;courses</span></div><main class=\"m\">"
			+ seven(i -> "<swiper-slide><a href=\"/courses/py-" + i + "\" title=\"Python " + i + "\"><img src=\"https://img/"
				+ i + ".png\"><h2 class=\"t\">Learn Python " + i + "</h2><span class=\"font-weight-800\">6 weeks</span>"
				+ "<span aria-label=\"Estimated Effort 2 hours\"></span></a></swiper-slide>", "")
			+ "</main>");
	}

	@Test
	public void cognitiveClassSearchReadsCardsAndTheCountShown() throws Exception {
		serveCognitiveClassList();

		CourseResponse page = search("Cognitive Class", "python", null);
		assertEquals("/search?q=python", web.take().getPath());
		assertEquals(1234, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("Python 0", course.title);
		assertEquals("Learn Python 0", course.description);
		assertEquals("https://cognitiveclass.ai/courses/py-0", course.url);
		assertEquals("https://img/0.png", course.largeImageUrl);
		// Duration joins the bold length with the hours taken from the effort aria-label,
		// separated by ", ".
		assertEquals("6 weeks, 2 hours", course.getAttribute("duration"));

		page = search("Cognitive Class", "python", "1");
		assertEquals(2, page.items.size());
		assertEquals("Python 5", item(page, 0).title);
	}

	@Test
	public void cognitiveClassDetailsReadAboutInstructorsStaffAndOrganisation() {
		serveCognitiveClassList();
		// The description starts at the "About this course" comment. Instructors come from the
		// instructors section, staff from the staff section, and the organisation from the
		// "Offered By:" heading.
		web.page("/courses/py-0", """
			<!-- About this course --><p>Python from scratch.</p><section><h2 class="h">Instructors</h2>
			<a href="https://cognitiveclass.ai/u/jo"><img src="https://img/jo.png"><p class="text-sm font-medium text-gray-900">Jo Ray</p>
			<p class="text-sm text-gray-500 truncate">Data Scientist</p><p class="text-sm line-clamp-2 text-gray-900">Jo teaches.</p></a>
			<!-- end --></section><section><h2>Course Staff</h2><article><img src="https://img/al.png"><h3>Al Bo</h3>Assistant</article>
			</section><h2>Offered By: IBM</h2>""");

		Course course = enrichFirst("Cognitive Class", "python");
		// The description keeps its HTML markup.
		assertEquals("<p>Python from scratch.</p>", course.description);
		Instructor jo = (Instructor) course.instructors.get(0);
		assertEquals("Jo Ray", jo.name);
		assertEquals("Data Scientist", jo.title);
		assertEquals("Jo teaches.", jo.description);
		assertEquals("https://img/jo.png", jo.largeImageUrl);
		assertEquals("https://cognitiveclass.ai/u/jo", jo.url);
		// Staff are added after the instructors, so index 1 is the staff member, with no title.
		Instructor staff = (Instructor) course.instructors.get(1);
		assertEquals("Al Bo", staff.name);
		assertEquals("Assistant", staff.description);
		assertEquals("https://img/al.png", staff.largeImageUrl);
		assertEquals("IBM", ((Organization) course.organizations.get(0)).name);
	}

	// Linkedin Learning

	private void serveLinkedinList() {
		// The link and data-delayed-url contain "&amp;", which must come out as a plain "&" in the
		// course URL and image.
		web.page("/learning/search", "<ul class=\"results-list\">" + seven(i -> "<li><a href=\"https://www.linkedin.com/learning/java-"
			+ i + "?u=1&amp;trk=s\"><span class=\"sr-only\"> Java " + i + " </span></a><img data-delayed-url=\"https://media/" + i
			+ ".jpg?e=1&amp;v=2\"><span class=\"search-entity-media__duration\">1h 30m</span><h4 class=\"base-search-card__identifier\">"
			+ "Course</h4><span class=\"base-search-card__metadata-item\">Jan 2024</span></li>", "") + "</ul>");
	}

	@Test
	public void linkedinSearchReadsTheResultCards() throws Exception {
		serveLinkedinList();

		CourseResponse page = search("Linkedin Learning", "java", null);
		// With no page token, only the keywords parameter is sent.
		assertEquals("/learning/search?keywords=java", web.take().getPath());
		assertEquals(7, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("Java 0", course.title);
		assertEquals("https://www.linkedin.com/learning/java-0?u=1&trk=s", course.url);
		assertEquals("https://media/0.jpg?e=1&v=2", course.largeImageUrl);
		assertEquals("1h 30m", course.getAttribute("duration"));
		// The card's identifier heading becomes "subtitle", and its metadata item becomes "start".
		assertEquals("Course", course.getAttribute("subtitle"));
		assertEquals("Jan 2024", course.getAttribute("start"));

		page = search("Linkedin Learning", "java", "1");
		assertEquals(2, page.items.size());
		assertEquals("Java 5", item(page, 0).title);
	}

	@Test
	public void linkedinDetailsComeFromTheLdJson() {
		serveLinkedinList();
		// Details come only from the ld+json script. Authors may be objects or plain strings, and
		// the offer's price and currency are joined with a space.
		web.page("/learning/java-0", """
			<script type="application/ld+json">{"@type":"Course","description":"Java basics.","timeRequired":"PT1H30M",
			"datePublished":"2024-01-15","inLanguage":"en","author":[{"name":"Ann Bell","url":"https://in/ann"},"Bo Chen"],
			"offers":[{"price":"29.99","priceCurrency":"USD"}],"provider":{"name":"LinkedIn","url":"https://in/l"}}</script>""");

		Course course = enrichFirst("Linkedin Learning", "java");
		assertEquals("Java basics.", course.description);
		assertEquals("PT1H30M", course.getAttribute("duration"));
		assertEquals("2024-01-15", course.getAttribute("start"));
		assertEquals("en", course.getAttribute("language"));
		assertEquals("29.99 USD", course.getAttribute("price"));
		Instructor ann = (Instructor) course.instructors.get(0);
		assertEquals("Ann Bell", ann.name);
		assertEquals("https://in/ann", ann.url);
		assertEquals("Bo Chen", ((Instructor) course.instructors.get(1)).name);
		Organization org = (Organization) course.organizations.get(0);
		assertEquals("LinkedIn", org.name);
		assertEquals("https://in/l", org.url);
	}

	// Treehouse

	private void serveTreehouseList() {
		// Card 6 has no description paragraph, which lets the last test check a course whose
		// description is built only from its stages.
		web.page("/search/library", "<ul class=\"card-list\">" + seven(i -> "<li class=\"library-new-card\"><a href=\"/library/js-"
			+ i + "\"><img src=\"https://img/" + i + ".png\" alt=\"JS " + i + "\"></a><video><source src=\"https://video/" + i
			+ ".mp4\"></video>" + (i == 6 ? "" : "<p class=\"library-new-card-description\">About JS " + i + "</p>") + "<ul><li class=\"badge-difficulty\">"
			+ "<span>Beginner</span></li><li class=\"badge-time\"> 2h </li></ul></li>", "") + "</ul><div id=\"no-results\">");
	}

	@Test
	public void treehouseSearchReadsTheLibraryCards() throws Exception {
		serveTreehouseList();

		CourseResponse page = search("Treehouse", "js", null);
		// The query is one parameter among several, so only "&q=js&" is checked.
		assertTrue(web.take().getPath().contains("&q=js&"));
		assertEquals(7, page.total);
		assertEquals(5, page.items.size());
		Course course = item(page, 0);
		assertEquals("JS 0", course.title);
		assertEquals("About JS 0", course.description);
		assertEquals("https://teamtreehouse.com/library/js-0", course.url);
		assertEquals("https://img/0.png", course.largeImageUrl);
		assertEquals("https://video/0.mp4", course.getAttribute("trailer_url"));
		// The difficulty badge and the trimmed time badge are joined into duration.
		assertEquals("Beginner, 2h", course.getAttribute("duration"));

		page = search("Treehouse", "js", "1");
		assertEquals(2, page.items.size());
		assertEquals("JS 5", item(page, 0).title);
	}

	@Test
	public void treehouseDetailsAddTheTeacherAndTheStages() {
		serveTreehouseList();
		// The teacher image is taken from the url(...) in the inline background-image style.
		web.page("/library/js-0", """
			<h3>Teacher</h3><ul><li><div style="background-image: url('https://img/guil.png')"></div><h4>Guil H</h4>
			<div class="markdown-zone">Guil teaches.</div></li></ul>""");
		// Stages come from a separate ".../stages" page and are appended as a list after the card
		// description.
		web.page("/library/js-0/stages", """
			<ul class="steps-list "><li><h4>Intro</h4><p>Basics</p></li><li><h4>Loops</h4><p>for and while</p></li></ul>""");

		Course course = enrichFirst("Treehouse", "js");
		Instructor guil = (Instructor) course.instructors.get(0);
		assertEquals("Guil H", guil.name);
		assertEquals("https://img/guil.png", guil.largeImageUrl);
		assertEquals("Guil teaches.", guil.description);
		assertEquals("About JS 0<ul><li>Intro: Basics</li><li>Loops: for and while</li></ul>", course.description);

		// Item 1 under token "1" is card 6, which had no description, so its enriched description
		// holds only the stages list.
		web.page("/library/js-6/stages", "<ul class=\"steps-list \"><li><h4>Intro</h4><p>Basics</p></li></ul>");
		Course bare = item(search("Treehouse", "js", "1"), 1);
		assertEquals("<ul><li>Intro: Basics</li></ul>", ProviderRegistry.getProvider("Treehouse").enrich(bare).description);
	}
}
