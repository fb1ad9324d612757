/*
 * Tests the sources that get their whole answer in one response and page it locally. Each test
 * serves a canned JSON body and runs search for pager page 0 and for position "1". It then
 * compares titles and fields; the details tests also serve the course page and call open. Each
 * list holds one fully filled first item, sometimes an item that does not match, then copies named
 * after the query, so both filtering and paging show. At five courses a page, seven matches give
 * five on page 0 and two on page "1".
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.ProviderRegistry;

import java.util.TreeMap;

import model.Course;
import model.CourseResponse;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CourseSearchProvider sources that fetch their whole list in one request and cut the pager
 * page from it; where the URL has no query in it the list is filtered by the query here.
 */
@RunWith(RobolectricTestRunner.class)
public class WholeListSourcesTest extends SourceTestBase {

	// Gacco JP (variant 4): the whole catalogue, filtered here
	static final String GACCO = json("{'opened_courses':[{'id':'ga001','name':'Java 0','card_path':'img/c1.png','description':'Basics',"
		+ "'contents_provider':'NTT','start_date':'2024/04/01','teacher_name':'Taro'},{'name':'Art'},")
		+ items(1, 7, "{'name':'Java #'}") + "]}";

	@Test
	public void gaccoSearch() {
		// The served URL has no query in it, so both searches read this same catalogue and the
		// matching on "java" happens locally.
		serve("https://gacco.org/data/course/gacco_list.json", GACCO);

		CourseResponse found = search("Gacco JP", "java", null);
		// The "Art" item does not match "java", which leaves seven; page 0 holds "Java 0" through
		// "Java 4".
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The course URL is built from the id, and both image fields resolve card_path against the
		// site root. contents_provider becomes the subtitle and start_date becomes start.
		assertEquals("Course id=ga001 title=Java 0 text=Basics url=https://lms.gacco.org/courses/ga001/about"
			+ " img=https://gacco.org/img/c1.png big=https://gacco.org/img/c1.png {start=2024/04/01, subtitle=NTT}", show(first(found)));
		// The teacher name becomes the course's organization, not an instructor.
		assertEquals("Organization name=Taro", show(first(found).organizations));
		// Position "1" is cut from the same filtered list: the remaining two, with the total still
		// 7.
		assertEquals("7: Java 5, Java 6", titles(search("Gacco JP", "java", "1")));
	}

	@Test
	public void gaccoDetails() {
		serve("https://gacco.org/data/course/gacco_list.json", GACCO);
		serve("https://lms.gacco.org/courses/ga001/about", """
			<section class="about">Learn Java</section><iframe src="//www.youtube.com/embed/abcdefghijk?rel=0"></iframe>
			<section class="course-staff"><article><img src="/t.png" alt="Taro Yamada"><div>Professor<button>more</button></div>
			<p class="bio">Bio</p></article></section>""");

		// The course comes from search so that open works from the URL that search built.
		Course c = open("Gacco JP", first(search("Gacco JP", "java", null)));
		assertEquals("Learn Java", c.description);
		// The video id is the last path segment of the embed iframe's src, with the query after it
		// dropped.
		assertEquals("abcdefghijk", c.getAttribute("youtubeId"));
		// The staff picture's root-relative path resolves against the course page's host. The
		// title is the text before the button, and the bio becomes text.
		assertEquals("Instructor name=Taro Yamada title=Professor text=Bio img=https://lms.gacco.org/t.png", show(c.instructors));
	}

	// MasterClass (variant 5, search only): a bare list of every class, filtered here
	@Test
	public void masterClassSearch() {
		// A bare JSON array with no wrapper object; the "Golf" item fails the match on "cook".
		serve("https://www.masterclass.com/jsonapi/v2/courses", json("[{'id':'7','title':'Cooking 0','overview':'Cook well',"
			+ "'slug':'gordon-ramsay','skill':'Chef','total_seconds':'3600','primary_1x1':'https://m.com/p.jpg',"
			+ "'workbook_cover_images':['https://m.com/w.jpg'],'instructor_name':'Gordon Ramsay','instructor_tagline':'Teaches cooking'},"
			+ "{'title':'Golf'},") + items(1, 7, "{'title':'Cooking #'}") + "]");

		CourseResponse found = search("MasterClass", "cook", null);
		assertEquals("7: Cooking 0, Cooking 1, Cooking 2, Cooking 3, Cooking 4", titles(found));
		// The image is the first workbook cover, not primary_1x1. The URL comes from slug,
		// total_seconds is shown with " sec", and skill is the subtitle.
		assertEquals("Course id=7 title=Cooking 0 text=Cook well url=https://www.masterclass.com/classes/gordon-ramsay"
			+ " img=https://m.com/w.jpg {start=3600 sec, subtitle=Chef}", show(first(found)));
		// primary_1x1 is used as the instructor's picture instead, with the tagline as the title.
		assertEquals("Instructor name=Gordon Ramsay title=Teaches cooking img=https://m.com/p.jpg", show(first(found).instructors));
		assertEquals("7: Cooking 5, Cooking 6", titles(search("MasterClass", "cook", "1")));
	}

	// OpenEdu TW (variant 7): one answer for the query, list "courses"
	static final String TW = json("{'courses':[{'id':'21','name':'Java 0','thumb':'/media/j.png','availability':'8 weeks',"
		+ "'start_date':'2024-03-01','institutes':[{'name':'NTU'}]},") + items(1, 7, "{'name':'Java #'}") + "]}";

	@Test
	public void openEduTwSearch() {
		// Here the keyword is part of the served URL, so the server answers for this query only
		// and the list is still paged locally.
		serve("https://www.openedu.tw/api/get_courses/?keyword=java", TW);

		CourseResponse found = search("OpenEdu TW", "java", null);
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// No text appears because the item has no description. The relative thumb resolves against
		// the site root for both image fields, and availability becomes duration.
		assertEquals("Course id=21 title=Java 0 url=https://www.openedu.tw/course?id=21 img=https://www.openedu.tw/media/j.png"
			+ " big=https://www.openedu.tw/media/j.png {duration=8 weeks, start=2024-03-01}", show(first(found)));
		// Each entry of institutes becomes an organization.
		assertEquals("Organization name=NTU", show(first(found).organizations));
		assertEquals("7: Java 5, Java 6", titles(search("OpenEdu TW", "java", "1")));
	}

	@Test
	public void openEduTwDetails() {
		serve("https://www.openedu.tw/api/get_courses/?keyword=java", TW);
		serve("https://www.openedu.tw/course?id=21", """
			<dt>Languages</dt><dd>Chinese</dd><div></div><dt>Course Fee</dt><dd>Free</dd><div></div>
			<div class="instructor-group"><img src="/media/lin.png" alt="Lin Wei"><div>Professor<button>more</button></div>
			<div id="detail1">Bio of Lin</div></div><div class="course-desc-group">Course text<footer>""");

		Course c = open("OpenEdu TW", first(search("OpenEdu TW", "java", null)));
		// The description is the course-desc-group's text, up to the footer tag.
		assertEquals("Course text", c.description);
		// The language and price read from the dt/dd pairs are added next to the duration and
		// start that search set, which keep their values.
		assertEquals("{duration=8 weeks, language=Chinese, price=Free, start=2024-03-01}", new TreeMap<>(c.extras).toString());
		// The instructor picture resolves against the site. The title is the text before the
		// button, and the bio comes from detail1.
		assertEquals("Instructor name=Lin Wei title=Professor text=Bio of Lin img=https://www.openedu.tw/media/lin.png", show(c.instructors));
	}

	// OpenLearning (variant 8, search only): one answer for the query, result/courses/total
	@Test
	public void openLearningSearch() {
		// The answer nests total and courses under result; total says 9 while only seven courses
		// are listed.
		serve("https://www.openlearning.com/json/search/lookup/byCourse/?query=java", json("{'result':{'total':9,'courses':[{'name':'Java 0',"
			+ "'image':'https://ol.com/j.png','courseUrl':'https://www.openlearning.com/unsw/courses/java/','startDate':'2024-05-01',"
			+ "'landingPage':{'content':'Learn ','summary':'Java'},'studentPrice':'49','currency':'USD',"
			+ "'promoMediaUrl':'https://www.youtube.com/watch?v=abcdefghijk','creator':{'fullName':'UNSW',"
			+ "'avatar@3x':'https://ol.com/unsw.png','profileUrl':'https://www.openlearning.com/unsw/'}},")
			+ items(1, 7, "{'name':'Java #'}") + "]}}");

		CourseResponse found = search("OpenLearning", "java", null);
		// The 9 is the server's total, not a count of the seven items.
		assertEquals("9: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// No id appears because the item has none. Text joins the landing page's content and
		// summary, and price joins studentPrice and currency. The video id is read from the v
		// parameter of promoMediaUrl.
		assertEquals("Course title=Java 0 text=Learn Java url=https://www.openlearning.com/unsw/courses/java/ img=https://ol.com/j.png"
			+ " {price=49 USD, start=2024-05-01, youtubeId=abcdefghijk}", show(first(found)));
		// The creator becomes the organization, with its profile URL and its avatar@3x picture.
		assertEquals("Organization name=UNSW url=https://www.openlearning.com/unsw/ img=https://ol.com/unsw.png",
			show(first(found).organizations));
		assertEquals("9: Java 5, Java 6", titles(search("OpenLearning", "java", "1")));
	}

	// Udacity (variant 11, search only): one POST for maxResults hits, sliced here
	@Test
	public void udacitySearch() throws Exception {
		// This one body answers every request to this path, whatever search text the POST carries.
		serve("https://api.udacity.com/api/unified-catalog/search", json("{'searchResult':{'hits':[{'title':'Java 0','key':'cd0001',"
			+ "'summary':'Learn Java','skill_names':['Java','OOP'],'image_url':'https://u.com/j.jpg','slug':'java--cd0001',"
			+ "'duration':'120','semantic_type':'Course'},") + items(1, 7, "{'title':'Java #'}") + "]}}");

		CourseResponse found = search("Udacity", "java", null);
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// Text is the summary followed by a bold Skills line joining skill_names with ", ". The
		// URL is built from slug, duration gets " min.", and semantic_type is the subtitle.
		assertEquals("Course id=cd0001 title=Java 0 text=Learn Java<br/><br/><b>Skills</b>: Java, OOP"
			+ " url=https://www.udacity.com/course/java--cd0001 img=https://u.com/j.jpg {duration=120 min., subtitle=Course}",
			show(first(found)));
		assertEquals("7: Java 5, Java 6", titles(search("Udacity", "java", "1")));
		// Each of the two searches sent its own POST. Page "1" is not kept from the first answer:
		// both ask for page 0 with a page size of 1000 and are sliced locally.
		for (int i = 0; i < 2; i++) {
			RecordedRequest sent = web.take();
			assertEquals("POST", sent.getMethod());
			assertTrue(sent.getBody().readUtf8().startsWith("{\"searchText\":\"java\",\"sortBy\":\"enrollment\",\"page\":0,\"pageSize\":1000,"));
		}
		// The search text goes into the JSON body as typed, space included, with no URL encoding.
		search("Udacity", "machine learning", null);
		assertTrue(web.take().getBody().readUtf8().startsWith("{\"searchText\":\"machine learning\","));
	}

	// Yandex Practicum RU (variant 12): one answer for the query, list "professions"; details from ld+json
	static final String YANDEX = json("{'professions':[{'id':'1','name':'Java 0','description':'Backend','picture':'https://y.ru/j.png',"
		+ "'slug':'java-developer/','duration':10,'price':'from 100'},") + items(1, 7, "{'name':'Java #'}") + "]}";

	@Test
	public void yandexSearch() {
		serve("https://practicum.yandex.com/api/search/courses/?query=java", YANDEX);

		CourseResponse found = search("Yandex Practicum RU", "java", null);
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The URL is the site root followed by slug. The numeric duration gets a month suffix, and
		// price is kept as given.
		assertEquals("Course id=1 title=Java 0 text=Backend url=https://practicum.yandex.com/java-developer/ img=https://y.ru/j.png"
			+ " {duration=10 мес., price=from 100}", show(first(found)));
		assertEquals("7: Java 5, Java 6", titles(search("Yandex Practicum RU", "java", "1")));
	}

	@Test
	public void yandexDetails() {
		serve("https://practicum.yandex.com/api/search/courses/?query=java", YANDEX);
		serve("https://practicum.yandex.com/java-developer/", """
			<script type="application/ld+json">{"description":"Full text","provider":{"name":"Yandex Practicum",
			"sameAs":"https://practicum.yandex.ru"}}</script><div style="background-image:url(https://y.ru/bg.png)"></div>""");

		Course c = open("Yandex Practicum RU", first(search("Yandex Practicum RU", "java", null)));
		// The description comes from the ld+json block, not from the search item.
		assertEquals("Full text", c.description);
		// The image in the page's background-image style replaces the one set by search.
		assertEquals("https://y.ru/bg.png", c.imageUrl);
		// A fixed logo address, the same for both image fields; the served page holds no logo, so
		// the provider supplies it.
		String logo = "https://yastatic.net/q/logoaas/v2/%D0%AF%D0%BD%D0%B4%D0%B5%D0%BA%D1%81.png";
		// The organization's name and URL come from the ld+json provider's name and sameAs.
		assertEquals("Organization name=Yandex Practicum url=https://practicum.yandex.ru img=" + logo + " big=" + logo,
			show(c.organizations));
	}

	// Zhihuishu CN (variant 13): "rt" groups of "data" lists, flattened; details with two POSTs
	static final String ZHIHUISHU = json("{'rt':[{'data':[{'courseId':'C1','courseName':'Java 0','schoolName':'Fudan',"
		+ "'teacherName':'Wang Li','teacherImg':'https://z.cn/w.png','courseImg':'https://z.cn/c.png','courseModeName':'Online',"
		+ "'courseTypeName':'null','coursePackageName':'Credit','hours':'32'},") + items(1, 3, "{'courseName':'Java #'}")
		+ "]},{\"data\":[" + items(3, 7, "{'courseName':'Java #'}") + "]}]}";

	void serveZhihuishu() {
		// The URL is the provider's searchUrl with QQQ replaced by the query, so the served path
		// is exactly the one search requests.
		serve(ProviderRegistry.getProvider("Zhihuishu CN").searchUrl.replace("QQQ", "java"), ZHIHUISHU);
	}

	@Test
	public void zhihuishuSearch() {
		serveZhihuishu();

		CourseResponse found = search("Zhihuishu CN", "java", null);
		// The two rt groups hold three and four courses; flattened in order they give seven, paged
		// as five and two.
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The courseTypeName "null" text is left out of the subtitle, which joins courseModeName
		// and coursePackageName with "、 ". hours becomes duration.
		assertEquals("Course id=C1 title=Java 0 url=https://coursehome.zhihuishu.com/courseHome/C1 img=https://z.cn/c.png"
			+ " big=https://z.cn/c.png {duration=32, subtitle=Online、 Credit}", show(first(found)));
		// schoolName becomes the organization, while teacherName and teacherImg make the
		// instructor.
		assertEquals("Organization name=Fudan", show(first(found).organizations));
		assertEquals("Instructor name=Wang Li img=https://z.cn/w.png", show(first(found).instructors));
		assertEquals("7: Java 5, Java 6", titles(search("Zhihuishu CN", "java", "1")));
	}

	@Test
	public void zhihuishuDetails() throws Exception {
		serveZhihuishu();
		serve("https://coursehome.zhihuishu.com/courseHome/C1", """
			<p class="CourseIntro">Learn <b>Java</b></p><input id="movieClipsImg"  value="https://z.cn/m.png">""");
		serve("https://coursehome.zhihuishu.com/home/teachTeam/teamData/C1", """
			<ul class="team"><li><span class="pic"><img src="https://z.cn/t.png"></span><span class="teachName" title="Wang Li"></span>
			<span class="school" title="Fudan"></span><span class="userTypeName" title="Professor"></span><pre class="b">Bio</pre></li></ul>""");
		serve("https://coursehome.zhihuishu.com/home/courseDesign/querycontent/C1", "<div>Week 1: Basics<script>");

		Course c = open("Zhihuishu CN", first(search("Zhihuishu CN", "java", null)));
		// Markup inside the intro is stripped, and the design text, ending where the script tag
		// starts, follows after a <br/>.
		assertEquals("Learn Java<br/>Week 1: Basics", c.description);
		// The value of the movieClipsImg input replaces the image set by search.
		assertEquals("https://z.cn/m.png", c.imageUrl);
		// The instructor title joins school and user type with "、 ", and the bio comes from the
		// pre element.
		assertEquals("Instructor name=Wang Li title=Fudan、 Professor text=Bio img=https://z.cn/t.png", show(c.instructors));
		// Drops the search request recorded first, so took lists only the three requests made by
		// open.
		web.take();
		// The course page is fetched with GET, then the team data and the design data each with
		// POST, in this order.
		assertEquals("GET coursehome.zhihuishu.com/courseHome/C1, POST coursehome.zhihuishu.com/home/teachTeam/teamData/C1,"
			+ " POST coursehome.zhihuishu.com/home/courseDesign/querycontent/C1", took(3));
	}

	// OpenHPI (variant 14, search only): the whole course feed, filtered here
	@Test
	public void openHpiSearch() {
		// The feed returns every course; "Art" is filtered out by the match on "java".
		serve("https://open.hpi.de/feeds/courses", json("{'courses':[{'id':'c1','title':'Java 0','image':'https://hpi.de/j.png',"
			+ "'url':'https://open.hpi.de/courses/java2024','description':'Learn Java','language':'en','start_date':'2024-05-06T08:00:00Z',"
			+ "'end_date':'2024-06-06T08:00:00Z','teacher':'Prof. Plattner','categories':['IT','Programming']},{'title':'Art'},")
			+ items(1, 7, "{'title':'Java #'}") + "]}");

		CourseResponse found = search("OpenHPI", "java", null);
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// start and end keep only the part before the T of the timestamps, and categories join
		// with ", " into the subtitle.
		assertEquals("Course id=c1 title=Java 0 text=Learn Java url=https://open.hpi.de/courses/java2024 img=https://hpi.de/j.png"
			+ " {end=2024-06-06, language=en, start=2024-05-06, subtitle=IT, Programming}", show(first(found)));
		// The teacher string becomes one instructor that has only a name.
		assertEquals("Instructor name=Prof. Plattner", show(first(found).instructors));
		assertEquals("7: Java 5, Java 6", titles(search("OpenHPI", "java", "1")));
	}
}
