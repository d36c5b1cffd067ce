/*
 * Runs two steps on one screen. At first only the email shows, and a tap sends it with the event
 * code to EmailValidationTask. The reply decides what happens next: stay here for the password,
 * move to RegisterLoginActivity, or show the refusal. Whether the password field is visible tells
 * onClick which step a tap belongs to. After a successful password sign-in, the events in the
 * reply are stored and LoginBaseActivity.loggedIn takes over.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.ForgotPasswordTask;
import ws.e2m.main.asynctask.UserEventAuthenticationTask;
import ws.e2m.main.models.Event;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseUserEvent;
import ws.e2m.main.util.UtilClass;

/**
 * Entry to an event by its code ("eventCode" extra): the email is checked against the event; a
 * user it knows signs in with the password, one it does not know goes on to register for it.
 */
public class EventCodeLoginActivity extends LoginBaseActivity implements OnClickListener {

	private EditText et_email, et_password;
	private String eventCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		eventCode = getIntent().getStringExtra("eventCode");
		((TextView) findViewById(R.id.tv_login_heading)).setText(getString(R.string.login_event_code, eventCode));
		((TextView) findViewById(R.id.tv_forgot)).setText(R.string.login_forgot_password);
		et_email = (EditText) findViewById(R.id.et_login_email);
		et_email.setVisibility(View.VISIBLE);
		et_email.setText(getIntent().getStringExtra("email"));
		et_password = (EditText) findViewById(R.id.et_password);
		// The password field and the forgot link stay hidden until the email has been validated,
		// and onClick reads that visibility as the current step.
		et_password.setVisibility(View.GONE);
		findViewById(R.id.tv_forgot).setVisibility(View.GONE);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgot).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The email is required and checked on every tap, including forgot password, so a reset is
		// never asked for a blank or malformed address.
		final String email = required(et_email);
		if (email == null)
			return;
		if (!UtilClass.emailValidation(email)) {
			et_email.setError(getString(R.string.invalid_email));
			return;
		}
		if (!UtilClass.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		// The forgot link is only visible after validation, so a reset always follows a successful
		// email check.
		if (v.getId() == R.id.tv_forgot) {
			new ForgotPasswordTask(this, null).execute(email);
		} else if (et_password.getVisibility() == View.GONE) {
			validate(email);
		} else {
			final String password = required(et_password);
			if (password != null)
				login(email, password);
		}
	}

	private void validate(final String email) {
		new EmailValidationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				GenericEmailValidationParser data = (GenericEmailValidationParser) result;
				if (data == null)
					return; // the task has shown what it could
				// Status 1 means the event knows this email. The field is frozen so the password
				// is sent with the address that was validated.
				if ("1".equals(data.statusCode)) {
					et_email.setEnabled(false);
					et_password.setVisibility(View.VISIBLE);
					findViewById(R.id.tv_forgot).setVisibility(View.VISIBLE);
				} else if ("0".equals(data.statusCode)) {
					// Status 0 means the email is new to the event. Registration receives the
					// email, the event code and the reply's client id, and finishing here keeps
					// Back from returning to this screen.
					startActivity(new Intent(EventCodeLoginActivity.this, RegisterLoginActivity.class).putExtra("Email", email)
							.putExtra("eventCode", eventCode).putExtra("ClientID", data.clientID));
					finish();
				} else {
					refused(data.message);
				}
			}
		}).execute(email, eventCode);
	}

	private void login(final String email, final String password) {
		new UserEventAuthenticationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseUserEvent data = (ParseUserEvent) result;
				if (!"1".equals(data.statusCode)) {
					refused(data.message);
					return;
				}
				// The reply's events are written before loggedIn, whose later steps read the
				// user's events from the same database.
				if (data.eventList != null) {
					databaseHandler.open();
					for (Event event : data.eventList)
						databaseHandler.insertEvent(event);
					databaseHandler.close();
				}
				loggedIn(data.user, email, password, data.accessToken);
			}
		}).execute(email, password);
	}
}
