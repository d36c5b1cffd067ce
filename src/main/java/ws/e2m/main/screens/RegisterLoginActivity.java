/*
 * Registers the email from the Email extra, using the inherited form fields plus a country picked
 * from a stored list, then moves to the password login step. onCreate hides the password field
 * unless the first stored client record allows users their own password. It also refreshes the
 * country list in the background when a network is available. Submitting sends
 * UserRegistrationTask fifteen positional arguments. On status "1", PasswordLoginActivity opens
 * with the returned userID, login type and message. Otherwise refused shows the message.
 */
package ws.e2m.main.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CountryListTask;
import ws.e2m.main.asynctask.UserRegistrationTask;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.parser.ParseUserRegistration;
import ws.e2m.main.util.UtilClass;

/**
 * Sign-up of the "Email" extra for the client "ClientID" and the event "eventCode" ("-1": all of
 * the client's events). The user chooses a password when the client allows it, otherwise a PIN is
 * mailed; either way the login step follows.
 */
public class RegisterLoginActivity extends RegistrationFormActivity {

	private TextView tv_country;
	/**
	 * callingCode and countryName start empty and stay empty unless a country is picked, and they
	 * are sent either way.
	 */
	private String eventCode, clientID, callingCode = "", countryName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventCode = getIntent().getStringExtra("eventCode");
		clientID = getIntent().getStringExtra("ClientID");
		// A blank ClientID queries with null, and only the first returned client decides whether
		// the password field shows.
		ArrayList<ClientData> clients = databaseHandler.getAllClientData(UtilClass.isNullOrBlank(clientID) ? null : clientID);
		// An empty result, or any value other than "true" (ignoring case), hides the password
		// field.
		if (clients.isEmpty() || !"true".equalsIgnoreCase(clients.get(0).IsUserProvidesOwnPassword))
			et_password.setVisibility(View.GONE);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_country.setVisibility(View.VISIBLE);
		tv_country.setOnClickListener(this);
		// The fetch gets no callback; chooseCountry reads the countries from the database each
		// time it is tapped, so it shows whatever is stored at that moment.
		if (UtilClass.isNetworkAvailable(this))
			new CountryListTask(this, databaseHandler, null).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_country) {
			chooseCountry();
			return;
		}
		String first = required(et_first_name), last = required(et_last_name);
		// A hidden password field sends an empty password without any check, while a visible one
		// must pass required.
		String password = et_password.getVisibility() == View.VISIBLE ? required(et_password) : "";
		// All three fields are read before this test, so each one gets its required check on a
		// single tap.
		if (first == null || last == null || password == null)
			return;
		if (!LoginSteps.online(this))
			return;
		new UserRegistrationTask(this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseUserRegistration data = (ParseUserRegistration) result;
				if (!"1".equals(data.statusCode)) {
					refused(data.message);
					return;
				}
				// The registration message becomes pinMessage on the login screen, and a loginType
				// of "2" makes that screen ask for a PIN.
				startActivity(new Intent(RegisterLoginActivity.this, PasswordLoginActivity.class).putExtra("Email", email)
						.putExtra("userID", data.userID).putExtra("type", data.loginType).putExtra("pinMessage", data.message));
				finish();
			}
		}).execute(first, last, email, eventCode, "", "", et_company.getText().toString().trim(),
				et_designation.getText().toString().trim(), et_mobile.getText().toString().trim(), "", "", callingCode,
				countryName, clientID, password);
	}

	private void chooseCountry() {
		final ArrayList<CountryList> countries = databaseHandler.getCountryCode();
		String[] names = new String[countries.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = countries.get(i).CountryName + " (+" + countries.get(i).CallingCode + ")";
		new AlertDialog.Builder(this).setTitle(R.string.reg_country).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes names and countries alike, because both were filled in the same
				// order.
				callingCode = countries.get(which).CallingCode;
				countryName = countries.get(which).CountryName;
				tv_country.setText(countryName + " (+" + callingCode + ")");
			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		// Returns to an existing EmailLoginActivity, clearing the screens above it.
		startActivity(new Intent(this, EmailLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
