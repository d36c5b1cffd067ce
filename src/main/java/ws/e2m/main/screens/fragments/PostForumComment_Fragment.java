/*
 * Lets the user write a comment on a forum topic, with @mentions of attendees and #hashtags, and
 * post it to the server. The topic ID comes from the fragment arguments, and the current event's
 * attendees and hashtags are loaded from the local database when the view is created. A text
 * watcher looks at the character just before the cursor and attaches an autocomplete adapter for @
 * or #. The footer buttons open pick dialogs instead. Picked mentions are kept in a map and taken
 * out of the attendee list until they are deleted again. Post splits the text into words, gathers
 * tags and mention IDs, and hands a JSON payload to an async task that goes back on success.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeAdapter;
import ws.e2m.main.adapters.HashTagAdapter;
import ws.e2m.main.appinterface.attendeeSelectListner;
import ws.e2m.main.appinterface.hashTagSelectListner;
import ws.e2m.main.asynctask.Comment_AddTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Forum;
import ws.e2m.main.models.HashTag;
import ws.e2m.main.parser.ParseForum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class PostForumComment_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {

	/**
	 * eventID is copied from the activity's current event in onCreateView.
	 */
	String eventID, userID, sessionID, noteID;
	AutoCompleteTextView etNote;
	MainHome_Activity activity;
	private ImageView savebtn, homebtn, cancebtn;
	private ImageView atbtn, hashbtn;
	DataBaseHandler dbHandler;
	private HashMap<String, Attendee> hm;
	RelativeLayout include_banner;
	private InputMethodManager imm;
	/**
	 * Stays null unless the arguments carry a non-blank TOPICID. It is sent as the comment's
	 * ParentId.
	 */
	String topicID = null;
	private Forum forum;
	/**
	 * Attendees that can still be mentioned. An attendee leaves this list when picked and returns
	 * when its mention is deleted with the delete key.
	 */
	private ArrayList<Attendee> mAttendeeList;
	private ArrayList<HashTag> mHashTagList;
	private hashTagSelectListner mHashSelectListner;
	private attendeeSelectListner mSelectListner;
	/**
	 * Copy of the whole edit text, refreshed on every text change. Dialog picks append to it, and
	 * autocomplete picks splice into it.
	 */
	private String mTextBefore = "";
	/**
	 * Index of the last @ or # typed just before the cursor. Autocomplete splicing and the
	 * end-index tracking measure from here.
	 */
	private int mStartIndex;
	private Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
	private ArrayList<String> mPostHashTags;
	private ArrayList<String> mAttendeeIds;
	/**
	 * Shared by both pick dialogs. Item clicks and Cancel dismiss whichever dialog was created
	 * last.
	 */
	private AlertDialog dialog;
	Activity m_activity;
	private TextView tv_title;
	private TextView tv_webview;
	private TextView tv_taplink;
	public AppPreferences pref;

	/**
	 * Comma-joined hashtags of the post being sent, or null when it has none. Rebuilt on each Post
	 * tap.
	 */
	private String hashTag;

	/**
	 * Comma-joined attendee IDs of the mentions found at Post time, or null when none resolve.
	 */
	private String mentionIDs;

	/**
	 * Filtered attendees shown in the attendee dialog. While it is non-empty, clicked positions
	 * index into it rather than into mAttendeeList.
	 */
	ArrayList<Attendee> tempList = null;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Kept from onAttach; the rest of the fragment uses it to reach the host activity's views
		// and services.
		m_activity = act;

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Besides inflating its own layout, this screen changes views owned by the activity
		// (header title, banner, right button, footers). onResume, onPause and onStop set those
		// views back.
		View v = inflater.inflate(R.layout.add_comment_screen, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button is shown only when the sliding side menu is enabled.
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_banner.setVisibility(View.GONE);

		// The host must be a MainHome_Activity; the many casts below depend on it.
		activity = (MainHome_Activity) m_activity;

		TextView tv = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		tv.setText("Add Comment");

		final RelativeLayout rl_add_cmmnt = (RelativeLayout) v.findViewById(R.id.rl_add_cmmnt);
		((MainHome_Activity) m_activity).setBackground(rl_add_cmmnt);

		((TextView) m_activity.findViewById(R.id.tv_rightButton)).setVisibility(View.VISIBLE);
		((TextView) m_activity.findViewById(R.id.tv_rightButton)).setText("Post");
		((TextView) m_activity.findViewById(R.id.tv_rightButton)).setOnClickListener(this);

		eventID = ((MainHome_Activity) m_activity).util.currentevents.eventID;
		hm = new HashMap<String, Attendee>();

		Bundle bdl = getArguments();
		if (bdl != null) {
			// A missing or blank TOPICID leaves topicID null, so no forum is looked up.
			if (bdl != null && bdl.containsKey("TOPICID") && !UtilClass.isNullOrBlank(bdl.getString("TOPICID"))) {
				topicID = bdl.getString("TOPICID");
			}
		}

		if (!UtilClass.isNullOrBlank(topicID)) {
			// The database is opened just for this lookup and closed right after, the same pattern
			// every query here uses.
			activity.databaseHandler.open();

			forum = activity.databaseHandler.getForumByID(activity.util.currentevents.eventID, topicID);
			activity.databaseHandler.close();
		}
		// The @ and # buttons live in the activity's comment footer, which onResume makes visible.
		atbtn = (ImageView) ((MainHome_Activity) m_activity).include_socialwall_comment_footer.findViewById(R.id.img_NSP_at);
		atbtn.setContentDescription("Mention");
		atbtn.setOnClickListener(this);
		hashbtn = (ImageView) ((MainHome_Activity) m_activity).include_socialwall_comment_footer.findViewById(R.id.img_NSP_hash);
		hashbtn.setContentDescription("Hashtag");
		hashbtn.setOnClickListener(this);

		// Both lists are loaded before the watcher is attached, because the autocomplete adapters
		// and the delete handler read them.
		getHashTagListList();
		initAtteendeeList();
		etNote = (AutoCompleteTextView) v.findViewById(R.id.et_addnote_detail);
		etNote.setHint("Enter Comment...");
		etNote.addTextChangedListener(mAttendeeHashTagWatcher);

		etNote.requestFocus();
		etNote.setFocusableInTouchMode(true);
		// Forces the soft keyboard open so the user can type at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		// Deleting back into a selected mention removes the whole mention and returns the attendee to the list
		etNote.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_DEL) {

					// Walks back from the cursor one character at a time. Reaching the start of
					// the text or a space returns false, so the normal one-character delete runs.
					int data = etNote.getSelectionStart();

					for (int i = data; i >= 0; i--) {
						if (i <= 0) {
							return false;
						}
						char h = etNote.getText().charAt(i - 1);
						String id = "" + h;

						if (id.equalsIgnoreCase(" ")) {
							return false;
						}

						if (id.equalsIgnoreCase("@")) {

							// Takes the text from the @ up to the cursor. With the cursor right
							// after "@Jane_Doe", this is the whole mention, which is then checked
							// against hm.
							String mOldTxt = etNote.getText().toString().substring(i - 1, data);

							if (hm.get(mOldTxt.trim()) != null) {

								mAttendeeList.add(hm.get(mOldTxt.trim()));

								hm.remove(mOldTxt.trim());
								etNote.getText().delete(i - 1, data);

								// Returning true consumes the key, so the default delete does not
								// also remove a character after the whole mention has been cut.
								return true;
							}
							return false;
						}
					}

					return false;

				}

				return false;

			}
		});

		// Tapping anywhere in the comment area refocuses the field and shows the keyboard again.
		v.findViewById(R.id.rl_add_comment).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etNote.requestFocus();
				etNote.setFocusableInTouchMode(true);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

		branding(v);

		return v;
	}

	/**
	 * Runs on every edit. It examines only the character just before the cursor: @ starts attendee
	 * autocomplete, # starts hashtag autocomplete, and a space removes the adapter so no dropdown
	 * shows.
	 */
	private TextWatcher mAttendeeHashTagWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			int position = etNote.getSelectionStart();

			System.out.println("CharSequence : " + s.toString());

			System.out.println("start : " + start);
			System.out.println("before : " + before);
			System.out.println("count : " + count);
			System.out.println("getSelectionStart : " + position);

			// Kept current so the pick listeners can splice into or append to the latest text.
			mTextBefore = s.toString();

			if (position > 0) {

				int start_index = position - 1;

				char ch = s.charAt(start_index);

				if (ch == '@') {

					mStartIndex = start_index;

					initAttendeeAutoComplete(mStartIndex);
				}

				else if (ch == '#') {
					mStartIndex = start_index;

					initHashTagAutoComplete(mStartIndex);
				} else if (ch == ' ') {
					etNote.setAdapter(null);
				}

				// Once the cursor is at least two past the trigger, the end of the partial word
				// goes into the matching adapter's static mEndIndex. For example, with # at 4 and
				// the cursor at 7, "#ab" starts with # and HashTagAdapter.mEndIndex becomes 7.
				if (start_index > mStartIndex) {

					String str = mTextBefore.substring(mStartIndex, position);

					if (str.startsWith("@")) {

						AttendeeAdapter.mEndIndex = position;

					} else if (str.startsWith("#")) {

						HashTagAdapter.mEndIndex = position;

					}
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(s);
		}

	};

	/**
	 * Keeps the status bar visible while typing and swaps the normal footer for the comment footer
	 * with the @ and # buttons. onPause reverses both.
	 */
	@Override
	public void onResume() {
		super.onResume();
		include_banner.setVisibility(View.GONE);
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((TextView) m_activity.findViewById(R.id.tv_rightButton)).setVisibility(View.VISIBLE);

		((MainHome_Activity) m_activity).include_footer.setVisibility(View.GONE);
		((MainHome_Activity) m_activity).include_socialwall_comment_footer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		((MainHome_Activity) m_activity).include_footer.setVisibility(View.VISIBLE);
		((MainHome_Activity) m_activity).include_socialwall_comment_footer.setVisibility(View.GONE);

	}

	@Override
	public void onStop() {
		super.onStop();
		// The banner comes back only if UtilClass.isShowBanner is set, and the Post button is
		// hidden for the next screen.
		if (UtilClass.isShowBanner) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		((TextView) m_activity.findViewById(R.id.tv_rightButton)).setVisibility(View.GONE);
	}

	/**
	 * A null result becomes an empty list, so the # button shows its no-hashtag toast instead of
	 * failing.
	 */
	private void getHashTagListList() {
		activity.databaseHandler.open();
		mHashTagList = activity.databaseHandler.getHashTagList(activity.util.currentevents.eventID);

		if (mHashTagList == null) {
			mHashTagList = new ArrayList<HashTag>();
		}

		activity.databaseHandler.close();
	}

	private void initAtteendeeList() {
		activity.databaseHandler.open();
		// The result is not null-checked here; the @ button treats both null and empty as "no
		// attendees".
		mAttendeeList = activity.databaseHandler.getAllAttendee(activity.util.currentevents.eventID, null);
		activity.databaseHandler.close();
	}

	/**
	 * Attaches a fresh attendee adapter to the edit text. It passes the @ index and the name
	 * display format read from the settings table.
	 */
	private void initAttendeeAutoComplete(int index) {

		mSelectListner = new attendeeSelectListner() {

			@Override
			public void onAttendeeSelected(Attendee a) {

				// The watcher is detached so the setText below does not run it and reopen
				// autocomplete. It is re-added before the cursor moves to the end.
				etNote.removeTextChangedListener(mAttendeeHashTagWatcher);

				etNote.setAdapter(null);
				etNote.dismissDropDown();
				// Spaces become underscores so the mention stays one word for the Post split and
				// for mentionMatcher. "Jane Doe" becomes "Jane_Doe" and is stored under
				// "@Jane_Doe".
				String mName = a.attendeeName.trim().replace(" ", "_");
				hm.put("@" + mName, a);
				mAttendeeList.remove(a);

				StringBuffer buff = new StringBuffer(mTextBefore);

				// Keeps the @ and replaces the partial name up to AttendeeAdapter.mEndIndex. For
				// "hi @ja" with @ at 3 and end 6, the result is "hi @Jane_Doe" plus a trailing
				// space.
				buff.replace(mStartIndex + 1, AttendeeAdapter.mEndIndex, mName);

				mTextBefore = buff.toString() + " ";

				etNote.setText(mTextBefore);

				etNote.addTextChangedListener(mAttendeeHashTagWatcher);

				etNote.setSelection(etNote.length());

			}
		};
		String value = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
				((MainHome_Activity) getActivity()).util.currentevents.eventID);
		AttendeeAdapter adapter = new AttendeeAdapter(true, index, m_activity, value, mAttendeeList);

		adapter.setAttendeeListner(mSelectListner);

		etNote.setAdapter(adapter);

	}

	/**
	 * Same flow as attendee autocomplete, but for hashtags and without a display-format setting.
	 */
	private void initHashTagAutoComplete(int index) {

		mHashSelectListner = new hashTagSelectListner() {

			@Override
			public void onHasTagSelected(HashTag h) {

				etNote.removeTextChangedListener(mAttendeeHashTagWatcher);
				etNote.setAdapter(null);

				etNote.dismissDropDown();

				StringBuffer buff = new StringBuffer(mTextBefore);

				// The replacement starts at the # itself, so the whole typed fragment from # to
				// mEndIndex is swapped for the stored tag text. For "x #ab" with # at 2 and end 5,
				// the text becomes "x " plus the tag.
				buff.replace(mStartIndex, HashTagAdapter.mEndIndex, h.HashTag);

				mTextBefore = buff.toString() + " ";

				etNote.setText(mTextBefore);

				etNote.addTextChangedListener(mAttendeeHashTagWatcher);

				etNote.setSelection(etNote.length());

			}

		};

		HashTagAdapter adapter = new HashTagAdapter(true, index, m_activity, mHashTagList);

		adapter.setHashTagListner(mHashSelectListner);

		etNote.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		case R.id.img_NSP_at:

			// The keyboard is hidden first so the dialog or toast is not covered.
			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			if (mAttendeeList == null || mAttendeeList.isEmpty()) {
				Toast.makeText(activity, R.string.no_attendee, Toast.LENGTH_LONG).show();
			} else {
				openAttendeeDialog();
			}
			break;

		case R.id.img_NSP_hash:

			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}
			if (mHashTagList == null || mHashTagList.isEmpty()) {
				Toast.makeText(activity, R.string.no_hashtag, Toast.LENGTH_LONG).show();
			} else {
				openHashTagDialog();
			}
			break;
		case R.id.tv_rightButton:

			if (m_activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
			}

			// Blank text is refused with a toast and nothing is sent.
			if (UtilClass.isNullOrBlank(etNote.getText().toString())) {

				Toast.makeText(m_activity, R.string.pls_enter_cmmnt, Toast.LENGTH_SHORT).show();
			} else {
				if (UtilClass.isNetworkAvailable(m_activity)) {
					String inputText = etNote.getText().toString().trim();

					// Splits on single whitespace characters. Two spaces in a row give an empty
					// word, which matches neither pattern.
					String[] mParts = inputText.split("\\s");

					mPostHashTags = new ArrayList<String>();
					mAttendeeIds = new ArrayList<String>();
					hashTag = null;
					mentionIDs = null;

					for (int i = 0; i < mParts.length; i++) {

						// Tags are tested before mentions, so a word matching tagMatcher is never
						// treated as a mention.
						if (UtilClass.tagMatcher.matcher(mParts[i]).matches()) {
							mPostHashTags.add(mParts[i]);
							System.out.println("\n HASHTAG : " + mParts[i]);
						} else if (mentionMatcher.matcher(mParts[i]).matches()) {

							String attendee = mParts[i];
							// The @ is dropped and underscores become spaces again to match the
							// stored name: "@Jane_Doe" is looked up as "Jane Doe". Names with no
							// match give null and are left out.
							String mId = getAttendyId(attendee.substring(1).replace("_", " "));

							if (mId != null) {
								mAttendeeIds.add(mId);
							}

							System.out.println("\n ATTENDEE : " + attendee);

							System.out.println("\n MENTIONID : " + mId);

						} else {
							System.out.println("\n COMMENT : " + mParts[i]);
						}
					}

					// Tags are joined with commas, so "#a" and "#b" give "#a,#b". The field
					// stays null when this post has no tags.
					if (mPostHashTags != null && !mPostHashTags.isEmpty()) {

						for (int j = 0; j < mPostHashTags.size(); j++) {
							if (j == 0) {
								hashTag = mPostHashTags.get(j);
							} else {
								hashTag = hashTag + "," + mPostHashTags.get(j);
							}
						}
					}

					if (mAttendeeIds != null && !mAttendeeIds.isEmpty()) {
						mentionIDs = getHashTagAndIds(mAttendeeIds);
					}
					// The untrimmed text is passed; addNewComment trims it for the payload.
					addNewComment(etNote.getText().toString());
				} else {
					Toast.makeText(m_activity, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Joins IDs with commas, with no comma after the last one. For example, ["12","40"] gives
	 * "12,40", and a null or empty list gives "".
	 */
	private String getHashTagAndIds(ArrayList<String> mAttendeeIds) {

		StringBuilder buffer = new StringBuilder();

		if (mAttendeeIds != null && !mAttendeeIds.isEmpty()) {

			for (int i = 0; i < mAttendeeIds.size(); i++) {

				buffer.append(mAttendeeIds.get(i));

				if (i < mAttendeeIds.size() - 1) {

					buffer.append(",");
				}

			}

		}

		return buffer.toString();
	}

	/**
	 * Returns the ID of the first attendee with this exact name in the current event, or null if
	 * there is none. When names repeat, whichever the database returns first wins.
	 */
	private String getAttendyId(String attendeeName) {

		activity.databaseHandler.open();

		ArrayList<Attendee> attendee = activity.databaseHandler.getAttendeeByName(activity.util.currentevents.eventID, attendeeName);

		activity.databaseHandler.close();

		if (attendee != null && !attendee.isEmpty()) {

			return attendee.get(0).attendeeID;

		} else {
			return null;
		}

	}

	/**
	 * Builds a plain list dialog of all hashtags but does not show it. A pick appends the tag and
	 * a space to mTextBefore.
	 */
	private Dialog showHashTagDialog() {

		Dialog dialog = null;

		HashTagAdapter adapter = new HashTagAdapter(false, 0, m_activity, mHashTagList);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		builder.setTitle(m_activity.getResources().getString(R.string.select_hash_title));

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				etNote.setText(mTextBefore + mHashTagList.get(which).HashTag + " ");

				etNote.setSelection(etNote.length());

			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog = builder.create();

		return dialog;
	}

	private Dialog showAttendeeDialog() {

		Dialog dialog = null;

		Collections.sort(mAttendeeList, new Comparator<Object>() {

			public int compare(Object o1, Object o2) {
				Attendee p1 = (Attendee) o1;
				Attendee p2 = (Attendee) o2;

				return p1.attendeeName.toUpperCase().compareTo(p2.attendeeName.toUpperCase());

			}
		});

		String value = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
				((MainHome_Activity) getActivity()).util.currentevents.eventID);
		AttendeeAdapter adapter = new AttendeeAdapter(false, 0, m_activity, value, mAttendeeList);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		builder.setTitle("Select Attendee");

		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {

				String mName = mAttendeeList.get(which).attendeeName.trim().replace(" ", "_");
				hm.put("@" + mName, mAttendeeList.get(which));
				mAttendeeList.remove(which);
				etNote.setText(mTextBefore + "@" + mName + " ");

			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		dialog = builder.create();

		return dialog;
	}

	private void openAttendeeDialog() {

		// Sorting by upper-cased name puts "alice" before "Bob". Adapter rows and click positions
		// follow this sorted order.
		Collections.sort(mAttendeeList, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				Attendee p1 = (Attendee) o1;
				Attendee p2 = (Attendee) o2;
				return p1.attendeeName.toUpperCase().compareTo(p2.attendeeName.toUpperCase());
			}
		});

		String value = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
				((MainHome_Activity) getActivity()).util.currentevents.eventID);
		AttendeeAdapter adapter = new AttendeeAdapter(false, 0, m_activity, value, mAttendeeList);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		LayoutInflater layoutInflater = m_activity.getLayoutInflater();
		final View v = layoutInflater.inflate(R.layout.filter_dialog, null);
		builder.setView(v);
		final ListView lv = (ListView) v.findViewById(R.id.listView);
		Button btn = (Button) v.findViewById(R.id.btn_csdialog_cancel);

		btn.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		v.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		v.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		((TextView) v.findViewById(R.id.tv_title)).setText("Select Attendee");

		btn.setText("Cancel");
		// Reset for each new dialog, so clicks index mAttendeeList until a search fills this list.
		tempList = new ArrayList<Attendee>();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen attendee is removed from mAttendeeList, and also from tempList when
				// filtered, so it is not offered again. Its mention is appended after mTextBefore.
				if (position > -1) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					String mName = "";
					if (!tempList.isEmpty()) {

						mName = tempList.get(position).attendeeName.trim().replace(" ", "_");
						hm.put("@" + mName, tempList.get(position));
						mAttendeeList.remove(tempList.get(position));
						tempList.remove(position);
					} else {

						mName = mAttendeeList.get(position).attendeeName.trim().replace(" ", "_");
						hm.put("@" + mName, mAttendeeList.get(position));
						mAttendeeList.remove(position);
					}

					etNote.setText(mTextBefore + "@" + mName + " ");

					etNote.setSelection(etNote.length());

				}
			}
		});
		final LinearLayout ll_no_result = (LinearLayout) v.findViewById(R.id.ll_noattende);
		final EditText edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
		edtxt_search.setVisibility(View.VISIBLE);
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					return true;
				}
				return false;
			}

		});

		// Case-insensitive substring filter: "an" matches both "Jane" and "ANNA". A blank search
		// shows a copy of the full list, and no matches swap the list for the no-result view.
		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String data = s.toString();
				tempList = new ArrayList<Attendee>();

				if (!UtilClass.isNullOrBlank(data)) {
					String i_lowercase = data.toLowerCase().trim();
					if (mAttendeeList != null) {

						lv.setVisibility(View.VISIBLE);
						ll_no_result.setVisibility(View.GONE);
						for (int i = 0; i < mAttendeeList.size(); i++) {

							Attendee note = mAttendeeList.get(i);

							if (note.attendeeName.toLowerCase().indexOf(i_lowercase) > -1) {
								tempList.add(note);
							}

						}
					}
				} else {
					if (mAttendeeList != null) {
						tempList.addAll(mAttendeeList);

					}
				}

				if (!tempList.isEmpty()) {
					ll_no_result.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
					String value = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(
							String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
					lv.setAdapter(new AttendeeAdapter(false, 0, m_activity, value, tempList));
				} else {
					lv.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		lv.setAdapter(adapter);

		dialog = builder.create();
		// The dialog is shown only when the list has at least one row. The width is set after show
		// so the dialog spans the screen.
		if (lv.getCount() >= 1) {
			dialog.show();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		}

	}

	/**
	 * Uses the same filter_dialog layout as the attendee picker, without the search box. A pick
	 * appends the tag and a space to mTextBefore.
	 */
	private void openHashTagDialog() {

		HashTagAdapter adapter = new HashTagAdapter(false, 0, m_activity, mHashTagList);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);

		LayoutInflater layoutInflater = m_activity.getLayoutInflater();
		final View v = layoutInflater.inflate(R.layout.filter_dialog, null);
		builder.setView(v);
		ListView lv = (ListView) v.findViewById(R.id.listView);
		Button btn = (Button) v.findViewById(R.id.btn_csdialog_cancel);

		btn.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		v.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		v.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

		((TextView) v.findViewById(R.id.tv_title)).setText("Select Hash");
		btn.setText("Cancel");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					etNote.setText(mTextBefore + mHashTagList.get(position).HashTag + " ");

					etNote.setSelection(etNote.length());

				}
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		lv.setAdapter(adapter);

		dialog = builder.create();
		if (lv.getCount() >= 1) {
			dialog.show();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		}

	}

	/**
	 * Builds the comment JSON with ID "0", the topic as ParentId, the trimmed text, the owner and
	 * the local time in yyyy-MM-dd HH:mm:ss. It then runs Comment_AddTask with that JSON, the
	 * event ID, hashTag and mentionIDs.
	 */
	private void addNewComment(final String comment) {
		if (m_activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
		}

		if (comment.toString().trim().length() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = sdf.format(new Date(System.currentTimeMillis()));
			JSONObject obj = new JSONObject();

			try {
				obj.put("ID", "0");
				obj.put("ParentId", topicID);
				obj.put("Comment", comment.trim());
				obj.put("OwnerId", activity.util.user.userID);
				obj.put("DateTime", strDate);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String accessToken = null;
			// The access token is loaded only when a user ID exists; otherwise the task gets null.
			if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
				accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}
			new Comment_AddTask(activity, accessToken, new CompleteTask() {

				@Override
				public void completeTask(Object result) {
					// The callback can arrive after the fragment has gone, so the work runs only
					// while it is still added.
					if (isAdded()) {

						if (!UtilClass.isNullOrBlank(comment)) {
							String gaLabel = comment;
							// The analytics label is cut to the first 100 characters, so a
							// 250-character comment is logged by its first 100.
							if (comment.length() >= 100)
								gaLabel = comment.substring(0, 100);
							MyApplication.setGATracking(m_activity, "Social Wall", gaLabel, "Post Comment", null);
						}
						// Only a ParseForum result counts as success, and it closes this screen
						// through the back action.
						if (result instanceof ParseForum) {
							final ParseForum mParser = (ParseForum) result;
							if (m_activity != null && !m_activity.isFinishing()) {
								m_activity.onBackPressed();
							}
						}
					}
				}

			}).execute(obj.toString(), "0", activity.util.currentevents.eventID, hashTag, mentionIDs);
		}
	}

	/**
	 * Paints both this layout's header and the activity's header with the event's top-bar colour.
	 */
	@Override
	public void branding(View v) {
		((RelativeLayout) v.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the child fragment manager so a re-attached fragment does not reuse a stale one
		try {
			// Reads the Fragment class's private field by reflection. If the field does not exist,
			// the exception is rethrown unchecked from onDetach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
