/*
 * Gives the source tests a local web server and short string views of what the sources return. A
 * test serves canned bodies with serve, then calls search and open the way the screens do. took,
 * titles and show turn the recorded requests and the parsed courses into strings, so one
 * assertEquals can compare them. The web rule is a field of each test instance, so pages served in
 * one test do not carry into the next.
 */
package app.provider;

import static org.junit.Assert.assertSame;

import app.net.LocalWeb;
import app.net.ProviderRegistry;
import app.net.SourceSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import model.Contributor;
import model.Course;
import model.CourseResponse;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;

/** Helpers of the source tests: the sites served locally, the screens' calls, short views. */
public abstract class SourceTestBase {
	@Rule
	public final LocalWeb web = new LocalWeb();

	/** Serves body for this URL's path and query only. */
	protected void serve(String url, String body) {
		// Only the path and query are kept, so the page is registered without the host that was in
		// the URL.
		HttpUrl u = HttpUrl.get(url);
		// A URL without a query is registered by its path alone, with no trailing "?".
		web.page(u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery()), body);
	}

	/** The next requests as "METHOD host/path?query", joined by ", ". */
	protected String took(int n) throws InterruptedException {
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Requests come out in the order they were recorded, and each one taken is consumed,
			// so a test must first take any earlier requests it does not want listed.
			RecordedRequest r = web.take();
			// The recorded path holds only path and query, so the host is read from the
			// X-Original-Host header, giving e.g. "GET host/courses/C1".
			seen.add(r.getMethod() + " " + r.getHeader("X-Original-Host") + r.getPath());
		}
		return String.join(", ", seen);
	}

	/** The results screen's call: the query, and "position" from pager page 1 on. */
	protected static CourseResponse search(String source, String query, String position) {
		return SourceSearch.search(source, query, position);
	}

	/** The details screen's call, which fills the course it is given. */
	protected static Course open(String source, Course course) {
		// Fails unless enrich hands back the very course it was given, so the details are checked
		// on the object the results screen already holds.
		assertSame(course, ProviderRegistry.getProvider(source).enrich(course));
		return course;
	}

	protected static Course first(CourseResponse response) {
		// Throws when the response has no items; the cast assumes the list holds courses.
		return (Course) response.items.get(0);
	}

	/** "total: title, title, ..." */
	protected static String titles(CourseResponse response) {
		List<String> titles = new ArrayList<>();
		for (Object c : response.items) titles.add(((Course) c).title);
		// The number before the colon is the response's total, not the count of items on this
		// page, so a page of five can read "9: ...".
		return response.total + ": " + String.join(", ", titles);
	}

	/** Items from..to-1 of a JSON list: pattern with # as the index and ' as ". */
	protected static String items(int from, int to, String pattern) {
		List<String> items = new ArrayList<>();
		// items(1, 3, "{'name':'Java #'}") gives {"name":"Java 1"},{"name":"Java 2"}: from is
		// included, to is not.
		for (int i = from; i < to; i++) items.add(pattern.replace("#", "" + i));
		return json(String.join(",", items));
	}

	protected static String json(String singleQuoted) {
		// Every single quote becomes a double quote, so no value written this way can hold an
		// apostrophe.
		return singleQuoted.replace('\'', '"');
	}

	/** A course or contributor (or a list of them, joined by "; ") as its class and set fields. */
	protected static String show(Object o) {
		if (o instanceof List) {
			List<String> all = new ArrayList<>();
			// Each element goes through the same rule, so a list of anything but contributors
			// fails at the cast below.
			for (Object x : (List<?>) o) all.add(show(x));
			return String.join("; ", all);
		}
		Contributor x = (Contributor) o;
		StringBuilder b = new StringBuilder(x.getClass().getSimpleName());
		// Each label names the field at the same position in values, e.g. text for description,
		// img for imageUrl and big for largeImageUrl.
		String[] names = { "id", "name", "title", "text", "url", "img", "big" };
		String[] values = { x.id, x.name, x.title, x.description, x.url, x.imageUrl, x.largeImageUrl };
		for (int i = 0; i < names.length; i++) {
			// Null and empty fields are left out, so "Course title=Art" means every other field is
			// unset.
			if (values[i] != null && !values[i].isEmpty()) b.append(' ').append(names[i]).append('=').append(values[i]);
		}
		// Extras are copied into a TreeMap so they print in key order, e.g. {start=...,
		// subtitle=...}, whatever order the course's map had.
		if (x instanceof Course && !((Course) x).extras.isEmpty()) b.append(' ').append(new TreeMap<>(((Course) x).extras));
		return b.toString();
	}
}
