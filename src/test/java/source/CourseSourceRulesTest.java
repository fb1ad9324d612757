/*
 * Checks rules that sources and screens share, using sources from ProviderRegistry and
 * CourseResponse and Course objects built directly. These rules are: how a pager page token maps
 * to a server page and an offset within it, how CourseResponse.page and pageForQuery slice and
 * filter while keeping or recounting the total, that Course setters ignore blank values, and which
 * detail page titles a source offers for a course.
 */
package source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.net.ProviderRegistry;

import com.lanrevo.android.syvevan.R;

import model.Course;
import model.CourseResponse;
import model.Instructor;
import model.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paging and model rules that every source and screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CourseSourceRulesTest {

	/**
	 * Builds a bare Course through its setters, so the blank-value rules of those setters also
	 * apply here.
	 */
	private static Course course(String title, String description) {
		Course course = new Course();
		course.setTitle(title);
		course.setDescription(description);
		return course;
	}

	@Test
	public void pagerPagesMapToServerPageAndOffset() {
		// The asserted pairs fit five items per pager page, with token n starting at item n * 5.
		// Token "3" starts at item 15, and 15 / 12 = 1 gives the 1-based server page 2, at offset
		// 15 - 12 = 3. Token "2" starts at item 10, which is page 1, offset 10. A null token is
		// item 0, so page 1, offset 0.
		CourseSource openEdu = ProviderRegistry.getProvider("OpenEdu RU"); // 12 results a request
		assertEquals(1, openEdu.toPageNumber(null));
		assertEquals(0, openEdu.toOffset(null));
		assertEquals(1, openEdu.toPageNumber("2"));
		assertEquals(10, openEdu.toOffset("2"));
		assertEquals(2, openEdu.toPageNumber("3"));
		assertEquals(3, openEdu.toOffset("3"));
	}

	@Test
	public void pagesKeepTheTotalAndStopAtTheEnd() {
		// 40 stands for the server's full count, which every page keeps even though only seven
		// items are loaded.
		CourseResponse response = new CourseResponse(40);
		for (int i = 0; i < 7; i++) response.add(course("Course " + i, null));

		// page(5, 5) takes at most 5 items from index 5. Only items 5 and 6 exist, so it returns
		// two. From index 10 nothing remains, and the page comes back empty rather than failing.
		CourseResponse second = response.page(5, 5);
		assertEquals(40, second.total);
		assertEquals(2, second.items.size());
		assertEquals("Course 5", ((Course) second.items.get(0)).title);
		assertTrue(response.page(10, 5).items.isEmpty());
	}

	@Test
	public void pageForQueryFiltersTitleAndDescriptionIgnoringCase() {
		CourseResponse response = new CourseResponse(0);
		response.add(course("Java basics", null));
		response.add(course("Cooking", "with JAVA beans"));
		response.add(course("Painting", "colours"));

		// "java" matches the first title and the second course's description "with JAVA beans",
		// whatever the case. total becomes the match count 2, not the stored 0, and the matches
		// keep their original order.
		CourseResponse found = response.pageForQuery("java", 0, 5);
		assertEquals(2, found.total);
		assertEquals("Cooking", ((Course) found.items.get(1)).title);
		// A blank query filters nothing, so all three courses count.
		assertEquals(3, response.pageForQuery(" ", 0, 5).total);
	}

	@Test
	public void blankValuesKeepTheEarlierOne() {
		// Blank strings, empty strings and null never overwrite: the description stays "First",
		// the empty youtubeId extra is not stored, and a null image leaves largeImageUrl null.
		Course course = course("Title", "First");
		course.setDescription("  ");
		course.putExtra("youtubeId", "");
		course.setImage(null);

		assertEquals("First", course.description);
		assertNull(course.getAttribute("youtubeId"));
		assertNull(course.largeImageUrl);
	}

	@Test
	public void pageTitlesFollowTheListsThatHaveEntries() {
		// Titles follow which lists of the course have entries. Overview comes first, then
		// instructor and then certificates, in that order even though certificates is filled
		// first. A null course gives overview alone.
		CourseSource source = ProviderRegistry.getProvider("Udemy");
		Course course = new Course();
		course.certificates.add(new Organization());
		course.instructors.add(new Instructor());

		assertArrayEquals(new int[] { R.string.overview, R.string.instructor, R.string.certificates },
				source.getPageTitleIds(course));
		assertArrayEquals(new int[] { R.string.overview }, source.getPageTitleIds(null));
	}
}
