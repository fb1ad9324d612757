// Stand-in for the User Messaging Platform's form factory (not rebuilt): it only holds the components.
package n4;

public final class c_2 {
	public final d_2 a;

	public c_2(d_2 components) {
		a = components;
	}
}
