/*
 * Shows the event's survey page in a WebView inside the host MainHome_Activity. onCreateView
 * builds the survey URL from the event and user IDs and loads it through MyWebViewClient. That
 * client shows a loading view until the page finishes, and on a certificate error it cancels the
 * load and explains the error in a branded dialog. Several views this fragment changes (heading,
 * home button, notification bell, header) belong to the activity's layout rather than the inflated
 * view. onResume switches the window out of fullscreen and onPause switches it back.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SurveyFragment extends Fragment implements ChangeBrand, View.OnClickListener {

	private DataBaseHandler databaseHandler;
	/**
	 * A shared singleton: the survey URL reads its currentevents and user, while the other code
	 * reads the activity's util.
	 */
	UtilClass util = UtilClass.getInstance();
	LinearLayout progressView;
	Activity m_activity;
	private WebView webview;
	MyWebViewClient mWebClient;

	private TextView topHeading;
	private String headstr = "";

	private RelativeLayout bell_rell;
	Button btn_right;
	private ImageView homebtn;
	public AppPreferences pref;

	@Override
	public void onAttach(Activity m_activity) {
		super.onAttach(m_activity);
		this.m_activity = m_activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.venue_desc, container, false);
		// These views are looked up in the activity, so they must exist in the activity's current
		// layout.
		topHeading=(TextView) m_activity.findViewById(R.id.txt_topHeading);
		progressView = (LinearLayout) view.findViewById(R.id.loading);

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		bell_rell = (RelativeLayout) m_activity
				.findViewById(R.id.bell_rell);

		((MainHome_Activity) m_activity).setNotificationStatus();

		RelativeLayout rl_main_vd = (RelativeLayout) view
				.findViewById(R.id.rl_main_venue_desc);
				
		((MainHome_Activity) m_activity).setBackground(rl_main_vd);


		mWebClient = new MyWebViewClient();
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.setWebViewClient(mWebClient);

		webview.getSettings().setSupportZoom(
				true);

		webview.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

		databaseHandler = DataBaseHandler.getInstance(m_activity);

		databaseHandler.open();
		// The heading text is the database caption stored for this event under the key "11".
		topHeading.setText(databaseHandler
                .getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID,String.valueOf(11)));
		databaseHandler.close();

		// The event ID, the user ID and a fixed Type=3 query parameter are appended to the survey
		// base address.
		String url =ws.e2m.main.networkhandler.HttpManager.SURVEY_BASE + "/GeneralSurveyListForAppPoll.aspx?EventID=" + util.currentevents.eventID+"&UserID="+util.user.userID+"&Type=3";
		System.out.println("Survey Url: " + url);

	 	// Calling the client method directly shows the loading view before the load starts,
	 	// following the same path as links opened inside the page.
	 	mWebClient.shouldOverrideUrlLoading(webview, url);

		branding(view);

		MyApplication.setScreenNameGa((MainHome_Activity)m_activity,"Survey");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationStatus();

		// While this screen is visible the window is forced out of fullscreen; onPause reverses
		// both flags.
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen hides the activity's notification bell and restores fullscreen.
		bell_rell.setVisibility(View.GONE);
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, SslError error) {

			// A new dialog is built for each error and colored with the event's font color.
			final Dialog alertDialog = new Dialog(m_activity);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);

			TextView tv_cancel = (TextView) alertDialog
					.findViewById(R.id.tv_cancel);
			TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
			TextView tv_app_name = (TextView) alertDialog
					.findViewById(R.id.tv_app_name);
			TextView message = (TextView) alertDialog
					.findViewById(R.id.tv_message);

			tv_cancel
					.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
							.getFont());
			tv_yes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());
			tv_app_name
					.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
							.getFont());
			(alertDialog.findViewById(R.id.v_sep))
					.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
							.getFont());
			tv_yes.setEnabled(true);

			String msg = "SSL Certificate error.";

			// The four listed primary errors replace the generic text, and any other code keeps
			// "SSL Certificate error." In every case the suffix says the content cannot be loaded.
			switch (error.getPrimaryError()) {
			case SslError.SSL_UNTRUSTED:
				msg = "The certificate authority is not trusted.";
				break;
			case SslError.SSL_EXPIRED:
				msg = "The certificate has expired.";
				break;
			case SslError.SSL_IDMISMATCH:
				msg = "The certificate Hostname mismatch.";
				break;
			case SslError.SSL_NOTYETVALID:
				msg = "The certificate is not yet valid.";
				break;
			}
			msg += " The content cannot be loaded.";

			message.setText(msg);
			tv_yes.setText("OK");

			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons cancel the handler, so the page is never loaded after a
					// certificate error.
					handler.cancel();
					alertDialog.dismiss();
				}
			});
			tv_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					handler.cancel();
					alertDialog.dismiss();

				}
			});
			if (alertDialog != null) {
				if (!alertDialog.isShowing()) {
					alertDialog.show();
				}
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the navigation inside this WebView. The loading view stays
			// visible until onPageFinished runs.
			progressView.setVisibility(View.VISIBLE);
			view.loadUrl(url);

			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void branding(View view) {

		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
				((RelativeLayout) m_activity.findViewById(R.id.include_header))
						.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
								.getTopBar());
		// A view keeps only its latest click listener, so from here on the home button calls
		// toggle() on the activity in place of the listener set in onCreateView.
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainHome_Activity) m_activity).toggle();
			}
		});
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {


		case R.id.btn_home:
			((MainHome_Activity) m_activity).sm.toggle();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's child fragment manager via reflection
		try {
			// Sets the private child-manager field to null after detaching, and throws a
			// RuntimeException if reflection fails.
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
