/*
 * Hosts the node list screen: a tab bar over a pager that does not swipe, with two MyNodesFragment
 * pages told their tab index through TABTYPE. Arguments choose the starting tab and may carry push
 * ids, which are handed once to the first page created. The fragment also manages the activity's
 * shared header (home button, heading, notification bell, branding colors) and a create-node
 * button. Typing, last-message, mute and search events from outside are relayed to whichever
 * MyNodesFragment page is current.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Event;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

public class NodeListFragment extends Fragment implements OnClickListener,ChangeBrand {

    ImageButton fabButton, feedback;
    TabLayout nodetabs;
    NonSwipeableViewPager viewPager;
    //---------------------------------------------
    MainHome_Activity activity;
    /**
     * Set in onAttach. It is used for the bell, the notification calls, the home toggle and
     * starting the create screen.
     */
    Activity m_activity;
    int type;
    /**
     * Last tab picked. It survives view recreation on the same instance and then overrides the
     * TABTYPE argument.
     */
    int selectedNodeTab = -1;
    private RelativeLayout bell_rell;
    private ImageView homebtn;
    private TextView txt_topHeading, txt_abc;
    /**
     * True only from reading a NodeID argument until page 0 is first created, which gives the push
     * ids to exactly one page.
     */
    boolean isforPush = false;
    String pushNodeID = null, pushMsgID = null, pushParentMsgID = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nodelist, container,
                false);
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

        // The home button is shown only while UtilClass.isShowSlidingSideMenu is set; a click on
        // it toggles the activity through onClick.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        activity = (MainHome_Activity) getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TABTYPE")) {
                type = bundle.getInt("TABTYPE");
            }
            if (bundle.containsKey("NodeID")) {
                pushNodeID = bundle.getString("NodeID");
                isforPush = true;
                // Removing NodeID from the arguments stops a later onCreateView on this instance
                // from setting isforPush again. MsgID and ParentMsgID are read whenever present.
                bundle.remove("NodeID");
            }
            if (bundle.containsKey("MsgID")) {
                pushMsgID = bundle.getString("MsgID");
            }
            if (bundle.containsKey("ParentMsgID")) {
                pushParentMsgID = bundle.getString("ParentMsgID");
            }

        }
        ViewPagerNodeListAdapter adapter = new ViewPagerNodeListAdapter(getChildFragmentManager());

        fabButton = (ImageButton) view.findViewById(R.id.fab);
        fabButton.setContentDescription("Create node");
        feedback = (ImageButton) view.findViewById(R.id.feedback);

        // The bell lives in the activity layout; onPause hides it, and setNotificationStatus is
        // called here and again in onResume.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);

        nodetabs = (TabLayout) view.findViewById(R.id.nodetabs);
        int count = 2;
        for (int i = 0; i < count; i++) {
            // Tabs are added unselected, so the selection below happens only after the listener is
            // attached and does fire it.
            nodetabs.addTab(nodetabs.newTab(), false);
            LinearLayout tabs = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.tab_nodelist, null);
            TextView tabTitle = (TextView) tabs.findViewById(R.id.tab_text);

            if (i == 0)
            {
                tabTitle.setText("My Nodes");

            } else if (i == 1)
                tabTitle.setText("Bookmarked");

            nodetabs.getTabAt(i).setCustomView(tabs);
        }

        nodetabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab != null) {
                    selectedNodeTab = tab.getPosition();

                    Event e = activity.util.currentevents;
                    viewPager.setCurrentItem(tab.getPosition());
                    // notifyDataSetChanged makes the adapter call getItemPosition on each live
                    // page, which calls updateData, so switching tabs refreshes both pages' data.
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.destroyDrawingCache();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

        });

        // Priority: a remembered tab, then TABTYPE. For example, TABTYPE 1 opens on Bookmarked,
        // but once the user picks My Nodes a rebuilt view reopens on it. Any other TABTYPE selects
        // no tab here.
        if (selectedNodeTab > -1) {
            nodetabs.getTabAt(selectedNodeTab).select();
        } else if (type == 0)
            nodetabs.getTabAt(0).select();
        else if (type == 1) {
            nodetabs.getTabAt(1).select();
        }

        fabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The create screen always receives NODEID "0" from this button.
                args.putString("NODEID", "0");
                Fragment frag = new SelectPersonGroupFragment();
                frag.setArguments(args);
                if (((MainHome_Activity) getActivity()).util.isTablet == true) {
                    // On a tablet the whole back stack is popped (null name, inclusive) before the
                    // create screen opens as a details fragment; on a phone it is pushed with
                    // startFragment.
                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, frag,
                            "SelectPersonGroupFragment",
                            true, true);

                } else
                    activity.util.startFragment(m_activity, frag,
                            "SelectPersonGroupFragment", true);
            }

        });
        feedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The heading caption comes from the database lookup for the current event with key "48",
        // with the database opened just for that call.
        activity.databaseHandler.open();
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(((MainHome_Activity)getActivity()).util.currentevents.eventID,String.valueOf(48)));
        activity.databaseHandler.close();

        // Runs last because branding colors nodetabs, which is assigned above.
        branding(view);

        return view;
    }

    /**
     * Passing true hides the create button with GONE; false shows it.
     */
    public void showHideFabButton(boolean hide)
    {
        if(!hide)
            fabButton.setVisibility(View.VISIBLE);
        else
            fabButton.setVisibility(View.GONE);
    }

    void showSnackBar() {
        Snackbar snackbar = Snackbar
                .make(nodetabs, "Not connected", Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // The cast requires the Snackbar's view to sit in a CoordinatorLayout; it is then pinned
        // to the top with a 200-pixel top margin.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)sbView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.topMargin = 200;
        sbView.setLayoutParams(params);

        snackbar.setAction("Try again", new OnClickListener() {
            @Override
            public void onClick(View v) {
                  }
        });

        snackbar.setActionTextColor(Color.WHITE).show();
    }

    public void updateTyping(boolean isTyping, String log, String nodeid, boolean isGroup) {
        // Events arriving while the fragment is not added, or with a null node id or text, are
        // dropped.
        if (!isAdded())
            return;
        if (nodeid == null || log == null)
            return;
        // Only the current page is told, and only when it is a MyNodesFragment; before any page
        // becomes primary the adapter returns null and nothing happens.
        Fragment fr = ((ViewPagerNodeListAdapter) viewPager.getAdapter()).getCurrentFragment();
        if (fr instanceof MyNodesFragment) {
            MyNodesFragment f = (MyNodesFragment) fr;
            f.notifyTyping(isTyping, log, nodeid, isGroup);
        }

    }

    /**
     * Relays a new last message to the current page; a null msgId is ignored. nodeid and userid
     * are passed on as given.
     */
    public void updateLastPostMessage(String msgId, String nodeid, String userid,int index) {
        if (!isAdded())
            return;
        if (msgId == null)
            return;
        Fragment fr = ((ViewPagerNodeListAdapter) viewPager.getAdapter()).getCurrentFragment();
        if (fr instanceof MyNodesFragment) {
            MyNodesFragment f = (MyNodesFragment) fr;
            f.notifyLastMessage(msgId, nodeid, userid,index);
        }

    }

    /**
     * Relays a mute change for nodeid to the current page; a null nodeid is ignored.
     */
    public void updateMute(String nodeid, boolean isMute) {
        if (!isAdded())
            return;
        if (nodeid == null)
            return;
        Fragment fr = ((ViewPagerNodeListAdapter) viewPager.getAdapter()).getCurrentFragment();
        if (fr instanceof MyNodesFragment) {
            MyNodesFragment f = (MyNodesFragment) fr;
            f.notifyMute(nodeid, isMute);
        }

    }

    /**
     * Forwards the search key to the current page. Unlike the update methods above, it has no
     * isAdded check.
     */
    void searchNodes(String key) {
        Fragment fr = ((ViewPagerNodeListAdapter) viewPager.getAdapter()).getCurrentFragment();
        if (fr instanceof MyNodesFragment) {
            MyNodesFragment f = (MyNodesFragment) fr;
            f.computeSearch(key);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the shared bell and resets the notification layout to 0 while the screen is not in
        // front.
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
    }

    @Override
    public void branding(View view) {
        ((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        // The header in this view and the activity's own header both take the event's top-bar
        // color, and the tab bar takes its header-bar color. This requires a current event.
        nodetabs.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Same reflective clearing of mChildFragmentManager as the details screen, so the next
            // attach builds a fresh child manager. If the field is absent or access is refused, a
            // RuntimeException is thrown.
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
        }
    }

    class ViewPagerNodeListAdapter extends FragmentStatePagerAdapter {
        Fragment mCurrentFragment;

        public ViewPagerNodeListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putInt("TABTYPE", position);
                        // The push ids go only into the first page 0 that is created, and the flag
                        // is cleared at once. If the state adapter later rebuilds page 0, it gets
                        // just TABTYPE.
                        if (isforPush) {
                            isforPush = false;
                            if (pushNodeID != null)
                                bundle.putString("NodeID", pushNodeID);
                            if (pushMsgID != null)
                                bundle.putString("MsgID", pushMsgID);
                            if (pushParentMsgID != null)
                                bundle.putString("ParentMsgID", pushParentMsgID);
                        }
                        Fragment mroomFragment = new MyNodesFragment();
                        mroomFragment.setArguments(bundle);
                        fragment = (Fragment) mroomFragment;
                        break;

                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("TABTYPE", position);
                        Fragment starThreadsFragment = new MyNodesFragment();
                        starThreadsFragment.setArguments(bundle1);
                        fragment = (Fragment) starThreadsFragment;
                        break;
                }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Refreshes each live MyNodesFragment and then returns the superclass result, so pages
            // are updated in place rather than recreated.
            if (object instanceof MyNodesFragment) {
                MyNodesFragment f = (MyNodesFragment) object;
                if (f != null) {
                    f.updateData();
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the primary page for getCurrentFragment, which the update and search relays
            // use to reach the visible tab.
            if (mCurrentFragment != object) {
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

}
