/*
 * Shows the current user's meeting attendees in two tabs, one listing people and one listing
 * companies, and lets the user search them, jump by letter and open the next step of meeting
 * booking. The lists are read once from the database when the view is built. Which attendees
 * appear depends on either a USERATTENDEE argument or the user's meeting type. A shared
 * selectedTab field decides which list is filled, shown and searched. Tapping a person opens the
 * meeting date chooser, and tapping a company opens that company's attendee list. The letter
 * dialog scrolls the name list using offsets that initDB stores in the activity's quicKScroll map.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.adapters.MeetingAttendeePaginationAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingAttendeeViewFragment extends Fragment implements OnClickListener, ChangeBrand {
	private ListView lv_name, lv_company;
	private TabLayout tab_layout;
	private View vw_root;
	/**
	 * Index of the active tab: 0 is the name list and 1 is the company list. The population,
	 * visibility and search code all switch on this field, not on a tab position passed to them.
	 */
	private int selectedTab = 0;
	private ArrayList<Attendee> mlist_name;
	private ArrayList<Company> mlist_company;
	private TextView tv_header, tv_abc;
	private MainHome_Activity activity;
	private EditText edtxt_search;
	private ImageView iv_toggle;
	private InputMethodManager imm;
	private RelativeLayout include_banner;
	private LinearLayout include_footer;
	Activity m_activity;
	private String displayFormat;
	private MeetingConfigurationAttendee meetingConfigurationAttendee;
	private RelativeLayout rl_no_result;
	private Dialog filterDialog;
    /**
     * Comma-separated attendee filter taken from the USERATTENDEE argument. When set, it overrides
     * the user-type rules in initDB and is passed on when a company is opened.
     */
    String attendeeUserString=null;

    ImageLoader imageLoader;
    DisplayImageOptions options;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		m_activity = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        // Rows with no image URI, or whose image fails to load, show the default attendee
        // drawable. Images are cached on disk and in memory, decoded as RGB_565 with power-of-two
        // downsampling, and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        // Starts the shared ImageLoader singleton with the library's default configuration built
        // from the host activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity));

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The order of these calls matters. initUI reads the USERATTENDEE argument before initDB
		// uses it. initDB loads meetingConfigurationAttendee, which initData needs for the header
		// and populateTabs needs for the tab names. initData creates imm and filterDialog, which
		// later listeners use.
		vw_root = inflater.inflate(R.layout.fragment_meeting_attendee_view, container, false);
		initUI();
		initDB();
		initData();
		populateTabs();
		search();
		clickViews();
		branding(vw_root);
		return vw_root;

	}

	/**
	 * Initialize all the xml id
	 */
	private void initUI() {
		activity = (MainHome_Activity) m_activity;
		tab_layout = (TabLayout) vw_root.findViewById(R.id.tab_layout);
		tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		iv_toggle = (ImageView) m_activity.findViewById(R.id.btn_home);
		lv_name = (ListView) vw_root.findViewById(R.id.lv_name);
		lv_company = (ListView) vw_root.findViewById(R.id.lv_company);
		include_banner = (RelativeLayout) m_activity.findViewById(R.id.include_banner);
		include_footer = (LinearLayout) m_activity.findViewById(R.id.include_footer);
		rl_no_result = (RelativeLayout) vw_root.findViewById(R.id.rl_no_result);
		edtxt_search = (EditText) vw_root.findViewById(R.id.edtxt_search);
		tv_abc = (TextView) vw_root.findViewById(R.id.txt_abc);

		// Empties the letter-offset map shared through the activity so that stale offsets from an
		// earlier screen cannot drive the letter dialog if no names load.
		activity.util.quicKScroll.clear();
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            if (bundle.containsKey("USERATTENDEE")) {
                attendeeUserString = bundle.getString("USERATTENDEE");
            }
        }

        // The root layout's background is set by the activity's own helper rather than here.
        LinearLayout ll_main_meeting_attendee_view=(LinearLayout)vw_root.findViewById(R.id.ll_main_meeting_attendee_view);
        ((MainHome_Activity) getActivity()).setBackground(ll_main_meeting_attendee_view);
	}

	private void initData() {
		if (meetingConfigurationAttendee != null)
			tv_header.setText(meetingConfigurationAttendee.HeaderMeetingScreenText);

		imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Mutating the search box background before tinting it keeps the black filter from
		// spreading to other views that share the same drawable.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

		// The letter dialog is built once here and reused. openSlidingFilter repopulates its
		// contents each time it opens.
		filterDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterDialog.setContentView(R.layout.demo);
		filterDialog.setCancelable(true);
		filterDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// While this screen is visible, the shared header button acts as Back and the banner and
		// footer are hidden. onStop reverses this.
		iv_toggle.setImageResource(R.drawable.back);
		iv_toggle.setContentDescription("Back");
		include_banner.setVisibility(View.GONE);
		include_footer.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		iv_toggle.setImageResource(R.drawable.home);
		iv_toggle.setContentDescription("Menu");
		// The banner is shown again only when UtilClass.isShowBanner allows it. The footer is
		// always restored.
		if (UtilClass.isShowBanner == true) {
			include_banner.setVisibility(View.VISIBLE);
		} else {
			include_banner.setVisibility(View.GONE);
		}
		include_footer.setVisibility(View.VISIBLE);
	}

	/**
	 * Add OnClick Listener
	 */
	private void clickViews() {
		iv_toggle.setOnClickListener(this);
		tv_abc.setOnClickListener(this);
	}

	/**
	 * Loads the meeting attendees, companies and settings from the database
	 */
	private void initDB() {
        // Every query below runs while the handler is open, and it is closed before the lists are
        // post-processed.
        activity.databaseHandler.open();

        String userType = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);

	    meetingConfigurationAttendee=activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);

        String  userAttendeeLists=null;

        // An explicit attendee filter wins. Otherwise a user type containing "5" is checked before
        // "3", so a type containing both gets the unfiltered query (null filter). Any other type,
        // or a null type, leaves mlist_name null, and the name tab then shows the no-result panel.
        if(attendeeUserString!=null){
            mlist_name=activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID,activity.util.user.userID,"true",attendeeUserString);
        }else{
            if((userType!=null)&&(userType.indexOf("5")>-1)) {
                mlist_name=activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID,activity.util.user.userID,"true",null);
            }else if((userType!=null)&&(userType.indexOf("3")>-1)) {
                userAttendeeLists=null;
                // The filter is built by joining the non-blank meetingAttendeeList of every
                // speaker. For example, speaker lists "12,15", "" and "20" give "12,15,20".
                ArrayList<Speaker> speakers	= activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
                if(speakers!=null){
                    for (Speaker speaker : speakers) {
                        if((speaker.meetingAttendeeList!=null)&&(speaker.meetingAttendeeList.trim().length()>0)) {
                            if(userAttendeeLists==null){
                                userAttendeeLists=new String(speaker.meetingAttendeeList);
                            }else{
                                userAttendeeLists=userAttendeeLists+","+speaker.meetingAttendeeList;
                            }
                        }
                    }
                }
                // If no speaker contributed a list, no query runs and mlist_name stays null.
                if(userAttendeeLists!=null){
                    mlist_name=activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID,activity.util.user.userID,"true",userAttendeeLists);
                }
            }
        }

		// displayFormat is handed to the name adapter. sortby drives the grouping in DataAttende
		// and is read again in getSelectedPosition.
		displayFormat=activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);
		String sortby = activity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), activity.util.currentevents.eventID);

		// The company list uses the same three-way choice as the name list. It reuses
		// userAttendeeLists, so it must stay after the block that builds it.
		if(attendeeUserString!=null){
			mlist_company=activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,activity.util.user.userID,"true", attendeeUserString);
		}else{
			if((userType!=null)&&(userType.indexOf("5")>-1)) {
				mlist_company=activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,activity.util.user.userID,"true",null);
			}else if((userType!=null)&&(userType.indexOf("3")>-1)) {
				if(userAttendeeLists!=null) {
					mlist_company=activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,activity.util.user.userID,"true",userAttendeeLists);
				}
			}
		}

		activity.databaseHandler.close();

		// Stores, for each group key, the list position where that group starts, which is the
		// running total of the sizes of the earlier groups. For example, groups A, B and C of
		// sizes 3, 2 and 4 map A to 0, B to 3 and C to 5.
		if(mlist_name!=null) {
            DataAttende dataAttende = new DataAttende(mlist_name, sortby);
			List<Pair<String,List<Attendee>>> mlist_attendee_filter =dataAttende.getAllData();
			activity.util.quicKScroll.clear();
			int sum = 0;
			for (int i = 0; i < mlist_attendee_filter.size(); i++) {
				if (i == 0) {
					activity.util.quicKScroll.put(mlist_attendee_filter.get(i).first, i);
				} else {
					sum = sum + mlist_attendee_filter.get(i - 1).second.size();
					activity.util.quicKScroll.put(mlist_attendee_filter.get(i).first, sum);
				}
			}
		}

	}

	/**
	 * Add Tabs
	 */
	private void populateTabs() {
		if(meetingConfigurationAttendee!=null){
				// Tab names come from one comma-separated configuration value. Its first two
				// entries become the Name tab and the Company tab, in that order.
				String[] tabs = (meetingConfigurationAttendee.TabName).split(",");
				tab_layout.addTab(tab_layout.newTab().setText(tabs[0]));
				tab_layout.addTab(tab_layout.newTab().setText(tabs[1]));
		}
		// The first tab is filled by an explicit setTab call, because the selection listener is
		// only registered afterwards in tabSelection.
		TabLayout.Tab tab = tab_layout.getTabAt(selectedTab);
		if (tab != null) {
			tab.select();
			setTab(tab.getPosition());
		}
		tabSelection();
	}

	/**
	 * Check the TabSelection
	 */
	private void tabSelection() {
		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// selectedTab is updated before setTab because the methods setTab calls read the
				// field rather than the position.
				switch (tab.getPosition()) {
					case 0:
						selectedTab = 0;
						setTab(tab.getPosition());
						break;
					case 1:
						selectedTab = 1;
						setTab(tab.getPosition());
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Set Tabs
	 *
	 * @param position
	 */
	private void setTab(int position) {
		// Both positions run the same steps. The list to fill and show is chosen inside the called
		// methods from selectedTab.
		switch (position) {
			case 0:
				populateListPerTabs();
				visibilityPerTabs();
				break;
			case 1:
				populateListPerTabs();
				visibilityPerTabs();
				break;
		}
	}

	/**
	 * Sets Visibilty,
	 */
	private void visibilityPerTabs() {
		// Shows only the active tab's list, or the no-result panel when that list is null or
		// empty. The letter button is hidden on both tabs here.
		switch (selectedTab) {
			case 0:
				lv_company.setVisibility(View.GONE);
				tv_abc.setVisibility(View.GONE);
				if ((mlist_name != null) && (mlist_name.size() > 0)) {
					lv_name.setVisibility(View.VISIBLE);
					rl_no_result.setVisibility(View.GONE);
				} else {
					lv_name.setVisibility(View.GONE);
					rl_no_result.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				lv_name.setVisibility(View.GONE);
				tv_abc.setVisibility(View.GONE);
				if((mlist_company != null) && (mlist_company.size() > 0)) {
					lv_company.setVisibility(View.VISIBLE);
					rl_no_result.setVisibility(View.GONE);
				} else {
					lv_company.setVisibility(View.GONE);
					rl_no_result.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * Set Content on Tabs, Set on ItemClick Listener for name and Company tab
	 */
	private void populateListPerTabs() {
		switch (selectedTab) {
			case 0:
				if ((mlist_name != null) && (mlist_name.size() > 0)) {
					// The adapter is given the full list and its size as the item count. The
					// search code later replaces it with adapters over filtered copies.
					MeetingAttendeePaginationAdapter adapter = new MeetingAttendeePaginationAdapter(m_activity, mlist_name,mlist_name.size(),displayFormat);
					lv_name.setAdapter(adapter);
					// The handler reads the row from the list's current adapter, so after a search
					// the position maps to the filtered result rather than to mlist_name.
					lv_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

							if (m_activity.getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
							}
							Attendee attendee = (Attendee) lv_name.getAdapter().getItem(i);
							if(attendee!=null){
								activity.currentAttendee=attendee;
							}
							// The date and location selections held on the activity are cleared
							// before the date chooser opens, so it starts empty for the newly
							// chosen attendee.
							activity.util.mMeetingDateList.clear();
							activity.util.mMeetingLocationList.clear();
							Bundle bundle = new Bundle();
							bundle.putString("TYPE","Attendee");
							Fragment fragment = new MeetingDateChooserFragment();
							MainHome_Activity activity = (MainHome_Activity) m_activity;
							// On tablets the arguments are attached to the fragment before it is
							// added to the list pane. On phones the bundle is handed to
							// startFragment instead.
							if (activity.util.isTablet) {
								fragment.setArguments(bundle);
								MeetingAttendeeViewFragment.this.activity.util.startTabletListFragmentAdd((MainHome_Activity) m_activity, fragment, "meetingDateChooserFragment",
										false, null, null);
							} else {
								MeetingAttendeeViewFragment.this.activity.util.startFragment(MeetingAttendeeViewFragment.this, fragment,
										"meetingDateChooserFragment", bundle);
							}

						}
					});

				}
				break;
			case 1:
				if ((mlist_company != null) && (mlist_company.size() > 0)) {
					// The company adapter ignores the layout resource it is given and inflates its
					// own row layout.
					companyAdapter adapter = new companyAdapter(MeetingAttendeeViewFragment.this, android.R.layout.simple_list_item_1, mlist_company);
					lv_company.setAdapter(adapter);
					lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							if (m_activity.getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
							}
							// The next screen receives the company's name, its encrypted form and,
							// when present, the same USERATTENDEE filter, so it can show that
							// company's attendees under the same restriction.
							Bundle bundle = new Bundle();
							Company comp = (Company) lv_company.getAdapter().getItem(i);
							if(comp!=null){
								bundle.putString("COMPANY",comp.companyName);
								bundle.putString("ENCCOMPANY",comp.encryptedCompany);
							}
                            if(attendeeUserString!=null){
                                bundle.putString("USERATTENDEE",attendeeUserString);
                            }
							Fragment fragment = new MeetingAttendeesFragment();
							MainHome_Activity activity = (MainHome_Activity) m_activity;
							if (activity.util.isTablet) {
								fragment.setArguments(bundle);
								MeetingAttendeeViewFragment.this.activity.util.startTabletListFragmentAdd((MainHome_Activity) m_activity, fragment, "meetingAttendeesFragment",
										false, null, null);
							} else {
								MeetingAttendeeViewFragment.this.activity.util.startFragment(MeetingAttendeeViewFragment.this, fragment,
										"meetingAttendeesFragment", bundle);
							}
						}
					});
				}
				break;

		}
	}

	/**
	 * search for top search bar
	 */
	private void search() {
		// Returning false lets the EditText still handle the touch normally after it has forced
		// focus and the keyboard.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				edtxt_search.requestFocus();
				edtxt_search.setFocusableInTouchMode(true);
				imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
				return false;
			}
		});
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

				// The search action only closes the keyboard and consumes the event. Filtering
				// already happens on every text change.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					if (m_activity.getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});

		edtxt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke rebuilds the active tab's list. The match is a case-insensitive
				// substring test on the trimmed query, and a null or blank query restores the full
				// list. For example, "an" matches both "Anna" and "Dean".
				String query = s.toString();
				switch (selectedTab) {
					case 0:
						ArrayList<Attendee> searchAttendeeList = new ArrayList<>();
						if (!UtilClass.isNullOrBlank(query)) {
							query = query.toLowerCase().trim();
							if (mlist_name != null) {
								lv_name.setVisibility(View.VISIBLE);
								for (int index = 0; index < mlist_name.size(); index++) {
									Attendee entity = mlist_name.get(index);
									if ((entity.attendeeName).toLowerCase().indexOf(query) > -1) {
										searchAttendeeList.add(entity);
									}
								}
							}

						} else {
							if (mlist_name != null) {
								searchAttendeeList.addAll(mlist_name);
							}
						}
						// An empty result hides the list and shows the no-result panel, whether no
						// entry matched or the source list was null.
						if (!searchAttendeeList.isEmpty()) {
							lv_name.setVisibility(View.VISIBLE);
							MeetingAttendeePaginationAdapter adapter = new MeetingAttendeePaginationAdapter(m_activity, searchAttendeeList,searchAttendeeList.size(),displayFormat);
							lv_name.setAdapter(adapter);
							rl_no_result.setVisibility(View.GONE);
						} else {
							lv_name.setVisibility(View.GONE);
							rl_no_result.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						ArrayList<Company> searchCompanyList = new ArrayList<>();
						// Company filtering mirrors name filtering, except that null company
						// entries are skipped.
						if (!UtilClass.isNullOrBlank(query)) {
							query = query.toLowerCase().trim();
							if (mlist_company != null) {
								lv_company.setVisibility(View.VISIBLE);
								for (int index = 0; index < mlist_company.size(); index++) {
									Company entity = mlist_company.get(index);
									if (entity != null) {
										if ((entity.companyName).toLowerCase().indexOf(query) > -1) {
											searchCompanyList.add(mlist_company.get(index));
										}
									}
								}
							}

						} else {
							if (mlist_company != null) {
								searchCompanyList.addAll(mlist_company);
							}
						}
						if (!searchCompanyList.isEmpty()) {
							lv_company.setVisibility(View.VISIBLE);
							companyAdapter adapter = new companyAdapter(MeetingAttendeeViewFragment.this, android.R.layout.simple_list_item_1, searchCompanyList);
							lv_company.setAdapter(adapter);
							rl_no_result.setVisibility(View.GONE);
						} else {
							lv_company.setVisibility(View.GONE);
							rl_no_result.setVisibility(View.VISIBLE);
						}
						break;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void branding(View view) {
		// Only the tab bar and the letter button take the event's header colour. The view argument
		// is not used.
		tab_layout.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		tv_abc.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public void onClick(View view) {
		// Before going back, the keyboard is closed using the window token of whichever view has
		// focus.
		switch (view.getId()) {
			case R.id.btn_home:
				if (m_activity.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
				}
				activity.onBackPressed();
				break;
			case R.id.txt_abc:
				openSlidingFilter();
				// Clearing the search text fires onTextChanged with an empty query, which restores
				// the full list. The letter offsets index that full list, not a filtered copy.
				edtxt_search.setText("");
				imm.hideSoftInputFromWindow(edtxt_search.getWindowToken(), 0);
				break;
		}
	}

	/**
	 * Company rows reuse the filter-dialog row layout: each row shows the company name and hides
	 * the selection icon.
	 */
	class companyAdapter extends BaseAdapter {
		private ArrayList<Company> objects;
		private Fragment context;

		companyAdapter(Fragment context, int resource, ArrayList<Company> objects) {
			this.objects = objects;
			this.context = context;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Uses the view-holder pattern. A new row is inflated and its views cached in the tag only
		 * when no recycled view is offered, and a recycled row reuses the cached views.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_filter_dialog, null);
				holder.tv_select = (TextView) convertView.findViewById(R.id.tv_select);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Company company = objects.get(position);
			if(company!=null){
				holder.tv_select.setText(company.companyName);
			}
			holder.iv_select.setVisibility(View.GONE);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_select;
			ImageView iv_select;
		}
	}

	/**
	 * Get Position from the leters for the List
	 */
	private int getSelectedPosition(String key) {
		// Returns the index of the first attendee whose initial matches key, or 0 when there is no
		// match or no list.
		if ((mlist_name != null) && (!mlist_name.isEmpty())) {
			for (Attendee profile : mlist_name) {
				// A sortby setting of "1" matches on the first letter of the trimmed last name.
				// Any other value matches on the first name. A blank name yields an empty key and
				// never matches a letter.
				if(((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), ((MainHome_Activity) m_activity).util.currentevents.eventID).equalsIgnoreCase("1")){
					String avlbleKey = profile.lastName.trim().isEmpty() ? "" : profile.lastName.trim().substring(0, 1).toUpperCase();
					if (avlbleKey.equalsIgnoreCase(key)) {
						return mlist_name.indexOf(profile);
					}
				}else{
					String avlbleKey = profile.firstName.trim().isEmpty() ? "" : profile.firstName.trim().substring(0, 1).toUpperCase();
					if (avlbleKey.equalsIgnoreCase(key)) {
						return mlist_name.indexOf(profile);
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Opens the letter filter dialog at the bottom of the screen to jump to a letter in the name list
	 */
	@SuppressLint("NewApi")
	protected void openSlidingFilter() {
		// Rebuilds the dialog contents on each open: one circle per letter A–Z, then a clear icon,
		// then the cancel handler and the window placement.
		String alphVal[] = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
        RowLayoutFilter vgLetterFilter = (RowLayoutFilter)filterDialog.findViewById(R.id.row_main);
		// Earlier letters are removed first, because the dialog object is reused across opens and
		// would otherwise collect duplicates.
		vgLetterFilter.removeAllViews();
		// Each cell is a square whose side is one twelfth of the value UtilClass.getDeviceWidth
		// returns.
		int sizeInDp = UtilClass.getDeviceWidth(m_activity.getApplicationContext())/12;
		int rowHeight = sizeInDp;
		int rowWidth = sizeInDp;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rowWidth, rowHeight);
		ImageView imgview = new ImageView(m_activity);
		imgview.setLayoutParams(layoutParams);
		imgview.setImageResource(R.drawable.clear_filter);
		imgview.setContentDescription("Clear filter");
		imgview.setColorFilter(activity.util.currentevents.Branding.getIconback());
		imgview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				lv_name.setSelection(0);
				filterDialog.dismiss();
			}
		});
		// index advances in step with i, so alphVal[index] is always the letter for the current
		// cell.
		int index = 0;
		for (int i = 0; i < alphVal.length; i++) {
			int sizeInDpTv = sizeInDp;
			int rowHeightTv = sizeInDpTv;
			int rowWidthTv = sizeInDpTv;
			LinearLayout.LayoutParams layoutParamsTv = new LinearLayout.LayoutParams(rowWidthTv, rowHeightTv);
			final TextView tv = new TextView(m_activity);
			tv.setLayoutParams(layoutParamsTv);
			tv.setGravity(Gravity.CENTER);
			final GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(270);
			gradientDrawable.setStroke(5, activity.util.currentevents.Branding.getIconback());
			// Letters with an entry in quicKScroll get a stroked circle in the brand icon colour.
			// Letters without one get the faded background and grey text.
			if ((activity.util.quicKScroll.get(alphVal[index])) != null) {
				tv.setBackground(gradientDrawable);
				tv.setText(alphVal[index]);
				tv.setTextColor(activity.util.currentevents.Branding.getIconback());
			} else {
				tv.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.circullar_fade));
				tv.setText(alphVal[index]);
				tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Taps on letters without an entry do nothing and leave the dialog open.
					if (activity.util.quicKScroll.get(tv.getText()) != null) {
						String key = tv.getText().toString();
						lv_name.setSelection(getSelectedPosition(key));
						filterDialog.dismiss();
					}
				}
			});
			vgLetterFilter.addView(tv);
			index = index + 1;
		}
		// The clear icon is added after the 26 letters, so it is the last cell. It scrolls the
		// name list back to the top.
		vgLetterFilter.addView(imgview);
		TextView tv_cancel = (TextView) filterDialog.findViewById(R.id.filter_cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				filterDialog.dismiss();
			}
		});

		// The dialog sits at the bottom of the screen at full width and content height, with no
		// dimming behind it.
		Window window = filterDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		wlp.dimAmount = 0;
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wlp);
		filterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		filterDialog.show();
	}
}
