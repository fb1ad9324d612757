// Stand-in for a Mobile Ads SDK listener interface (not rebuilt): empty.
package v4;

public interface d_2 {
}
