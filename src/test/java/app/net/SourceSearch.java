/*
 * Lets the source tests run a provider's search and details steps the way the screens call them,
 * through ProviderRegistry and a Bundle of extras. It also has small helpers for reading result
 * items and for building seven-item fixtures.
 */
package app.net;

import static java.util.stream.Collectors.joining;

import android.os.Bundle;

import java.util.function.IntFunction;
import java.util.stream.IntStream;

import model.Course;
import model.CourseResponse;

/** Searches a registered source with the extras the search screen passes. */
public final class SourceSearch {
	public static CourseResponse search(String source, String query, String position) {
		Bundle extras = new Bundle();
		extras.putString("query", query);
		extras.putString("sourceKey", source);
		// Without a position the key is left out, which is how the tests ask for the first screen;
		// "1", "7" and so on ask for later ones.
		if (position != null) extras.putString("position", position);
		return ProviderRegistry.getProvider(source).search(extras);
	}

	/** The first course of the first page, opened as the details screen does. */
	public static Course enrichFirst(String source, String query) {
		// Runs a first-page search and hands its item 0 to the same provider's enrich.
		return ProviderRegistry.getProvider(source).enrich((Course) search(source, query, null).items.get(0));
	}

	public static Course item(CourseResponse page, int i) {
		return (Course) page.items.get(i);
	}

	/** Seven list items, so that a search shows a page of 5 and a next page of 2. */
	public static String seven(IntFunction<String> item, String separator) {
		// The item function gets 0 through 6 in order, so fixtures can number their entries.
		return IntStream.range(0, 7).mapToObj(item).collect(joining(separator));
	}
}
