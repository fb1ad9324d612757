/*
 * Appends each part's text in order into one string. A null part adds "null", and no parts give an
 * empty string.
 */
package util;

public final class TextUtils {

    /**
     * Joins the text of every part; a StringBuilder counts with its current text.
     */
    public static String concat(final Object... parts) {
        final StringBuilder text = new StringBuilder();
        for (final Object part : parts) text.append(part);
        return text.toString();
    }
}
