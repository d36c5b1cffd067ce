/*
 * Shows the current event's disclaimer as HTML and lets the user accept it (Proceed) or leave it
 * (Cancel). onCreate reads the first disclaimer row for the event, sets the labels and loads its
 * HTML into the web view. The WebViewClient sends mailto, tel and http(s) links to other apps and
 * counts every other link in count. Proceed stays greyed out until the page end is within 20
 * pixels of view, checked once after loading and again on each scroll. count is shared with
 * onBackPressed: a nonzero count makes back reload the disclaimer instead of leaving. Accepting
 * saves a per-event preference and goes on to the event's splash; Cancel, and back with count
 * zero, clear the current event and return to the event list.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.uielements.CustomAnimator;
import ws.e2m.main.uielements.ObservableWebView;
import ws.e2m.main.uielements.ObservableWebView.OnScrollChangedCallback;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class DisclaimerActivity extends Activity implements OnClickListener {
	private TextView txt_cancel,txt_proceed,txt_topHeading;
	/**
	 * Number of links opened inside the web view since the disclaimer was last loaded.
	 */
	int count=0;
	/**
	 * Stays "" when the event has no disclaimer row, so the web view then loads empty content.
	 */
	String disclaimertext="";
	CustomAnimator ticker;
	private ObservableWebView webview;
	public DataBaseHandler dbHandler;
	private AppPreferences pref;
	public UtilClass util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		txt_proceed=(TextView) findViewById(R.id.txt_proceed);
		txt_proceed.setVisibility(View.VISIBLE);
		txt_proceed.setOnClickListener(this);
		
		txt_cancel=(TextView) findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(this);
		
		txt_topHeading=(TextView) findViewById(R.id.txt_topHeading);
		util=UtilClass.getInstance();
		
		// Phones are locked to portrait; tablets may rotate.
		if(!util.isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	

		}
		pref = new AppPreferences(getApplicationContext());
		webview=(ObservableWebView) findViewById(R.id.webview);
		// The header takes the event's branding top-bar color only when branding is present.
		if(util!=null&&util.currentevents!=null&&util.currentevents.Branding!=null)
		((RelativeLayout)findViewById(R.id.include_header)).setBackgroundColor(util.currentevents.Branding.getTopBar());
		dbHandler =DataBaseHandler.getInstance(this);
		dbHandler.open();
		// Only the first row returned is used, for the acceptance label, the HTML and the heading.
		ArrayList<Disclaimer> disclaimerlist=dbHandler.getAllDisclaimerInfo(UtilClass.getInstance().currentevents.eventID,"true");
		dbHandler.close();
		
		if(disclaimerlist!=null&&!disclaimerlist.isEmpty())
		{
			Disclaimer item=disclaimerlist.get(0);
			txt_proceed.setText(item.acceptenceLabel);
			disclaimertext=item.disclaimerText;
			// A blank label keeps the heading from the layout.
			if(!UtilClass.isNullOrBlank(item.disclaimerLabel))
			{
				txt_topHeading.setText(item.disclaimerLabel);
			}
		}
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final Dialog alertDialog = new Dialog(DisclaimerActivity.this);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.custom_alert_dialog);
				TextView cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
				TextView yes = (TextView) alertDialog.findViewById(R.id.tv_yes);
				TextView tv_app_name = (TextView) alertDialog.findViewById(R.id.tv_app_name);
				TextView tv_message = (TextView) alertDialog.findViewById(R.id.tv_message);
				cancel.setTextColor(util.currentevents.Branding.getFont());
				yes.setTextColor(util.currentevents.Branding.getFont());
				tv_app_name.setTextColor(util.currentevents.Branding.getFont());
				View v_sep = alertDialog.findViewById(R.id.v_sep);
				v_sep.setBackgroundColor(util.currentevents.Branding.getFont());
				yes.setEnabled(true);
				String message = "SSL Certificate error.";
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
				yes.setText("OK");
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});
				yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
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
				// Returning true in the first three branches stops the web view from navigating;
				// the mailto branch also reloads the view after starting the mail app.
				if( url.startsWith("mailto:") ){
		    	    MailTo mt = MailTo.parse(url);
		    	    Intent i = newEmailIntent(DisclaimerActivity.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
		    	    startActivity(i);
		    	    view.reload();
		    	    return true;
		    	} else if(url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				} else if(url != null && (url.toLowerCase().startsWith("http://")||url.toLowerCase().startsWith("https://"))){
					view.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				else {
					// Any other scheme loads inside the web view and is counted, so onBackPressed
					// reloads the disclaimer instead of leaving.
					count++;
					return false;
				}
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				// Heights are read 300 ms after the page finishes. Content height times scale
				// gives on-screen pixels: content 500 at scale 2.0 is 1000, so a 990-pixel view
				// (990 > 980) enables Proceed with no scrolling needed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.i("DLSP", "Content Height: "+view.getContentHeight());
						int webviewheight = view.getHeight();
						int webcontentheight = (int)Math.floor(webview.getContentHeight() * webview.getScale());
						System.out.println("webview content height  :"+webcontentheight+" Webviewheight :"+webviewheight);
						if(webviewheight > (webcontentheight - 20)){
							txt_proceed.setEnabled(true);
							txt_proceed.setTextColor(Color.WHITE);
						}else{
							txt_proceed.setEnabled(false);
							txt_proceed.setTextColor(Color.GRAY);
						}
					}
				}, 300);
			}
		});
		webview.loadData( disclaimertext, "text/html; charset=utf-8", "utf-8");
		
		webview.setOnScrollChangedCallback(new OnScrollChangedCallback() {
			
			@Override
			public void onScroll(int l, int t) {
				int webcontentheight = (int)Math.floor(webview.getContentHeight() * webview.getScale());
				// Proceed is enabled once the top offset reaches content height minus view height
				// minus 20, e.g. 1000 - 600 - 20 = 380; scrolling back up does not disable it
				// again.
				if (t >= (webcontentheight - webview.getHeight()-20) ) {
					txt_proceed.setEnabled(true);
					txt_proceed.setTextColor(Color.WHITE);
				}
				
			}
		});
		ticker=(CustomAnimator) findViewById(R.id.ticker);
		ticker.resumeTicker();
	}
	/**
	 * Builds a send intent of type message/rfc822; the CC extra is a one-element array when cc is
	 * present, otherwise null.
	 */
	private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
	    intent.putExtra(Intent.EXTRA_TEXT, body);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
	    intent.setType("message/rfc822");
	    return intent;
	}
	@Override
	public void onBackPressed() {
		// With no in-page navigation, back behaves like Cancel; otherwise it resets count and
		// reloads the disclaimer HTML.
		if(count==0)
		{
			pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
			startActivity(new Intent(DisclaimerActivity.this,EventListActivity.class));
			finish();
		}
		else{
			count=0;
			webview.loadData( disclaimertext, "text/html; charset=utf-8", "utf-8");
		}
		return;
	}
	/**
	 * Passes title, URL and camefrom to WebViewActivity and closes this screen.
	 */
	public void showInAppWebView(String title,String urlLink,String camefrom)
	{
		Bundle bdl=new Bundle();
		bdl.putString("TITLE", title);
		bdl.putString("URL", urlLink);
		 if(camefrom!=null||camefrom!="")
			{
				bdl.putString("CAMEFROM",camefrom);
			}
		Intent webActivity=new Intent(DisclaimerActivity.this,WebViewActivity.class);
		webActivity.putExtras(bdl);
		startActivity(webActivity);
		finish();
	}
	/**
	 * Confirmation dialog: yes finishes this activity, cancel only dismisses the dialog.
	 */
	public void exitApp()
	{
		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_alert_dialog);
		final TextView cancel=(TextView)alertDialog.findViewById(R.id.tv_cancel);
		final TextView yes=(TextView)alertDialog.findViewById(R.id.tv_yes);
		

		yes.setEnabled(true);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DisclaimerActivity.this.finish();
			}

		});
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
		return;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			// Clearing the stored current event before opening the event list matches what back
			// does when count is zero.
			pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
			if(util.currentevents!=null&&!UtilClass.isNullOrBlank(util.currentevents.eventName))
			MyApplication.setGATracking(this, "Disclaimer", util.currentevents.eventName, "Cancel", null);
			startActivity(new Intent(DisclaimerActivity.this,EventListActivity.class));
			finish();
			break;
		case R.id.txt_proceed:
			if(util.currentevents!=null)
				pref.SavePreferences(util.currentevents.eventID+"DislaimerAccepted", "true");
			if(util.currentevents!=null&&!UtilClass.isNullOrBlank(util.currentevents.eventName))
			MyApplication.setGATracking(this, "Disclaimer",util.currentevents.eventName, "Accept", null);
			if(UtilClass.isNetworkAvailable(this)){
				if(util.currentevents!=null)
					new RegisterUserActionTask(DisclaimerActivity.this, "", new CompleteTask() {  
	
						@Override  
						public void completeTask(Object msg) {  
	
						}
	
					}).execute("1","15",util.user.userID,util.currentevents.eventID);
			}else{
				// Without network only a toast is shown; acceptance is still saved and navigation
				// still happens.
				Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
			}
			if(util.currentevents!=null)
			util.navigateToSplashWelcome(DisclaimerActivity.this, dbHandler, pref);
			break;

		default:
			break;
		}

	}
}
