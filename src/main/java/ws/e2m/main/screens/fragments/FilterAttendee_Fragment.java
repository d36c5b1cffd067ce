/*
 * Lets the user pick an attendee filter, either by group or by matchmaking category, and commits
 * it into shared fields on the activity's UtilClass instance. Each field comes in two forms: a
 * working copy edited while the screen is open, and a "Save" copy that survives it. onCreateView
 * copies the saved state into the working state, and the click handlers edit the working state.
 * Done writes the state of the current tab into the saved fields and clears the other tab's
 * filter. The setTab sequence (branding, list population, visibility) redraws whichever tab
 * selectedTab names after every change.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterMatchMakingCatAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so branding() can colour the title bar and the clear button, and
 * OnClickListener for the fixed buttons and tab labels that clickViews wires up.
 */
public class FilterAttendee_Fragment extends Fragment implements ChangeBrand, View.OnClickListener {
    private DataBaseHandler databaseHandler;
    private View rootview;
    private ImageView iv_cross;
    private ImageView iv_done;
    private RelativeLayout rl_no_result;

    private TextView tv_group;
    private TextView tv_tag;
    private LinearLayout ll_group_tab;
    private LinearLayout ll_match_tab;
    private View vw_group;
    private View vw_match;
    ViewGroup headerbtn_filter_grp;
    ViewGroup headerbtn_filter_tag;
    private LinearLayout ll_clear;
    /**
     * 1 shows the group list and 2 shows the match-category list; setTab and its helpers act only
     * on these two values.
     */
    private int selectedTab = 1;
    /**
     * "Select all" checkbox in the header row of the group list; found in onCreateView, so
     * clearFilter and setTab need it set before they run.
     */
    public CheckedTextView ctv;
    /**
     * "Select all" checkbox in the header row of the category list, used the same way as ctv.
     */
    public CheckedTextView ctvTag;
    private ListView lv_group;
    private AmazingListView lv_tag;
    private LinearLayout include_footer;
    private RelativeLayout include_header;
    private RelativeLayout include_banner;
    private RelativeLayout rl_title;
    private InputMethodManager imm;
    private UtilClass Util;
    private MainHome_Activity activity;
    private ArrayList<GroupAttendee> groups;
    /**
     * Category sections loaded from the database: each pair holds a header string and that
     * section's categories, and the pairs feed FilterMatchMakingCatAdapter in tab 2.
     */
    List<Pair<String, List<MatchCategoryCollection>>> alldata_;
    HashMap<String, String> matchCategories;
    private FilterMatchMakingCatAdapter mFilterMatchMakingCatAdapter;
    private ArrayList<AppSettings> alltabSettings;
    private LinearLayout ll_tabs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.filter_attendes_list_fragment, container, false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity=(MainHome_Activity)getActivity();
        databaseHandler=activity.databaseHandler;
        Util=activity.util;
        // Starts from the tab remembered by the last Done, though initUI may override it when only
        // one tab is enabled.
        selectedTab=Util.selectedTab;
        // The select-all flags are rebuilt from the saved flags, so changes made during a
        // cancelled visit do not carry into the next one.
        Util.selectAllGroup=false;
        if (Util.selectAllGroupSave){
            Util.selectAllGroup=true;
        }
        Util.selectAllTags=false;
        if(Util.selectAllTagsSave){
            Util.selectAllTags=true;
        }
        Util.filterGroup = Util.filterGroupSave;
        // A fresh list holding the saved group objects, so adding or removing entries while
        // editing leaves filterGroupSaveObject's contents alone until Done.
        Util.filterGroupObject = new ArrayList<>();
        if (Util.filterGroupSaveObject != null && !Util.filterGroupSaveObject.isEmpty()) {
            for (GroupAttendee Groups : Util.filterGroupSaveObject) {
                Util.filterGroupObject.add(Groups);
            }
        }

        Util.filterMatchKeyword = Util.filterMatchKeywordSave;
        Util.filterMatchObject = new ArrayList<>();
        // UserKeyWords is rebuilt only when a saved category list exists; with none saved it keeps
        // whatever it held before.
        if (Util.filterMatchObjectSave != null && !Util.filterMatchObjectSave.isEmpty()) {
            Util.UserKeyWords = new ArrayList<>();
            for (String key : Util.filterMatchObjectSave) {
                Util.filterMatchObject.add(key);
                if (!Util.UserKeyWords.contains(key)) {
                    Util.UserKeyWords.add(key);
                }
            }
        }
        // initUI runs first because it finds the views and may change selectedTab, and initDB then
        // loads the data that setTab reads.
        initUI();
        initDB();
        initData();


        // The header rows are added here, before setTab first sets an adapter. They carry null
        // data and cannot be selected, so position 0 of each list is the header and the adapter
        // reports a null item there.
        headerbtn_filter_grp = (ViewGroup) inflater.inflate(R.layout.filter_attendee_header, lv_group, false);
        headerbtn_filter_tag = (ViewGroup) inflater.inflate(R.layout.filter_attendee_header, lv_tag, false);
        lv_group.addHeaderView(headerbtn_filter_grp, null, false);
        lv_tag.addHeaderView(headerbtn_filter_tag, null, false);

         ctv = (CheckedTextView) headerbtn_filter_grp.findViewById(R.id.ctv);
         ctvTag = (CheckedTextView) headerbtn_filter_tag.findViewById(R.id.ctv);
        // With nothing saved and select-all off, the working state of that tab is reset and the
        // list is redrawn.
        if (!Util.selectAllGroup && Util.filterGroupSave.isEmpty()) {
            clearFilter(1);
        }
        if (!Util.selectAllTags && Util.filterMatchKeywordSave.isEmpty()) {
            clearFilter(2);
        }
        // Toggles every group at once. Checking builds a comma-joined ID string in list order, so
        // groups with IDs "4" and "9" give filterGroup "4,9", and each group is added to
        // filterGroupObject.
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking goes through clearFilter, which redraws the tab itself; the setTab
                // below then redraws it again.
                if (ctv.isChecked()) {
                    Util.selectAllGroup = false;
                    ctv.setChecked(false);
                    clearFilter(1);
                } else {
                    Util.selectAllGroup = true;
                    ctv.setChecked(true);
                    Util.filterGroupObject = new ArrayList<>();
                    Util.filterGroup = "";
                    for (GroupAttendee groupa : groups) {
                        if (!UtilClass.isNullOrBlank(Util.filterGroup)) {
                            Util.filterGroup += "," + groupa.groupID;
                        } else {
                            Util.filterGroup = groupa.groupID;
                        }
                        Util.filterGroupObject.add(groupa);
                    }
                }
                // setTab builds a new adapter and re-checks rows from filterGroupObject, so the
                // list follows the new selection.
                setTab();
            }
        });

        // Toggles every category from allfilterMatchObject. The keyword string and UserKeyWords
        // skip repeated keys, but filterMatchObject keeps them: ["a","b","a"] gives "a,b" and a
        // three-entry list.
        ctvTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ctvTag.isChecked()) {
                    ctvTag.setChecked(false);
                    Util.filterMatchObject = new ArrayList<>();
                    Util.filterMatchKeyword = "";
                    Util.UserKeyWords = new ArrayList<>();
                    Util.selectAllTags = false;
                } else {
                    Util.selectAllTags = true;
                    ctvTag.setChecked(true);
                    Util.filterMatchObject = new ArrayList<>();
                    Util.UserKeyWords = new ArrayList<>();
                    for (String key : Util.allfilterMatchObject) {
                        Util.filterMatchObject.add(key);
                        if (!Util.UserKeyWords.contains(key)) {
                            Util.UserKeyWords.add(key);
                            if (!UtilClass.isNullOrBlank(Util.filterMatchKeyword)) {
                                Util.filterMatchKeyword += "," + key;
                            } else {
                                Util.filterMatchKeyword = key;
                            }
                        }
                    }
                }
                setTab();
            }
        });

        // First render of the chosen tab; the header rows and the ctv/ctvTag references already
        // exist at this point.
        setTab();
        clickViews();
        branding(rootview);
        return rootview;

    }

    /**
     * Finds the views, then uses the event's settings to decide which tabs are shown and which tab
     * opens first.
     */
    private void initUI() {
        iv_cross = (ImageView) rootview.findViewById(R.id.iv_cross);
        iv_cross.setContentDescription("Cancel");
        iv_done = (ImageView) rootview.findViewById(R.id.iv_done);
        iv_done.setContentDescription("Done");
        rl_title = (RelativeLayout) rootview.findViewById(R.id.rl_title);
        rl_no_result = (RelativeLayout) rootview.findViewById(R.id.rl_no_result);

        ll_clear = (LinearLayout) rootview.findViewById(R.id.ll_clear);

        vw_group = rootview.findViewById(R.id.vw_group);
        vw_match = rootview.findViewById(R.id.vw_match);

        tv_group = (TextView) rootview.findViewById(R.id.tv_group);
        tv_tag = (TextView) rootview.findViewById(R.id.tv_tag);
        lv_group = (ListView) rootview.findViewById(R.id.lv_group);
        lv_tag = (AmazingListView) rootview.findViewById(R.id.lv_tag);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_composer_header, lv_tag, false);
        header.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getHeaderBar());
        include_banner = (RelativeLayout) (getActivity().findViewById(R.id.include_banner));
        include_header = (RelativeLayout) (getActivity().findViewById(R.id.include_header));
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        ll_group_tab = (LinearLayout) rootview.findViewById(R.id.ll_group_tab);
        ll_match_tab = (LinearLayout) rootview.findViewById(R.id.ll_match_tab);
        ll_tabs = (LinearLayout) rootview.findViewById(R.id.ll_tabs);
        String GroupSetting = activity.databaseHandler.getSettingValuebyName("mtch_enabled", activity.util.currentevents.eventID);
        String TagSetting = activity.databaseHandler.getSettingValuebyName("grpmap_enabled", activity.util.currentevents.eventID);
        // Settings rows whose option codes turn tabs on, give their labels and force the matching
        // setting value to "TRUE".
        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID, "5", "1", "1");
        ll_match_tab.setVisibility(View.GONE);
        ll_group_tab.setVisibility(View.GONE);

        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings data : alltabSettings) {
                if (data != null) {
                    // Code 36 shows the group tab, takes its label from the row and forces
                    // TagSetting; code 37 shows the match tab and forces GroupSetting.
                    if (data.optionCode.equalsIgnoreCase("36")) {
                        tv_group.setText(data.name);
                        ll_group_tab.setVisibility(View.VISIBLE);
                        TagSetting = "TRUE";
                    } else if (data.optionCode.equalsIgnoreCase("37")) {
                        ll_match_tab.setVisibility(View.VISIBLE);
                        GroupSetting = "TRUE";
                        tv_tag.setText(data.name);
                    }
                }
            }
        }
        // When exactly one of the two values is "TRUE", the tab tied to it is opened: TagSetting
        // selects tab 1 and GroupSetting selects tab 2. When both or neither are "TRUE",
        // selectedTab keeps the value taken from Util.
        if ((!GroupSetting.equalsIgnoreCase("TRUE"))
                ||
                (!TagSetting.equalsIgnoreCase("TRUE"))
                ) {
            if (TagSetting.equalsIgnoreCase("TRUE")) {
                selectedTab = 1;
            } else if (GroupSetting.equalsIgnoreCase("TRUE")) {
                selectedTab = 2;
            }
        }
        // The tab strip is hidden only when both values are something other than "TRUE".
        if (GroupSetting.equalsIgnoreCase("TRUE") || TagSetting.equalsIgnoreCase("TRUE")) {
            ll_tabs.setVisibility(View.VISIBLE);
        } else {
            ll_tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Both labels use the header-bar colour. The indicator under the selected tab is white and the
     * other indicator takes the header-bar colour, which marks which tab is active.
     */
    private void brandingPerTabs() {
        tv_group.setBackgroundColor(Util.currentevents.Branding.getHeaderBar());
        tv_tag.setBackgroundColor(Util.currentevents.Branding.getHeaderBar());
        switch (selectedTab) {
            case 1: {
                vw_group.setBackgroundColor(getResources().getColor(R.color.white));
                vw_match.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
                break;
            }
            case 2: {
                vw_match.setBackgroundColor(getResources().getColor(R.color.white));
                vw_group.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
                break;
            }
        }
    }

    /**
     * Sets a new adapter each time, which drops any checked rows, so tab 1 re-applies its checks
     * from filterGroupObject afterwards.
     */
    private void populateListPerTabs() {
        switch (selectedTab) {
            case 1: {
                if (groups != null && !groups.isEmpty()) {

                    // The select-all checkbox is synced to the flag before the rows are
                    // re-checked.
                    ctv.setChecked(Util.selectAllGroup);
                    lv_group.setAdapter(new GroupAdapter(this, android.R.layout.simple_list_item_multiple_choice, groups));
                    lv_group.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    if (Util.filterGroupObject != null && !Util.filterGroupObject.isEmpty()) {
                        for (GroupAttendee group : Util.filterGroupObject) {
                            int index = getGroupIndex(group);
                            if (index != -1) {
                                // list positions are shifted by one for the header row
                                lv_group.setItemChecked(index + 1, true);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                if (alldata_ != null && !alldata_.isEmpty() && matchCategories != null && !matchCategories.isEmpty()) {
                    ctvTag.setChecked(Util.selectAllTags);
                    // The adapter receives the UserKeyWords list as the current category
                    // selection, alongside the section data and the category map.
                    mFilterMatchMakingCatAdapter = new FilterMatchMakingCatAdapter(this, alldata_, matchCategories, UtilClass.UserKeyWords);
                    lv_tag.setAdapter(mFilterMatchMakingCatAdapter);


                }
                break;
            }
        }
    }

    /**
     * Looks groups up by groupID, ignoring case, so groups from the saved list map onto rows of a
     * freshly loaded list. Returns the matching entry's index in groups, or -1 when the ID is
     * absent or groups is null or empty.
     */
    private int getGroupIndex(GroupAttendee group) {
        if (groups != null && !groups.isEmpty()) {
            for (GroupAttendee data : groups) {
                if (data.groupID.equalsIgnoreCase(group.groupID)) {
                    return groups.indexOf(data);
                }
            }
        }
        return -1;
    }

    /**
     * Shows the active tab's list when it has data; otherwise it shows the no-result panel. The
     * other tab's list is always hidden.
     */
    private void visibilityPerTabs() {
        switch (selectedTab) {
            case 1: {
                lv_tag.setVisibility(View.GONE);
                if (groups != null && !groups.isEmpty()) {
                    lv_group.setVisibility(View.VISIBLE);
                    rl_no_result.setVisibility(View.GONE);
                } else {
                    lv_group.setVisibility(View.GONE);
                    rl_no_result.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 2: {
                lv_group.setVisibility(View.GONE);
                if (alldata_ != null && !alldata_.isEmpty() && matchCategories != null && !matchCategories.isEmpty()) {
                    lv_tag.setVisibility(View.VISIBLE);
                    rl_no_result.setVisibility(View.GONE);
                } else {
                    lv_tag.setVisibility(View.GONE);
                    rl_no_result.setVisibility(View.VISIBLE);
                }
                break;
            }
        }

    }

    /**
     * Opens the database, loads the groups, the category sections and the category map for the
     * current event, and closes it again, so all three are fixed for the life of this view.
     */
    private void initDB() {
        databaseHandler.open();
        groups = databaseHandler.getAllGroupAttendeData(Util.currentevents.eventID);
        alldata_ = databaseHandler.getAllAttendeeCatWithHeader(Util.currentevents.eventID);
        matchCategories = databaseHandler.getTableMatchCategoryCollectionTxnmyHashMap(Util.currentevents.eventID);
        databaseHandler.close();
    }

    private void initData() {

    }

    /**
     * Both tabs run the same three steps in the same order; any other value of selectedTab leaves
     * the screen untouched.
     */
    private void setTab() {
        switch (selectedTab) {
            case 1: {
                brandingPerTabs();
                populateListPerTabs();
                visibilityPerTabs();
                break;
            }
            case 2: {
                brandingPerTabs();
                populateListPerTabs();
                visibilityPerTabs();
                break;
            }
        }
    }

    /**
     * Wires the buttons, their larger container layouts and the tab labels to onClick, and handles
     * row taps in the group list here.
     */
    private void clickViews() {
        iv_cross.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        ll_clear.setOnClickListener(this);
        ((LinearLayout) rootview.findViewById(R.id.ll_cross)).setOnClickListener(this);
        ((LinearLayout) rootview.findViewById(R.id.ll_done)).setOnClickListener(this);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lv_group's adapter includes the header row, so position 0 yields the header's
                // null data and later positions yield groups.
                GroupAttendee group = (GroupAttendee) (lv_group.getAdapter().getItem(position));
                if (group != null && position == 0) {

                    lv_group.getCheckedItemPositions();

                } else {
                    if (group != null) {
                        // Removes every entry with this groupID, iterating backwards so that
                        // removals do not shift entries not yet visited. The group is added back
                        // only if the row is now checked.
                        for (int g = Util.filterGroupObject.size() - 1; g >= 0; g--) {
                            if (Util.filterGroupObject.get(g).groupID.equalsIgnoreCase(group.groupID)) {
                                Util.filterGroupObject.remove(g);
                            }
                        }
                        // In multiple-choice mode ListView toggles the row's checked state before
                        // calling this listener, so this reads the state after the tap.
                        if (lv_group.isItemChecked(position)) {
                            Util.filterGroupObject.add(group);
                        }
                        SparseBooleanArray checked = lv_group.getCheckedItemPositions();
                        // The count includes the header row, so "all checked" means count - 1
                        // checked rows: with 3 groups the count is 4 and all 3 must be checked for
                        // select-all to show as checked.
                        int count = lv_group.getAdapter().getCount();
                        int istrue = 0;
                        for (int i = 1; i <= checked.size(); i++) {

                            if (checked.get(i)) {
                                istrue = istrue + 1;
                            }
                        }
                        if (istrue == count - 1) {
                            ctv.setChecked(true);
                        } else {
                            ctv.setChecked(false);
                        }

                    }
                }
            }
        });
    }

    /**
     * Argument 1 clears the group filter and 2 clears the category filter. Only the working state
     * and the checkbox change, and the saved copies stay as they were until Done.
     */
    private void clearFilter(int i) {
        if (i == 1) {
            Util.filterGroup = "";
            Util.filterGroupObject = new ArrayList<>();
            Util.selectAllGroup=false;
            ctv.setChecked(false);
        }
        if (i == 2) {
            Util.filterMatchObject = new ArrayList<>();
            Util.filterMatchKeyword = "";
            Util.UserKeyWords = new ArrayList<>();
            Util.selectAllTags=false;
            ctvTag.setChecked(false);
        }
        // Redraws the tab named by selectedTab, which may differ from the tab that was just
        // cleared.
        setTab();
    }

    @Override
    public void branding(View view) {
        rl_title.setBackgroundColor(Util.currentevents.Branding.getTopBar());
        ll_clear.setBackgroundColor(Util.currentevents.Branding.getIconback());
    }

    /**
     * Done commits the current tab; the cross button leaves without committing; the tab labels
     * switch tabs; clear empties the current tab.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_clear: {
                // Clear acts on the tab being viewed, since selectedTab holds the same 1/2
                // numbering that clearFilter expects.
                clearFilter(selectedTab);
                break;
            }
            case R.id.iv_done:
            case R.id.ll_done: {
                // Group commit: the saved group string and list are rebuilt from the rows checked
                // in lv_group, and the saved category state is emptied, so only one kind of filter
                // is kept.
                if (selectedTab == 1) {
                    SparseBooleanArray checked = lv_group.getCheckedItemPositions();
                    Util.filterGroupSave = "";
                    Util.filterGroupSaveObject = new ArrayList<>();
                    Util.filterMatchObjectSave = new ArrayList<>();
                    Util.filterMatchKeywordSave = "";
                    Util.UserKeyWords = new ArrayList<>();
                    // Keys are list positions that include the header, and entries with false
                    // values are skipped. If positions 1 and 3 are checked and hold IDs "7" and
                    // "12", filterGroupSave becomes "7,12".
                    for (int i = 0; checked != null && i < checked.size(); i++) {
                        int key = checked.keyAt(i);
                        if (key != -1 && checked.valueAt(i)) {
                            GroupAttendee group = (GroupAttendee) (lv_group.getAdapter().getItem(key));
                            if (selectedTab == 1) {
                                if (group != null) {
                                    if (!UtilClass.isNullOrBlank(Util.filterGroupSave)) {
                                        Util.filterGroupSave += "," + group.groupID;
                                    } else {
                                        Util.filterGroupSave = group.groupID;
                                    }
                                    Util.filterGroupSaveObject.add(group);
                                }
                            }
                        }
                    }
                    Util.selectAllGroupSave = false;
                    Util.selectAllTagsSave = false;

                    // The select-all flag is saved as well, so reopening restores the checkbox
                    // even when no group IDs were saved.
                    if(ctv.isChecked()){
                        Util.selectAllGroupSave=true;
                    }
                    Util.selectedTab = selectedTab;
                    // Also resets the working category state and redraws the current tab before
                    // the fragment closes.
                    clearFilter(2);
                } else if (selectedTab == 2) {
                    Util.filterGroupSave = "";
                    Util.filterGroupSaveObject = new ArrayList<>();
                    Util.UserKeyWords = new ArrayList<>();
                    Util.filterMatchObjectSave = new ArrayList<>();
                    Util.filterMatchKeywordSave = "";
                    if (Util.filterMatchObject != null && !Util.filterMatchObject.isEmpty()) {
                        for (String key : Util.filterMatchObject) {
                            if (!Util.UserKeyWords.contains(key)) {
                                Util.UserKeyWords.add(key);
                                if (!UtilClass.isNullOrBlank(Util.filterMatchKeywordSave)) {
                                    Util.filterMatchKeywordSave += "," + key;
                                } else {
                                    Util.filterMatchKeywordSave = key;
                                }

                            }
                            Util.filterMatchObjectSave.add(key);
                        }
                    }
                    Util.selectAllTagsSave = false;
                    Util.selectAllGroupSave = false;
                    if(ctvTag.isChecked()){
                        Util.selectAllTagsSave=true;
                    }
                    clearFilter(1);
                }
                // Remembered so that the next onCreateView opens on the same tab.
                Util.selectedTab = selectedTab;
                // Closes the screen; the committed filter lives only in the shared Util fields.
                activity.onBackPressed();
                break;
            }
            // Cancels without touching the saved fields; the next onCreateView overwrites the
            // working state with them.
            case R.id.iv_cross:
            case R.id.ll_cross: {
                activity.onBackPressed();
                break;
            }
            case R.id.tv_group: {
                selectedTab = 1;
                setTab();

                break;
            }
            case R.id.tv_tag: {
                selectedTab = 2;
                setTab();
                break;
            }

        }


    }

    /**
     * Restores the activity's header and footer when this screen goes into the background; the
     * banner is shown only when UtilClass.isShowBanner is set.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_header.setVisibility(View.VISIBLE);
        include_footer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the activity's banner, header and footer while this screen is in the foreground, which
     * onPause reverses.
     */
    @Override
    public void onResume() {
        super.onResume();
        include_banner.setVisibility(View.GONE);
        include_header.setVisibility(View.GONE);

        include_footer.setVisibility(View.GONE);

    }

    /**
     * Row adapter for the group list: each row shows the group's name in black. The resource
     * argument is accepted but not used, and each row inflates custom_simple_list_multiple_choice.
     */
    class GroupAdapter extends BaseAdapter {
        private Fragment context;
        private ArrayList<GroupAttendee> objects;


        GroupAdapter(Fragment context, int resource,
                     ArrayList<GroupAttendee> objects) {
            this.objects = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Needs the fragment to be attached, since the inflater comes from its activity.
            LayoutInflater inflater = (LayoutInflater) context.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final GroupAdapter.ViewHolder holder;

            // New rows get a holder stored in the view's tag, and recycled rows reuse that holder
            // to skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.custom_simple_list_multiple_choice, null);
                holder = new GroupAdapter.ViewHolder();
                holder.tv_select = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (GroupAdapter.ViewHolder) convertView.getTag();
            }

            GroupAttendee group = objects.get(position);
            if (group != null) {
                holder.tv_select.setText(group.groupName);
                holder.tv_select.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        /**
         * Every row reports id 0; selection elsewhere is tracked by position through
         * getCheckedItemPositions.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the row's text view so recycled rows can be filled without looking it up again.
         */
        private class ViewHolder {
            ImageView iv_select;
            TextView tv_select;
        }
    }
}
