// Stand-in for the Mobile Ads SDK's coroutine scope (not rebuilt): an empty marker.
package v6;

public interface c0_2 {
}
