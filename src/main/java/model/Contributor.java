/*
 * Serializable data holder whose fields are public, so parsers may also write them directly and
 * bypass the blank check; only the setters filter through hasText.
 */
package model;

import java.io.Serializable;

/**
 * A person, organisation or certificate of a course; Course extends it. The setters keep the
 * earlier value when they are given null or blank text, so a chain of setters ends on the last
 * value that was present.
 */
public class Contributor implements Serializable {
    /**
     * There is no setter for id; parsers assign it directly, so an empty id can be stored.
     */
    public String id;
    public String name;
    /**
     * The course title for a Course, the job title for an Instructor.
     */
    public String title;
    public String description;
    /**
     * The page that the browser opens, and that the sources fetch for details.
     */
    public String url;
    public String imageUrl;
    public String largeImageUrl;

    /**
     * True only for non-null text with at least one non-whitespace character; " " and "" both give
     * false, so setters and putExtra skip them.
     */
    public static boolean hasText(final String text) {
        return text != null && !text.trim().isEmpty();
    }

    public void setName(final String name) {
        if (hasText(name)) this.name = name;
    }

    public void setTitle(final String title) {
        if (hasText(title)) this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(final String description) {
        if (hasText(description)) this.description = description;
    }

    public void setUrl(final String url) {
        if (hasText(url)) this.url = url;
    }

    public void setImageUrl(final String imageUrl) {
        if (hasText(imageUrl)) this.imageUrl = imageUrl;
    }

    /**
     * Fills largeImageUrl, not imageUrl; setImageUrl fills the smaller one.
     */
    public void setImage(final String largeImageUrl) {
        if (hasText(largeImageUrl)) this.largeImageUrl = largeImageUrl;
    }
}
