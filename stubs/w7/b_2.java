// Stand-in for the one-element list helper bundled with the Mobile Ads SDK (not rebuilt).
package w7;

import java.util.Collections;
import java.util.List;

public final class b_2 {
	public static List<Object> o(Object element) {
		return Collections.singletonList(element);
	}
}
