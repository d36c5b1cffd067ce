/*
 * Shows the game help text stored under "Game Help". It uses the same game_help_fragment layout as
 * the automatic scores screen but keeps the layout's own title. onCreateView wires the home and
 * proceed buttons to this fragment, hides the header on tablets, derives displayWidth from the
 * screen width, fills the help text and applies the event colours. onConfigurationChanged
 * recomputes displayWidth for the new orientation, and the home button pops the whole back stack.
 * The host must be MainHome_Activity.
 */
package ws.e2m.main.screens.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Games_HowToPlayFragment extends Fragment implements
View.OnClickListener, ChangeBrand {

	ImageView homebtn;
	TextView title, tv_how_to_play,tv_webview,tv_taplink;
	Button btn_proceed;
	int displayWidth;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout container.
		View view = inflater.inflate(R.layout.game_help_fragment, container,
				false);

		// Visibility follows the static UtilClass.isShowSlidingSideMenu flag at inflation time;
		// the listener is set in both cases.
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		if(((MainHome_Activity)getActivity()).util.isTablet)
		{
			RelativeLayout topbar = (RelativeLayout) view.findViewById(R.id.include_header);
			topbar.setVisibility(View.GONE);
		}

		title =(TextView) view.findViewById(R.id.games_how_to_play_title);
		tv_how_to_play =(TextView) view.findViewById(R.id.tv_how_to_play);
		btn_proceed = (Button) view.findViewById(R.id.btn_proceed);
		btn_proceed.setOnClickListener(this);


		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if(((MainHome_Activity)getActivity()).util.isTablet)
		{
			// Tablets use a third of the width with integer truncation, so 1000 px gives 2000 / 6
			// = 333.
			displayWidth = metrics.widthPixels * 2/6;

		}else{
			displayWidth = metrics.widthPixels;
		}		
		//Taplink Webview
		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);
		//Taplink Webview End

		((MainHome_Activity)getActivity()).databaseHandler.open();
		// open and close bracket this single lookup. A null result leaves the help view with its
		// layout text; otherwise the trimmed Content is rendered as HTML.
		AppContent appcontent = ((MainHome_Activity)getActivity()).databaseHandler.getAppContent("Game Help", "");
		((MainHome_Activity)getActivity()).databaseHandler.close();
		if(appcontent!= null)
			tv_how_to_play.setText(Html.fromHtml(appcontent.Content.trim()));

		// Runs after all lookups, on the inflated root, because getView() still returns null until
		// onCreateView returns.
		branding(view);

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if(((MainHome_Activity)getActivity()).util.isTablet)
		{
			// Portrait uses 0.32 of the width, so 1000 px gives 320. An undefined orientation
			// keeps the previous width.
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				displayWidth =(int) (metrics.widthPixels * 1.6/5);


			}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				// Landscape matches the creation formula: 1800 px gives 3600 / 6 = 600.
				displayWidth = metrics.widthPixels * 2/6;

			}

		}else{
			displayWidth = metrics.widthPixels;
		}
	}

	/**
	 * when back is pressed on the layout.
	 * 
	 * @param view the clicked view
	 * 
	 */

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			// A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry rather than
			// only this fragment.
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		}

	}
	
	@Override
	public void branding(View v)
	{		
		// Colours
		
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.include_header);
		// Colours come from the activity's current event: getTopBar for the header, getFont for
		// the title and proceed button backgrounds.
		rl.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		TextView title = (TextView) v.findViewById(R.id.games_how_to_play_title);
		title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		
		Button btn = (Button) v.findViewById(R.id.btn_proceed);
		btn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}

	// Resets the private child fragment manager when the fragment is detached.
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Looked up on Fragment.class because getDeclaredField ignores inherited fields. If
			// the field is absent or access is refused, the wrapped exception escapes onDetach as
			// a RuntimeException.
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
