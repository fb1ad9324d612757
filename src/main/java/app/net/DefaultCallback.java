/*
 * An empty, stateless implementation of its interface, with only a no-argument constructor.
 */
package app.net;

public final class DefaultCallback implements v4.d_2 {

    public DefaultCallback() {
    }
}
