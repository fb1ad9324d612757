package app.common;

/**
 * Base of the two placeholder classes in app.ui2; it adds nothing.
 */
public abstract class PlaceholderBase {
}
