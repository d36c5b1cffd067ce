/*
 * Lets the user write a note for a session and add, update or delete it through a server task,
 * then mirrors each accepted result in the local database. onCreateView reads the note text,
 * session, user, note id and title from the arguments. A present note id switches the screen to
 * edit mode, which shows a delete button. The save, delete and home buttons belong to the host
 * activity's header, so this fragment re-wires their listeners and toggles their visibility in
 * onResume and onStop. Server replies are checked by status code before the local table changes
 * and the fragment leaves via onBackPressed.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.NoteAddEditDeleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Note;
import ws.e2m.main.parser.ParseGetNote;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * This class is for taking notes during session
 * 
 */
public class AddNote_Fragment extends Fragment implements OnClickListener,
		ChangeBrand {

	private TextView tv_taplink, tv_webview;
	EditText etNote;
	private ImageView cancebtn;
	private ImageView savebtn;
	/**
	 * Text passed in under "NoteMsg"; stays null when that argument is absent or blank.
	 */
	String noteMsg = null;

	public AppPreferences pref;

	private ImageView homebtn;

	private LinearLayout ll_right_btns;

	private TextView tv_title;
	private InputMethodManager imm;
	Activity m_activity;

	/**
	 * sessionID, userID and noteID come from the arguments; a null noteID means add mode and a
	 * non-null one means edit mode.
	 */
	String eventID, sessionID, userID, noteID;
	DataBaseHandler dbHandler;
	/**
	 * Kept as a field so the dialog's OK and Cancel listeners can close it.
	 */
	Dialog dialogDelete;

	UtilClass util = UtilClass.getInstance();
	/**
	 * Header label, first read from the database and then overridden by a non-blank
	 * "TAKENOTETITLE" argument.
	 */
	String noteMenuName = "";

	public AddNote_Fragment() {
	}

	/**
	 * Keeps the activity only when the context is an Activity; later casts to MainHome_Activity
	 * assume the host is that class.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reports the screen name as the current event name plus ":Start add note"; it needs the
		// host activity's current event already set.
		MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
				((MainHome_Activity) getActivity()).util.currentevents.eventName
						+ ":Start add note");

	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.add_note_screen, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// The home button lives in the activity's layout, not in this fragment's view, so setting
		// the listener here replaces whatever listener the button had before.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		TextView tv_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		tv_topHeading.setText(R.string.add_note_title);

		// Default label is the database caption stored under list id 21 for the current event.
		noteMenuName = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						String.valueOf(21));

		RelativeLayout rl_user_profile = (RelativeLayout) v
				.findViewById(R.id.rl_main_add_note);
		((MainHome_Activity) getActivity()).setBackground(rl_user_profile);
		((MainHome_Activity) getActivity()).setNotificationLayout(0);

		// On tablets the fragment's own header is hidden, and in landscape the keyboard is closed
		// if a view holds focus.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout rl_header_main = (RelativeLayout) v
					.findViewById(R.id.include_header);
			rl_header_main.setVisibility(View.GONE);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			}

		}
		// Save and delete reuse the activity's shared right-hand header buttons and get new icons,
		// descriptions and this listener; delete stays hidden until edit mode is known.
		savebtn = (ImageView) getActivity().findViewById(R.id.btn_right);
		savebtn.setImageResource(R.drawable.btn_title_done);
		savebtn.setContentDescription("Save note");
		savebtn.setOnClickListener(this);
		cancebtn = (ImageView) getActivity().findViewById(R.id.btn_right2);
		cancebtn.setImageResource(R.drawable.btn_title_cancel);
		cancebtn.setContentDescription("Cancel note");
		cancebtn.setOnClickListener(this);
		cancebtn.setVisibility(View.GONE);
		etNote = (EditText) v.findViewById(R.id.et_addnote_detail);
		 
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);
		tv_title = (TextView) v.findViewById(R.id.tv_title);

		LinearLayout ll_post_filter = (LinearLayout) v
				.findViewById(R.id.ll_post_filter);

		ll_post_filter.setVisibility(View.GONE);
		dbHandler = DataBaseHandler.getInstance(getActivity());
		eventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

		// Each argument is used only when present and not blank; otherwise the field keeps its
		// default, so a missing "NOTEID" leaves the screen in add mode.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("NoteMsg")) {
				if (!UtilClass.isNullOrBlank(bundle.getString("NoteMsg"))) {
					noteMsg = bundle.getString("NoteMsg");
					etNote.setText(noteMsg);
				}
			}
			if (bundle.containsKey("SESSIONID")) {
				if (!UtilClass
						.isNullOrBlank(bundle.getString("SESSIONID"))) {

					sessionID = bundle.getString("SESSIONID");
				}
			}
			if (bundle.containsKey("USERID")) {
				if (!UtilClass
						.isNullOrBlank(bundle.getString("USERID"))) {

					userID = bundle.getString("USERID");
				}
			}
			if (bundle.containsKey("NOTEID")) {
				if (!UtilClass
						.isNullOrBlank(bundle.getString("NOTEID"))) {
					noteID = bundle.getString("NOTEID");

				}
			}
			if (bundle.containsKey("TAKENOTETITLE")) {
				if (!UtilClass.isNullOrBlank(bundle
						.getString("TAKENOTETITLE"))) {

					noteMenuName = bundle
							.getString("TAKENOTETITLE");

				}
			}
		}

		// With a label "Note" the heading reads "Add Note" when adding or "Edit Note(s)" when
		// editing.
		if (noteID == null) {
			cancebtn.setVisibility(View.GONE);
			tv_topHeading.setText("Add " + noteMenuName);

		} else {
			cancebtn.setVisibility(View.VISIBLE);
			tv_topHeading.setText("Edit " + noteMenuName + "(s)");
		}
		branding(v);
		etNote.requestFocus();
		return v;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Closes the keyboard when the device turns to landscape with a focused view.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Hands the activity 28 on pause, while onCreateView and onResume hand it 0.
	 */
	@Override
	public void onPause() {
		super.onPause();

		((MainHome_Activity) getActivity()).setNotificationLayout(28);
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) getActivity()).setNotificationLayout(0);

		// Restores the shared header buttons that onStop hid; delete shows only in edit mode.
		savebtn.setVisibility(View.VISIBLE);
		if (noteID == null) {
			cancebtn.setVisibility(View.GONE);
		} else {
			cancebtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the shared header buttons so they are not left on screen for the next fragment.
		savebtn.setVisibility(View.GONE);
		cancebtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		case R.id.btn_right:

			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);
			}

			// Blank text only shows a toast and sends no request.
			if (!UtilClass.isNullOrBlank(etNote.getText().toString())) {
				// A new note is sent with id "0"; an edit sends the existing id.
				String nid = "0";
				if (noteID != null) {
					nid = noteID;
				}
				if (UtilClass.isNetworkAvailable(getActivity())) {
					// The token stays null when there is no user or the user id is blank, and the
					// task is started with that null token.
					String tokenId = null;
					if (((MainHome_Activity) getActivity()).util.user != null) {
						if (((MainHome_Activity) getActivity()).util.user.userID
								.trim().length() > 0) {
							tokenId = ((MainHome_Activity) getActivity()).pref
									.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
											.name());
						}
					}
					// The false flag marks a save rather than a delete; the execute arguments go
					// in the order event, user, session, note id, text.
					new NoteAddEditDeleteTask(getActivity(), tokenId,
							dbHandler, false, new CompleteTask() {
								@Override
								public void completeTask(Object obj) {
									// The reply can arrive after the fragment is detached, so
									// nothing runs unless it is still added.
									if (isAdded()) {
										try {
											if (obj instanceof ParseGetNote) {
												ParseGetNote mParse = (ParseGetNote) obj;

												// In add mode only status "1" is accepted and in
												// edit mode only status "2"; any other reply leaves
												// the screen open with no message.
												if (noteID == null) {

													if (mParse.statusCode
															.equalsIgnoreCase("1")) {
														// The stored note takes the id and date/time
														// returned by the server.
														Note note = new Note();
														note.eventID = eventID;
														note.userID = userID;
														note.sessionID = sessionID;
														note.noteID = mParse.noteID;
														note.description = etNote
																.getText()
																.toString();
														note.date = mParse.dateTime;

														// The database is opened and closed around each
														// single write.
														dbHandler.open();
														dbHandler
																.insertNote(note);
														dbHandler.close();
														MyApplication
																.setGATracking(
																		getActivity(),
																		"Session",
																		UtilClass.sessionName,
																		"Take a Note",
																		null);
														getActivity()
																.onBackPressed();
													}
												} else if (mParse.statusCode
														.equalsIgnoreCase("2")) {
													// The edit path also calls insertNote, passing the
													// existing noteID with the new text.
													Note note = new Note();
													note.eventID = eventID;
													note.userID = userID;
													note.sessionID = sessionID;
													note.noteID = noteID;
													note.description = etNote
															.getText()
															.toString();
													note.date = mParse.dateTime;

													dbHandler.open();
													dbHandler.insertNote(note);
													dbHandler.close();
													MyApplication.setGATracking(
															getActivity(),
															"Session",
															UtilClass.sessionName,
															"Note updated successful",
															null);
													getActivity()
															.onBackPressed();
												}

											}
										} catch (Exception e) {
										}

									}
								}
							}).execute(eventID, userID, sessionID, nid,
							etNote.getText().toString());
				} else {
					// Offline: only a toast is shown and the note stays on screen.
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nonet),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getActivity(), R.string.pls_enter_note,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_right2:

			// Closes the keyboard before the confirmation dialog opens.
			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), 0);

			}

			deleteDialog();

			break;

		default:
			break;
		}

	}

	/**
	 * Builds a confirmation dialog in the event's font colour. OK sends a delete request, and the
	 * reply removes the local row and leaves the screen. Cancel only closes the dialog.
	 */
	private void deleteDialog() {
		dialogDelete = new Dialog(getActivity());
		dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDelete.setContentView(R.layout.custom_bluetooth_dialog);

		TextView txt_msgDialog = (TextView) dialogDelete
				.findViewById(R.id.tv_dialog_text);
		txt_msgDialog.setText("Do you want to delete this note?");

		final TextView tvOk = (TextView) dialogDelete
				.findViewById(R.id.text_ok);
		final TextView tvCancel = (TextView) dialogDelete
				.findViewById(R.id.text_cancel);
		// Colours come from the UtilClass singleton held in util, not from the activity's util
		// field.
		tvCancel.setTextColor(util.currentevents.Branding
				.getFont());
		tvOk.setTextColor(util.currentevents.Branding
				.getFont());

		final TextView tv_appTitle = (TextView) dialogDelete
				.findViewById(R.id.tv_app_name);
		tv_appTitle.setTextColor(util.currentevents.Branding
				.getFont());

		final View v_sep = dialogDelete.findViewById(R.id.v_sep);
		v_sep.setBackgroundColor(util.currentevents.Branding
				.getFont());

		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MyApplication.setGATracking(getActivity(), "Session",
						UtilClass.sessionName, "Delete a Note", null);

				if (UtilClass.isNetworkAvailable(getActivity())) {
					String tokenId = null;
					if (((MainHome_Activity) getActivity()).util.user != null) {
						if (((MainHome_Activity) getActivity()).util.user.userID
								.trim().length() > 0) {
							tokenId = ((MainHome_Activity) getActivity()).pref
									.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
											.name());
						}
					}
					// The true flag marks a delete, and only the note id is passed to execute.
					new NoteAddEditDeleteTask(getActivity(), tokenId,
							dbHandler, true, new CompleteTask() {
								@Override
								public void completeTask(Object obj) {
									if (isAdded()) {
										try {
											if (obj instanceof ParseGetNote) {
												ParseGetNote mParse = (ParseGetNote) obj;

												// Only status "3" removes the local note; other
												// replies change nothing.
												if (mParse.statusCode
														.equalsIgnoreCase("3")) {

													dbHandler.open();
													dbHandler.deleteNote(
															eventID, userID,
															sessionID, noteID);
													dbHandler.close();

													Toast.makeText(
															getActivity(),
															R.string.delete_note,
															Toast.LENGTH_SHORT)
															.show();

													// On tablets the note list fragment, if it exists,
													// is rebuilt so the deleted note disappears.
													if (((MainHome_Activity) getActivity()).util.isTablet
															&& ((MainHome_Activity) getActivity()).mNoteList_Fragment != null)
														((MainHome_Activity) getActivity()).mNoteList_Fragment
																.createNoteList();

													if (getActivity() != null)
														getActivity()
																.onBackPressed();
												}

											}
										} catch (Exception e) {
										}

									}
								}
							}).execute(noteID);

				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nonet),
							Toast.LENGTH_SHORT).show();
				}
				// The dialog closes right after the request starts or the offline toast shows; the
				// reply is handled later by the callback.
				dialogDelete.cancel();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If getActivity() returns null the check throws, and the catch still closes
					// the dialog.
					if (dialogDelete != null && !(getActivity().isFinishing())) {
						dialogDelete.cancel();
					}
				} catch (Exception e) {
					dialogDelete.cancel();
				}
			}
		});
		dialogDelete.show();
	}

	/**
	 * Gives both the fragment's header and the activity's header the event's top-bar colour.
	 */
	@Override
	public void branding(View v) {
		RelativeLayout rl_topheader = (RelativeLayout) v
				.findViewById(R.id.include_header);
		rl_topheader
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());

		RelativeLayout rl_topheader2 = (RelativeLayout) getActivity()
				.findViewById(R.id.include_header);
		rl_topheader2
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());

	}

	/**
	 * Clears Fragment's private mChildFragmentManager through reflection after detaching; a
	 * missing field or denied access is rethrown unchecked.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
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
