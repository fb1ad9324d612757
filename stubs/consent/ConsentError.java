// Stand-in for the User Messaging Platform's form error (not rebuilt): a plain value.
package consent;

public final class ConsentError {
	public ConsentError(String message, int code) {
	}

	public ConsentError build() {
		return this;
	}
}
