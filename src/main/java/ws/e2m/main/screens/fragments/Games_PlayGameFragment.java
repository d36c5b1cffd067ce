/*
 * Shows the games menu: a list of game names from a string array, each opening a scavenger-hunt
 * scanner, a trivia web page, a make-a-friend screen or an auto-scores screen. A tap first reads a
 * per-game preference flag; while it is false, a "How to Play" entry is loaded from the host
 * activity's database and shown in a pop-up, and goToScreen runs after the user proceeds. The
 * scavenger choice starts a barcode scanner whose result comes back through onActivityResult and
 * opens the trivia fragment with the scanned URL. Tablets add fragments through a tablet-specific
 * helper, while phones replace screens through startFragment. Colours come from the current
 * event's branding.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.GamesAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Games_PlayGameFragment extends Fragment implements OnClickListener, ChangeBrand {

	UtilClass util = UtilClass.getInstance();
	private ListView lv_maps_list;

	View v_lb_bg, v_my_achiev_bg, v;
	private LayoutInflater li;
	TextView tv_play_term_condition,tv_taplink, tv_webview;
	/**
	 * Rebuilt from the scanner result each time one arrives; it holds the last URL handed to the
	 * trivia fragment.
	 */
	String finalURL = "";

	/**
	 * Entries of the game array in list order; goToScreen and onActivityResult index it by list
	 * position to get the screen title.
	 */
	String[] values;
	private ArrayList<String> gameOption_list;
	ImageView homebtn;
	/**
	 * Recomputed on each configuration change; on tablets it is a fraction of the screen width
	 * rather than the full width.
	 */
	int displayWidth;
	private DataBaseHandler databaseHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.play_game_fragment, container, false);
	
		homebtn = (ImageView) v.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		// On tablets the fragment's own header bar is hidden.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout ll_headers = (RelativeLayout) v.findViewById(R.id.include_header);
			ll_headers.setVisibility(View.GONE);
		}
		lv_maps_list = (ListView) v.findViewById(R.id.lv_maps_list);

		li = LayoutInflater.from(getActivity());
		// Here v means the footer field, because the local v declared above shadows it; the footer
		// is inflated without a parent.
		this.v = li.inflate(R.layout.footer, null);

		tv_taplink = (TextView) this.v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) this.v.findViewById(R.id.tv_webview);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if (((MainHome_Activity)getActivity()).util.isTablet) {
			// Integer division truncates, e.g. 1200 px wide gives 2400 / 6 = 400.
			displayWidth = (displaymetrics.widthPixels * 2) / 6;
		} else {
			displayWidth = displaymetrics.widthPixels;
		}
		
		init();
		databaseHandler = DataBaseHandler.getInstance(getActivity());
		// Runs after init, which has already filled and bound the list.
		readDatabase();
		// Colours the root layout returned below, not the footer.
		branding(v);
		return v;
	}

	private void readDatabase() {

	}

	private void init() {

		// List order must match the position cases in both switches: 0 scavenger, 1 trivia, 2 make
		// a friend, 3 auto scores.
		values = getResources().getStringArray(R.array.game_array);
		gameOption_list = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			gameOption_list.add(values[i]);
		}

		GamesAdapter itemsAdapter = new GamesAdapter(getActivity(), R.layout.row_game, gameOption_list);
		lv_maps_list.setAdapter(itemsAdapter);
		lv_maps_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				if (position > -1) {
					String title = (String) lv_maps_list.getAdapter().getItem(position);
					if (title != null) {

					
						String key = "";
						String popUPTitle = "";
						String SubCategoryName = "";

						switch (position) {

						case 0:
							key = "How to Play";
							popUPTitle = "Scavenger Hunt";
							SubCategoryName = AppPreferences.Storage.CS_GAME_SCAVENGER.name();
							break;

						case 1:
							key = "How to Play";
							popUPTitle = "Trivia";
							SubCategoryName = AppPreferences.Storage.CS_GAME_TRIVIA.name();
							break;

						case 2:
							key = "How to Play";
							popUPTitle = "Make a Friend ";
							SubCategoryName = AppPreferences.Storage.CS_GAME_FRIEND.name();
							break;
						case 3:
							// The auto-scores screen opens directly here, before the pop-up check
							// below; goToScreen only logs for position 3.
							Games_AutoScores_Fragment gameAutoScores = new Games_AutoScores_Fragment();

							if (util.isTablet) {
								util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), gameAutoScores, "games_AutoScores_Fragment", false, null, null);
							} else {
								util.startFragment(Games_PlayGameFragment.this, gameAutoScores, "games_AutoScores_Fragment");
							}
							break;

						}
						
						// The "How to Play" pop-up is shown until the user has seen it once
						boolean isSHowOnceValue = ((MainHome_Activity) getActivity()).pref.getBooleanPref(SubCategoryName);

						// When the flag is false, the database is opened and closed around the
						// single lookup, and navigation waits for the pop-up's proceed button. If
						// no content matches the key and title, or the flag is true, navigation
						// happens immediately.
						if(!isSHowOnceValue){
						((MainHome_Activity) getActivity()).databaseHandler.open();
						AppContent obj_contentDB = ((MainHome_Activity) getActivity()).databaseHandler.getAppContent(key, popUPTitle);
						((MainHome_Activity) getActivity()).databaseHandler.close();
						if (obj_contentDB != null) {

							
							((MainHome_Activity) getActivity()).showPopUpDialog(obj_contentDB,
									R.string.proceed_btn, new CompleteTask() {

										@Override
										public void completeTask(Object result) {

											goToScreen(position);
										}
									});

						} else {
							goToScreen(position);
						}
					}
						else {
							goToScreen(position);
						}

					}
				}
			}
		});

	}

	private void goToScreen(int position) {

		final Bundle bundle = new Bundle();
		// Every branch shares this bundle, but only trivia receives it; make a friend gets no
		// arguments.
		bundle.putString("TITLE", values[position]);

		switch (position) {

		case 0: // scavenger

			System.out.println("0");
			((MainHome_Activity) getActivity()).setCurrentFragment(this);
			UtilClass.ISBUSINESS_CARD = false;
			Intent intent_barcode = new Intent(getActivity(), BarcodesScannerActivity.class);
			getActivity().startActivityForResult(intent_barcode, 0);

			break;
		case 1:

			System.out.println("1");
			GamePlayTrivia_Fragment gamePlayTriviaFragment = new GamePlayTrivia_Fragment();
			// The query carries the logged-in user's ID and the current event's ID.
			bundle.putString("URL", ws.e2m.main.networkhandler.HttpManager.TRIVIA_BASE + "//appPages/TriviaQuestionAnswer.aspx?UID=" + util.user.userID + "&EID=" + util.currentevents.eventID + "&PDT=2014-OCT-08");
			if (util.isTablet) {
				// On tablets the arguments are set on the fragment directly, because the tablet
				// helper is given null for its extra parameters.
				gamePlayTriviaFragment.setArguments(bundle);
				util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), gamePlayTriviaFragment, "gamePlayTrivia", false, null, null);
			} else {
				util.startFragment(Games_PlayGameFragment.this, gamePlayTriviaFragment, "gamePlayTrivia", bundle);
			}

			break;
		case 2:

			System.out.println("2");
			MakeFriend_Fragment mfriend = new MakeFriend_Fragment();
			if (util.isTablet) {
				util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), mfriend, "mFriend_Fragment", false, null, null);
			} else {
				util.startFragment(this, mfriend, "mFriend_Fragment");
			}

			break;
		case 3:
			System.out.println("3");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled, whatever the request code; the contact-style extras are
		// only logged.
		switch (resultCode) {
		case 1:
			if (data != null) {
				String name = data.getStringExtra("NAME");
				String title = data.getStringExtra("TITLE");
				String company = data.getStringExtra("COMPANY");
				String address = data.getStringExtra("ADDRESS");
				String phone = data.getStringExtra("PHONE");
				String email = data.getStringExtra("EMAIL");
				String url = data.getStringExtra("URL");

				System.out.println("==========Games_PlayFragment onActivityResult==============");
				System.out.println("DisplayName ::" + name + "TITLE::" + title + "COMPANY::" + company + "ADDRESS::" + address + "PHONE::" + phone + "EMAIL:::" + email + " url: " + url);

				Bundle bundle = new Bundle();
				bundle.putString("TITLE", values[0]);

				finalURL = data.getStringExtra("URL");
				// Encoded ampersands are restored before the user ID is appended, e.g.
				// "p?a=1%26b=2" becomes "p?a=1&b=2&UID=" followed by the user ID.
				finalURL = finalURL.replace("%26", "&");

				finalURL = finalURL + "&UID=" + util.user.userID;
				System.out.println("Scavenger finalURL: " + finalURL);
				GamePlayTrivia_Fragment gamePlayTriviaFragment = new GamePlayTrivia_Fragment();

				bundle.putString("URL", finalURL);
				if (util.isTablet) {
					gamePlayTriviaFragment.setArguments(bundle);
					util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), gamePlayTriviaFragment, "gamePlayTrivia", false, null, null);
				} else {
					util.startFragment(this, gamePlayTriviaFragment, "gamePlayTrivia", bundle);
				}

			} else {
				// A result with code 1 but no intent only produces this toast.
				Toast.makeText(getActivity(), "Can't Open the Url", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// The portrait ratio is slightly narrower than landscape: 1200 px gives
				// (int)(1920.0 / 5) = 384, versus 400 in landscape.
				displayWidth = (int) ((displaymetrics.widthPixels * 1.6) / 5);
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				displayWidth = (displaymetrics.widthPixels * 2) / 6;
			}
		} else {
			displayWidth = displaymetrics.widthPixels;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_home:
			// A null name with the inclusive flag pops every entry on the back stack, returning to
			// the activity's root screen.
			getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;

		default:
			break;
		}

	}

	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((TextView) view.findViewById(R.id.games_t_c_title)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Drop the support library's child fragment manager so it is not reused after re-attaching
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// A missing field or denied access turns into an unchecked exception, so detaching
			// would crash rather than continue.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
