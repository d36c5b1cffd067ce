package ws.e2m.main.screens.fragments;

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

/** Plays a web game (trivia, or the scavenger hunt page of a scanned code): "TITLE" over the page at "URL". */
public class GamePlayTrivia_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = (WebView) inflater.inflate(R.layout.game_trivia, container, false);
		UtilClass.showMenuButton(getActivity());
		((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText(getArguments().getString("TITLE"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("URL"));
		return webView;
	}
}
