/*
 * Shows the current event's attendees in a scrolling list read from the local database, and opens
 * a message-detail screen for the attendee the user taps. When no ATTENDEEIDS argument is given,
 * the list starts with one page and grows a page at a time as the user scrolls to the end. With
 * that argument, it shows the meeting's attendees instead and does not page. Typing filters
 * against the database first, and falls back to a background web search when online and nothing
 * matches. attendData holds the unfiltered list; the adapter shows either a copy of it or the
 * search results.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeRecycleviewAdapter;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Message_Attendee_Fragment extends Fragment implements
View.OnClickListener, ChangeBrand {

	/**
	 * Host activity saved in onAttach; used to build the first layout manager and for the
	 * home-button toggle.
	 */
	Activity m_activity;
	private EditText edtxt_search;
	private ListView lstattendView;
	private InputMethodManager imm;
	private LinearLayout ll_no_result;
	/**
	 * Unfiltered list: created by createAttendeeList and extended in place by doloadMore. A blank
	 * or one-character search restores the adapter from a copy of it.
	 */
	private ArrayList<Attendee> attendData;

	RecyclerView rv_attendes_list;
	
	private LinearLayoutManager layoutManager;
	private TextView txt_topHeading;
	private ImageView homebtn;
	MainHome_Activity activity;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	AttendeeRecycleviewAdapter attendeeRecycleviewAdapter;

	RelativeLayout rl_progressBar;
	
	/**
	 * Non-null only when the arguments carry a non-empty ATTENDEEIDS string. It switches loading
	 * to meeting attendees and turns off scroll paging.
	 */
	String attendeeIds = null;
	private DataBaseHandler dbHandler;
	/**
	 * Row offset of the last page fetched; each load adds limit, so page queries start at 0, 50,
	 * 100 and so on.
	 */
	int offset = 0;
	int limit = 50;
    /**
     * Sort setting read once in createAttendeeList and passed to every page query, so appended
     * pages follow the first page's order.
     */
    String mSortBy;
    boolean isSearchClick = false;

    /**
     * Lets only one page load run at a time. The scroll listener clears it before calling
     * doloadMore, and it is set again only after a page is appended. It stays false once the
     * database count no longer exceeds the adapter count, so later scrolls load nothing.
     */
    boolean isLoadMore = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		m_activity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Empty or failed image URIs show the placeholder drawable. RGB_565 stores two bytes per
		// pixel instead of four, and loaded images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_speaker_attende)
		.showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader
		.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) getActivity())));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.attendes_list_screen,
				container, false);
		dbHandler = DataBaseHandler.getInstance(getActivity());
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The home button and heading belong to the activity's layout, not this fragment's view;
		// the button's visibility follows a global flag.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu)

			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);

		homebtn.setOnClickListener(this);

		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);
		RelativeLayout rl_main_attendee_list = (RelativeLayout) view
				.findViewById(R.id.rl_main_checkdin_attendee);
		((MainHome_Activity) getActivity())
				.setBackground(rl_main_attendee_list);
		activity = ((MainHome_Activity) getActivity());

		view.findViewById(R.id.ll_noattende)
				.setVisibility(View.GONE);

		Bundle mBundle = getArguments();
		if (mBundle != null) {

			if (mBundle.containsKey("ATTENDEEIDS")
					&& mBundle.getString("ATTENDEEIDS") != null
					&& mBundle.getString("ATTENDEEIDS").length() > 0) {

				attendeeIds = mBundle.getString("ATTENDEEIDS");

			}

		}
		
		// Only the RecyclerView is used; the ListView from the same layout is hidden and never
		// filled.
		rv_attendes_list=(RecyclerView)view.findViewById(R.id.rv_attendes_list);
		rv_attendes_list.setVisibility(View.VISIBLE);
		lstattendView = (ListView) view.findViewById(R.id.lv_attendes_list);

		lstattendView.setVisibility(View.GONE);
		ll_no_result = (LinearLayout) view.findViewById(
				R.id.ll_noattende);

		rl_progressBar=(RelativeLayout)view.findViewById(R.id.rl_progressBar);
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);

		// Order matters: the scroll listener needs the layout manager, and the search listeners
		// added below call into the adapter that createAttendeeList creates.
		initRecyclerView();
		createAttendeeList();

		// mutate() gives this field its own background drawable, so the black tint does not change
		// other views that share the same drawable state.
		edtxt_search.getBackground().mutate()
				.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action is handled and consumed; any other action
				// returns false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (getActivity().getCurrentFocus() != null) {

						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);

					}

					String searchText = edtxt_search.getText().toString();

					attendeeSearchOnDB(searchText);
					

					return true;
				}
				return false;

			}
		});

		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Each text change runs the same search as the search key, so results follow
				// typing.
				String s = arg0.toString();

				attendeeSearchOnDB(s);
				isSearchClick=false;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		branding(view);
		return view;
	}

	/**
	 * Needs at least two non-blank characters to query. For example, "a" restores the full list
	 * while "an" queries the offline table for the current event. With no local match, the web
	 * search runs if the network is up; otherwise the no-result panel replaces the list.
	 */
	void attendeeSearchOnDB(String searchText) {

		if (!UtilClass.isNullOrBlank(searchText) && searchText.length() > 1) {

			ArrayList<Attendee> searchData = dbHandler
					.getAllOfflineSearchAttendee(
							activity.util.currentevents.eventID, searchText);

			if (searchData != null && !searchData.isEmpty()) {
				
				attendeeRecycleviewAdapter.refreshData(searchData);
				rv_attendes_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
				isSearchClick=true;
			} else {

				if(UtilClass.isNetworkAvailable(getActivity())){
					
					attendeeSearchWeb(searchText);
				}else{
					
					rv_attendes_list.setVisibility(View.GONE);
					ll_no_result.setVisibility(View.VISIBLE);
				}
			}

		} else {
			
			// A new list holding attendData's items is passed to the adapter, not attendData
			// itself.
			ArrayList<Attendee> allAttendee = new ArrayList<Attendee>();
			if (attendData != null) {
				allAttendee.addAll(attendData);
			}
			if (allAttendee != null && !allAttendee.isEmpty()) {

				attendeeRecycleviewAdapter.refreshData(allAttendee);
				rv_attendes_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			} else {
				
				rv_attendes_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}

		}

	}
	
	
	/**
	 * Shows the progress overlay and runs the search task with the event ID and query. The task's
	 * result is not read. On completion the query is run again against the local database, which
	 * holds whatever the task stored.
	 */
	void attendeeSearchWeb(final String searchText){
		rl_progressBar.setVisibility(View.VISIBLE);
		ll_no_result.setVisibility(View.GONE);
		new AttendeeDataSearchTask(activity.databaseHandler, new CompleteTask() {
			
			@Override
			public void completeTask(Object data) {
					
				rl_progressBar.setVisibility(View.GONE);
				
				ArrayList<Attendee> searchData = 
						activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchText);
				// A reply whose query no longer matches the box is ignored, so it cannot
				// overwrite newer results or the restored full list. Results are read back from the local database,
				// not from the task's data argument.
				String newtext = edtxt_search.getText().toString();
	
		        if(newtext.equals(searchText)){
		
					if(searchData != null && !searchData.isEmpty()){
						
						attendeeRecycleviewAdapter.refreshData(searchData);
						rv_attendes_list.setVisibility(View.VISIBLE);
						ll_no_result.setVisibility(View.GONE);
						isSearchClick=true;
					}else{
						
						rv_attendes_list.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
		        	
		        }
			}
		}).execute(activity.util.currentevents.eventID, searchText);
	}
	
	/**
	 * Initializing RecyclerView with load-more paging on scroll
	 */
	private void initRecyclerView() {

		RecyclerView.LayoutManager mLayoutManagerAnswers = new LinearLayoutManager(m_activity);
		rv_attendes_list.setLayoutManager(mLayoutManagerAnswers);
		rv_attendes_list.setItemAnimator(new DefaultItemAnimator());

		rv_attendes_list.setHasFixedSize(true);
		
		// Kept in a field so the scroll listener can ask it for positions; this vertical manager
		// is the one the list ends up using.
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_attendes_list.setLayoutManager(layoutManager);
		
		rv_attendes_list
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// A load triggers when the last fully visible row is the adapter's last
						// row. For example, with 50 rows loaded, lastItem 49 and count 50 trigger
						// it. lastItem is -1 when no row is fully visible. Loads happen only in
						// full-list mode with an empty search box.
						int lastItem = layoutManager
								.findLastCompletelyVisibleItemPosition();
						int currentTotalCount = layoutManager.getItemCount();
						if (attendeeIds==null && edtxt_search.getText().toString().length() == 0 && lastItem > -1
								&& currentTotalCount == lastItem + 1) {
							if (isLoadMore) {
								isLoadMore = false;
								
								doloadMore();
							}
						}
					}
				});

	}
	
	void doloadMore() {

		// Posted to a Handler created on this thread, so the load runs after the current scroll
		// callback returns rather than inside it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Example: 120 rows in the database and 50 shown loads rows 50–99; the next load
				// gets the last 20. After that, 120 is not greater than 120 and nothing more
				// happens.
				long totalMsgCount = activity.databaseHandler
						.fetchAttendeesCount(activity.util.currentevents.eventID);
				int currentTotalMsgCount = attendeeRecycleviewAdapter
						.getItemCount();

				if (totalMsgCount > currentTotalMsgCount) {
					// A null row is inserted at the end and the list scrolls to it before the page
					// query. Click handling skips it because null is not an Attendee.
					attendData
							.add(currentTotalMsgCount, null);
					attendeeRecycleviewAdapter.notifyItemInserted(currentTotalMsgCount);

					rv_attendes_list
							.smoothScrollToPosition(currentTotalMsgCount + 1);

					System.out
							.println("-------------MORE-----------------");
					offset += limit;

					ArrayList<Attendee> moreAttendees = activity.databaseHandler
							.getAllOffline50Attendee(activity.util.currentevents.eventID,
									offset, limit, mSortBy);

					// The null row is removed at the same index before the new rows are appended,
					// so real rows take its place.
					attendData.remove(currentTotalMsgCount);

					if (moreAttendees != null) {
						attendData.addAll(moreAttendees);
					}
					attendeeRecycleviewAdapter.refreshData(attendData);
					isLoadMore = true;
				}
			}
		});
	}

	private void createAttendeeList() {

		try {

			// The sort setting, the first page or meeting list, and the heading caption are all
			// read between this open and the close below.
			dbHandler.open();
			mSortBy = dbHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"),
                    activity.util.currentevents.eventID);
			if (attendeeIds == null) {
				attendData = dbHandler.getAllOffline50Attendee(activity.util.currentevents.eventID,0, limit,mSortBy);

			} else {
				attendData = dbHandler.getAllAttendeeForMeeting(
						activity.util.currentevents.eventID,
						activity.util.user.userID, "true", attendeeIds);
			}

			txt_topHeading
					.setText(dbHandler.getHeaderCaptionforList(
							((MainHome_Activity)getActivity()).util.currentevents.eventID,
									String.valueOf(12)));

			dbHandler.close();
			
			// A null query result becomes an empty list, so later search and paging code can call
			// add, remove and addAll on it.
			if(attendData==null){
				attendData = new ArrayList<Attendee>();
			}

			// This setting is read through the activity's handler after dbHandler is closed; it
			// controls how the adapter formats names.
			String strNameFormat=((MainHome_Activity)getActivity()).databaseHandler
					.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
							((MainHome_Activity)getActivity()).util.currentevents.eventID);

			attendeeRecycleviewAdapter = new AttendeeRecycleviewAdapter(activity, attendData, imageLoader, options,true,strNameFormat,
	                new RecycleViewAdapterItemClickListener() {
	                    @Override
	                    public void onItemClick(View v, int position, Object data) {

	                        // Only Attendee rows are handled. Rows whose isMessageDisabled is
	                        // "true", in any letter case, ignore taps.
	                        if (data instanceof Attendee) {

	                            final Attendee attendee = (Attendee) data;

	                            if(!attendee.isMessageDisabled.equalsIgnoreCase("true")) {


	                                if (Message_Attendee_Fragment.this.getActivity().getCurrentFocus() != null) {

	                                    imm.hideSoftInputFromWindow(Message_Attendee_Fragment.this.getActivity()
	                                            .getCurrentFocus().getWindowToken(), 0);

	                                }
	                                MessageDetail_Fragment detailfragment = new MessageDetail_Fragment();
	                                Bundle bundle = new Bundle();
	                                dbHandler.open();
	                                // The attendee is read again by ID, and the bundle is filled
	                                // from that fresh record rather than the row's copy; if it is
	                                // gone, a toast is shown instead.
	                                Attendee selectedAttendee = dbHandler.getAttendeeByID(activity.util.currentevents.eventID, attendee.attendeeID);
	                                dbHandler.close();
	                                if (selectedAttendee != null) {
	                                    bundle.putString("SenderID", selectedAttendee.attendeeID);
	                                    bundle.putString("SenderName", selectedAttendee.attendeeName);
	                                    bundle.putString("SenderImage", selectedAttendee.attendeeImage);
	                                    bundle.putString("DateTime", selectedAttendee.lastUpdatedDate);
	                                    bundle.putString("SenderType", selectedAttendee.designation);
	                                    bundle.putString("Company", selectedAttendee.company);
	                                    bundle.putString("IsCreate", "1");
	                                    detailfragment.setArguments(bundle);


	                                    // On tablets the detail opens in the details pane. On
	                                    // phones, onBackPressed leaves this screen first and the
	                                    // detail fragment is then started in its place.
	                                    if (((MainHome_Activity) Message_Attendee_Fragment.this.getActivity()).util.isTablet) {
	                                        ((MainHome_Activity) Message_Attendee_Fragment.this.getActivity()).util.startTabletDetailsFragment((MainHome_Activity) Message_Attendee_Fragment.this.getActivity(),
	                                                detailfragment, "MsgDetail_Fragment", true, true);
	                                    } else {
	                                        ((MainHome_Activity) Message_Attendee_Fragment.this.getActivity()).onBackPressed();
	                                        activity.util.startFragment(activity, detailfragment, "MsgDetail_Fragment");
	                                    }
	                                } else {
	                                    Toast.makeText(activity,R.string.no_attendee,Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        }
	                    }
	                });

			rv_attendes_list.setAdapter(attendeeRecycleviewAdapter);

		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {

		// The home button calls the host activity's toggle().
		if (v.getId() == R.id.btn_home)
			((MainHome_Activity) m_activity).toggle();

	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Sets the support Fragment's private child fragment manager field to null by
			// reflection. If no field has that name, or it cannot be written, the detach fails
			// with a RuntimeException.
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

	@Override
	public void branding(View view) {
		RelativeLayout ll_header = (RelativeLayout) getActivity()
				.findViewById(R.id.include_header);

		// The header lives in the activity's layout; it takes the current event's top-bar color,
		// and the view argument is not read.
		ll_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());

	}

}
