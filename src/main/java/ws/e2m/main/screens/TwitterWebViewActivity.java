/*
 * Shows a sign-in page in a WebView and catches the redirect to the callback address, passing the
 * OAuth verifier back both as a result extra and in UtilClass.verifier. The page address comes
 * from EXTRA_URL, and without it the activity closes at once.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

public class TwitterWebViewActivity extends Activity
{
    static TwitterWebViewActivity twitterWebViewActivity;
    public  static String EXTRA_URL = "extra_url";
    private WebView webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_webview);
        setTitle("Login");

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            Log.e("Twitter", "URL cannot be null");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing the callback string matches, wherever that string appears in it.
            if (url.contains(getResources().getString(R.string.twitter_callback))) {
                Uri uri = Uri.parse(url);
                // getQueryParameter gives null when the parameter is absent, and the result is
                // still RESULT_OK.
                String oauthVerifier = uri.getQueryParameter(getString(R.string.twitter_oauth_verifier));

                UtilClass.verifier = oauthVerifier;

                Intent resultIntent = new Intent();
                resultIntent.putExtra(getString(R.string.twitter_oauth_verifier), oauthVerifier);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                // Returning true stops the WebView from loading the callback address; other URLs
                // return false and load normally.
                return true;

            }
            return false;
        }
    }

    // Method to get current instance of TwitterWebViewActivity.
    public static TwitterWebViewActivity getInstance()
    {
        return twitterWebViewActivity;
    }

}
