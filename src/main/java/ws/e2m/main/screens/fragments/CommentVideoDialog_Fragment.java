/*
 * Shows the comments and like status for one video-wall item, inside a MainHome_Activity host.
 * onAttach caches the activity and its database handler, and onCreateView reads the
 * "photoInstncID" argument and loads the matching VideoG row for the current event to seed the
 * like count and liked-user list. refreshList then either runs VideoWallCommentsTask and rebuilds
 * the list from the local database when it completes, or, when offline, rebuilds straight from the
 * database. Liking and posting each run an async task whose callback checks isAdded before
 * touching views. onResume and onPause flip the window's fullscreen flags and the host footer in
 * opposite directions, so they must stay paired.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddCommentVideoWallTask;
import ws.e2m.main.asynctask.AddLikeVideoWallTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.VideoWallCommentsTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.models.VideoWallComments;
import ws.e2m.main.parser.ParseAddLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Needs a MainHome_Activity host: onAttach casts to it, and most methods reach the database, user,
 * preferences and branding through that activity.
 */
@SuppressLint("ValidFragment")
public class CommentVideoDialog_Fragment extends Fragment implements
		OnClickListener, ChangeBrand {

	View view;
	Activity m_activity;
	MainHome_Activity thisActivity;
	CommentVideoDialog_Fragment frag;
	TextView txt_topHeading;
	InputMethodManager imm;
	ImageView homebtn, iv_like;
	ScrollView ScrollView1;
	Button btn_send;
	ImageLoader imageLoader;
	/**
	 * likedUsers is a "|"-separated list of user IDs, as split in setLikeComment. totalLike is a
	 * numeric string that setLikeComment may pass to Integer.parseInt. Both start from the stored
	 * VideoG row and are replaced after each successful like response.
	 */
	public String photoInstncID, totalLike, likedUsers;
	VideoG selectedVideo;
	TextView tv_webview, tv_count_comment, tv_taplink;
	private DataBaseHandler dbHandler;
	/**
	 * Created on the first tap of the like-count text and then reused for later taps.
	 */
	LikeDialog_Fragment likeDialog_Fragment;
	/**
	 * sdf reads stored dates in "yyyy-MM-dd HH:mm:ss" and is also used for sorting; sdfDest is
	 * the display form.
	 */
	SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LinearLayout ll_comment_Container, ll_comments, ll_no_result;
	EditText text;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
		// A host that is not a MainHome_Activity fails here with ClassCastException.
		thisActivity = (MainHome_Activity) m_activity;
		dbHandler = thisActivity.databaseHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.comment_dialog, container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
				view);
		Bundle args = getArguments();
		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE
				: View.GONE);
		homebtn.setOnClickListener(this);
		txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Comment(s)");
		ll_comment_Container = (LinearLayout) view
				.findViewById(R.id.ll_comment_Container);
		ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
		tv_count_comment = (TextView) view.findViewById(R.id.tv_count_comment);
		imageLoader = new ImageLoader(m_activity);
		btn_send = (Button) view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		text = (EditText) view.findViewById(R.id.ed_add_comments);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		text.setText("");
		ScrollView1 = (ScrollView) view.findViewById(R.id.ScrollView1);
		iv_like = (ImageView) view.findViewById(R.id.iv_like);
		iv_like.setContentDescription("Like");

		// Without arguments, or with a null "photoInstncID", the ID stays null. getVideoDetail is
		// then called with null, and the comment list is never loaded.
		if (args != null) {
			if (args.containsKey("photoInstncID")
					&& args.getString("photoInstncID") != null) {
				photoInstncID = args.getString("photoInstncID").toString()
						.trim();
			}
		}
		selectedVideo = getVideoDetail(photoInstncID);
		if (selectedVideo != null) {
			totalLike = selectedVideo.totalLike;
			likedUsers = selectedVideo.likedUsers;
		}
		if (args != null)
			refreshList();
		iv_like.setImageResource(R.drawable.like_inactive);
		// The initial icon is chosen from the stored likedUsers. The like callback below keeps it
		// in step afterwards.
		if (thisActivity.util.isSelfLiked(likedUsers))
			iv_like.setImageResource(R.drawable.like_active);

		iv_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a logged-in user with a non-blank userID can like. For anyone else the tap
				// does nothing.
				if (((MainHome_Activity) m_activity).util.user != null
						&& ((MainHome_Activity) m_activity).util.user.userID
								.trim().length() > 0) {
					String LgnAccessToken = ((MainHome_Activity) m_activity).pref
							.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					// Arguments are "32", the item ID, the user ID, and "1" or "0" from
					// setLikeUnlike, worked out at tap time from the current likedUsers.
					new AddLikeVideoWallTask(m_activity, LgnAccessToken,
							thisActivity.databaseHandler, new CompleteTask() {
								@Override
								public void completeTask(Object data) {
									// The response can arrive after the fragment is gone. isAdded
									// keeps the callback from touching views that are no longer
									// attached.
									if (isAdded()) {
										ParseAddLike likeVideoWallTask = (ParseAddLike) data;
										// Only StatusCode "1" replaces the like state. Any other
										// code leaves the text and icon unchanged, and a
										// non-numeric code makes parseInt throw.
										if (!UtilClass
												.isNullOrBlank(likeVideoWallTask.StatusCode)
												&& Integer
														.parseInt(likeVideoWallTask.StatusCode) == 1) {
											likedUsers = likeVideoWallTask.likedUser;
											totalLike = likeVideoWallTask.TotalCount;
											tv_count_comment.setText(setLikeComment(
													totalLike, likedUsers));
											if (thisActivity.util
													.isSelfLiked(likedUsers))
												iv_like.setImageResource(R.drawable.like_active);
											else
												iv_like.setImageResource(R.drawable.like_inactive);
										}
									}
								}
							})
							.execute(new String[] { "32", photoInstncID,
									((MainHome_Activity) m_activity).util.user.userID,
									setLikeUnlike() });
				}
			}
		});
		branding(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// While this screen is visible, the window is forced out of fullscreen and the host footer
		// is hidden.
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((MainHome_Activity) m_activity).include_footer
				.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes onResume: restores fullscreen and shows the footer again.
		m_activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		((MainHome_Activity) m_activity).include_footer
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns "1" to like or "0" to unlike. The choice comes from likedUsers, which is updated
	 * after each successful like or unlike.
	 */
	private String setLikeUnlike() {

		boolean selfLiked = thisActivity.util
				.isSelfLiked(likedUsers);
		String likedValue = "1";
		if (selfLiked) {
			likedValue = "0";
		}
		return likedValue;
	}

	/**
	 * Opens the database, queries VideoG rows for the current event and this ID, then closes it.
	 * Returns the first row, or null when there are none.
	 */
	private VideoG getVideoDetail(String id) {
		ArrayList<VideoG> videog = new ArrayList<VideoG>();
		thisActivity.databaseHandler.open();
		videog = thisActivity.databaseHandler.getAllVideoG(
				thisActivity.util.currentevents.eventID, id, null, null);
		thisActivity.databaseHandler.close();
		if (videog != null && !videog.isEmpty())
			return videog.get(0);
		else
			return null;

	}

	/**
	 * Builds the like summary. With current user u7 and likedUser "u1|u7", totalLike "2", the
	 * result is "You and 1 Others like this.". With likedUser "u7" alone, it is "You " plus " like
	 * this.". If the user is not in the list, totalLike "0" gives "Be the first to like this.",
	 * "3" gives "3 Others like this.", and a blank totalLike leaves just " like this.".
	 */
	private String setLikeComment(String totalLike, String likedUser) {
		String notification = " like this.", likecomment = notification;
		boolean foundcurrentUser = false;

		// A blank liked-user list skips the search and goes straight to the count-based text.
		if (!UtilClass.isNullOrBlank(likedUser)) {
			String[] likuserDetaials = likedUser.split("\\|");

			for (int i = 0; i < likuserDetaials.length; i++) {
				if (thisActivity.util.user != null
						&& thisActivity.util.user.userID
						.equalsIgnoreCase(likuserDetaials[i])) {
					foundcurrentUser = true;
					if (likuserDetaials.length == 1) {
						notification = "You " + notification;
						likecomment = notification;
						break;
					} else {
						// The number shown is totalLike minus one, not the list length. A
						// non-numeric totalLike throws NumberFormatException here.
						notification = "You and "
								+ (Integer.parseInt(totalLike) - 1)
								+ " Others" + notification;
						likecomment = notification;
						break;
					}
				}
			}

		}
		if (!foundcurrentUser) {
			if (!UtilClass.isNullOrBlank(totalLike)) {
				if (totalLike.equalsIgnoreCase("0"))
					likecomment = "Be the first to like this.";
				else
					likecomment = totalLike + " Others" + notification;
			}
		}
		return likecomment;
	}

	private void refreshList() {
		if (m_activity == null)
			return;
		// The last update time for "VIDEOWALL_COMMENTS" in this event is read only when an item ID
		// exists. It is passed to the task as the fourth argument.
		String lastUpdDt = "";
		if (photoInstncID != null) {
			thisActivity.databaseHandler.open();
			lastUpdDt = thisActivity.databaseHandler.getLastUpdateTime(
					"VIDEOWALL_COMMENTS",
					thisActivity.util.currentevents.eventID, "0");
			thisActivity.databaseHandler.close();
		}
		// Online with a null item ID, nothing happens, and the list is not rebuilt either.
		// Offline, the list is always rebuilt from the database.
		if (UtilClass.isNetworkAvailable(thisActivity)) {
			String lgnAccessToken = null;
			if (photoInstncID != null) {
				// The access token is loaded only for a logged-in user. Otherwise the task gets
				// null.
				if (thisActivity.util.user != null
						&& thisActivity.util.user.userID.trim().length() > 0)
					lgnAccessToken = thisActivity.pref
							.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
				new VideoWallCommentsTask(thisActivity, lgnAccessToken,
						thisActivity.databaseHandler,
						new ProcessTask() {

							@Override
							public void completeTask() {
								if (isAdded())
									populateCommentListView();
							}
						}).execute(new String[] { "20",
						thisActivity.util.currentevents.eventID, photoInstncID,
						lastUpdDt });
			}

		}

		else
			populateCommentListView();
	}

	/**
	 * Posts the typed comment only when the network is up and the trimmed text is non-empty.
	 * Otherwise it shows the matching toast.
	 */
	private void msgPost() {
		if (UtilClass.isNetworkAvailable(thisActivity)) {
			if (text.getText().toString().trim().length() > 0) {

				// Hides the keyboard from whichever view has focus before sending.
				if (m_activity.getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
							.getWindowToken(), 0);

				String lgnAccessToken = null;
				if (thisActivity.util.user != null
						&& !UtilClass
								.isNullOrBlank(thisActivity.util.user.userID)) {
					lgnAccessToken = thisActivity.pref
							.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
				}

				// Arguments are "32", the item ID, the user ID (or null when logged out) and the
				// trimmed text. When the task completes, the field is cleared and the list is
				// reloaded through refreshList.
				new AddCommentVideoWallTask(thisActivity, lgnAccessToken,
						dbHandler, new CompleteTask() {

							@Override
							public void completeTask(Object data) {
								if (isAdded()) {
									text.setText("");
									refreshList();
								}
							}
						}).execute(new String[] { "32", photoInstncID,
						((MainHome_Activity) m_activity).util.user != null ? ((MainHome_Activity) m_activity).util.user.userID : null, text
								.getText().toString().trim() });

			} else {
				Toast.makeText(m_activity, R.string.pls_enter_comment,
						Toast.LENGTH_SHORT).show();
			}
		}

		else
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).sm.toggle();
			break;
		case R.id.btn_send:
			msgPost();
			break;
		// This listener is only attached in populateCommentListView. The like list opens only when
		// totalLike is non-null and not "0", with the event ID and likedUsers in the bundle. The
		// case then falls into default, which only breaks.
		case R.id.tv_count_comment:
			if (likeDialog_Fragment == null)
				likeDialog_Fragment = new LikeDialog_Fragment();
			if (totalLike != null && !totalLike.equalsIgnoreCase("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("EventID",
						thisActivity.util.currentevents.eventID);
				bundle.putString("likedUsers", likedUsers);
				thisActivity.util.startFragment(this, likeDialog_Fragment,
						"likeDialog_Fragment", bundle, true);
			}
		default:
			break;
		}
	}

	/**
	 * Reads this item's comments from the database. It always shows the container, refreshes the
	 * like text and wires the count tap. When comments exist, it clears earlier rows and rebuilds
	 * them in date order; when there are none, it shows the no-result view.
	 */
	void populateCommentListView() {

		thisActivity.databaseHandler.open();
		List<VideoWallComments> vidlist = thisActivity.databaseHandler
				.getVideoWallComments(thisActivity.util.currentevents.eventID,
						photoInstncID, null);
		thisActivity.databaseHandler.close();
		ll_comment_Container.setVisibility(View.VISIBLE);
		tv_count_comment.setText(setLikeComment(totalLike, likedUsers));
		tv_count_comment.setOnClickListener(this);
		if (vidlist != null && vidlist.size() > 0) {
			ll_comments.removeAllViews();
			ll_no_result.setVisibility(View.GONE);

			// Sorts oldest first by CreatedDate in "yyyy-MM-dd HH:mm:ss" format. Blank or unparsable
			// dates compare as equal, and Collections.sort is stable, so those rows keep their
			// database order.
			Collections.sort(vidlist, new Comparator<VideoWallComments>() {

				@Override
				public int compare(VideoWallComments lhs,
						VideoWallComments rhs) {
					try {
						if (lhs.CreatedDate != null
								&& lhs.CreatedDate.trim().length() > 0
								&& rhs.CreatedDate != null
								&& rhs.CreatedDate.trim().length() > 0)
							return sdf.parse(lhs.CreatedDate)
									.compareTo(
											sdf
													.parse(rhs.CreatedDate));
					} catch (Exception e) {
					}
					return 0;
				}
			});

			final LayoutInflater inflater = (LayoutInflater) m_activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each comment inflates a row_comment view. It looks up the commenter as an attendee
			// by event and user ID, opening and closing the database per row. Name and picture are
			// filled only when an attendee is found.
			for (final VideoWallComments videoWallComments : vidlist) {
				final View listitem = inflater.inflate(R.layout.row_comment,
						null);
				ImageView attendee_profilepicture = (ImageView) listitem
						.findViewById(R.id.iv_image);
				TextView name_Text = (TextView) listitem
						.findViewById(R.id.tv_name);
				TextView attendee_subname_txt = (TextView) listitem
						.findViewById(R.id.tv_date);
				TextView attendee_defination_txt = (TextView) listitem
						.findViewById(R.id.tv_description);
				thisActivity.databaseHandler.open();
				final Attendee attendee = thisActivity.databaseHandler
						.getAttendeeByID(videoWallComments.EventID,
								videoWallComments.UserId);

				thisActivity.databaseHandler.close();
				if (attendee != null) {
					name_Text.setText(attendee.attendeeName);

					ImageLoader imageLoader;
					imageLoader = new ImageLoader(m_activity);
					if (attendee.attendeeImage != null
							&& attendee.attendeeImage.trim().length() > 0) {
						imageLoader.DisplayImage(attendee.attendeeImage,
								attendee_profilepicture);
					}
				}
				// A picture tap sets currentAttendee on the activity, then opens MyProfileFragment
				// when the attendee is the logged-in user, or AttendeeProfileFragment otherwise.
				// On tablets it uses the details pane. With no attendee record, it shows a toast.
				attendee_profilepicture.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (attendee != null) {
							((MainHome_Activity) m_activity).currentAttendee = attendee;
							if (((MainHome_Activity) m_activity).util.user != null
									&& ((MainHome_Activity) m_activity).util.user.userID
											.trim().length() > 0
									&& ((MainHome_Activity) m_activity).util.user.userID
											.equalsIgnoreCase(attendee.attendeeID)) {
								if (((MainHome_Activity) m_activity).util.isTablet) {
									((MainHome_Activity) m_activity).util
											.startTabletDetailsFragment(
													(MainHome_Activity) m_activity,
													new MyProfileFragment(),
													"MyProfileFragment",
													true, true);
								} else
									((MainHome_Activity) m_activity).util
											.startFragment(m_activity,
													new MyProfileFragment(),
													"MyProfileFragment");
							} else {
								AttendeeProfileFragment fragment = new AttendeeProfileFragment();
								if (((MainHome_Activity) m_activity).util.isTablet)
									((MainHome_Activity) m_activity).util
											.startTabletDetailsFragment(
													(MainHome_Activity) m_activity,
													fragment,
													"AttendesDetail_Fragment",
													true, true);
								else

									((MainHome_Activity) m_activity).util
											.startFragment(
													m_activity,
													fragment,
													"AttendesDetail_Fragment");
							}
						} else
							Toast.makeText(((MainHome_Activity) m_activity),
									R.string.no_attendee, Toast.LENGTH_SHORT)
									.show();

					}
				});
				if (videoWallComments.CreatedDate != null) {
					try {
						if (!UtilClass
								.isNullOrBlank(videoWallComments.CreatedDate))
							sdfDest.format(sdf
									.parse(videoWallComments.CreatedDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The shown date is the relative time from UtilClass.timeDifferent for
					// CreatedDate converted to local time, using the event's date format. A row
					// with a null CreatedDate keeps the layout's default text.
					attendee_subname_txt.setText(UtilClass
							.timeDifferent(UtilClass
									.convertToLocal(videoWallComments.CreatedDate),
									UtilClass.getInstance(false).currentevents.dateFormat));

				}
				// Blank comments leave the description view at its layout default.
				if (videoWallComments.Comment != null
						&& videoWallComments.Comment.trim().length() > 0)
					attendee_defination_txt.setText(videoWallComments.Comment);
				ll_comments.addView(listitem);
			}
		} else {
			ll_no_result.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Colors the header bar and the send button with the current event's top-bar branding color.
	 */
	@Override
	public void branding(View v) {
		RelativeLayout rl_titlebar = (RelativeLayout) v
				.findViewById(R.id.include_header);
		rl_titlebar
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());

		Button btn = (Button) v.findViewById(R.id.btn_send);
		btn.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
				.getTopBar());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's private child fragment manager after detaching
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// A missing field or refused access becomes a RuntimeException thrown out of onDetach.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
