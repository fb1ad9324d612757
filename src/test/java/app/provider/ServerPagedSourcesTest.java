/*
 * Checks the CourseSearchProvider sources that page on the server, through helpers from
 * SourceTestBase. serve registers a reply for an exact URL, search and open run the search and
 * details steps, and titles and show print results in a compact form. Each search test writes the
 * first item of the first server reply in full to check the field mapping. A second reply of
 * B-numbered items shows which server page a later position asks for, taking position × 5 as its
 * first item. Most sources also get a details test that reads that first course's own page.
 */
package app.provider;

import static org.junit.Assert.assertEquals;

import model.Course;
import model.CourseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CourseSearchProvider sources whose server pages the results (maxResults a page): the later
 * position asks for server page 2 and shows its courses from the position's offset.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPagedSourcesTest extends SourceTestBase {

	// Alison (variant 0): &page=, 30 a page, list "result", total = courses read
	static final String ALISON = "https://api.alison.com/v0.1/search?size=30&query=java&page=";
	/**
	 * Seven courses: the first in full, the rest only named "Java 1" to "Java 6"; its empty
	 * publisher_display_name tests the fallback to publisher_name.
	 */
	static final String ALISON_1 = json("{'result':[{'id':'11','name':'Java 0','slug':'java-basics','headline':'Learn Java',"
		+ "'courseImgUrl':'https://a.com/j.jpg','publisher_display_name':'','publisher_name':'Code Inc','locale':'en',"
		+ "'category_name':'IT'},") + items(1, 7, "{'name':'Java #'}") + "]}";

	@Test
	public void alisonSearch() {
		serve(ALISON + 1, ALISON_1);
		// Server page 2 holds B0 to B6, so B titles on screen prove a later page was fetched.
		serve(ALISON + 2, "{\"result\":[" + items(0, 7, "{'name':'B#'}") + "]}");

		CourseResponse found = search("Alison", "java", null);
		// There is no total in the reply, so the total is the seven courses read from page 1, and
		// the screen shows the first 5.
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The slug becomes an alison.com course URL, one image fills both sizes, and locale and
		// category_name become language and subtitle.
		assertEquals("Course id=11 title=Java 0 text=Learn Java url=https://alison.com/course/java-basics img=https://a.com/j.jpg"
			+ " big=https://a.com/j.jpg {language=en, subtitle=IT}", show(first(found)));
		assertEquals("Organization name=Code Inc", show(first(found).organizations));
		assertEquals("7: Java 5, Java 6", titles(search("Alison", "java", "1")));
		// Position 7 starts at item 7 × 5 = 35; with 30 on a server page that is page 2 at offset
		// 35 − 30 = 5, hence B5 and B6.
		assertEquals("7: B5, B6", titles(search("Alison", "java", "7")));
	}

	@Test
	public void alisonDetails() {
		serve(ALISON + 1, ALISON_1);
		serve("https://alison.com/course/java-basics", "<div class=\"description\">Full text</div>");

		Course c = open("Alison", first(search("Alison", "java", null)));
		// The description div on the details page replaces the headline, which moves to subtitle
		// in place of the category.
		assertEquals("Full text", c.description);
		assertEquals("Learn Java", c.getAttribute("subtitle"));
	}

	// Canvas Network (variant 1): &page=, 20 a page, list "products", total "remaining"
	static final String CANVAS = "https://www.canvas.net/products.json?query=java&page=";
	/**
	 * remaining, 38 here, is taken as the total; the first course's date is "Self-paced" while the
	 * others carry a real start date.
	 */
	static final String CANVAS_1 = json("{'remaining':38,'products':[{'id':'5','title':'Java 0','teaser':'Intro',"
		+ "'date':'Self-paced','image':'https://c.net/j.png','url':'https://www.canvas.net/browse/su/courses/java',"
		+ "'logo':{'account_id':'9','url':'https://c.net/su.png','label':'State U'}},") + items(1, 7, "{'title':'Java #','date':'Jan 5'}") + "]}";

	@Test
	public void canvasSearch() {
		serve(CANVAS + 1, CANVAS_1);
		serve(CANVAS + 2, "{\"remaining\":18,\"products\":[" + items(0, 7, "{'title':'B#'}") + "]}");

		CourseResponse found = search("Canvas Network", "java", null);
		assertEquals("38: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		assertEquals("Course id=5 title=Java 0 text=Intro url=https://www.canvas.net/browse/su/courses/java img=https://c.net/j.png",
			show(first(found)));
		assertEquals("Organization id=9 name=State U img=https://c.net/su.png", show(first(found).organizations));
		// "Self-paced" leaves no start attribute on the first course, while "Jan 5" on the second
		// becomes start; the logo gives the organisation's id, name and image.
		assertEquals("Course title=Java 1 {start=Jan 5}", show(found.items.get(1)));
		assertEquals("38: Java 5, Java 6", titles(search("Canvas Network", "java", "1")));
		// Position 5 starts at item 25, which is server page 2 of 20 at offset 5, and the total
		// follows that page's remaining of 18.
		assertEquals("18: B5, B6", titles(search("Canvas Network", "java", "5")));
	}

	@Test
	public void canvasDetails() {
		serve(CANVAS + 1, CANVAS_1);
		// The description is the text after the Description heading up to the next div. Each
		// instructor-container gives the image, the name from h4, the title from p and the bio.
		serve("https://www.canvas.net/browse/su/courses/java", """
			<h3>Description</h3>All about Java<div class="x"></div>
			<div class="instructor-info"><div class="instructor-container"><img class="instructor" src="https://c.net/ann.png">
			<h4>Ann Lee</h4><p>Professor</p><div class="instructor-bio"><div class="more-text">Teaches Java.<span class="read-more"> Read More.</span></div>
			</div></div><footer>""");

		Course c = open("Canvas Network", first(search("Canvas Network", "java", null)));
		assertEquals("All about Java", c.description);
		// The "Read More." span inside the bio is left out of the instructor text.
		assertEquals("Instructor name=Ann Lee title=Professor text=Teaches Java. img=https://c.net/ann.png", show(c.instructors));
	}

	// Edu Open IT (variant 2): &startfrom= the server page's first item, 30 a page, a bare list
	static final String EDU = "https://learn.eduopen.org/theme/remui/request_handler.php?action=get_courses_ajax&search=java&limitto=30&startfrom=";
	/**
	 * startfrom counts items, not pages: 0 for the first server page and 30 for the second.
	 */
	static final String EDU_0 = json("[{'courseid':'3','coursename':'Java 0','coursesummary':'Basics','coursestartdate':'2024-03-01',"
		+ "'coursedetailsurl':'https://learn.eduopen.org/eduopen/course_details.php?courseid=3','courseimage':'https://e.org/j.jpg',"
		+ "'instname':'Polimi','instlink':'https://e.org/polimi','instructors':[{'name':'Ada Rossi','picture':'https://e.org/ada.jpg',"
		+ "'url':'https://learn.eduopen.org/eduopen/instructor_profile.php?id=8'}]},") + items(1, 7, "{'coursename':'Java #'}") + "]";

	@Test
	public void eduOpenSearch() {
		serve(EDU + 0, EDU_0);
		serve(EDU + 30, "[" + items(0, 7, "{'coursename':'B#'}") + "]");

		CourseResponse found = search("Edu Open IT", "java", null);
		// The reply is a bare list with no total, so the total is the seven courses read.
		assertEquals("7: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		assertEquals("Course id=3 title=Java 0 text=Basics url=https://learn.eduopen.org/eduopen/course_details.php?courseid=3"
			+ " img=https://e.org/j.jpg {start=2024-03-01}", show(first(found)));
		// instname and instlink become the organisation, and each instructors entry becomes an
		// Instructor with its name, profile URL and picture.
		assertEquals("Organization name=Polimi url=https://e.org/polimi", show(first(found).organizations));
		assertEquals("Instructor name=Ada Rossi url=https://learn.eduopen.org/eduopen/instructor_profile.php?id=8"
			+ " img=https://e.org/ada.jpg", show(first(found).instructors));
		assertEquals("7: Java 5, Java 6", titles(search("Edu Open IT", "java", "1")));
		// Position 7 starts at item 35, so the source asks for startfrom=30 and the screen begins
		// at offset 5 of that reply.
		assertEquals("7: B5, B6", titles(search("Edu Open IT", "java", "7")));
	}

	@Test
	public void eduOpenDetails() {
		serve(EDU + 0, EDU_0);
		// The YouTube id is the embed path segment without its query, and the description is the
		// text after the About heading up to the closing div.
		serve("https://learn.eduopen.org/eduopen/course_details.php?courseid=3", """
			<iframe src="https://www.youtube.com/embed/abcdefghijk?rel=0"></iframe>
			<h3 class="eduopen-link coursedetailsh3">About</h3>Course text</div><!-- End of Course -->""");
		// The instructor's profile URL from search is fetched as well. It adds a title that joins
		// the two spans with ", " and the bio from the descr div.
		serve("https://learn.eduopen.org/eduopen/instructor_profile.php?id=8", """
			<li class="list-group-item"><span class="instsyl">Professor</span><span style="font-size:17px;">Informatics</span>
			<div class="descr">Bio of Ada</div></li>""");

		Course c = open("Edu Open IT", first(search("Edu Open IT", "java", null)));
		assertEquals("Course text", c.description);
		assertEquals("abcdefghijk", c.getAttribute("youtubeId"));
		assertEquals("Instructor name=Ada Rossi title=Professor, Informatics text=Bio of Ada"
			+ " url=https://learn.eduopen.org/eduopen/instructor_profile.php?id=8 img=https://e.org/ada.jpg", show(c.instructors));
	}

	// FUN-MOOC (variant 3): &offset= the server page's first item, 50 a page, total "meta.total_count"
	static final String FUN = "https://www.fun-mooc.fr/api/v1.0/courses?limit=50&query=java&offset=";
	/**
	 * total_count, 123, is the total, and the second course has only a srcset, to test the image
	 * fallback.
	 */
	static final String FUN_0 = json("{'meta':{'total_count':123},'objects':[{'id':'4','title':'Java 0','absolute_url':'/fr/cours/java/',"
		+ "'cover_image':{'src':'https://f.fr/c.jpg'},'duration':'6 weeks','effort':'3 hours'},{'title':'Java 1','cover_image':{'srcset':'https://f.fr/1.jpg'}},")
		+ items(2, 7, "{'title':'Java #'}") + "]}";

	@Test
	public void funMoocSearch() {
		serve(FUN + 0, FUN_0);
		serve(FUN + 50, json("{'meta':{'total_count':123},'objects':[") + items(0, 7, "{'title':'B#'}") + "]}");

		CourseResponse found = search("FUN-MOOC", "java", null);
		assertEquals("123: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// absolute_url is relative and gets the fun-mooc.fr origin, and duration and effort are
		// joined with " / ".
		assertEquals("Course id=4 title=Java 0 url=https://www.fun-mooc.fr/fr/cours/java/ img=https://f.fr/c.jpg"
			+ " {duration=6 weeks / 3 hours}", show(first(found)));
		// With no src, the cover image comes from srcset.
		assertEquals("https://f.fr/1.jpg", ((Course) found.items.get(1)).imageUrl);
		assertEquals("123: Java 5, Java 6", titles(search("FUN-MOOC", "java", "1")));
		// Position 11 starts at item 55: the source asks for offset=50, then starts at offset 5
		// within that reply.
		assertEquals("123: B5, B6", titles(search("FUN-MOOC", "java", "11")));
	}

	@Test
	public void funMoocDetails() {
		serve(FUN + 0, FUN_0);
		// The trailer iframe src has no scheme. The team block gives instructors from each
		// person-glimpse, and the organisations list gives the name from the link's title
		// attribute.
		serve("https://www.fun-mooc.fr/fr/cours/java/", """
			<iframe width="560" src="//www.youtube.com/embed/xyz"></iframe>
			<h2 class="title">About</h2><p>Learn</p></div>
			<div class="course-detail__team"><div class="person-glimpse"><img src="https://f.fr/ann.jpg"><a href="/fr/personnes/ann/">
			<h3 class="person-glimpse__title"> Ann Lee </h3></a><div class="person-glimpse__bio">Teacher</div></div></div><div class="course-detail__x">
			<div class="items--organizations"><a href="/fr/etablissements/up/" title="Uni Paris"><img src="https://f.fr/up.png"></a></section>""");

		Course c = open("FUN-MOOC", first(search("FUN-MOOC", "java", null)));
		// Here the description keeps its HTML, heading included, up to the closing div.
		assertEquals("<h2 class=\"title\">About</h2><p>Learn</p>", c.description);
		// The scheme-less src gets https: and is stored whole as trailer_url rather than as a
		// YouTube id.
		assertEquals("https://www.youtube.com/embed/xyz", c.getAttribute("trailer_url"));
		// The name is trimmed of the spaces inside its heading, and the relative profile link gets
		// the site origin.
		assertEquals("Instructor name=Ann Lee text=Teacher url=https://www.fun-mooc.fr/fr/personnes/ann/ img=https://f.fr/ann.jpg",
			show(c.instructors));
		assertEquals("Organization name=Uni Paris url=https://www.fun-mooc.fr/fr/etablissements/up/ img=https://f.fr/up.png",
			show(c.organizations));
	}

	// OpenEdu RU (variant 6): &page=, 12 a page, list "data", total "total"
	static final String OPENEDU = "https://openedu.ru/catalog/searchjs?status=all&q=java&type=course&size=12&page=";
	/**
	 * Twelve courses, matching size=12; only the first carries the dates and the university
	 * fields.
	 */
	static final String OPENEDU_1 = json("{'total':40,'data':[{'entity_slug':'JAVA','title':'Java 0','cover':'https://o.ru/c.png',"
		+ "'starts':'2024-02-01T00:00','ends':'2024-06-01T00:00','lang':'ru','uni_abbr':'SPbPU','uni_icon':'https://o.ru/u.png',"
		+ "'uni_slug':'spbstu'},") + items(1, 12, "{'title':'Java #'}") + "]}";

	@Test
	public void openEduRuSearch() {
		serve(OPENEDU + 1, OPENEDU_1);
		serve(OPENEDU + 2, "{\"total\":40,\"data\":[" + items(0, 12, "{'title':'B#'}") + "]}");

		CourseResponse found = search("OpenEdu RU", "java", null);
		assertEquals("40: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The id is entity_slug, and the URL is built from uni_slug and entity_slug. starts and
		// ends lose their time part, and the cover fills both image sizes.
		assertEquals("Course id=JAVA title=Java 0 url=https://openedu.ru/course/spbstu/JAVA/ img=https://o.ru/c.png"
			+ " big=https://o.ru/c.png {end=2024-06-01, language=ru, start=2024-02-01}", show(first(found)));
		assertEquals("Organization id=spbstu name=SPbPU big=https://o.ru/u.png", show(first(found).organizations));
		// With 12 on a server page, position 1 (items 5 to 9) still lies within page 1 and shows
		// five.
		assertEquals("40: Java 5, Java 6, Java 7, Java 8, Java 9", titles(search("OpenEdu RU", "java", "1")));
		// Position 3 starts at item 15, which is server page 2 at offset 15 − 12 = 3, so B3 to B7.
		assertEquals("40: B3, B4, B5, B6, B7", titles(search("OpenEdu RU", "java", "3")));
	}

	@Test
	public void openEduRuDetails() {
		serve(OPENEDU + 1, OPENEDU_1);
		// The description is the HTML between the About and Team headings. The university and
		// lecturer cards give the organisation and the instructor, with relative links prefixed
		// and images set as the large image.
		serve("https://openedu.ru/course/spbstu/JAVA/", """
			<h2>About</h2><p>Java course</p><h2>Team</h2>
			<div class="card card-univercity"><a href="/university/spbstu/"><img src="https://o.ru/u.png"></a>
			<p class="univercity-title">SPbPU</p></div>
			<div class="card card-lecturer"><a href="/teacher/ivanov/"><img src="https://o.ru/i.png"></a><h3><b>Ivan Ivanov</b></h3>
			<p class="instructor-post">Docent</p></div>""");

		Course c = open("OpenEdu RU", first(search("OpenEdu RU", "java", null)));
		assertEquals("<p>Java course</p>", c.description);
		assertEquals("Organization name=SPbPU url=https://openedu.ru/university/spbstu/ big=https://o.ru/u.png", show(c.organizations));
		assertEquals("Instructor name=Ivan Ivanov text=Docent url=https://openedu.ru/teacher/ivanov/ big=https://o.ru/i.png",
			show(c.instructors));
	}

	// SAP Learning (variant 9, search only): page=PPP inside the path, 50 a page, value/results/totalCount
	static final String SAP = "https://learning.sap.com/service/learning/search/getCards(types='[\"standalone-course\"]',"
		+ "filters='{\"content\":\"java\",\"subtype\":[\"mooc-content\"]}',limit=50,page=";

	@Test
	public void sapSearch() {
		// The page number sits inside the parenthesised path, so each serve call closes it with
		// ')'.
		serve(SAP + "1)", json("{'value':{'totalCount':60,'results':[{'slug':'java-on-btp','title':'Java 0','description':'Build apps',"
			+ "'metaKeywords':'java, btp','lsc_product_category':['Development']},") + items(1, 7, "{'title':'Java #'}") + "]}}");
		serve(SAP + "2)", json("{'value':{'totalCount':60,'results':[") + items(0, 7, "{'title':'B#'}") + "]}}");

		CourseResponse found = search("SAP Learning", "java", null);
		assertEquals("60: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// description and metaKeywords are joined with a blank line, the slug gives the courses
		// URL, and the first product category becomes subtitle.
		assertEquals("Course id=java-on-btp title=Java 0 text=Build apps<br/><br/>java, btp"
			+ " url=https://learning.sap.com/courses/java-on-btp {subtitle=Development}", show(first(found)));
		assertEquals("60: Java 5, Java 6", titles(search("SAP Learning", "java", "1")));
		// Position 11 starts at item 55, which is page 2 of 50 at offset 5.
		assertEquals("60: B5, B6", titles(search("SAP Learning", "java", "11")));
	}

	// Shine IN (variant 10, search only): &page=, 9 a page served as two pager pages (5 + 4)
	static final String SHINE = "https://learning.shine.com/api/v1/course-listing/?format=json&q=java&page=";

	@Test
	public void shineSearch() {
		// Nine products on a server page, with the total taken from the single prod_count value.
		serve(SHINE + 1, json("{'data':{'search_params':{'prod_count':[40]},'products':[{'id':'12','name':'Java 0',"
			+ "'url':'/course/java/12/','imgUrl':'https://s.com/j.png','about':'Learn','price':'4999','duration':'60 days'},")
			+ items(1, 9, "{'name':'Java #'}") + "]}}");
		serve(SHINE + 2, json("{'data':{'search_params':{'prod_count':[40]},'products':[") + items(0, 9, "{'name':'B#'}") + "]}}");

		CourseResponse found = search("Shine IN", "java", null);
		assertEquals("40: Java 0, Java 1, Java 2, Java 3, Java 4", titles(found));
		// The relative url gets the site origin, the image fills both sizes, and INR is appended
		// to the price.
		assertEquals("Course id=12 title=Java 0 text=Learn url=https://learning.shine.com/course/java/12/ img=https://s.com/j.png"
			+ " big=https://s.com/j.png {duration=60 days, price=4999 INR}", show(first(found)));
		// Each nine-item server page is split into two screens, items 0–4 and 5–8, so position 1
		// shows four.
		assertEquals("40: Java 5, Java 6, Java 7, Java 8", titles(search("Shine IN", "java", "1")));
		// Position 3 is the second screen of server page 2, so B5 to B8, not the offset of 6 that
		// counting 5 items per position would give.
		assertEquals("40: B5, B6, B7, B8", titles(search("Shine IN", "java", "3")));
	}
}
