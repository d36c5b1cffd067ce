/*
 * Shows one attendee's profile: a header with a photo or initials badge, the name and
 * designation/company, then a two-tab pager below. onCreate builds image-loading options that the
 * header photo reuses. onCreateView reads the fragment arguments, loads the attendee and the name
 * display format from the host activity's database handler for the current event, fills the
 * header, wires the tabs to a non-swipeable pager, and shows an Edit link when the id matches the
 * logged-in user. The inner adapter creates the tab fragments from the loaded attendee and asks
 * live pages to refresh whenever a tab is selected. onDetach nulls the support Fragment's child
 * manager field by reflection.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Event;
import ws.e2m.main.screens.DisplayImageActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

public class PeopleDetalisFragment extends Fragment {
    private CircleImageView  iv_image;
    private TextView txt_noimg;
    private TextView tv_name;
    private TextView tv_desig_com;
    MainHome_Activity activity;
    LinearLayout ll_profile_info;
    private TextView tv_attendee_not_found;
    /**
     * Stays null when no usable id arrives or no current event is set, and in that case the
     * not-found text is shown instead of the profile.
     */
    Attendee attendee = null;
    /**
     * Each is set only from a non-empty argument string, so an empty "pplId" value leaves pplId
     * null and the not-found view is shown.
     */
    String pplId = null, ComingFrom = null;
    TabLayout ppl_details_tab;
    NonSwipeableViewPager viewPager;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private TextView edit;
    GradientDrawable shape;
    /**
     * "1" puts the last name first and "2" the first name first; any other value leaves the
     * displayed name and the initials badge empty.
     */
    String mDisplayFormat;
    /**
     * -1 means no tab has been picked yet; the tab listener updates it, so a view rebuilt on the
     * same fragment instance reopens the last tab.
     */
    int selectedTab = -1;
    String prevDetailsVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        // A placeholder drawable covers an empty URI or a failed load, RGB_565 uses 2 bytes per
        // pixel instead of 4, images are downsampled by powers of two, and each loaded image fades
        // in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.people_details, container, false);
        // The cast requires MainHome_Activity as host, because the rest of this method reads its
        // util and databaseHandler fields.
        activity = (MainHome_Activity) getActivity();
        ll_profile_info = (LinearLayout) v.findViewById(R.id.ll_profile_info);
        iv_image = (CircleImageView) v.findViewById(R.id.iv_image);
        iv_image.setContentDescription("Member image");
        txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_desig_com = (TextView) v.findViewById(R.id.tv_desig_com);
        tv_attendee_not_found = (TextView) v.findViewById(R.id.tv_attendee_not_found);
        ppl_details_tab = (TabLayout) v.findViewById(R.id.ppl_details_tab);
        viewPager = (NonSwipeableViewPager) v.findViewById(R.id.viewPager);
        edit = (TextView) v.findViewById(R.id.tv_edit);
        edit.setText("Edit");

        Bundle b = getArguments();
        if (b != null) {

            if (b.containsKey("pplId")) {
                if (b.getString("pplId") != null && b.getString("pplId").length() > 0) {
                    pplId = b.getString("pplId");

                }
            }
            if (b.containsKey("ComingFrom")) {
                if (b.getString("ComingFrom") != null && b.getString("ComingFrom").length() > 0) {
                    ComingFrom = b.getString("ComingFrom");

                }
            }

            // The previous-details flag is read only on tablets, so on phones it stays null.
            if (activity.util.isTablet) {
                if (b.containsKey("PREVDETAILSVISIBLE")) {
                    if (b.getString("PREVDETAILSVISIBLE") != null && b.getString("PREVDETAILSVISIBLE").length() > 0) {
                        prevDetailsVisible = b.getString("PREVDETAILSVISIBLE");

                    }
                }
            }
        }

         shape = new GradientDrawable();
        // A large corner radius gives the initials badge a rounded background; its colour is set
        // later from the event branding.
        shape.setCornerRadius(270);
        if (pplId != null && !pplId.isEmpty()) {
            if (activity.util.currentevents != null) {
                // open and close bracket both reads, the attendee looked up by event id plus pplId
                // and the name format setting for the same event.
                activity.databaseHandler.open();
                attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, pplId);

                mDisplayFormat = activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"),
                        activity.util.currentevents.eventID);
                activity.databaseHandler.close();

                shape.setColor(activity.util.currentevents.Branding.getIconback());
            }
        }

        if (attendee != null) {
            ll_profile_info.setVisibility(View.VISIBLE);
            tv_attendee_not_found.setVisibility(View.GONE);
            String mAttendeeName = "";
            // With firstName "Ana" and lastName "Ruiz", format "1" gives "Ruiz Ana" and format "2"
            // gives "Ana Ruiz".
            if (mDisplayFormat.equalsIgnoreCase("1")) {
                mAttendeeName = attendee.lastName + " " + attendee.firstName;
            } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                mAttendeeName = attendee.firstName + " " + attendee.lastName;
            }
            tv_name.setText(mAttendeeName);
            tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
            // With designation "Director" and company "ABC Ltd" the text becomes "Director , ABC
            // Ltd" (HTML stripped from the designation); with only one of them, that one is shown
            // alone.
            if (attendee.designation != null && !attendee.designation.isEmpty()) {
                tv_desig_com.setText(attendee.designation);
                if (attendee.company != null && !attendee.company.isEmpty()) {
                    tv_desig_com.setText(UtilClass.removeHTML(attendee.designation) + " , " + attendee.company);
                }
            } else {
                if (attendee.company != null && !attendee.company.isEmpty()) {
                    tv_desig_com.setText(attendee.company);
                }
            }

            // The initials badge is the default; the photo replaces it only when the attendee has
            // a non-blank image value.
            iv_image.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
            txt_noimg.setBackground(shape);
            // Initials are built only when both names are non-blank, in the same order as the
            // displayed name.
            if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {
                if (mDisplayFormat.equalsIgnoreCase("1")) {
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                    txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                }
            }

             if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                iv_image.setVisibility(View.VISIBLE);
                txt_noimg.setVisibility(View.GONE);
                imageLoader.displayImage(attendee.attendeeImage, iv_image, options);

                 iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The full path from util is preferred, and the raw image value is passed
                        // on when that path comes back blank.
                        String imagePath = activity.util.getfullImagePath(attendee.attendeeImage);
                        if (!UtilClass.isNullOrBlank(imagePath))
                            b.putString("IMAGEPATH", imagePath);
                        else b.putString("IMAGEPATH", attendee.attendeeImage);

                        Intent in = new Intent(activity, DisplayImageActivity.class);
                        in.putExtras(b);
                        startActivity(in);

                    }
                });
            }
             // The child fragment manager nests the tab pages inside this fragment; paging is
             // disabled so only tab taps change the page.
             viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
            viewPager.setPagingEnabled(false);
            ppl_details_tab
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

            // Two tabs match getCount; each is added unselected, so the select() below fires the
            // listener for the first selection.
            for (int i = 0; i < 2; i++) {
                ppl_details_tab.addTab(ppl_details_tab.newTab(), false);
                LinearLayout ll_tabs = (LinearLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.tab_nodelist, null);
                TextView textView = (TextView) ll_tabs.findViewById(R.id.tab_text);
                if (i == 0) {
                    textView.setText("Profile");
                } else if (i == 1) {
                    textView.setText("Groups");
                }
                ppl_details_tab.getTabAt(i).setCustomView(ll_tabs);
            }
            // notifyDataSetChanged makes the adapter call getItemPosition for each live page,
            // which is where the pages refresh their data.
            ppl_details_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab != null) {
                        selectedTab = tab.getPosition();
                        viewPager.setCurrentItem(tab.getPosition());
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
            Event currentevents = activity.util.currentevents;

            // Restores the remembered tab when the view is recreated, otherwise starts on the
            // Profile tab.
            if (selectedTab > -1) {
                ppl_details_tab.getTabAt(selectedTab).select();
            } else {
                ppl_details_tab.getTabAt(0).select();
            }
        } else {
            // In the not-found branch the tabs and pager get no adapter or tabs.
            ll_profile_info.setVisibility(View.GONE);
            tv_attendee_not_found.setVisibility(View.VISIBLE);
        }

        // Edit becomes visible only when the viewed id equals the logged-in user's id, ignoring
        // case; otherwise it keeps its layout visibility.
        if (pplId != null) {
            if (activity.util.user.userID.equalsIgnoreCase(pplId)) {
                edit.setVisibility(View.VISIBLE);
                if (activity.util.currentevents != null)
                    edit.setTextColor(activity.util.currentevents.Branding.getTopBar());
            }
        }

        // The listener is attached in every case, but it can only be tapped when Edit is visible;
        // tablets open the profile editor through the details-pane helper and phones through
        // startFragment.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared noProfileImage flag is reset before the profile editor fragment is
                // created.
                UtilClass.noProfileImage = false;
                MyProfileFragment pplDetails = new MyProfileFragment();
                if (((MainHome_Activity) getActivity()).util.isTablet)
                    ((MainHome_Activity) getActivity()).util
                            .startTabletDetailsFragment((MainHome_Activity) getActivity(),
                                    pplDetails, "MyProfileFragment",
                                    true, true);
                else
                    ((MainHome_Activity) getActivity()).util.startFragment(getActivity(), pplDetails,
                            "MyProfileFragment",
                            true);

            }
        });

        return v;
    }



    /**
     * Creates the two tab pages on demand and keeps a reference to the page currently shown.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets the attendee id under "Id"; page 1 gets TABTYPE 3 and the id under
            // "CREATEDBY"; a null attendee leaves the id key out, and any position past 1 returns
            // null.
            switch (position) {
                case 0:
                    Bundle Id = new Bundle();
                    if (attendee != null)
                        Id.putString("Id", attendee.attendeeID);
                    People_details_des des = new People_details_des();
                    des.setArguments(Id);
                    return des;
                case 1:
                    Bundle b = new Bundle();
                    b.putInt("TABTYPE", 3);
                    if (attendee != null)
                        b.putString("CREATEDBY", attendee.attendeeID);
                    MyNodesFragment nodes = new MyNodesFragment();
                    nodes.setArguments(b);
                    return nodes;
            }
            return null;
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            if (object instanceof MyNodesFragment) {
                MyNodesFragment f = (MyNodesFragment) object;
                if (f != null) {
                    f.updateData();
                }
            } else if (object instanceof TwilioMyChannelsFragment) {
                TwilioMyChannelsFragment f = (TwilioMyChannelsFragment) object;
                if (f != null) {
                    f.updateData();
                }
            } else if (object instanceof People_details_des) {
                People_details_des f = (People_details_des) object;
                if (f != null) {
                    f.updateData();
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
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
    public void onDetach() {
        if (activity != null && activity.util != null && activity.util.isTablet) {
            if (prevDetailsVisible != null) {

            }
        }
        super.onDetach();
        // The private field name must match the support library's Fragment; if it is missing or
        // inaccessible the exception is rethrown and detaching crashes.
        try {
            // Clear the support library's child fragment manager so it is not reused after detach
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
