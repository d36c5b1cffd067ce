package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.util.UtilClass;

/**
 * Sign-up of the new "Email" extra from the welcome login, to all open events; the new user is
 * signed in at once.
 */
public class RegistrationActivity extends LoginBaseActivity implements OnClickListener {

	private EditText et_first_name, et_last_name, et_company, et_designation, et_mobile, et_password;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		email = getIntent().getStringExtra("Email");
		((TextView) findViewById(R.id.tv_reg_heading)).setText(R.string.login_register);
		EditText et_email = (EditText) findViewById(R.id.et_reg_email);
		et_email.setText(email);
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

	@Override
	public void onClick(View v) {
		String first = required(et_first_name), last = required(et_last_name);
		final String password = required(et_password);
		if (first == null || last == null || password == null)
			return;
		if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		new RegistrationAuthenticationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseRegistration data = (ParseRegistration) result;
				if ("1".equals(data.statusCode))
					loggedIn(data.user, email, password, "");
				else
					refused(data.message);
			}
		}).execute(first, last, email, password, "", "", et_company.getText().toString().trim(),
				et_designation.getText().toString().trim(), et_mobile.getText().toString().trim(), "", "");
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, WelcomeLoginActivity.class));
		finish();
	}
}
