/*
 * Loads the "URL" argument into an embedded WebView with JavaScript and pinch zoom enabled. It
 * hides the progress view when a page finishes loading and sets the activity heading from the
 * arguments. The WebView is kept in a field so onDestroyView can stop it and destroy it.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Shows the web page of the "URL" argument in the app, with "TITLE" (or "txt_title") as the
 * screen's heading. Links open in the same view.
 */
public class WebFragment extends Fragment {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		UtilClass.showMenuButton(getActivity());
		final View progress = view.findViewById(R.id.pb_web);
		webView = (WebView) view.findViewById(R.id.wv_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		// Setting a WebViewClient keeps link navigation inside this WebView. Its one override
		// hides the progress view after each page load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});

		// With no arguments an empty Bundle is used, so the lookups below give null instead of
		// failing.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		// "TITLE" is used unless it is blank, in which case "txt_title" is used. If the result is
		// null, the heading is left as it is.
		String title = UtilClass.isNullOrBlank(args.getString("TITLE")) ? args.getString("txt_title") : args.getString("TITLE");
		TextView heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		if (heading != null && title != null)
			heading.setText(title);

		String url = args.getString("URL");
		if (UtilClass.isNullOrBlank(url)) {
			// No page will load here, so onPageFinished never fires and the progress view must be
			// hidden directly.
			progress.setVisibility(View.GONE);
		} else {
			url = url.trim();
			webView.loadUrl(url.contains("://") ? url : "http://" + url);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Loading is stopped and the WebView destroyed before the base class tears down the view.
		webView.stopLoading();
		webView.destroy();
		super.onDestroyView();
	}
}
