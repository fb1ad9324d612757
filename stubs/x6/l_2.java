// Stand-in for the Mobile Ads SDK's load job (not rebuilt): an empty marker.
package x6;

public interface l_2 {
}
