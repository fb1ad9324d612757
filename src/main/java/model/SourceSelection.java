/*
 * Pairs a source with a mutable shown flag; rows sort by the source's own comparison alone, so two
 * rows differing only in the flag compare as equal.
 */
package model;

import source.CourseSource;

/**
 * A row of the settings screen: a source and whether it is shown.
 */
public class SourceSelection implements Comparable<SourceSelection> {
    public final CourseSource source;
    public boolean selected;

    public SourceSelection(final CourseSource source, final boolean selected) {
        this.source = source;
        this.selected = selected;
    }

    @Override
    public int compareTo(final SourceSelection other) {
        return source.compareTo(other.source);
    }
}
