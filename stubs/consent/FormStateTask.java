// Stand-in for the User Messaging Platform's form state task (not rebuilt): it does nothing.
package consent;

public final class FormStateTask implements Runnable {
	public FormStateTask(FormState state, int kind) {
	}

	@Override
	public void run() {
	}
}
