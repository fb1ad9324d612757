/*
 * Course data built up across list parsing and detail enrichment: the lists are final and mutated
 * in place, and extras only accept values that pass hasText.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A course with its lists and its extras (subtitle, start, duration, price, youtubeId,
 * trailer_url, ...). The lists are never null.
 */
public class Course extends Contributor {
    /**
     * Raw lists; the parsers store Instructor, Organization and plain Contributor objects in them,
     * so readers must cast.
     */
    public final ArrayList instructors = new ArrayList();
    public final ArrayList organizations = new ArrayList();
    public final ArrayList certificates = new ArrayList();
    public final HashMap<String, String> extras = new HashMap<>();

    public void putExtra(final String key, final String value) {
        if (hasText(value)) extras.put(key, value);
    }

    /**
     * Returns null for a key that was never set, including one whose value was blank.
     */
    public String getAttribute(final String key) {
        return extras.get(key);
    }

    public void putExtraFrom(final JSONObject json, final String key, final String jsonKey) {
        putExtra(key, json.optString(jsonKey));
    }

    /**
     * Appends to the description after a line break.
     */
    public void addDescription(final String text) {
        if (hasText(text)) description = description == null ? text : description + "<br/>" + text;
    }

    public String getSummary() {
        return description;
    }
}
