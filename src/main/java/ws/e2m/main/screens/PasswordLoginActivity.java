/*
 * Second login step for a known email, where type "2" switches the hint and the forgot link to PIN
 * wording. The tapped view picks the action. For a password, the forgot link runs
 * ForgotPasswordTask with the email. For a PIN, it runs ForgotPinTask with userID and shows its
 * reply. Any other tap checks the field and starts UserLoginTask with userID, password, type and
 * email. Every action stops early when LoginSteps.online is false.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ForgotPasswordTask;
import ws.e2m.main.asynctask.ForgotPinTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.parser.ForgotPinParser;
import ws.e2m.main.util.UtilClass;

/**
 * Second login step for a known email: its password, or its PIN (login "type" 2), under the
 * service's "pinMessage". Forgetting it has it mailed.
 */
public class PasswordLoginActivity extends LoginBaseActivity implements OnClickListener {

	private EditText et_password;
	private String email, userID, type, pinMessage;
	private boolean pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		Intent in = getIntent();
		email = in.getStringExtra("Email");
		userID = in.getStringExtra("userID");
		type = in.getStringExtra("type");
		pinMessage = in.getStringExtra("pinMessage");
		// Only the exact string "2" means PIN, so a null or any other type gets password wording.
		pin = "2".equals(type);
		((TextView) findViewById(R.id.tv_login_heading)).setText(email);
		((TextView) findViewById(R.id.tv_login_info)).setText(pinMessage);
		((TextView) findViewById(R.id.tv_forgot)).setText(pin ? R.string.login_forgot_pin : R.string.login_forgot_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setHint(pin ? R.string.login_pin_hint : R.string.login_password_hint);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!LoginSteps.online(this))
			return;
		if (v.getId() == R.id.tv_forgot) {
			if (!pin) {
				// Passes no completion callback, so this screen sets no text in response to the
				// request.
				new ForgotPasswordTask(this, null).execute(email);
				return;
			}
			new ForgotPinTask(this, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					ForgotPinParser data = (ForgotPinParser) result;
					// Replaces the pinMessage line with the server's reply only when that reply
					// has text.
					if (!UtilClass.isNullOrBlank(data.message))
						((TextView) findViewById(R.id.tv_login_info)).setText(data.message);
				}
			}).execute(userID);
			return;
		}
		// A null from required stops here, with no login attempt.
		final String password = required(et_password);
		if (password == null)
			return;
		// Unlike the one-time-code screen, signIn receives the entered password as well as the
		// task.
		new UserLoginTask(this, LoginSteps.signIn(this, email, password)).execute(userID, password, type, email);
	}

	@Override
	public void onBackPressed() {
		// Returns to an existing EmailLoginActivity, clearing the screens above it.
		startActivity(new Intent(this, EmailLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
