// Stand-in for the Mobile Ads SDK's banner ad request (not rebuilt): a plain value, never read.
package t4;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class e_2 {
	public e_2(String adUnitId, Set keywords, Map targeting, Bundle extras, Set first, Set second, Map other,
			a_2 adSize, List adSizes, boolean flag) {
	}
}
