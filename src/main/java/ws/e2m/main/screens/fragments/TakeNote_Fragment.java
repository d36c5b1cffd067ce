/*
 * Shows the current user's notes for one session, oldest first, and lets the user open a note, add
 * one, or email them all as formatted text. onAttach keeps the host activity, which every later
 * step casts to MainHome_Activity for its shared util, database handler and header views.
 * onCreateView reads the session ID and title from the arguments, wires the header buttons and the
 * list with its email footer, then calls createNoteList. createNoteList fills dataObject, which
 * the email handler later reads. onResume and onStop show and hide the shared header add button,
 * and onPause and onResume switch the activity's notification layout.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.NoteAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class TakeNote_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private ImageView homebtn, addNotebtn, btn_right;
	private ListView listview;
	private TextView tv_taplink, tv_webview;
	private LinearLayout ll_shareEmail;

	private InputMethodManager imm;
	/**
	 * Uses the device time zone; the sort comparator and the session start time in the email both
	 * parse with this pattern.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Activity m_activity;

	public AppPreferences pref;
	NoteAdapter noteAdapter;
	DataBaseHandler dbHandler;

	String sessionID, takeNotetitle;
	String userID;
	private LinearLayout ll_no_result;
	/**
	 * Set by createNoteList and never left null there; an empty list means the no-result panel is
	 * shown.
	 */
	ArrayList<Note> dataObject;
	UtilClass util = UtilClass.getInstance();
	boolean isDetailClick;

	/**
	 * Called when a fragment is first attached to its activity. onCreate(Bundle) will be called after this.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The header is painted from the event branding here; on tablets it is hidden a few lines
		// below.
		View v = inflater.inflate(R.layout.takenote_screen, container, false);
		imm = (InputMethodManager) m_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		RelativeLayout topbanner = (RelativeLayout) v.findViewById(R.id.include_header);
		topbanner.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button lives in the activity's shared header, so its visibility follows the
		// global side-menu flag, not this fragment's layout.
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		TextView textView = (TextView) m_activity.findViewById(R.id.txt_topHeading);

		ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
		((MainHome_Activity) m_activity).databaseHandler.open();
		// The heading starts as the caption stored for this event; a non-empty TAKENOTETITLE
		// argument replaces it below.
		textView.setText(((MainHome_Activity) m_activity).databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(21)));
		((MainHome_Activity) m_activity).databaseHandler.close();
		btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
		btn_right.setContentDescription("Add note");
		btn_right.setImageResource(R.drawable.btn_title_add);
		btn_right.setVisibility(View.VISIBLE);

		btn_right.setOnClickListener(this);
		if (((MainHome_Activity) m_activity).util.isTablet) {
			RelativeLayout header = (RelativeLayout) v.findViewById(R.id.include_header);
			header.setVisibility(View.GONE);
		}

		// With no logged-in user, userID stays null and is passed on as null to the note query and
		// to AddNote_Fragment.
		if (((MainHome_Activity) m_activity).util.user != null) {

			userID = ((MainHome_Activity) m_activity).util.user.userID;
		}

		dbHandler = DataBaseHandler.getInstance(m_activity);
		((MainHome_Activity) m_activity).setNotificationLayout(0);

		Bundle bn = getArguments();
		// Empty or missing SESSIONID and TAKENOTETITLE values are ignored, so sessionID and
		// takeNotetitle stay null.
		if (bn != null) {
			if (bn.containsKey("SESSIONID")) {
				if (bn.getString("SESSIONID") != null && bn.getString("SESSIONID").length() > 0) {
					sessionID = bn.getString("SESSIONID");
				}
			}
			if (bn.containsKey("TAKENOTETITLE")) {
				if (bn.getString("TAKENOTETITLE") != null && bn.getString("TAKENOTETITLE").length() > 0) {
					takeNotetitle = bn.getString("TAKENOTETITLE");
					textView.setText(takeNotetitle);
				}
			}

		}

		addNotebtn = (ImageView) v.findViewById(R.id.iv_add_note_btn);
		addNotebtn.setOnClickListener(this);

		RelativeLayout mainTakeNoteLayout = (RelativeLayout) v.findViewById(R.id.rl_main_take_note);
		((MainHome_Activity) m_activity).setBackground(mainTakeNoteLayout);
		// The footer is inflated on its own, with no parent, so that it can be added to the list
		// as an extra last row.
		View moreView = LayoutInflater.from(m_activity).inflate(R.layout.take_note_more, null);
		ll_shareEmail = (LinearLayout) moreView.findViewById(R.id.ll_shareEmail_Container);
		ll_shareEmail.setOnClickListener(this);

		listview = (ListView) v.findViewById(R.id.lv_taknote_notelist);
		// The footer is added without data, so the list adapter returns null for its row and the
		// null check in onItemClick ignores taps on it.
		listview.addFooterView(moreView);
		tv_taplink = (TextView) moreView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) moreView.findViewById(R.id.tv_webview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
				if (pos > -1) {
					Note note = (Note) listview.getAdapter().getItem(pos);

					// A note tap opens AddNote_Fragment with the note's own user, session, ID and
					// text. Add-button taps omit NOTEID and NoteMsg.
					if (note != null) {
						if (((MainHome_Activity) m_activity).util.user != null) {
							System.out.println("----------NOTE ID:-----" + note.noteID);

							isDetailClick = true;
							Bundle bl = new Bundle();
							bl.putString("NOTEID", note.noteID);
							bl.putString("USERID", note.userID);
							bl.putString("SESSIONID", note.sessionID);
							bl.putString("NoteMsg", note.description);
							bl.putString("TAKENOTETITLE", takeNotetitle);
							AddNote_Fragment add = new AddNote_Fragment();
							add.setArguments(bl);
							// Tablets show the editor in the details pane; phones replace this
							// fragment with it.
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, add, "AddNote_Fragment", true, true);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(TakeNote_Fragment.this, add, "AddNote_Fragment");
							}
						}
					}
				}
			}
		});
		// Footer branding has to be applied before the list is built, since the footer is already
		// attached.
		branding(moreView);
		createNoteList();
		RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
		RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		rl_title_container.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		return v;
	}

	/**
	 * Reads the notes for the current event, user and session, sorts them, and switches between
	 * the list and the no-result panel.
	 */
	private void createNoteList() {
		
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Note List");
		dbHandler.open();
		dataObject = dbHandler.getAllNote(((MainHome_Activity) m_activity).util.currentevents.eventID, userID, sessionID);
		dbHandler.close();
		if (dataObject == null) {
			dataObject = new ArrayList<Note>();
		} else {

			// Oldest note first; notes without a date follow, keeping their order
			Collections.sort(dataObject, new Comparator<Note>() {
				public int compare(Note obj1, Note obj2) {
					// Both dates are parsed with the field format in the device time zone.
					// Both sides shift the same way, so the order matches the stored GMT
					// order. A date that fails to parse counts as missing.
					Date d1 = parseNoteDate(obj1);
					Date d2 = parseNoteDate(obj2);
					if (d1 == null || d2 == null) {
						// For example, if obj1 has no date and obj2 has one, this returns 1 and
						// obj1 moves after obj2. If obj1 has a date and obj2 does not, it returns
						// -1.
						return d1 == null ? (d2 == null ? 0 : 1) : -1;
					}
					return d1.compareTo(d2);
				}
			});
		}
		// A new NoteAdapter is built on every call rather than refreshing the old one.
		if (!dataObject.isEmpty()) {
			listview.setVisibility(View.VISIBLE);
			ll_no_result.setVisibility(View.GONE);
			noteAdapter = new NoteAdapter(this, android.R.layout.simple_list_item_1, dataObject);
			listview.setAdapter(noteAdapter);
		} else {
			listview.setVisibility(View.GONE);
			ll_no_result.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Returns null for a null, blank or unparsable date, so the comparator treats all three alike.
	 */
	private Date parseNoteDate(Note note) {
		if (note.date == null || note.date.trim().length() == 0) {
			return null;
		}
		try {
			return sdf.parse(note.date);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape hides the keyboard, and only when some view in the activity has focus.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			View focused = m_activity.getCurrentFocus();
			if (focused != null) {
				imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
			}
		}
	}
	@Override
	public void onResume() {
		// The local lookup shadows the field; it re-shows the shared add button that onStop hid
		// when this fragment last left the screen.
		ImageView btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		super.onResume();
		((MainHome_Activity) m_activity).setNotificationLayout(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) m_activity).setNotificationLayout(28);
	}

	@Override
	public void onStop() {
		super.onStop();
		ImageView btn_right = (ImageView) m_activity.findViewById(R.id.btn_right);
		// The add button belongs to the activity header, so it must be hidden here or it would
		// stay on other screens.
		btn_right.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_home: {
				((MainHome_Activity) m_activity).toggle();
				break;
			}
			// The header add button and the in-layout add button start the same empty editor.
			case R.id.btn_right:
			case R.id.iv_add_note_btn: {

				Bundle bl = new Bundle();
				bl.putString("USERID", userID);
				bl.putString("SESSIONID", sessionID);
				AddNote_Fragment add = new AddNote_Fragment();
				add.setArguments(bl);
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, add, "AddNote_Fragment", true, true);
				} else {
					((MainHome_Activity) m_activity).util.startFragment(TakeNote_Fragment.this, add, "AddNote_Fragment");
				}

				break;
			}
			case R.id.ll_shareEmail_Container: {
				MyApplication.setGATracking(m_activity, "Session", UtilClass.sessionName, "Tap on Email", null);
				// With no notes, the tap is only tracked and nothing is sent.
				if (dataObject != null && !dataObject.isEmpty()) {
					try {
						StringBuffer str = new StringBuffer();
						Note note = null;
						if (dataObject != null && !dataObject.isEmpty()) {
							dbHandler.open();
							// If the session is not found, the loop and the intent are skipped and
							// nothing happens.
							Session session = dbHandler.getSessionByID(((MainHome_Activity) m_activity).util.currentevents.eventID, sessionID);
							dbHandler.close();
							String sdate = "";
							SimpleDateFormat sdf1 = new SimpleDateFormat(((MainHome_Activity) m_activity).util.currentevents.dateFormat + " HH:mm");
							if (session != null) {
								String sessionNm = session.title;

								try {
									// The session start is parsed with the device-zone field
									// format, so unlike the note dates it is not shifted from GMT.
									// On a parse failure sdate stays empty.
									sdate = sdf1.format(sdf.parse(session.startDate + " " + session.startTime));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								int len = dataObject.size();

								int counter = 0;
								// Note dates are stored in GMT and shown in the device time zone
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
								SimpleDateFormat targetFormat = new SimpleDateFormat(((MainHome_Activity) m_activity).util.currentevents.dateFormat + " HH:mm");
								targetFormat.setTimeZone(TimeZone.getDefault());
								while (counter < len) {
									note = dataObject.get(counter);
									str.append("<p style=\"font-family:Arial; size:16px;\"><strong>");
									str.append("Session: ");
									str.append(sessionNm);
									// Every note paragraph repeats the session title, plus its
									// start time when a start date and time exist.
									if (session.startDate != null && session.startDate.trim().length() > 0 && session.startTime.trim().length() > 0) {
										str.append(" - ");
										str.append(sdate);
									}
									str.append("</strong><br/>");
									str.append(note.description);
									str.append("<br/>");
									String date = "";
									if (note.date != null && note.date.trim().length() > 0) {
										try {
											// If a note date fails to parse, date stays empty and
											// the paragraph has no timestamp.
											date = targetFormat.format(sdf.parse(note.date));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										str.append(date);
									}
									str.append("</p>");
									counter++;
									// counter has already been incremented, so the dotted
									// separator goes between notes only; three notes get two
									// separators.
									if (counter != len) {
										str.append(".............................................................................");
									}
								}
								System.out.println("----NOTE EMAIL----------" + str.toString());
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("plain/text");
								intent.putExtra(android.content.Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA + ": " + "Session Notes");
								// Html.fromHtml turns the built markup into styled text, so bold
								// and line breaks carry into the mail body.
								intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(str.toString()));
								startActivity(Intent.createChooser(intent, "Send mail..."));
							}
						}
					} catch (ActivityNotFoundException e) {

						Toast.makeText(m_activity, R.string.no_email_client, Toast.LENGTH_SHORT).show();
					}

				}

				break;
			}
			default:

				break;

		}
	}

	@Override
	public void branding(View view) {
		((TextView) view.findViewById(R.id.tv_shareEmail_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_sessioninfo_resources_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
		((ImageView) view.findViewById(R.id.iv_icon_email)).setColorFilter(((MainHome_Activity) m_activity).util.currentevents.Branding.getIconback());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager so it is recreated on the next attach
		try {
			// The field is looked up by name on the support Fragment class. If the library does
			// not have it, detaching throws a RuntimeException.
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
