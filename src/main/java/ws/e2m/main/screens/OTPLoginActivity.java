/*
 * Signs a user in with a one-time code sent for their email. onCreate stores the Email, userID and
 * type extras, reuses the password layout for a code field, and requests a code at once. The
 * resend link calls the same sendCode. The login button passes userID, the entered code, type and
 * email to UserLoginTask, with a LoginSteps.signIn callback. Back goes to EmailLoginActivity.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GenerateOTPTask;
import ws.e2m.main.asynctask.UserLoginTask;
import ws.e2m.main.parser.ParseOTPData;
import ws.e2m.main.util.UtilClass;

/**
 * Second login step for an email with one-time codes: a code is sent on opening (and again on
 * request) and the user signs in with it.
 */
public class OTPLoginActivity extends LoginBaseActivity implements OnClickListener {

	private EditText et_code;
	private TextView tv_info;
	private String email, userID, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		Intent in = getIntent();
		email = in.getStringExtra("Email");
		userID = in.getStringExtra("userID");
		type = in.getStringExtra("type");
		String mobile = in.getStringExtra("mobile");
		((TextView) findViewById(R.id.tv_login_heading)).setText(email);
		tv_info = (TextView) findViewById(R.id.tv_login_info);
		// Shows where the code went: the mobile extra when it has text, otherwise the email.
		tv_info.setText(UtilClass.isNullOrBlank(mobile) ? email : mobile);
		((TextView) findViewById(R.id.tv_forgot)).setText(R.string.login_resend_code);
		et_code = (EditText) findViewById(R.id.et_password);
		et_code.setHint(R.string.login_code_hint);
		// Switches the reused password field to number input for the code.
		et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgot).setOnClickListener(this);
		// A code is requested as soon as the screen opens, so the user need not tap resend first.
		sendCode();
	}

	private void sendCode() {
		if (!LoginSteps.online(this))
			return;
		new GenerateOTPTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseOTPData data = (ParseOTPData) result;
				// A blank server message leaves the destination text set in onCreate in place.
				if (!UtilClass.isNullOrBlank(data.message))
					tv_info.setText(data.message);
			}
		}).execute(email);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_forgot) {
			sendCode();
			return;
		}
		String code = required(et_code);
		if (code == null)
			return;
		if (!LoginSteps.online(this))
			return;
		// The code goes in the password position of the task's arguments, while signIn is given an
		// empty string in its place.
		new UserLoginTask(this, LoginSteps.signIn(this, email, "")).execute(userID, code, type, email);
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP brings back an existing EmailLoginActivity and drops the screens above it, so
		// back leads to the email step.
		startActivity(new Intent(this, EmailLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
