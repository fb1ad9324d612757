// Stand-in for the Mobile Ads SDK's load block (not rebuilt): an empty marker.
package j6;

public interface l_2 {
}
