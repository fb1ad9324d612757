// Stand-in for the User Messaging Platform's available form (not rebuilt): an empty marker.
package n4;

public final class o_2 {
}
