// Stand-in for the User Messaging Platform's memoising provider and worker executor (not rebuilt):
// b() gives the value (a Supplier's result, once), execute(task) runs the task inline.
package n4;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

public final class o0_2 implements Executor {
	private final Object source;
	private Object value;
	private boolean resolved;

	public o0_2(Object source) {
		this.source = source;
	}

	public static o0_2 a(Object provider) {
		return new o0_2(provider);
	}

	public synchronized Object b() {
		if (!resolved) {
			value = source instanceof Supplier ? ((Supplier<?>) source).get() : source;
			resolved = true;
		}
		return value;
	}

	@Override
	public void execute(Runnable task) {
		task.run();
	}
}
