/*
 * Sends a trial request from the registration layout, reused here with a message field. onClick
 * validates the input, then RequestTrialTask posts the six fields, and its callback shows the
 * reply and closes the form on success.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RequestTrialTask;
import ws.e2m.main.parser.ParseResultSet;
import ws.e2m.main.util.UtilClass;

/**
 * Form that asks for a trial of the app: the contact's details and message go to the service.
 */
public class Request_Trial extends Activity implements OnClickListener {

	private EditText et_first_name, et_last_name, et_email, et_company, et_mobile, et_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as sign-up: designation and password are hidden below, and the message field
		// is made visible.
		setContentView(R.layout.activity_registration);
		((TextView) findViewById(R.id.tv_reg_heading)).setText(R.string.trial_heading);
		et_first_name = (EditText) findViewById(R.id.et_first_name);
		et_last_name = (EditText) findViewById(R.id.et_last_name);
		et_email = (EditText) findViewById(R.id.et_reg_email);
		et_company = (EditText) findViewById(R.id.et_company);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_message = (EditText) findViewById(R.id.et_message);
		et_message.setVisibility(View.VISIBLE);
		findViewById(R.id.et_designation).setVisibility(View.GONE);
		findViewById(R.id.et_reg_password).setVisibility(View.GONE);
		Button submit = (Button) findViewById(R.id.btn_submit);
		submit.setText(R.string.trial_send);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: a blank first name, then an email
		// that emailValidation rejects, then no network. Last name, company, mobile and message
		// are sent unchecked.
		String email = et_email.getText().toString().trim();
		if (et_first_name.getText().toString().trim().length() == 0) {
			et_first_name.setError(getString(R.string.login_field_required));
			return;
		}
		if (!UtilClass.emailValidation(email)) {
			et_email.setError(getString(R.string.invalid_email));
			return;
		}
		if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		new RequestTrialTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseResultSet data = (ParseResultSet) result;
				// Any non-blank server message is shown whatever the status, but only status "1"
				// closes the form, so a refused request leaves the entries in place for another
				// try.
				if (!UtilClass.isNullOrBlank(data.message))
					Toast.makeText(Request_Trial.this, data.message, Toast.LENGTH_LONG).show();
				if ("1".equals(data.statusCode))
					finish();
			}
		}).execute(et_first_name.getText().toString().trim(), et_last_name.getText().toString().trim(), email,
				et_company.getText().toString().trim(), et_mobile.getText().toString().trim(),
				et_message.getText().toString().trim());
	}
}
