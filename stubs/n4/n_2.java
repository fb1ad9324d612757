// Stand-in for the User Messaging Platform's form loader (not rebuilt): c holds the "form available"
// marker once the consent information update has run.
package n4;

import java.util.concurrent.atomic.AtomicReference;

public final class n_2 {
	public final o0_2 a;
	public final AtomicReference<o_2> c = new AtomicReference<>();

	public n_2(d_2 components) {
		a = new o0_2(new c_2(components));
	}
}
