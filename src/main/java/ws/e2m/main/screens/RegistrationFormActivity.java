/*
 * Builds the sign-up form the registration screens share. It fills the shown email from the
 * "Email" extra and locks it, captures the other fields and labels the submit button, leaving the
 * click itself to the subclass through OnClickListener.
 */
package ws.e2m.main.screens;

import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ws.e2m.main.R;

/**
 * What the two sign-up screens share: the registration form for the "Email" extra (shown, not
 * editable) under the heading "Register", with its Register button.
 */
public abstract class RegistrationFormActivity extends LoginBaseActivity implements OnClickListener {

	/**
	 * Package-private so that subclasses can read the typed values in their onClick.
	 */
	EditText et_first_name, et_last_name, et_company, et_designation, et_mobile, et_password;
	String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		// A missing extra leaves email null, and subclasses send this same value.
		email = getIntent().getStringExtra("Email");
		((TextView) findViewById(R.id.tv_reg_heading)).setText(R.string.login_register);
		EditText et_email = (EditText) findViewById(R.id.et_reg_email);
		et_email.setText(email);
		// Disabled so the email sent is always the one passed in, not an edited one.
		et_email.setEnabled(false);
		et_first_name = (EditText) findViewById(R.id.et_first_name);
		et_last_name = (EditText) findViewById(R.id.et_last_name);
		et_company = (EditText) findViewById(R.id.et_company);
		et_designation = (EditText) findViewById(R.id.et_designation);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_password = (EditText) findViewById(R.id.et_reg_password);
		Button submit = (Button) findViewById(R.id.btn_submit);
		submit.setText(R.string.login_register);
		submit.setOnClickListener(this);
	}
}
