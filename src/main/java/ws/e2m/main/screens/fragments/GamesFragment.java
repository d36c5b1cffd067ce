/*
 * Shows the games menu, whose three rows (leaderboard, play game and game help) each open their
 * own fragment when tapped. onCreateView inflates the layout, shows or hides the home button from
 * UtilClass.isShowSlidingSideMenu, hides the header on tablets, registers this fragment as
 * listener for the home button and the three rows, and then applies the event colours through
 * branding. onClick sends each row either to the tablet list container or to an ordinary fragment
 * transition, and the home button clears the back stack. The host must be MainHome_Activity, since
 * several methods cast getActivity() to it.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class GamesFragment extends Fragment implements
		View.OnClickListener, ChangeBrand {

	/**
	 * Handle taken from UtilClass.getInstance(); onClick reads isTablet from this field, while
	 * onCreateView and branding read the activity's util.
	 */
	UtilClass util = UtilClass.getInstance();
	ImageView homebtn,iv_leadeboard,iv_play_game,iv_game_help;
	int orientation;
	LinearLayout ll_leadeboard,ll_play_game,ll_game_help;
	TextView tv_webview,tv_taplink;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout container.
		View view = inflater.inflate(R.layout.games_fragment_view, container,
				false);

		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		// On tablets the header is hidden but branding still colours it, so the layout must
		// contain include_header in both cases or branding meets a null view.
		if(((MainHome_Activity)getActivity()).util.isTablet)
		{
			RelativeLayout topbar = (RelativeLayout) view.findViewById(R.id.include_header);
			topbar.setVisibility(View.GONE);
		}
		
		ll_leadeboard = (LinearLayout) view.findViewById(R.id.ll_leadeboard);
		ll_leadeboard.setOnClickListener(this);
		
		ll_play_game = (LinearLayout) view.findViewById(R.id.ll_play_game);
		ll_play_game.setOnClickListener(this);
		
		ll_game_help = (LinearLayout) view.findViewById(R.id.ll_game_help);
		ll_game_help.setOnClickListener(this);
		
		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);
		
		// Runs last, on the freshly inflated root, because getView() still returns null until
		// onCreateView has returned.
		branding(view);
		
		return view;
	}

	/**
	 * Handles the home button and the game menu entries.
	 * 
	 * @param view the clicked view
	 * 
	 */

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_home:
			// A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's back
			// stack, not only this fragment.
			getActivity().getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
			//ll_game_help start
		case R.id.ll_game_help:
			Games_HowToPlayFragment howTofragment = new Games_HowToPlayFragment();

			// Tablets pass the activity, the new fragment, its tag and false, null, null to
			// startTabletListFragmentAdd; phones call startFragment with this fragment as source
			// and the same tag. The other two rows repeat this pattern with their own tags.
			if (util.isTablet) {
				((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(
						((MainHome_Activity) getActivity()), howTofragment,
						"mhHowToPlayFragment", false, null, null);


			} else {

				((MainHome_Activity) getActivity()).util.startFragment(
						GamesFragment.this, howTofragment,
						"mhHowToPlayFragment");
			}
			break;
			//ll_game_help stop
			//ll_play_game start

		case R.id.ll_play_game:
			Games_PlayGameFragment playGamefragment = new Games_PlayGameFragment();

			if (util.isTablet) {
				((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(
						((MainHome_Activity) getActivity()), playGamefragment,
						"mPlayGameFragment", false, null, null);


			} else {

				((MainHome_Activity) getActivity()).util.startFragment(
						GamesFragment.this, playGamefragment,
						"mPlayGameFragment");
			}
			break;
			
			//ll_play_game stop
			//ll_leadeboard start

		case R.id.ll_leadeboard:
			Games_LeaderboardFragment leaderboardfragment = new Games_LeaderboardFragment();

			if (util.isTablet) {
				((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(
						((MainHome_Activity) getActivity()), leaderboardfragment,
						"mLeaderboardFragment", false, null, null);


			} else {

				((MainHome_Activity) getActivity()).util.startFragment(
						GamesFragment.this, leaderboardfragment,
						"mLeaderboardFragment");
			}
			break;
			
			//ll_leadeboard stop
			
		}

	}

	@Override
	public void branding(View v)
	{	
		// Colours
		
		RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.include_header);
		// The header, the title background and the three menu labels' text take getTopBar, while
		// the title container behind them takes getFont.
		rl.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		RelativeLayout titleContainer = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		titleContainer.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		tv.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		TextView tv_leaderboard = (TextView) v.findViewById(R.id.tv_leaderboard);
		tv_leaderboard.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		TextView tv_play_game = (TextView) v.findViewById(R.id.tv_play_game);
		tv_play_game.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		
		TextView tv_play_help = (TextView) v.findViewById(R.id.tv_play_help);
		tv_play_help.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
	}
	

	// Resets the private child fragment manager when the fragment is detached.
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Looked up on Fragment.class because getDeclaredField sees only fields declared by
			// that exact class. A missing field, or access refused by set, is rethrown as
			// RuntimeException, so detaching then crashes.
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
