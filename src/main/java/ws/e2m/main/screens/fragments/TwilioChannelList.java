/*
 * Hosts a pager that cannot be swiped and holds a single TwilioMyChannelsFragment page. The pager
 * is built on this fragment's child FragmentManager. Optional NodeID, MsgID and ParentMsgID
 * arguments are stored and forwarded to that page the first time the adapter creates it. A
 * floating button opens SelectPersonGroupFragment, using tablet or phone navigation. The header
 * title comes from a database caption lookup, and the activity's notification bell is refreshed on
 * create and resume and hidden on pause.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

public class TwilioChannelList extends Fragment implements View.OnClickListener, ChangeBrand{

    NonSwipeableViewPager viewPager;
    private TextView txt_topHeading;
    private ImageView homebtn;
    MainHome_Activity activity;
    ImageButton fabButton;
    Activity m_activity;
    private RelativeLayout bell_rell;

    /**
     * Set when the arguments carry NodeID, and cleared by the adapter the first time it builds the
     * page, so the push ids are forwarded only once.
     */
    boolean isforPush = false;
    String pushNodeID = null;
    String pushMsgID = null;
    String pushParentMsgID = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nodelist, container, false);

        // The home button and heading belong to the activity's header, so they are found through
        // getActivity() rather than rootView.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);

        activity = (MainHome_Activity) getActivity();

        Bundle bundle = getArguments();

        if (bundle != null) {

            // NodeID alone marks a push launch. MsgID and ParentMsgID are read independently, but
            // they reach the page only when that flag is set.
            if (bundle.containsKey("NodeID")) {
                pushNodeID = bundle.getString("NodeID");
                isforPush = true;
            }

            if (bundle.containsKey("MsgID")) {
                pushMsgID = bundle.getString("MsgID");
            }

            if (bundle.containsKey("ParentMsgID")) {
                pushParentMsgID = bundle.getString("ParentMsgID");
            }
        }

        // The tab strip is hidden and paging is turned off because the adapter has exactly one
        // page.
        rootView.findViewById(R.id.nodetabs).setVisibility(View.GONE);
        ViewPagerChannelListAdapter viewPagerChannelListAdapter = new ViewPagerChannelListAdapter
                (getChildFragmentManager());

        fabButton = (ImageButton) rootView.findViewById(R.id.fab);
        fabButton.setContentDescription("Create message");

        // The notification bell sits in the activity header. Its status is refreshed here and in
        // onResume, and the bell is hidden in onPause.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();

        this.viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewPager);
        this.viewPager.setAdapter(viewPagerChannelListAdapter);
        this.viewPager.setPagingEnabled(false);

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New messages start with NODEID '0'. On tablets the whole back stack is popped,
                // since a null name with POP_BACK_STACK_INCLUSIVE pops everything, before the
                // selection screen opens in the details area. Phones push it through
                // startFragment.
                Bundle bundle = new Bundle();
                bundle.putString("NODEID", "0");
                SelectPersonGroupFragment selectPersonGroupFragment = new SelectPersonGroupFragment();
                selectPersonGroupFragment.setArguments(bundle);
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity,
                            selectPersonGroupFragment,
                            "SelectPersonGroupFragment",
                            true, true);
                } else {
                    activity.util.startFragment(
                            m_activity,
                            selectPersonGroupFragment,
                            "SelectPersonGroupFragment",
                            true);
                }
            }
        });

        // The database handle is opened only around this caption query and closed right after it.
        // The event id and a fixed key are passed as strings.
        activity.databaseHandler.open();
        txt_topHeading.setText(activity.databaseHandler.getHeaderCaptionforList(
                ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                String.valueOf(48)));

        activity.databaseHandler.close();
        branding(rootView);
        return rootView;
    }

    public void showHideFabButton(boolean isShow) {
        if (!isShow) {
            fabButton.setVisibility(View.VISIBLE);
        } else {
            fabButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void branding(View parentView) {
        // Colors both the header inside this fragment's layout and the activity's shared header
        // with the event's top bar color.
        RelativeLayout header = (RelativeLayout) parentView.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getTopBar());
        header = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        header.setBackgroundColor(
                ((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the bell and passes 0 to the activity's setNotificationLayout;
        // onResume restores the status.
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child manager field to null by reflection, so a
            // later attach builds a fresh one; a missing or inaccessible field becomes a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pager adapter with one page. It runs on this fragment's child FragmentManager, so the page
     * is owned by this fragment.
     */
    class ViewPagerChannelListAdapter extends FragmentStatePagerAdapter {

        Fragment mCurrentFragment;

        public ViewPagerChannelListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 0 exists. Its bundle carries TABTYPE and, on the first build after a
            // push launch, whichever push ids are non-null.
            switch (position) {
                case 0:
                    Bundle bun = new Bundle();
                    bun.putInt("TABTYPE", position);
                    if (isforPush) {
                        isforPush = false;
                        if (pushNodeID != null) {
                            bun.putString("NodeID", pushNodeID);
                        }
                        if (pushMsgID != null) {
                            bun.putString("MsgID", pushMsgID);
                        }
                        if (pushParentMsgID != null) {
                            bun.putString("ParentMsgID", pushParentMsgID);
                        }
                    }
                    TwilioMyChannelsFragment tabfragment = new TwilioMyChannelsFragment();
                    tabfragment.setArguments(bun);
                    return tabfragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }

        /**
         * Refreshes the channel list fragment's data whenever its position is queried.
         */
        @Override
        public int getItemPosition(Object object) {
            // The refresh happens as a side effect of the pager querying positions, for example
            // after notifyDataSetChanged. Returning the default result, POSITION_UNCHANGED, keeps
            // the existing fragment instead of rebuilding it.
            if (object instanceof TwilioMyChannelsFragment) {
                TwilioMyChannelsFragment f = (TwilioMyChannelsFragment) object;
                if (f != null) {
                    f.updateData();
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager is currently showing; getCurrentFragment returns null
            // until the pager first calls this.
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
    }
}
