// Stand-in for a User Messaging Platform component (not rebuilt): empty.
package n4;

public final class g_2 {
}
