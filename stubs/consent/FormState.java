// Stand-in for the User Messaging Platform's form state (not rebuilt): empty.
package consent;

public final class FormState {
}
