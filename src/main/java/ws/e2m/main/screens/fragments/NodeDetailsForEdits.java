/*
 * Shows one node's details inside the main activity. onCreateView reads a NODEID argument, loads
 * the node through getNode, fills in the name, description, creator line and image, and sets up
 * the activity's shared header button. Below the details, a tab bar drives a two-page pager that
 * does not swipe, holding a PeopleFragment and a StarredMsgFragment built from the loaded node.
 * The header button belongs to the activity, so onResume shows it and onPause hides it. Its
 * add-member click is wired only when the current user created the node.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.DisplayImageActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

public class NodeDetailsForEdits extends Fragment {

    TextView tvName,tvCreatedBy;
    TextView    tvDes;
    /**
     * Filled by getNode. It stays null when no NODEID was given, no current event exists or the
     * lookup finds nothing, and then the detail views keep their layout defaults.
     */
    public Nodes node;
    CircleImageView iv_Nodeimage;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ImageView iv_right;
    private TextView txt_topHeading;
    TabLayout tab;
    NonSwipeableViewPager viewPager;
    /**
     * Kept across view recreation on the same instance, so a rebuilt view reselects the tab the
     * user last picked; -1 means no pick yet, which falls back to tab 0.
     */
    int selectedTab = -1; // User Select Tab.
    String nodeID;
    MainHome_Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // Missing or failed images show the same placeholder. Decoded images are cached on disk
        // and in memory, downsampled by powers of two, stored as RGB_565 and faded in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.node_details_edits, container, false);

        // The host must be a MainHome_Activity; its util and databaseHandler are used throughout
        // this fragment.
        activity = (MainHome_Activity) getActivity();

        iv_Nodeimage = (CircleImageView) view.findViewById(R.id.iv_Nodeimage);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvCreatedBy = (TextView) view.findViewById(R.id.tvCreatedBy);
        tvDes = (TextView) view.findViewById(R.id.tvDes);
        // The heading and right-hand button live in the activity layout, not in this fragment's
        // view, so changes here show on the shared header.
        txt_topHeading=(TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Node Info");
        iv_right = (ImageView) activity.findViewById(R.id. btn_right);
        iv_right.setImageResource(R.drawable.add_people);
        iv_right.setContentDescription("Add member");
        iv_right.setVisibility(View.VISIBLE);
        // Half opacity marks the add-member button as inactive; it is raised to full opacity only
        // for the node's creator below.
        iv_right.setAlpha((float) 0.5);

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewPager);
        tab = (TabLayout) view.findViewById(R.id.tab);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            if (bundle.containsKey("NODEID")) {
                String strnodeId = bundle.getString("NODEID");
                // nodeID is set only for a non-empty value; otherwise it stays null, getNode is
                // skipped and node stays null.
                if (strnodeId != null && strnodeId.length() > 0)
                    nodeID = bundle.getString("NODEID");
            }

        }


        if(nodeID!=null && !nodeID.isEmpty())
        {
            getNode();
        }

        if(node!=null)
        {
            if(node.NodeName!=null && !node.NodeName.isEmpty())
            {
                String lastNodes_nameWithNumbers=node.NodeName;
                // The label shows what getChannelDisplayName returns for the stored NodeName, in
                // the event's branding font color.
                String lastNodes_nameWithCountryCode=activity.getChannelDisplayName(lastNodes_nameWithNumbers);
                tvName.setText(lastNodes_nameWithCountryCode);
                tvName.setTextColor(activity.util.currentevents.Branding.getFont());
            }
            if(node.NodeDesc!=null && !node.NodeDesc.isEmpty())
            {
                tvDes.setText(node.NodeDesc);
            }
            // This block runs only when both CreatedBy and CreatedDate are non-empty. Otherwise
            // the button stays at 0.5 opacity and keeps whatever listener it had.
            if(node.CreatedBy!=null && !node.CreatedBy.isEmpty()&&node.CreatedDate!=null && !node.CreatedDate.isEmpty())
            {
                    // The creator check ignores case, matching the attendee lookup below.
                    if(activity.util.user.userID.equalsIgnoreCase(node.CreatedBy)) {
                        iv_right.setAlpha((float) 1.0);
                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                Bundle bundle1 = new Bundle();
                                bundle1.putString("NODEID", nodeID);
                                // Both branches open SelectPersonGroupFragment with the same
                                // NODEID. On a tablet it goes through startTabletDetailsFragment
                                // with both flags true; on a phone startFragment is called from
                                // this fragment.
                                if (activity.util.isTablet) {
                                    boolean isEdit = true;
                                    Fragment newFragment = new SelectPersonGroupFragment();
                                    newFragment.setArguments(bundle1);
                                    activity.util.startTabletDetailsFragment(activity, newFragment, "SelectPersonGroupFragment", isEdit, isEdit);
                                } else {
                                    Fragment newFragment = new SelectPersonGroupFragment();
                                    newFragment.setArguments(bundle1);
                                    activity.util.startFragment(NodeDetailsForEdits.this, newFragment, "SelectPersonGroupFragment", true);
                                }
                            }
                        });
                    }
                else
                    {
                        iv_right.setOnClickListener(null);
                    }
                String dateFormat = "yyyy-MM-dd hh:mm a";
                ArrayList<Attendee> attendeelist = null;
                // The attendee query runs only while an event is current, with the database opened
                // just around it. Without an event the list stays null and the creator line is
                // left unset.
                if (activity.util.currentevents != null) {
                    activity.databaseHandler.open();
                    attendeelist = activity.databaseHandler.getAllAttendeeWithSort(activity.util.currentevents.eventID,node.CreatedBy);
                    activity.databaseHandler.close();
                }
                if (attendeelist != null) {
                    Attendee createrAttendee = null;
                    // Takes the first attendee whose ID matches CreatedBy, ignoring case; if none
                    // match, the creator line is not written.
                    for (Attendee attendee : attendeelist) {
                        if (attendee.attendeeID.equalsIgnoreCase(node.CreatedBy)) {
                            createrAttendee = attendee;
                            break;
                        }
                    }
                    if (createrAttendee != null) {

                        // The stored date is passed through getNodeDetailsTime, then reformatted
                        // to dd-MMM-yyyy. The text reads "Created by <name>,<date>", with no space
                        // after the comma.
                        String createdTime = UtilClass.getNodeDetailsTime(node.CreatedDate, "yyyy-MM-dd hh:mm a", dateFormat);

                        String nodeDate = UtilClass.getNodeDisplayDate(createdTime, dateFormat, "dd-MMM-yyyy");
                        tvCreatedBy.setText("Created by " + createrAttendee.attendeeName + "," + nodeDate);
                    }
                }
            }


        }

        // With a blank ImageURL the image view keeps its layout default and gets no click
        // listener.
        if(node!=null && !UtilClass.isNullOrBlank(node.ImageURL))
        {
            imageLoader.displayImage(node.ImageURL, iv_Nodeimage, options);
            iv_Nodeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The viewer receives the resolved full path when getfullImagePath gives a
                    // non-blank one, and the raw ImageURL otherwise, under the IMAGEPATH extra.
                    String fullPath = activity.util.getfullImagePath(node.ImageURL);
                    if (!UtilClass.isNullOrBlank(fullPath))
                        bundle.putString("IMAGEPATH", fullPath);
                    else
                        bundle.putString("IMAGEPATH", node.ImageURL);
                    Intent nextScreen = new Intent(activity, DisplayImageActivity.class);
                    nextScreen.putExtras(bundle);
                    startActivity(nextScreen);
                }
            });
        }

        // -----------------------------------------------------------------------------------------------
        // | Tab
        // -----------------------------------------------------------------------------------------------
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Paging is disabled, so the page changes only through the tab listener below.
        viewPager.setPagingEnabled(false);

        // Requires a current event, since its branding supplies the tab bar color.
        tab.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        // Add Tabs.
        int count = 2;

        for (int i = 0; i < count; i++) {
            // Tabs are added unselected, so nothing is selected before the listener is attached;
            // the explicit select() at the end then fires it.
            tab.addTab(tab.newTab(), false);
            LinearLayout tabs = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.tab_nodelist, null);
            TextView tabTitle = (TextView) tabs.findViewById(R.id.tab_text);

            if (i == 0) {
                // The first tab's caption comes from the database header caption lookup for the
                // current event with key "12"; the second tab is fixed as "Starred".
                String people=activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID,String.valueOf(12));
                tabTitle.setText(people);

            }


            else if (i == 1)
                tabTitle.setText("Starred");

            tab.getTabAt(i).setCustomView(tabs);
        }

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tabPlace) {

                if (tabPlace != null) {
                    // The pick is remembered in selectedTab so a rebuilt view can restore it.
                    selectedTab = tabPlace.getPosition();
                    Event e = activity.util.currentevents;
                    viewPager.setCurrentItem(tabPlace.getPosition());
                    // This adapter's getItemPosition returns the superclass result, so existing
                    // pages are kept rather than rebuilt.
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.destroyDrawingCache();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {

            }
        });

        Event e = activity.util.currentevents;


        // -----------------------------------------------------------------------------------------------
        // | Default Tab
        // -----------------------------------------------------------------------------------------------
        if (selectedTab > -1) {
                tab.getTabAt(selectedTab).select();
        } else{
            tab.getTabAt(0).select();
          }



        return view;
    }

    /**
     * Loads node by the current event's ID and nodeID, opening the database just for the lookup.
     * Without a current event, node is left unchanged.
     */
    public void getNode() {
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            node = activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, nodeID);
            activity.databaseHandler.close();
        }
    }




    /**
     * Builds pages on demand from node, so node must be loaded before the pager asks for its
     * pages. It also records the primary page.
     */
    class ViewPagerAdapter extends
            FragmentStatePagerAdapter {
        Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // Page 0 is a PeopleFragment given the node ID and a COMEFROM marker
                        // naming this screen.
                        bundle.putString("nodeID", node.NodeID);
                        bundle.putString("COMEFROM", "NodeDetailsForEdits");
                        Fragment mroomFragment = new PeopleFragment();
                        mroomFragment.setArguments(bundle);
                        fragment = (Fragment) mroomFragment;
                        break;

                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("nodeID", node.NodeID);
                        // Page 1 is a StarredMsgFragment given the node ID and the node's UserID,
                        // trimmed, as pplIds.
                        bundle1.putString("pplIds",node.UserID.trim());
                        Fragment starThreadsFragment = new StarredMsgFragment();
                        starThreadsFragment.setArguments(bundle1);
                        fragment = (Fragment) starThreadsFragment;
                        break;
                }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (mCurrentFragment != object) {
                // Remembers the page most recently made primary; getCurrentFragment returns null
                // until the pager first calls this.
                mCurrentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Get the current fragment
         */
        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The header button is shared with the activity, so it is hidden whenever this fragment
        // leaves the foreground and shown again in onResume.
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        iv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Clears Fragment's private mChildFragmentManager by reflection, so the next attach
            // builds a fresh child manager for the pager. If the field is absent or access is
            // refused, detaching fails with a RuntimeException.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }
}
