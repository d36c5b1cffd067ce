/*
 * Second step of the welcome sign-in. The email arrives as an extra and is only displayed, so this
 * screen asks just for the password. Both go to AuthenticationTask, and LoginSteps.signIn handles
 * the reply. Forgot password uses the same email.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.ForgotPasswordTask;

/**
 * Password step of the welcome login: signs in the known user of the "Email" extra.
 */
public class Login_Activity extends LoginBaseActivity implements OnClickListener {

	private EditText et_password;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		email = getIntent().getStringExtra("Email");
		((TextView) findViewById(R.id.tv_login_heading)).setText(R.string.login_sign_in);
		((TextView) findViewById(R.id.tv_login_info)).setText(email);
		((TextView) findViewById(R.id.tv_forgot)).setText(R.string.login_forgot_password);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so forgot password also needs a connection.
		if (!LoginSteps.online(this))
			return;
		if (v.getId() == R.id.tv_forgot) {
			new ForgotPasswordTask(this, null).execute(email);
			return;
		}
		final String password = required(et_password);
		if (password == null)
			return;
		new AuthenticationTask(this, LoginSteps.signIn(this, email, password)).execute(email, password);
	}

	@Override
	public void onBackPressed() {
		// Back reopens the welcome screen and closes this one instead of taking the default back
		// behaviour.
		startActivity(new Intent(this, WelcomeLoginActivity.class));
		finish();
	}
}
