/*
 * Shows a badge's info screen for a QR-scan game, where the user scans another player's QR code to
 * log a connection. onCreate prepares the shared image loader. onCreateView reads the badge fields
 * from the arguments, looks up the badge, loads its icon, then runs init (the user's own QR
 * image), initDB (scores and messages) and populateProgress in that order, then applies branding.
 * The scan button starts BarcodesScannerActivity from the host activity with request code 362.
 * When result code 1 arrives for that request, the scanned user id goes to addFriend, which posts
 * the connection, stores the returned scores and opens GameMessageFragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PostUserConnectionGameTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Badge;
import ws.e2m.main.models.BadgeMessage;
import ws.e2m.main.models.BadgeScore;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.models.GameScore;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * This class is used to display the fragment for game qr scan
 */
public class Game_QRScan_Fragment extends Fragment implements OnClickListener, ChangeBrand {

	private Button btn_scancard;
	private ImageView homebtn, qrImage;
	private RelativeLayout module_progress_rl;
	private TextView txt_topHeading, tv_taplink,
			tv_webview, tv_addPostComment;
	/**
	 * Set in onAttach only when the context is an Activity; almost all later code casts it to
	 * MainHome_Activity, so the fragment expects that host.
	 */
	Activity m_activity;
	MainHome_Activity activity;
	private DataBaseHandler databaseHandler;
	private TextView module_tv;
	/**
	 * These default to "" so the isNullOrBlank checks in onCreateView give the same result whether
	 * an argument was absent, null or empty.
	 */
	private String badgeId = "", badgeType = "", badgeTitle = "",
			badgeIconUrl = "", badgeDescription = "";
	private TextView game_message;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	Badge badge;
	ProgressBar spinner;
	LinearLayout ll_loading;
	ImageView grid_image;
	ScrollView sv_location_message, sv_qr_box;
	/**
	 * Filled by initDB and drawn by populateProgress; what they count depends on the badge type
	 * (attempts for type "1", location records otherwise).
	 */
	int totalItem = 0;
	int completedItem = 0;
	ArrayList<BadgeMessage> mBadgeMessages;
	/**
	 * Assigned only in initDB's type "1" branch. While it is null, the completion message is never
	 * shown and addFriend sends "" as the instance id.
	 */
	GameLocation mGameLocationScore;
	BadgeUserSpecific mBadgeUserSpecificScore;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (activity instanceof Activity) {
			m_activity = (Activity) activity;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child fragment manager field by reflection. If
			// that field does not exist, getDeclaredField throws and the exception is rethrown
			// unchecked, so detaching fails loudly.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Empty or failing URIs show the blank drawable. Images are cached in memory and on disk
		// and decoded as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4, then
		// faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.showImageOnFail(R.drawable.blank).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();

		// Initialises the ImageLoader singleton with a default configuration built from the host
		// activity, so m_activity must already be set by onAttach.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity) m_activity));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_cardexchange_fragment,
				container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
				view);

		// The heading and the home button are looked up in the activity rather than this view
		// because they sit in the activity's header; both are null-checked.
		txt_topHeading = (TextView) m_activity
				.findViewById(R.id.txt_topHeading);

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		if (homebtn != null) {
			if (UtilClass.isShowSlidingSideMenu)
				homebtn.setVisibility(View.VISIBLE);
			else
				homebtn.setVisibility(View.GONE);
			homebtn.setOnClickListener(this);
		}
		module_tv = (TextView) view.findViewById(R.id.module_tv);
		activity = (MainHome_Activity) m_activity;

		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.rl_gameqr_frag);
		activity.setBackground(layout);

		if (txt_topHeading != null)
			txt_topHeading.setText("Badge Info");

		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);

		btn_scancard = (Button) view.findViewById(R.id.btn_scancard);
		if (btn_scancard != null) {
			btn_scancard.setText("Scan QR Code");
			btn_scancard.setOnClickListener(this);
		}

		// Registers this fragment as the activity's current fragment; onClick repeats this just
		// before launching the scanner.
		activity.setCurrentFragment(this);

		// The activity's right header button is reused as "View QR". It stays hidden until initDB
		// finds every item completed, and onPause hides it again.
		tv_addPostComment = (TextView) m_activity
				.findViewById(R.id.tv_rightButton);
		if (tv_addPostComment != null) {
			tv_addPostComment.setText("View QR");
			tv_addPostComment.setVisibility(View.GONE);
		}
		qrImage = (ImageView) view.findViewById(R.id.img);
		databaseHandler = activity.databaseHandler;
		module_progress_rl = (RelativeLayout) view
				.findViewById(R.id.module_progress_rl);
		// Each argument replaces its "" default only when it is present and non-empty; the
		// "instanceId" key fills badgeId.
		Bundle bundle = getArguments();
		if (bundle != null) {

			if (bundle.containsKey("instanceId")
					&& bundle.getString("instanceId") != null
					&& bundle.getString("instanceId").length() > 0) {
				badgeId = bundle.getString("instanceId");
			}

			if (bundle.containsKey("badgeType")
					&& bundle.getString("badgeType") != null
					&& bundle.getString("badgeType").length() > 0) {
				badgeType = bundle.getString("badgeType");
			}

			if (bundle.containsKey("badgeTitle")
					&& bundle.getString("badgeTitle") != null
					&& bundle.getString("badgeTitle").length() > 0) {
				badgeTitle = bundle.getString("badgeTitle");
			}

			if (bundle.containsKey("badgeDescription")
					&& bundle.getString("badgeDescription") != null
					&& bundle.getString("badgeDescription").length() > 0) {
				badgeDescription = bundle.getString("badgeDescription");
			}

			if (bundle.containsKey("badgeIconUrl")
					&& bundle.getString("badgeIconUrl") != null
					&& bundle.getString("badgeIconUrl").length() > 0) {
				badgeIconUrl = bundle.getString("badgeIconUrl");
			}
		}

		spinner = (ProgressBar) view.findViewById(R.id.loading);
		ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);
		grid_image = (ImageView) view.findViewById(R.id.grid_image);
		sv_location_message = (ScrollView) view
				.findViewById(R.id.sv_location_message);
		sv_qr_box = (ScrollView) view
				.findViewById(R.id.sv_qr_box);
		game_message = (TextView) view.findViewById(R.id.game_message);

		// The handler is opened only for the badge lookup and closed again right after it.
		databaseHandler.open();
		// Without an instance id the badge is taken from the activity's current game location,
		// and badgeId is set from it for the later lookups.
		if (!UtilClass.isNullOrBlank(badgeId)) {
			// get Game Info
			badge = databaseHandler
					.getBadgeByID(activity.util.currentevents.eventID, badgeId);
		} else {
			// This path also needs activity.currentGameLocation to be set, because its badgeId is
			// read directly.
			badgeId = activity.currentGameLocation.badgeId;
			// get Game Info
			badge = databaseHandler.getBadgeByID(
					activity.util.currentevents.eventID,
					activity.currentGameLocation.badgeId);
		}
		databaseHandler.close();

		// image display
		if (!UtilClass.isNullOrBlank(badgeIconUrl)) {
			// While the icon loads, the spinner and its container are shown and the image is
			// hidden. Both failure and success reverse this; on failure the options supply the
			// blank drawable.
			imageLoader.displayImage(badgeIconUrl, grid_image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
							ll_loading.setVisibility(View.VISIBLE);
							grid_image.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
							ll_loading.setVisibility(View.GONE);
							grid_image.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							ll_loading.setVisibility(View.GONE);
							grid_image.setVisibility(View.VISIBLE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// The float multiply avoids integer truncation, e.g. current 50 of
							// total 200 gives round(100.0 * 50 / 200) = 25.
							spinner.setProgress(Math.round(100.0f * current
									/ total));
						}
					});
		} else {
			// With no icon URL the blank drawable is shown directly, with no loader call or
			// spinner.
			grid_image.setVisibility(View.VISIBLE);
			grid_image.setImageResource(R.drawable.blank);
		}

		// View QR
		tv_addPostComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "View QR" swaps the completion message panel back to the QR box and hides both
				// itself and the scan button.
				sv_qr_box.setVisibility(View.VISIBLE);
				sv_location_message.setVisibility(View.GONE);
				tv_addPostComment.setVisibility(View.GONE);
				btn_scancard.setVisibility(View.GONE);
			}
		});

		// init and initDB run before populateProgress because initDB sets totalItem and
		// completedItem; until then both are 0.
		init();
		initDB();
		module_tv.setText(badgeTitle);
		populateProgress(totalItem, completedItem);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
				"Game User Connection Screen");
		branding(view);
		return view;
	}

	private void initDB() {
		databaseHandler.open();
		mBadgeUserSpecificScore = databaseHandler.getBadgeUsrSpecific(
				activity.util.currentevents.eventID, badgeId);
		// For badge type "1" the counts come from a single location score: total = gameAttempt and
		// completed = gameAttempt - retriesLeft. For example "5" attempts with "2" retries left
		// gives 3/5. Non-numeric text makes parseInt throw NumberFormatException.
		if (badge != null && badge.badgeType.equalsIgnoreCase("1")) {
			mGameLocationScore = databaseHandler.getGameLocationScoreById(
					activity.util.currentevents.eventID, badgeId, "");
			if (mGameLocationScore != null && !UtilClass.isNullOrBlank(mGameLocationScore.gameAttempt))
				totalItem = Integer.parseInt(mGameLocationScore.gameAttempt);
			if (mGameLocationScore != null && !UtilClass.isNullOrBlank(mGameLocationScore.retriesLeft))
				completedItem = totalItem
						- Integer.parseInt(mGameLocationScore.retriesLeft);
		} else {
			// For other types, total is the number of location scores for the badge (filter "")
			// and completed is the number matching "true", using two separate queries.
			totalItem = databaseHandler.getAllGameLocationScoreByBadgeId(
					activity.util.currentevents.eventID, badgeId, "").size();
			completedItem = databaseHandler.getAllGameLocationScoreByBadgeId(
					activity.util.currentevents.eventID, badgeId, "true").size();

		}

		mBadgeMessages = databaseHandler.getAllMessageByBadge(
				activity.util.currentevents.eventID, badgeId);

		// The completion message needs equal, non-zero counts and a location score. Because
		// mGameLocationScore is assigned only in the type "1" branch, other badge types do not
		// reach this block.
		if (totalItem != 0 && completedItem != 0 && totalItem == completedItem
				&& mGameLocationScore != null) {

			// Shows the message of type "1", switches from the QR box to the message panel and
			// reveals the "View QR" header button.
			game_message.setText(getBadgeMessagebyType("1"));
			sv_qr_box.setVisibility(View.GONE);
			sv_location_message.setVisibility(View.VISIBLE);
			tv_addPostComment.setVisibility(View.VISIBLE);
		}

		databaseHandler.close();
	}

	/**
	 * Returns the title of the first non-null message whose type matches, ignoring case, or ""
	 * when none matches. "$$" is replaced by the game score and "##" by the retries left, e.g.
	 * "Score $$, ## left" becomes "Score 40, 1 left". mGameLocationScore is dereferenced here, and
	 * the only caller checks it first.
	 */
	private String getBadgeMessagebyType(String messageType) {
		if (mBadgeMessages != null && mBadgeMessages.size() > 0) {
			for (BadgeMessage messages : mBadgeMessages) {
				if (messages != null
						&& messages.messageType.equalsIgnoreCase(messageType)) {
					String title = messages.messageTitle;
					if (!UtilClass.isNullOrBlank(title)) {
						title = title.replace("$$",
								mGameLocationScore.gameScore).replace("##",
								mGameLocationScore.retriesLeft);
					}

					return title;
				}
			}
		}
		return "";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The "View QR" button lives in the activity's header, so it is hidden on pause rather
		// than left visible under other screens.
		tv_addPostComment.setVisibility(View.GONE);
	}

	/**
	 * This method is used to initialise the components
	 */
	private void init() {

		// Shows the current user's QR bitmap only when the user exists, qRGamePath is non-empty
		// and the bitmap decodes to non-null; otherwise the layout's own image stays.
		ProfileUser currentuser = databaseHandler.getUserByID(
				((MainHome_Activity) m_activity).util.user.userID, null);
		if ((currentuser != null) && currentuser.qRGamePath != null
				&& currentuser.qRGamePath.length() > 0) {
			Bitmap qRImage = currentuser
					.getImageBitmapQRImage(currentuser.qRGamePath);
			if (qRImage != null) {
				qrImage.setImageBitmap(qRImage);
			}
		}

	}

	/**
	 * This method is used by Populate progress view
	 * 
	 * @param total
	 *            is an integer value represents total number of items
	 * @param progress
	 *            is an integer value represents number of completed items
	 */
	@SuppressLint("NewApi")
	private void populateProgress(int total, int progress) {
		// Converts to float so the ratio is not integer division, e.g. 3 of 5 with progress_width
		// 500 gives 0.6 * 500 = 300 for the blue bar.
		float totalF = total;
		float progressF = progress;
		module_progress_rl.getLayoutParams().width = m_activity.getResources()
				.getInteger(R.integer.progress_width);

		int diffLen = (int) ((progressF / totalF) * m_activity.getResources()
				.getInteger(R.integer.progress_width));

		// With zero progress only a pale "0/total" chip is drawn at the left, with no blue bar. A
		// total of 0 with progress 0 also ends here.
		if (progressF == 0) {
			// gray..
			TextView tv = new TextView(m_activity);
			tv.setSingleLine(true);
			tv.setText(progress + "/" + total);
			android.widget.RelativeLayout.LayoutParams tvLayParam = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tvLayParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			GradientDrawable grayD = new GradientDrawable();
			grayD.setCornerRadius(12f);
			grayD.setColor(Color.parseColor("#c8f1f7"));// c8f1f7
			tv.setLayoutParams(tvLayParam);
			tv.setBackground(grayD);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setPadding(10, 5, 10, 5);
			module_progress_rl.addView(tv);
		} else {
			// blue..
			if (diffLen <= 135) {
				if (diffLen < 135) {
					diffLen = 135;
				}
			}
			RelativeLayout rlFrame = new RelativeLayout(m_activity);
			android.widget.RelativeLayout.LayoutParams frameLayParam = new android.widget.RelativeLayout.LayoutParams(
					diffLen, LayoutParams.MATCH_PARENT);
			frameLayParam.addRule(RelativeLayout.CENTER_VERTICAL,
					RelativeLayout.TRUE);
			rlFrame.setLayoutParams(frameLayParam);
			rlFrame.setPadding(2, 2, 2, 2);
			// The blue bar uses a three-stop top-to-bottom gradient with rounded corners; its
			// 2-pixel padding keeps the label chip inset from the edge.
			GradientDrawable bgD = new GradientDrawable(
					Orientation.TOP_BOTTOM,
					new int[] { 0xFF027BCE, 0xFF268DD6, 0xFF6DB2E4 });
			bgD.setCornerRadius(12f);
			rlFrame.setBackground(bgD);

			// gray separately..
			TextView tvGray = new TextView(m_activity);
			tvGray.setSingleLine(true);
			tvGray.setText(progress + "/" + total);
			android.widget.RelativeLayout.LayoutParams tvLayParam = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tvLayParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			GradientDrawable grayD = new GradientDrawable();
			grayD.setCornerRadius(12f);
			grayD.setColor(Color.parseColor("#c8f1f7"));// c8f1f7
			tvGray.setLayoutParams(tvLayParam);
			tvGray.setBackground(grayD);
			tvGray.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			tvGray.setPadding(10, 5, 10, 5);
			rlFrame.addView(tvGray);

			// Views are only ever added here, never removed; this works because the method runs
			// once per freshly inflated layout.
			module_progress_rl.addView(rlFrame);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		// Clears the ISBUSINESS_CARD flag, re-registers this fragment as current and launches the
		// scanner through the activity with request code 362, which onActivityResult checks.
		case R.id.btn_scancard:
			UtilClass.ISBUSINESS_CARD = false;
			((MainHome_Activity) m_activity)
					.setCurrentFragment(Game_QRScan_Fragment.this);
			Intent mIntent = new Intent(m_activity,
					BarcodesScannerActivity.class);
			m_activity.startActivityForResult(mIntent, 362);
			break;

		default:
			break;

		}

	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Logs the result's extra keys before dispatching on the result code.
		if (data != null && data.getExtras() != null) {
			System.out.println("data: " + data.getExtras().keySet().toString());
		}
		String userId = null;
		switch (resultCode) {

		// Only result code 1 is handled. For request 362 its "USERID" extra goes to addFriend, and
		// a null data intent shows a toast instead.
		case 1:
			if (data != null) {
				if (reqCode == 362) {
					userId = data.getStringExtra("USERID");
					System.out.println("userId: " + userId);
					addFriend(userId);
				}
			} else
				Toast.makeText(m_activity, "Can't Open the Url",
						Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	private void addFriend(String userId) {
		System.out.println("UserId: " + userId);
		// A user must be logged in with a non-blank id. Scanning one's own code shows the
		// make_frnd toast, and posting also requires a network connection.
		if ((((MainHome_Activity) m_activity).util.user != null)
				&& (((MainHome_Activity) m_activity).util.user.userID.trim()
						.length() > 0)) {
			String accessToken = ((MainHome_Activity) m_activity).pref
					.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
							.name());
			if ((((MainHome_Activity) m_activity).util.user.userID != null)
					&& (((MainHome_Activity) m_activity).util.user.userID.trim()
							.length() > 0)
					&& ((MainHome_Activity) m_activity).util.user.userID
							.equalsIgnoreCase(userId)) {
				Toast.makeText(m_activity, R.string.make_frnd,
						Toast.LENGTH_SHORT).show();
			} else {
				if (UtilClass.isNetworkAvailable(m_activity)) {
					// The task's completion callback checks isAdded, so a result arriving after
					// the fragment left its activity is ignored. Game scores are stored only when
					// the badge score list is non-empty.
					new PostUserConnectionGameTask(m_activity, accessToken,
							databaseHandler, new CompleteTask() {
								@Override
								public void completeTask(Object result) {
									if (isAdded()) {
										System.out
												.println("======AddFriendTask completeTask==============");

										ParseBadgeScore gameScore = ((ParseBadgeScore) result);
										databaseHandler.open();

										if (gameScore.badgeScoreList != null
												&& !gameScore.badgeScoreList
														.isEmpty()) {

											for (BadgeScore badgeScore : gameScore.badgeScoreList) {
												databaseHandler
														.insertorupdateBadgeScore(badgeScore);
											}

											for (GameScore score : gameScore.gameScores) {
												databaseHandler
														.insertorupdateGameScore(score);
											}
										}
										databaseHandler.close();
										// The status code and badge id go to GameMessageFragment.
										// Tablets add it through the list-fragment helper, and
										// phones use startFragment with true.
										Bundle bundle = new Bundle();
										bundle.putString("STATUSCODE",
												gameScore.statusCode);
										bundle.putString("BADGEID", badgeId);

										GameMessageFragment mGameMessageFragment = new GameMessageFragment();
										mGameMessageFragment
												.setArguments(bundle);
										if (((MainHome_Activity) m_activity).util.isTablet) {
											((MainHome_Activity) m_activity).util
													.startTabletListFragmentAdd(
															(MainHome_Activity) m_activity,
															mGameMessageFragment,
															"mGameMessageFragment",
															false, null, null);
										} else {
											activity.util
													.startFragment(
															m_activity,
															mGameMessageFragment,
															"mGameMessageFragment",
															true);
										}

									}
								}
							}).execute(mGameLocationScore != null ? mGameLocationScore.instanceId : "", userId,
							badgeId);
				} else {
					Toast.makeText(
							m_activity,
							m_activity.getResources().getString(
									R.string.nonet),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(m_activity, "Invalid User Id", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Colors the header and the scan button with the current event's top bar color; it is called
	 * last in onCreateView on the newly inflated view.
	 */
	@Override
	public void branding(View v) {

		RelativeLayout topbar_layout = (RelativeLayout) v
				.findViewById(R.id.include_header);
		topbar_layout.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());

		Button btn_scancard = (Button) v.findViewById(R.id.btn_scancard);
		btn_scancard.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());

	}
}
