/*
 * Shows a tabbed picker for choosing participants or a group, then passes the chosen list on to a
 * node-creation screen. onCreateView reads the node id from the arguments and builds a
 * non-swipeable pager whose adapter supplies a people page and a group page. It adds one or two
 * tabs, depending on whether a settings row exists for the current event. The activity's header
 * button asks the pager's current page for its user list and opens CreateNodeFragment with it.
 * onTrigger stores flags that the adapter reads to refresh live pages whenever a tab change
 * re-evaluates them.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import java.lang.reflect.Field;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.Trigger;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

public class SelectPersonGroupFragment extends Fragment implements Trigger , ChangeBrand {
    MainHome_Activity activity;
    TabLayout person_group_tab;
    NonSwipeableViewPager viewPager;
    /**
     * -1 means no tab has been chosen yet; if the view is rebuilt while this instance survives,
     * onCreateView reselects the stored tab instead of tab 0.
     */
    int selectedTab = -1;
    private TextView txt_topHeading, create;
    InputMethodManager imm;
    Nodes node;
    String prevDetailsVisible;

    /**
     * Set only by onTrigger and read in getItemPosition; they are never reset here, so every later
     * notifyDataSetChanged refreshes again until onTrigger clears them.
     */
    private boolean isPeopleReCreated = false;
    private boolean isGroupReCreated = false;
    /**
     * "0" means no existing node; any other value makes onCreateView load that node from the
     * database.
     */
    String nodeID = "0";
    private Bundle bundle = null;
    UtilClass util = UtilClass.getInstance();

    @Override
    public void branding(View v) {
        ((RelativeLayout) getActivity().findViewById(R.id.include_header)).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        person_group_tab.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.selection_person_group, container, false);
        activity = (MainHome_Activity) getActivity();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        person_group_tab = (TabLayout) v.findViewById(R.id.person_group_tab);
        viewPager = (NonSwipeableViewPager) v.findViewById(R.id.viewPager);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        txt_topHeading.setText("Select Participants");

        create = (TextView) getActivity().findViewById(R.id.tv_rightButton);
        // Arguments are required: a null bundle would fail at the containsKey call below.
        final Bundle bundle = getArguments();
        if (bundle.containsKey("NODEID") && bundle.getString("NODEID") != null && bundle.getString("NODEID").length() > 0) {
            nodeID = bundle.getString("NODEID");
        }
        if (activity.util.isTablet && bundle.containsKey("PREVDETAILSVISIBLE") && bundle.getString("PREVDETAILSVISIBLE") != null && bundle.getString("PREVDETAILSVISIBLE").length() > 0) {
            prevDetailsVisible = bundle.getString("PREVDETAILSVISIBLE");
        }
        // The child fragment manager keeps the two pages nested inside this fragment rather than
        // in the activity's manager.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));

        viewPager.setPagingEnabled(false);
        // Both branches set the same caption; they differ only in loading the node, which needs a
        // current event and an open/close pair around the query.
        if (nodeID.equalsIgnoreCase("0")) {
            create.setText("Next");
        } else {
            create.setText("Next");
            if (activity.util.currentevents != null) {
                activity.databaseHandler.open();
                node = activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, nodeID);
                activity.databaseHandler.close();
            }
        }

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before navigating so it does not stay over the next
                // screen.
                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                String selectedUserList = null;
                // Returns whatever page setPrimaryItem last reported; if it is neither page type,
                // the list stays null and the toast branch runs.
                Fragment fragment = ((ViewPagerAdapter) viewPager.getAdapter()).getCurrentFragment();
                String msg = "";
                if (fragment instanceof PeopleCheckedFragment) {
                    msg = "Please select a participant";
                    selectedUserList = ((PeopleCheckedFragment) fragment).getUsersList();
                } else if (fragment instanceof GroupCheckedFragment) {
                    msg = "Please select a group";
                    selectedUserList = ((GroupCheckedFragment) fragment).getUsersList();
                }

                // A null or empty string counts as nothing selected; otherwise the string is
                // forwarded unchanged under "USERS" together with NODEID.
                if(selectedUserList != null && !selectedUserList.isEmpty()){
                    // Clears the shared static picture so the create screen does not start with a
                    // previously chosen image.
                    ImageTransform.thePic = null;
                    Bundle args = new Bundle();
                    args.putString("NODEID", nodeID);
                    args.putString("USERS", selectedUserList);
                    Fragment fragment_object = new CreateNodeFragment();
                    fragment_object.setArguments(args);
                    if (activity.util.isTablet)
                        activity.util.startTabletDetailsFragment((MainHome_Activity) activity , fragment_object, "CreateNodeFragment", true, true);
                    else activity.util.startFragment(activity, fragment_object, "CreateNodeFragment", true);
                }
                else Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

        // A non-null result enables the second tab, and its name becomes that tab's caption.
        AppSettings settings_object = activity.databaseHandler.getSettingsByType(activity.util.currentevents.eventID, "5", "1", "36", "1");
        // For example, with no settings row the loop adds one tab and the strip is hidden below;
        // with a row it adds two.
        int tab_count = 1;
        if (settings_object != null)
            tab_count = 2;
        for (int i = 0; i < tab_count; i++) {
            // Tabs are added unselected so that selection happens only after the listener is
            // installed, which lets onTabSelected move the pager.
            person_group_tab.addTab(person_group_tab.newTab(), false);
            LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tab_nodelist, null);

            TextView txt_tab = (TextView) tabLayout.findViewById(R.id.tab_text);

            if (i == 0)
                txt_tab.setText(activity.databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(12)));
            else if (i == 1) {
                // The default caption is always replaced, because index 1 exists only when
                // settings_object was found.
                txt_tab.setText("Groups");
                if (settings_object != null)
                    txt_tab.setText(settings_object.name);
            }

            person_group_tab.getTabAt(i).setCustomView(tabLayout);
        }

        person_group_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // The position is kept so a rebuilt view can restore it.
                    selectedTab = tab.getPosition();
                    Event event_object = activity.util.currentevents;

                    viewPager.setCurrentItem(tab.getPosition());
                    // notifyDataSetChanged makes the adapter call getItemPosition for each live
                    // page, which is where the refresh flags take effect.
                    viewPager.getAdapter().notifyDataSetChanged();
                    viewPager.destroyDrawingCache();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (selectedTab > -1) {
            person_group_tab.getTabAt(selectedTab).select();
        } else person_group_tab.getTabAt(0).select();

        // With a single tab the strip is hidden, so the user sees only the people page.
        if (person_group_tab.getTabCount() == 1)
            person_group_tab.setVisibility(View.GONE);
        branding(v);
        return v;
    }

    /**
     * Looks up the channel by unique name and stores it on the activity, registering the activity
     * as client listener; a joined channel goes straight to node details, otherwise it is joined
     * first. Lookup or join errors show the error message, and a missing client or chat client
     * shows a connection error.
     */
    void callTwilioChatClient(String uniquName, final String nodeId) {
        if (activity.chatClientManager != null && activity.chatClientManager.getChatClient() != null) {
            Channels channels = activity.chatClientManager.getChatClient().getChannels();
            if (channels != null) {
                channels.getChannel(uniquName, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel channel) {
                        activity.currentChannel = channel;
                        activity.chatClientManager.setClientListener(activity);
                        if (activity.currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                            gotoChatDetailsScreen(nodeId);

                        } else {
                            activity.currentChannel.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    gotoChatDetailsScreen(nodeId);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                });
            }
        } else
            Toast.makeText(activity, "Client connection error", Toast.LENGTH_SHORT).show();

    }

    /**
     * Leaves this screen with onBackPressed before opening node details. When the network is up,
     * it starts a background task with the node id, "1" and the user id, and afterwards resets the
     * node's unread count to "0".
     */
    void gotoChatDetailsScreen(String idNode) {
        activity.onBackPressed();
        if (UtilClass.isNetworkAvailable(activity)) {
            Switch_leave_node_task task = new Switch_leave_node_task(activity, false, null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idNode, "1", activity.util.user.userID);
        }

        Fragment fragment = new NodeDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NODEID", idNode);
        fragment.setArguments(bundle);
        if (activity.util.isTablet) {
            // On tablets the whole back stack is popped first, so node details replaces everything
            // in the detail pane.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.util.startTabletDetailsFragment((MainHome_Activity) getActivity(), fragment, "NodeDetailsFragment", true, true);
        } else {
            activity.util.startFragment(getActivity(), fragment, "NodeDetailsFragment", true);
        }

        // The unread reset goes through the stored activity field, so it does not depend on
        // getActivity after navigation has started.
        activity.databaseHandler.open();
        activity.databaseHandler.updateUnreadMessage(this.activity.util.currentevents.eventID, idNode, "0");
        activity.databaseHandler.close();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the child fragment manager so a fresh one is created on reattach
        try {
            // The reflective lookup depends on the support Fragment keeping a private field with
            // this exact name; if it is missing or inaccessible, detaching throws a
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

    @Override
    public void onResume() {
        // The button belongs to the activity's shared header, so it is shown only while this
        // fragment is resumed and hidden again in onPause.
        create.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        create.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Tracks which page is primary so the header button can ask the visible page for its
     * selection.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:

                    Bundle args = new Bundle();
                    args.putString("NODEID", nodeID);
                    fragment = new PeopleCheckedFragment();
                    fragment.setArguments(args);
                    break;

                case 1:
                    fragment = new GroupCheckedFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 2 even when only one tab exists; the group page is then only ever selected
            // by code, never by a tab.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {

            if (object instanceof PeopleCheckedFragment) {

                PeopleCheckedFragment f = (PeopleCheckedFragment) object;
                if (f != null && isPeopleReCreated) {
                    f.updateData();
                }

            } else if (object instanceof GroupCheckedFragment) {
                GroupCheckedFragment f = (GroupCheckedFragment) object;
                if (f != null && isGroupReCreated) {
                    f.updateData();
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Caches the page the pager reports as current; it is null until the pager first lays
            // out a page.
            if (mCurrentFragment != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }

    @Override
    public void onTrigger(boolean isPeopleReCreated, boolean isGroupReCreated) {
        // Both flags are overwritten on every call, so a refresh request for one page clears any
        // earlier request for the other.
        this.isPeopleReCreated = isPeopleReCreated;
        this.isGroupReCreated = isGroupReCreated;
    }
}
