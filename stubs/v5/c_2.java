// Stand-in for the Mobile Ads SDK's lazy component holder (not rebuilt): getValue() gives the SDK graph.
package v5;

public interface c_2 {
	Object getValue();
}
