/*
 * Shows one attendee's details from the activity's database: a profile rendered as HTML in a
 * WebView, plus designation, email and phone rows. onCreateView binds the views and reads the
 * attendee id from the fragment arguments, then calls updateData. updateData calls getData, which
 * fetches the attendee and a title setting for the current event, and then shows each section only
 * when its value is non-empty. The email and phone rows also need the event settings to enable
 * them. Tapping those rows checks a settings row before sending mail or placing a call, and links
 * inside the profile go to the browser, mail app or dialer.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressWarnings("deprecation")
public class People_details_des extends Fragment implements OnClickListener {

	/**
	 * Set in onCreateView and used by getData, the dialog and onClick, so those calls need the
	 * fragment attached to a MainHome_Activity.
	 */
	MainHome_Activity activity;
	LinearLayout ll_description, ll_dept, ll_mail, ll_phn;
	TextView tv_dept, tv_mail, tv_phone, tv_attendes_profile_title;
	WebView web_description;

	/**
	 * Stays null until the first onCreateView; after that the arguments are not read again from
	 * getArguments.
	 */
	Bundle bundle = null;
	Attendee attendee = null;
	AppSettings mAppSettingsDesc;
	String id;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ppl_des, container, false);
		activity = (MainHome_Activity) getActivity();

		ll_description = (LinearLayout) v.findViewById(R.id.ll_description);
		ll_dept = (LinearLayout) v.findViewById(R.id.ll_dept);
		ll_mail = (LinearLayout) v.findViewById(R.id.ll_mail);
		ll_mail.setOnClickListener(this);
		ll_phn = (LinearLayout) v.findViewById(R.id.ll_phn);
		ll_phn.setOnClickListener(this);
		tv_attendes_profile_title = (TextView) v
				.findViewById(R.id.tv_attendes_profile_title);

		web_description = (WebView) v.findViewById(R.id.tv_description);
		tv_dept = (TextView) v.findViewById(R.id.tv_dept);
		tv_mail = (TextView) v.findViewById(R.id.tv_mail);
		tv_phone = (TextView) v.findViewById(R.id.tv_phone);

		// On the first view creation the id comes straight from the arguments. On a later
		// recreation the cached bundle is reused, and the id is replaced only if the bundle also
		// holds a "Des" key.
		if (bundle == null) {
			bundle = this.getArguments();
			if (bundle != null && bundle.containsKey("Id")
					&& bundle.getString("Id") != null
					&& bundle.getString("Id").length() > 0) {
				id = bundle.getString("Id");
			}
		} else {
			if (bundle != null && bundle.containsKey("Des")
					&& bundle.getString("Id") != null
					&& bundle.getString("Id").length() > 0) {
				id = bundle.getString("Id");
			}
		}
		// Must run after every view above is bound, since updateData writes straight into them.
		updateData();
		return v;
	}

	public void updateData() {

		// Refreshes attendee and mAppSettingsDesc; when there is no current event both keep their
		// previous values, which are null on the first call.
		getData(id);

		if (attendee != null && attendee.profile != null
				&& !attendee.profile.isEmpty()) {
			ll_description.setVisibility(View.VISIBLE);

			// The heading changes only when the setting has a non-blank name; otherwise the
			// layout's own text stays.
			if (mAppSettingsDesc != null
					&& !UtilClass.isNullOrBlank(mAppSettingsDesc.name))

				tv_attendes_profile_title.setText(mAppSettingsDesc.name);

			// The profile passes through UtilClass.addAutoLink and is loaded with an explicit
			// UTF-8 charset so non-ASCII characters render.
			web_description.loadData(
					UtilClass.addAutoLink(attendee.profile),
					"text/html; charset=utf-8", "utf-8");
			web_description.setBackgroundColor(Color.TRANSPARENT);
			web_description.setLayerType(View.LAYER_TYPE_NONE, null);
			web_description.getSettings().setDefaultTextEncodingName("utf-8");
			web_description.setWebViewClient(new WebViewClient() {

				@Override
				public void onReceivedSslError(WebView view,
						final SslErrorHandler handler, SslError error) {
					// Whichever button is pressed, the handler is cancelled, so a page with a
					// certificate error is never loaded. The dialog only tells the user why.
					Dialog alertDialog = new Dialog(activity);
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.setContentView(R.layout.custom_alert_dialog);
					TextView tv_cancel = (TextView) alertDialog
							.findViewById(R.id.tv_cancel);
					TextView tv_yes = (TextView) alertDialog
							.findViewById(R.id.tv_yes);
					TextView tv_title = (TextView) alertDialog
							.findViewById(R.id.tv_app_name);
					TextView tv_message = (TextView) alertDialog
							.findViewById(R.id.tv_message);

					tv_cancel
							.setTextColor(activity.util.currentevents.Branding
									.getFont());
					tv_yes.setTextColor(activity.util.currentevents.Branding
							.getFont());
					tv_title.setTextColor(activity.util.currentevents.Branding
							.getFont());
					View v_sep = alertDialog.findViewById(R.id.v_sep);
					v_sep.setBackgroundColor(activity.util.currentevents.Branding
							.getFont());

					String message = "SSL Certificate error.";
					tv_yes.setEnabled(true);

					// Only the primary error picks the text. For example, SSL_EXPIRED gives "The
					// certificate has expired. The content cannot be loaded."; any other code
					// keeps the generic "SSL Certificate error." prefix.
					switch (error.getPrimaryError()) {
					case SslError.SSL_UNTRUSTED:
						message = "The certificate authority is not trusted.";
						break;
					case SslError.SSL_EXPIRED:
						message = "The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						message = "The certificate Hostname mismatch.";
						break;
					case SslError.SSL_NOTYETVALID:
						message = "The certificate is not yet valid.";
						break;
					}
					message += " The content cannot be loaded.";

					tv_message.setText(message);
					tv_yes.setText("OK");

					tv_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.cancel();
							alertDialog.dismiss();
						}
					});

					tv_yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							handler.cancel();
							alertDialog.dismiss();
						}
					});
					if (alertDialog != null && !alertDialog.isShowing()) {
						alertDialog.show();

					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Web links open outside the app, and returning true stops the WebView from
					// navigating away from the profile.
					if (url != null
							&& (url.startsWith("http://") || url
									.startsWith("https://"))) {
						// Let the OS handle web links
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						return true;

					} else if (url.startsWith("mailto:")) {

						// Shadows the field and re-reads the host, because a link tap can arrive
						// after detach. When detached, this branch falls through to return false.
						Activity activity = getActivity();
						if (activity != null) { // Make sure we're still
												// attached
							MailTo mt = MailTo.parse(url);
							Intent i = ((MainHome_Activity) activity).util
									.newEmailIntent(activity, mt.getTo(),
											mt.getSubject(), mt.getBody(),
											mt.getCc());
							activity.startActivity(i);
							// Reloading puts the profile back in place after the mail link.
							view.reload(); // Reload the original page
							return true;
						}

					} else if (url.startsWith("tel:")) {
						// ACTION_DIAL only fills in the number in the dialer; the user still
						// places the call.
						Intent i = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(i);
						return true;
					}
					// Any other scheme returns false, so the WebView loads it itself.
					return false;
				};
			});
		}
		// Rows are only ever switched to VISIBLE here. A later updateData with an empty value
		// leaves a row as it was.
		if (attendee != null && attendee.designation != null
				&& !attendee.designation.isEmpty()) {
			ll_dept.setVisibility(View.VISIBLE);
			tv_dept.setText(attendee.designation);
		}

		// The flag must equal "true" ignoring case; any other value keeps the row hidden. Thanks
		// to short-circuiting, the event settings are read only when an email exists.
		if (attendee != null
				&& attendee.email != null
				&& !attendee.email.isEmpty()
				&& activity.util.currentevents.mEventSetting.isShowEmailEnabled
						.equalsIgnoreCase("true")) {
			ll_mail.setVisibility(View.VISIBLE);
			tv_mail.setText(attendee.email);
		}

		if (attendee != null
				&& attendee.phone != null
				&& !attendee.phone.isEmpty()
				&& activity.util.currentevents.mEventSetting.isShowPhoneNumberEnabled
						.equalsIgnoreCase("TRUE")) {
			ll_phn.setVisibility(View.VISIBLE);
			tv_phone.setText(attendee.phone);
		}

	}

	/**
	 * Opens the database only around the two lookups and skips everything when no event is
	 * current. The settings lookup uses fixed type codes.
	 */
	private void getData(String id) {
		if (activity.util.currentevents != null) {
			activity.databaseHandler.open();
			attendee = activity.databaseHandler.getAttendeeByID(
					activity.util.currentevents.eventID, id);
			mAppSettingsDesc = activity.databaseHandler.getSettingsByType(
					((MainHome_Activity) getActivity()).util.currentevents.eventID,
					"5", "0", "46", "1");
			activity.databaseHandler.close();

		}

	}

	@Override
	public void onClick(View view) {
		// Each row first looks up its own settings row; the mail or call action runs only when
		// that row exists.
		switch (view.getId()) {
		case R.id.ll_mail:
			activity.databaseHandler.open();
			AppSettings appsetting = activity.databaseHandler
					.getSettingsByType(activity.util.currentevents.eventID, "5",
							"2", "51", "1");
			activity.databaseHandler.close();
			if (appsetting != null) {
				sendMail();
			}
			break;
		case R.id.ll_phn:
			activity.databaseHandler.open();
			AppSettings appset = activity.databaseHandler
					.getSettingsByType(activity.util.currentevents.eventID, "5",
							"2", "38", "1");
			activity.databaseHandler.close();
			if (appset != null) {
				makeCall();
			}
			break;

		}

	}

	/**
	 * Opens an empty message addressed to the attendee through a chooser. If no app can take it, a
	 * toast is shown instead.
	 */
	private void sendMail() {
		if (attendee != null && attendee.email != null
				&& !attendee.email.isEmpty()) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { attendee.email });
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(intent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getActivity(),
						"There are no email clients installed.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks for telephony first, so devices without it get a toast. The number is trimmed before
	 * use, so " 555 " becomes "tel:555".
	 */
	private void makeCall() {
		PackageManager manager = activity.getPackageManager();
		if (manager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			if (attendee != null && attendee.phone != null
					&& !attendee.phone.isEmpty()) {
				try {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					callIntent.setData(Uri.parse("tel:"
							+ attendee.phone.trim()));
					startActivity(Intent.createChooser(callIntent,
							"Call using"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// no telephony
			Toast.makeText(activity, "Calling option is not available", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * After the normal detach, the support Fragment's private mChildFragmentManager is set to null
	 * by reflection. If that field is missing or cannot be set, detach throws a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
