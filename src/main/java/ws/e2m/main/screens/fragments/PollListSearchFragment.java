/*
 * Shows the current event's polls from the local database in a list and filters them as the user
 * types into a search box. onCreateView reads three poll settings and calls populatePolls, which
 * loads pollList and passes it to populateListView to build a fresh adapter. Each text change runs
 * computeSearch, which filters pollList and rebuilds the adapter the same way. Tapping a row
 * reaches callDetailsPage, which checks the poll with the server and then opens a question, result
 * or message screen. initService refreshes polls from the network and repopulates the list when
 * that finishes.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.PollListAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.VerifyPollSurveyTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Poll;
import ws.e2m.main.parser.ParseVerifyPollSurveyResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

public class PollListSearchFragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private LayoutInflater li;
	private RecyclerView rv_searchpoll;
	private RecyclerView.Adapter polllistAdapter;
	private EditText edtxt_search;
	private TextView tv_no_result, txt_topHeading;
	private RelativeLayout rl_no_result, bell_rell;
	private ImageView homebtn;
	private LinearLayout ll_main_agenda_list;
	private MainHome_Activity activity;
	private UtilClass util;
	private Activity m_activity;
	private InputMethodManager imm;
	private LinearLayoutManager layoutManager;
	private ArrayList<Poll> pollList;
	/**
	 * Setting values read in onCreateView for the current event and passed to getAllPollByDate, so
	 * they must be set before populatePolls runs.
	 */
	String event_poll_enable, event_poll_meeting_enable, event_poll_session_enable;
	private View v;
	boolean isDetailClick = false;
	private boolean isDetail = false;
	private DataBaseHandler databaseHandler;
	/**
	 * Built in onCreateView and handed to every adapter; populateListView then sets a second
	 * listener on each adapter, and both send the tapped poll to callDetailsPage.
	 */
	public PollListAdapter.ClickListener clickListener;
	
	@Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof Activity){
           m_activity =(Activity) context;
            // The cast throws ClassCastException unless the host is MainHome_Activity;
            // onCreateView depends on its util and databaseHandler fields.
            activity = (MainHome_Activity) getActivity();
        }
    }
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_poll_search, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
		// util and databaseHandler must be taken from the activity here, because populatePolls at
		// the end of this method uses both.
		util = activity.util;
		databaseHandler=activity.databaseHandler;
		// The home button, heading and bell live in the activity's layout, not in this fragment's
		// view, so they are looked up through m_activity.
		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		homebtn.setVisibility(View.GONE);
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Search");
		bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);		
		rl_no_result = (RelativeLayout) view.findViewById(R.id.rl_no_result);
		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		ll_main_agenda_list = (LinearLayout) view.findViewById(R.id.ll_main_agenda_list);
		layoutManager = new LinearLayoutManager(m_activity);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.myagendadivider));
		rv_searchpoll = (RecyclerView) view.findViewById(R.id.rv_searchpoll);
		rv_searchpoll.addItemDecoration(itemDecoration);
		rv_searchpoll.setLayoutManager(layoutManager);
		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		// The keyboard is forced open and focus moved to the search box so the user can type at
		// once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
		edtxt_search.requestFocus();
		edtxt_search.setFocusableInTouchMode(true);
		imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
		// Returning false leaves the touch to the EditText's own handling, so cursor placement
		// still works after the keyboard is reshown.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edtxt_search.requestFocus();
				edtxt_search.setFocusableInTouchMode(true);
				imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
				return false;
			}
		});

		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
				// The search key only hides the keyboard, since filtering already runs on every
				// text change; the action is consumed only for IME_ACTION_SEARCH.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});

		edtxt_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The list is hidden before each edit; computeSearch in onTextChanged shows it
				// again through populateListView if any poll matches.
				rv_searchpoll.setVisibility(View.GONE);
				rl_no_result.setVisibility(View.VISIBLE);

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				computeSearch(s.toString());

			}
		});
		clickListener = new PollListAdapter.ClickListener() {
			@Override
			public void onAdapterItemClick(View view, Poll mPoll) {
				callDetailsPage(mPoll);
			}
		};
		
		// The three settings are read with the current event id and must be set before
		// populatePolls on the next lines uses them.
		event_poll_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_EventMappedPolls_Enable"), util.currentevents.eventID);
		event_poll_session_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_SessionMappedPolls_Enable"), util.currentevents.eventID);
		event_poll_meeting_enable = activity.databaseHandler.getSettingValuebyName(String.valueOf("poll_MeetingMappedPolls_Enable"), util.currentevents.eventID);
		activity.setBackground(ll_main_agenda_list);
		populatePolls();
		return view;
	}
	/**
	 * Does nothing without network. When the task finishes, the list is rebuilt only if the
	 * fragment is still added, so views are not touched after it has been removed.
	 */
	public void initService()
	{
		if (UtilClass.isNetworkAvailable(m_activity)) {
			GetPollSurveyMasterTask task = new GetPollSurveyMasterTask(m_activity, databaseHandler, new ProcessTask() {

				@Override
				public void completeTask() {
					if (isAdded()) {
						populatePolls();
					}
				}
			}, true, false, true);

			task.execute(new String[]{util.user.userID});
		}
	}
	private void callDetailsPage(Poll mPoll){
		// This changes the Poll object held in pollList, so the new value stays for later taps and
		// is what the bundle and the verify request receive.
		if (mPoll.entityTypeId.equalsIgnoreCase("2")) {
			mPoll.entityTypeId = "3";
		}
		Bundle detailsbundle = new Bundle();
		detailsbundle.putString("pollId", mPoll.pollId);
		detailsbundle.putString("pollName", mPoll.polltitle);
		detailsbundle.putString("sessionId", mPoll.entityId);
		detailsbundle.putString("RevisionNo", mPoll.RevisionNo);
		detailsbundle.putString("isShowResult", mPoll.IsShowResult);
		detailsbundle.putString("IsAnonymous", String.valueOf(mPoll.IsAnonymous));
		detailsbundle.putString("IsAnonymousMandatory", String.valueOf(mPoll.IsAnonymousMandatory));
		detailsbundle.putString("ISMEETING", mPoll.entityTypeId );

		// The question screen is built before verification so the callback can open it when the
		// server answers with code 100.
		AppPollSurveyQuestionFragment mApp_PollQuestion_Fragment_Fragment = new AppPollSurveyQuestionFragment();
		mApp_PollQuestion_Fragment_Fragment.setArguments(detailsbundle);
		// Without network the user only sees a toast and no screen is opened.
		if (UtilClass.isNetworkAvailable(getActivity())) {
			new VerifyPollSurveyTask(getActivity(), new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					if (isAdded()) {
						isDetail = true;
						ParseVerifyPollSurveyResponse mPollResponse = (ParseVerifyPollSurveyResponse) result;
						// for message code = 100
						if (mPollResponse.MessageCode.equalsIgnoreCase("100")) {							
							// Tablets add the screen through startTabletListFragmentAdd; phones
							// replace the content with startFragment.
							if (((MainHome_Activity) getActivity()).util.isTablet) { 
								((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),mApp_PollQuestion_Fragment_Fragment, "mApp_PollQuestion_Fragment_Fragment",false, null, null);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(m_activity, mApp_PollQuestion_Fragment_Fragment, "mApp_PollQuestion_Fragment_Fragment");
							}
						} else {

							// Any code other than 100 opens a screen that shows the server's
							// MessageText together with the poll's details.
							Bundle bundle = new Bundle();
							bundle.putString("pollName", mPoll.polltitle);
							bundle.putString("message", mPollResponse.MessageText);
							bundle.putString("messageCode", mPollResponse.MessageCode);
							bundle.putString("pollId", mPoll.pollId);
							bundle.putString("isShowResult",mPoll.IsShowResult );
							bundle.putString("isPoll", "1");
							bundle.putString("PollType", mPoll.entityTypeId);
							bundle.putString("InstanceId", mPoll.entityId);
							// An entityId of "0" overrides isPoll from "1" to "0".
							if(mPoll.entityId.equalsIgnoreCase("0"))
							{
								bundle.putString("isPoll", "0");
							}
							// IsShowResult "1" selects the result screen; any other value selects
							// the plain message screen.
							if (mPoll.IsShowResult.equalsIgnoreCase("1"))
							{
								AppPollSurveyResultFragment mPollSurveyMessageFragment = new AppPollSurveyResultFragment();
								mPollSurveyMessageFragment.setArguments(bundle);
								if (((MainHome_Activity) m_activity).util.isTablet) {
									((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", false, null, null);
								} else {
									activity.util.startFragment(m_activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", true);
								}
							}
							else
							{
								PollSurveyMessageFragment mPollSurveyMessageFragment = new PollSurveyMessageFragment();
								mPollSurveyMessageFragment.setArguments(bundle);
								if (((MainHome_Activity) m_activity).util.isTablet) {
									((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", false, null, null);
								} else {
									activity.util.startFragment(m_activity, mPollSurveyMessageFragment, "mPollSurveyMessageFragment", true);
								}
							}
							
						}
					}
				}
			}).execute(new String[]{activity.util.currentevents.eventID, mPoll.pollId, util.user.userID, "1", mPoll.RevisionNo, mPoll.entityId,mPoll.entityTypeId });
		} else
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Case-insensitive substring match on entitytitle, polltitle or venue; for example the query
	 * "HALL" becomes "hall" and keeps a poll whose venue is "Main Hall". An empty query keeps
	 * every poll.
	 */
	void computeSearch(String s) {
		s = s.toLowerCase();
		ArrayList<Poll> filteredList = new ArrayList<Poll>();
		if (s == null || s.length() <= 0) {
			filteredList.addAll(pollList);
		} else {
			// Polls are only scanned when pollList has been loaded; otherwise the filtered list
			// stays empty and the empty view is shown.
			if (pollList != null) {
				for (Poll logg : pollList) {
					if ((logg.entitytitle.toLowerCase().indexOf(s) > -1) || (logg.polltitle.toLowerCase().indexOf(s) > -1) || (logg.venue.toLowerCase().indexOf(s) > -1)) {
						filteredList.add(logg);
					}
				}
			}
		}
		populateListView(filteredList);
	}

	/**
	 * Builds a new adapter on each call instead of updating the old one, so every keystroke
	 * replaces the list contents entirely.
	 */
	private void populateListView(ArrayList<Poll> list) {
		polllistAdapter = new PollListAdapter(activity, PollListSearchFragment.this, list, clickListener, true);		
		((PollListAdapter) polllistAdapter).setMode(Attributes.Mode.Single);	
		rv_searchpoll.setAdapter(polllistAdapter);
		((PollListAdapter) polllistAdapter).setAdapterItemClickListener(new PollListAdapter.ClickListener() {
			@Override
			public void onAdapterItemClick(View view, Poll mPoll) {
				callDetailsPage(mPoll);
			}
		});		
		// A null or empty list hides the RecyclerView and shows "No Results Found"; the panel
		// around that text was already made visible by beforeTextChanged.
		if (list == null || list.isEmpty()) {

			tv_no_result.setVisibility(View.VISIBLE);
			
			
			rv_searchpoll.setVisibility(View.GONE);
			tv_no_result.setText("No Results Found");
		} else {			
			// With results, the no-result panel is hidden and the list shown.
			rl_no_result.setVisibility(View.GONE);			
			rv_searchpoll.setVisibility(View.VISIBLE);
		}
		rv_searchpoll.setAdapter(polllistAdapter);
	}
	
	private void populatePolls()
	{
		
		// pollList is kept as the full source that computeSearch filters, so each query starts
		// from all loaded polls rather than from the previous result.
		pollList = databaseHandler.getAllPollByDate(util.currentevents.eventID, "", "", event_poll_session_enable, event_poll_meeting_enable, event_poll_enable, true);		
		populateListView(pollList);		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The bell in the activity's toolbar is hidden while this fragment is resumed and shown
		// again when it pauses.
		bell_rell.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		bell_rell.setVisibility(View.GONE);
	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the child fragment manager so it is not reused after detach
        try {
            // The field name must match the private field in the support library's Fragment class;
            // if it is missing or cannot be set, onDetach throws a RuntimeException wrapping the
            // cause.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void branding(View view) {
    	

    }
}
