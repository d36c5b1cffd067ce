/*
 * Shows the current event's photo wall as a web page and opens an upload screen on request.
 * onAttach stores the host activity, and every later step casts it to MainHome_Activity to reach
 * the current event and its branding. onCreateView sets up the header, enables JavaScript and
 * zoom, installs MyWebViewClient and sends the album URL for the event through that client. The
 * client keeps all navigation inside the WebView, shows a loading overlay until each page finishes
 * and cancels any load that hits a certificate error.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import ws.e2m.main.uielements.CSDialogFrag;
import ws.e2m.main.util.UtilClass;

public class PhotoWall_Fragment extends Fragment implements OnClickListener,ChangeBrand{

	ImageView homebtn;
	private WebView webview;
	/**
	 * Assigned in onAttach, before onCreateView runs, so every method below can use it.
	 */
	Activity m_activity;
	private TextView txt_topHeading;
	private TextView tv_addNew;

	private DataBaseHandler dbHandler;
	LinearLayout progressView;
	/**
	 * Created once per view creation and reused on each "add new" tap.
	 */
	private UploadPhoto_Fragment mUploadPhoto_Fragment;
	MyWebViewClient mWebClient;
	CSDialogFrag lDialog = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainHome_Activity) m_activity).sm
				.setTouchModeAbove(2);
		View view = inflater
				.inflate(R.layout.photowall_fragment, container, false);
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		// The home button toggles the side menu, so it is only shown when the sliding menu is
		// enabled.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		// The database is opened only for the caption query and closed right after it.
		dbHandler = DataBaseHandler.getInstance(m_activity);
		dbHandler.open();
		txt_topHeading.setText(dbHandler.getHeaderCaptionforList(
				((MainHome_Activity) m_activity).util.currentevents.eventID,
				String.valueOf(16)));
		dbHandler.close();
		txt_topHeading.setText("Photowall");

		tv_addNew = (TextView) view.findViewById(R.id.tv_addNew);
		tv_addNew.setVisibility(View.VISIBLE);
		tv_addNew.setOnClickListener(this);

		webview = (WebView) view.findViewById(R.id.webview);

		// A new upload fragment is made each time the view is recreated.
		mUploadPhoto_Fragment = new UploadPhoto_Fragment();


		progressView = (LinearLayout) view.findViewById(R.id.loading);
		mWebClient = new MyWebViewClient();
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(mWebClient);
		webview.getSettings().setSupportZoom(true);
		// Every request from this WebView sends this fixed mobile browser user agent.
		webview.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		// Sending the first URL through the client, instead of calling loadUrl directly, also
		// shows the loading overlay.
		mWebClient
				.shouldOverrideUrlLoading(
						webview,
						ws.e2m.main.networkhandler.HttpManager.PHOTOWALL_BASE + "/photogallerynew/photoAlbum.aspx?EventID="
								+ ((MainHome_Activity) m_activity).util.currentevents.eventID);

		// Branding needs the inflated header views, so it runs after the layout is built.
		branding(view);
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Photo Wall");
		return view;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btn_home: {
				((MainHome_Activity) m_activity).toggle();
				break;
			}
			case R.id.tv_addNew: {
				// the upload screen shows the upload dialog; the crop screen's upload goes back two screens, to the wall
				((MainHome_Activity) m_activity).util.startFragment(this, mUploadPhoto_Fragment, "UploadPhoto_Fragment");
				break;
			}

		}

	}
	/**
	 * Uses the event's top bar color for the header and the font color as the background of the
	 * title container and title.
	 */
	@Override
	public void branding(View v){
		RelativeLayout rl_action = (RelativeLayout) v.findViewById(R.id.include_header);
		rl_action.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
		RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getFont());


	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Makes the add button visible again on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		tv_addNew.setVisibility(View.VISIBLE);
	}
	/**
	 * An inner class, so it can use the fragment's progressView and m_activity.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedSslError(WebView view,
									   final SslErrorHandler handler, SslError error) {
			// A branded dialog whose buttons both cancel the handler, so the page never loads past
			// a certificate error. The message is chosen by the primary error; for example,
			// SSL_UNTRUSTED gives "The certificate authority is not trusted. The content cannot be
			// loaded."
			Dialog alertDialog = new Dialog(m_activity);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);
			TextView tv_cancel = (TextView) alertDialog
					.findViewById(R.id.tv_cancel);
			TextView tv_yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
			TextView tv_title = (TextView) alertDialog
					.findViewById(R.id.tv_app_name);
			TextView tv_message = (TextView) alertDialog
					.findViewById(R.id.tv_message);

			tv_cancel
					.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
							.getFont());
			tv_yes.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());
			tv_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());
			View v_sep = alertDialog.findViewById(R.id.v_sep);
			v_sep.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
					.getFont());

			String message = "SSL Certificate error.";
			tv_yes.setEnabled(true);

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
			// Every URL loads inside this WebView with the overlay shown. It returns true because
			// the load has already started, and onPageFinished hides the overlay.
			progressView.setVisibility(View.VISIBLE);
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressView.setVisibility(View.GONE);
		}

	}


}
