package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Shows the page of the "URL" extra under the "TITLE" heading. The screens that open it finish
 * themselves, so back returns through the page history and then to the event list.
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		((TextView) findViewById(R.id.txt_topHeading)).setText(extras.getString("TITLE"));
		final View progress = findViewById(R.id.pb_web);
		webView = (WebView) findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		String url = extras.getString("URL");
		if (UtilClass.isNullOrBlank(url)) {
			progress.setVisibility(View.GONE);
		} else {
			url = url.trim();
			webView.loadUrl(url.contains("://") ? url : "http://" + url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		startActivity(new Intent(this, EventListActivity.class));
		finish();
	}
}
