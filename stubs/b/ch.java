// Stand-in for a Mobile Ads SDK component interface (not rebuilt): an empty marker.
package b;

public interface ch {
}
