// Stand-in for the User Messaging Platform's form view (not rebuilt): a plain white view with one line
// of text; a tap stores the status "obtained" (3) and dismisses the form; form leads to
// PrivacyForm.dismiss(), and lastEvent is the last event sent.
package consent;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class FormView extends FrameLayout {
	public final FormState state = new FormState();
	public final Handler handler = MainThread.handler;
	public final PrivacyForm form;
	public String lastEvent;

	public FormView(Context context, PrivacyForm form) {
		super(context);
		this.form = form;
		setBackgroundColor(0xFFFFFFFF);
		TextView word = new TextView(context);
		word.setText("Consent form stand-in: tap to consent");
		addView(word, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setOnClickListener(view -> {
			context.getSharedPreferences(ConsentState.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("consent_status", 3).apply();
			form.dismiss();
		});
	}

	public void sendEvent(String name, String arguments) {
		lastEvent = name;
	}
}
