// Stand-in for the Mobile Ads SDK's ad request (not rebuilt): a plain value, never read.
package u4;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class h_2 {
	public h_2(String adUnitId, Set keywords, Map targeting, Bundle extras, Set first, Set second, Map other) {
	}
}
