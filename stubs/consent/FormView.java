// Stand-in for the User Messaging Platform's form view (not rebuilt): a plain empty view; form leads to
// PrivacyForm.dismiss(), and lastEvent is the last event sent.
package consent;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

public final class FormView extends FrameLayout {
	public final FormState state = new FormState();
	public final Handler handler = MainThread.handler;
	public final PrivacyForm form;
	public String lastEvent;

	public FormView(Context context, PrivacyForm form) {
		super(context);
		this.form = form;
	}

	public void sendEvent(String name, String arguments) {
		lastEvent = name;
	}
}
