/*
 * Registers a user for the email carried in from the form and signs them in on success. A click
 * checks the three required fields and the connection, then sends the form through
 * RegistrationAuthenticationTask. On status "1" the returned user goes with the typed password to
 * loggedIn, and any other status shows the server's message through refused.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.view.View;

import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.parser.ParseRegistration;

/**
 * Sign-up of the new "Email" extra from the welcome login, to all open events; the new user is
 * signed in at once.
 */
public class RegistrationActivity extends RegistrationFormActivity {

	@Override
	public void onClick(View v) {
		String first = required(et_first_name), last = required(et_last_name);
		final String password = required(et_password);
		if (first == null || last == null || password == null)
			return;
		if (!LoginSteps.online(this))
			return;
		// Company, designation and mobile are sent trimmed and unchecked.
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
		// Back returns to the welcome login screen and closes this form.
		startActivity(new Intent(this, WelcomeLoginActivity.class));
		finish();
	}
}
