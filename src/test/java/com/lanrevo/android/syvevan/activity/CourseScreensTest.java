/*
 * Drives the course results, course details, trailer and image screens under Robolectric, against
 * pages served by the LocalWeb rule. Each test registers pages with the rule, then opens a screen
 * through results or details. These helpers wait on await until the screen's loadTask has
 * finished, so views are read only after loading. start swaps in a Picasso that appends every
 * requested URL to loads and then points the request at "none:", so tests can assert the order of
 * image requests. Glide requests are read back from the view tag by glideModel, and pager pages
 * are found by the fragment tag "f" plus their position.
 */
package com.lanrevo.android.syvevan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.net.LocalWeb;

import com.lanrevo.android.syvevan.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.Contributor;
import model.Course;
import model.Instructor;
import model.Organization;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Results, details, their pages, trailers and the image screen, with Gacco JP served from
 * 127.0.0.1. Picasso loads are recorded by URL (and never leave the test); Glide's request is the
 * tag of the view it loads into.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {
	/**
	 * Robolectric's application context, used to build intents and the recording Picasso.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * URLs Picasso was asked for, in request order. start's transformer adds to it, and
	 * gaccoDetails clears it so that detail tests see only the detail screen's requests.
	 */
	private final List<String> loads = new ArrayList<>();
	@Rule
	public final LocalWeb web = new LocalWeb();

	/**
	 * Runs before each test and sets Picasso's private static singleton through reflection, so the
	 * screens' shared Picasso instance is this recording one.
	 */
	@Before
	public void start() throws Exception {
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, new Picasso.Builder(app).requestTransformer(request -> {
			loads.add(request.uri.toString());
			// The request goes on with its URI replaced, so nothing is fetched and the image view
			// keeps the placeholder that the placeholder helper checks.
			return request.buildUpon().setUri(Uri.parse("none:")).build();
		}).build());
	}

	/**
	 * Runs everything queued on the main looper, such as posted AsyncTask results, fragment
	 * transactions and menu updates, so it takes effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background loads (AsyncTask) finish and their results reach the main looper. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 500 times with a 10 ms sleep, about five seconds, and idles the main
		// looper between checks because background results only land when it runs. The final idle
		// and assert fail the test if the condition never came true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertTrue(done.getAsBoolean());
	}

	/** Twelve Java courses and one Go course; course 2 has an SVG image (served here), course 3 none. */
	private void serveGaccoCourses() {
		// Builds 13 course objects as one JSON array. Course 2's card_path is an absolute URL on
		// this server and course 3's is empty. The others are relative "img/N.png" paths, which
		// the row test shows being resolved against the source's site.
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= 13; i++) {
			String image = i == 2 ? web.server.url("/img/2.svg").toString() : i == 3 ? "" : "img/" + i + ".png";
			// Names carry HTML such as "<i>Java</i> 1", so tests can check that rows show plain
			// text while the Course keeps the raw markup. Only course 13 differs, so a "java"
			// query gives the 12 in the results title.
			list.append(i > 1 ? "," : "").append(String.format("{\"id\":\"c%d\",\"name\":\"<i>%s</i> %d\","
					+ "\"card_path\":\"%s\",\"teacher_name\":\"Org %d\"}", i, i < 13 ? "Java" : "Go", i, image, i));
		}
		// Course c1's about page supplies the description section, an embedded video iframe whose
		// id becomes the trailer, and a staff section that yields an instructor.
		web.page("/data/course/gacco_list.json", "{\"opened_courses\":[" + list + "]}");
		web.page("/courses/c1/about", """
				<section class="about">All about <b>Java</b></section>
				<iframe src="//www.youtube.com/embed/abcdefghijk?rel=0"></iframe>
				<section class="course-staff"><article><img alt="Ann Lee" src="/img/ann.png">
				<div>Professor<button>More</button><p>Teaches Java</p></article></section>""");
	}

	/**
	 * Opens the results screen for a query under the "Gacco JP" key and returns only once its
	 * loadTask has finished, so the first page's rows exist.
	 */
	private ActivityController<CoursepagerActivity> results(String query) throws Exception {
		Intent search = new Intent(app, CoursepagerActivity.class).putExtra("query", query).putExtra("sourceKey", "Gacco JP");
		ActivityController<CoursepagerActivity> results = Robolectric.buildActivity(CoursepagerActivity.class, search).setup();
		await(() -> results.get().loadTask.getStatus() == AsyncTask.Status.FINISHED);
		return results;
	}

	/**
	 * Builds a detail screen from any intent and waits for its loadTask, which fetches the
	 * course's extra pages.
	 */
	private ActivityController<DetailsActivity> details(Intent intent) throws Exception {
		ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
		await(() -> details.get().loadTask.getStatus() == AsyncTask.Status.FINISHED);
		return details;
	}

	/**
	 * Opens details straight from a Course built in the test, under the "OpenHPI" key, without any
	 * served list.
	 */
	private ActivityController<DetailsActivity> details(Course course) throws Exception {
		return details(new Intent(app, DetailsActivity.class).putExtra("item", course).putExtra("sourceKey", "OpenHPI"));
	}

	/** The first Java course, opened from its row in the results. */
	private DetailsActivity gaccoDetails() throws Exception {
		serveGaccoCourses();
		CoursepagerActivity results = results("java").get();
		// Clicking the first row only records the started intent, which is then replayed into a
		// real DetailsActivity.
		rows(results, 0).getChildAt(0).performClick();
		// Clearing loads here drops the result rows' image requests, so loads.get(0) in detail
		// tests is the detail screen's first load.
		loads.clear();
		return details(shadowOf(results).getNextStartedActivity()).get();
	}

	/**
	 * Finds the fragment the pager added for that position under the tag "f" plus the position. A
	 * page not yet created makes findFragmentByTag return null and getView throw.
	 */
	private static View page(FragmentActivity a, int page) {
		return a.getSupportFragmentManager().findFragmentByTag("f" + page).getView();
	}

	/**
	 * Sets the fields every Contributor shares and returns the same object with its own type, so
	 * Instructor-only fields can be set afterwards.
	 */
	private static <T extends Contributor> T person(T person, String name, String description, String image, String url) {
		person.name = name;
		person.description = description;
		person.imageUrl = image;
		person.url = url;
		return person;
	}

	/**
	 * Result and person pages have a ListView as their fragment's root view.
	 */
	private static ListView rows(FragmentActivity a, int page) {
		return (ListView) page(a, page);
	}

	/**
	 * Performs a toolbar action as a tap would, then idles so that pager moves and menu title
	 * changes are applied.
	 */
	private static void menu(Activity a, int id) {
		((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0);
		idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id the image's current drawable was created from. R.drawable.empty means the
	 * placeholder is still showing, since every Picasso load is redirected.
	 */
	private static int placeholder(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String glideModel(ImageView image) {
		return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).replaceAll(".*model=|, .*", "");
	}

	private static Intent started(Activity a, Class<?> screen) {
		// Pops the next recorded start. If nothing was started, the next line throws on the null
		// intent.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Expects a plain ACTION_VIEW for the URL, meaning the link goes to another app rather than to
	 * one of this app's screens.
	 */
	private static void assertOpens(Activity a, String url) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/**
	 * Twelve matches in pages of five gives three pages (5, 5 and 2). The first page has previous
	 * disabled and names the next page.
	 */
	@Test
	public void resultsShowPagesOfFiveUnderTotalAndQueryAndKeepTheirPageOnRecreation() throws Exception {
		serveGaccoCourses();
		ActivityController<CoursepagerActivity> controller = results("java");
		CoursepagerActivity results = controller.get();

		assertEquals("12 java", results.getTitle());
		assertEquals(3, results.pagerAdapter.getItemCount());
		assertFalse(results.previousMenuItem.isEnabled());
		assertEquals("Page 2 >", results.nextMenuItem.getTitle());
		ListView first = rows(results, 0);
		assertEquals(5, first.getCount());
		assertEquals("Java 5", text(first.getChildAt(4), R.id.text));

		menu(results, R.id.action_next);
		// The second page runs its own load, so the test waits until its list has an adapter.
		await(() -> rows(results, 1).getAdapter() != null);
		ListView second = rows(results, 1);
		assertEquals("Java 6", text(second.getChildAt(0), R.id.text)); // its own search at position "1"
		assertEquals(5, second.getCount());
		assertEquals("< Page 1", results.previousMenuItem.getTitle());
		assertEquals("Page 3 >", results.nextMenuItem.getTitle());

		// recreate goes through saving and restoring state, and the pager must come back on index
		// 1 with matching menu titles.
		controller.recreate();
		idle();
		assertEquals(1, controller.get().pager.getCurrentItem());
		assertEquals("< Page 1", controller.get().previousMenuItem.getTitle());
	}

	/**
	 * No served course matches "rust", so the screen toasts and finishes instead of showing an
	 * empty pager.
	 */
	@Test
	public void searchFindingNothingToastsAndCloses() throws Exception {
		serveGaccoCourses();
		CoursepagerActivity results = results("rust").get();

		assertEquals("No courses found", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isFinishing());
	}

	@Test
	public void resultRowShowsHtmlTitleAndImageAndOpensTheCourseDetails() throws Exception {
		serveGaccoCourses();
		CoursepagerActivity results = results("java").get();
		ListView rows = rows(results, 0);

		View row = rows.getChildAt(0);
		assertEquals("Java 1", text(row, R.id.text));
		ImageView png = row.findViewById(R.id.image);
		assertEquals(View.VISIBLE, png.getVisibility());
		assertEquals(R.drawable.empty, placeholder(png));
		// Only rows 1, 4 and 5 go to Picasso: row 2's SVG goes to Glide and row 3 has no image.
		// Row 3 hides its image view.
		assertEquals(Arrays.asList("https://gacco.org/img/1.png", "https://gacco.org/img/4.png", "https://gacco.org/img/5.png"), loads);
		ImageView svg = rows.getChildAt(1).findViewById(R.id.image);
		assertEquals(web.server.url("/img/2.svg").toString(), glideModel(svg));
		assertEquals(View.VISIBLE, svg.getVisibility());
		View noImage = rows.getChildAt(2);
		assertEquals(View.GONE, noImage.findViewById(R.id.image).getVisibility());
		// a recycled row shows its new image again
		assertEquals(View.VISIBLE, rows.getAdapter().getView(3, noImage, rows).findViewById(R.id.image).getVisibility());

		// The click passes the whole Course as a serializable extra with its raw HTML title,
		// together with the source key.
		row.performClick();
		Intent details = started(results, DetailsActivity.class);
		assertEquals("<i>Java</i> 1", ((Course) details.getSerializableExtra("item")).title);
		assertEquals("Gacco JP", details.getStringExtra("sourceKey"));
	}

	/**
	 * The course has a trailer, so on the first page the previous item reads "Video" and starts
	 * the player instead of moving the pager.
	 */
	@Test
	public void detailsShowTheCoursePagesWithVideoAndPageNamedNavigation() throws Exception {
		DetailsActivity details = gaccoDetails();

		// Three page titles give page indexes 0 to 2, and the next item is labelled with the
		// following page's title.
		assertArrayEquals(new int[] { R.string.overview, R.string.instructor, R.string.organisations }, details.pageTitleIds);
		assertEquals("Video", details.previousMenuItem.getTitle());
		assertEquals("Instructors >", details.nextMenuItem.getTitle());
		menu(details, R.id.action_previous);
		Intent video = started(details, ShowYoutubeVideoActivity.class);
		assertEquals("abcdefghijk", video.getStringExtra("youtubeId"));
		assertEquals("<i>Java</i> 1", video.getStringExtra("name"));

		menu(details, R.id.action_next);
		assertEquals(1, details.pager.getCurrentItem());
		assertEquals("< Overview", details.previousMenuItem.getTitle());
		assertEquals("Organisations >", details.nextMenuItem.getTitle());
		// Away from the first page, previous only moves the pager back and starts nothing.
		menu(details, R.id.action_previous); // back to the overview, not the video
		assertEquals(0, details.pager.getCurrentItem());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	/**
	 * The overview takes its image from the list's card_path and its description from the about
	 * page's HTML, shown as text.
	 */
	@Test
	public void overviewShowsTheCourseAndOpensImageTrailerInstructorsAndLinks() throws Exception {
		DetailsActivity details = gaccoDetails();
		View overview = page(details, 0);

		ImageView image = overview.findViewById(R.id.image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(R.drawable.empty, placeholder(image));
		assertEquals("https://gacco.org/img/1.png", loads.get(0));
		assertEquals("Java 1", text(overview, R.id.tv_title));
		assertEquals("All about Java", text(overview, R.id.tv_description));
		// The source label puts the source key on a second line.
		assertEquals("Courses by\nGacco JP", text(overview, R.id.tv_source));

		image.performClick();
		assertEquals("https://gacco.org/img/1.png", started(details, ImageActivity.class).getStringExtra("image"));
		overview.findViewById(R.id.bt_preview).performClick();
		assertEquals("abcdefghijk", started(details, ShowYoutubeVideoActivity.class).getStringExtra("youtubeId"));
		overview.findViewById(R.id.tv_title).performClick();
		// Title and description both open the course's about page, and the source label opens the
		// source's site.
		assertOpens(details, "https://lms.gacco.org/courses/c1/about");
		overview.findViewById(R.id.tv_description).performClick();
		assertOpens(details, "https://lms.gacco.org/courses/c1/about");
		overview.findViewById(R.id.tv_source).performClick();
		assertOpens(details, "https://gacco.org");
		// The instructor button moves the pager to page 1 instead of starting a screen.
		overview.findViewById(R.id.bt_instructor).performClick();
		assertEquals(1, details.pager.getCurrentItem());
	}

	/**
	 * A course built in code with an instructor, an organisation and a certificate gets four
	 * pages, so the certificate page is index 3.
	 */
	@Test
	public void instructorOrganisationAndCertificatePagesShowRowsOpenImagesAndPagesAndKeepThePage() throws Exception {
		Course course = new Course();
		course.title = "Data Science";
		// An .svg URL is handed to Glide, so it never shows up in loads.
		course.imageUrl = "file:///none/course.svg";
		Instructor ann = person(new Instructor(), "Ann Lee", "<b>Teaches</b> data", "https://hpi.example/ann-small.png", "https://hpi.example/ann");
		ann.title = "Professor";
		ann.largeImageUrl = "https://hpi.example/ann.png";
		course.instructors.add(ann);
		course.organizations.add(person(new Organization(), "HPI", "Institute", "https://hpi.example/hpi.png", "https://hpi.de"));
		course.certificates.add(person(new Contributor(), "Record of Achievement", "Half the points", null, null));
		ActivityController<DetailsActivity> controller = details(course);
		DetailsActivity details = controller.get();
		// There is no trailer extra, so previous is disabled and the preview button is INVISIBLE.
		assertFalse(details.previousMenuItem.isEnabled()); // no trailer: no Video item
		View overview = page(details, 0);
		assertEquals(View.INVISIBLE, overview.findViewById(R.id.bt_preview).getVisibility());
		assertEquals("file:///none/course.svg", glideModel(overview.findViewById(R.id.image)));

		menu(details, R.id.action_next);
		View row = rows(details, 1).getChildAt(0);
		assertEquals("Ann Lee", text(row, R.id.tv_name));
		assertEquals("Professor", text(row, R.id.tv_title));
		assertEquals("Teaches data", text(row, R.id.tv_description));
		ImageView photo = row.findViewById(R.id.image_person);
		assertEquals(R.drawable.empty, placeholder(photo));
		// The row loads the small imageUrl, while tapping the photo opens largeImageUrl.
		assertEquals("https://hpi.example/ann-small.png", loads.get(0));
		photo.performClick();
		assertEquals("https://hpi.example/ann.png", started(details, ImageActivity.class).getStringExtra("image"));
		row.performClick();
		assertOpens(details, "https://hpi.example/ann");

		menu(details, R.id.action_next);
		row = rows(details, 2).getChildAt(0);
		assertEquals("HPI", text(row, R.id.tv_name));
		assertEquals("Institute", text(row, R.id.tv_description));
		ImageView logo = row.findViewById(R.id.image_person);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(R.drawable.empty, placeholder(logo));
		// This is index 1 because the instructor photo was load 0 and the overview's SVG went to
		// Glide.
		assertEquals("https://hpi.example/hpi.png", loads.get(1));
		logo.performClick();
		assertEquals("https://hpi.example/hpi.png", started(details, ImageActivity.class).getStringExtra("image"));
		row.performClick();
		assertOpens(details, "https://hpi.de");

		menu(details, R.id.action_next);
		row = rows(details, 3).getChildAt(0);
		assertEquals("Record of Achievement", text(row, R.id.tv_name));
		assertEquals("Half the points", text(row, R.id.tv_description));
		// The certificate has no image, so its row hides the image view.
		assertEquals(View.GONE, row.findViewById(R.id.image_person).getVisibility());

		// After recreation the pager stays on the last page and the menu titles are rebuilt for
		// it.
		controller.recreate();
		idle();
		assertEquals(3, controller.get().pager.getCurrentItem());
		assertEquals("< Organisations", controller.get().previousMenuItem.getTitle());
	}

	@Test
	public void trailersPlayInTheVideoScreenOrAnotherApp() throws Exception {
		// The trailer_url extra decides the target. A URL ending in ".m3u8" opens the in-app
		// player with the name and URL, and any other URL is handed to another app.
		for (String trailer : new String[] { "https://video.example/t.m3u8", "https://vimeo.com/42" }) {
			Course course = new Course();
			course.title = "Data Science";
			course.putExtra("trailer_url", trailer);
			DetailsActivity details = details(course).get();

			page(details, 0).findViewById(R.id.bt_preview).performClick();
			if (trailer.endsWith(".m3u8")) {
				Intent play = started(details, ShowMp4m3u8Activity.class);
				assertEquals("Data Science", play.getStringExtra("name"));
				assertEquals(trailer, play.getStringExtra("trailer_url"));
			} else
				assertOpens(details, trailer);
		}
	}

	/**
	 * A PNG URL goes through Picasso and an SVG URL through Glide. Either a tap on the image or
	 * the home button finishes the screen.
	 */
	@Test
	public void imageScreenShowsTheImageAndClosesOnTapOrUp() throws Exception {
		Intent png = new Intent(app, ImageActivity.class).putExtra("image", "https://hpi.example/ann.png");
		ImageActivity shown = Robolectric.buildActivity(ImageActivity.class, png).setup().get();
		idle();
		assertEquals(Arrays.asList("https://hpi.example/ann.png"), loads);
		shown.findViewById(R.id.imview).performClick();
		assertTrue(shown.isFinishing());

		Intent svg = new Intent(app, ImageActivity.class).putExtra("image", "file:///none/logo.svg");
		shown = Robolectric.buildActivity(ImageActivity.class, svg).setup().get();
		assertEquals("file:///none/logo.svg", glideModel(shown.findViewById(R.id.imview)));
		shadowOf(shown).clickMenuItem(android.R.id.home);
		assertTrue(shown.isFinishing());
	}
}
