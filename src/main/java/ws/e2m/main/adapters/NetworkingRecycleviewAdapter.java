/*
 * Binds a list of attendees to a RecyclerView for a networking screen: each non-null entry becomes
 * a row with name, designation, company, an optional match value, keyword tag chips and a profile
 * image or initials, and each null entry becomes a loading-spinner row. The constructor takes the
 * list, lookups keyed by attendee ID (hm for the match text, hm_tag for keyword collections), a
 * name display format and a match-enabled flag, and the refresh methods swap these later.
 * onBindViewHolder reads all of them on every bind, so changes show only once rows are rebound.
 * Row taps go to the supplied listener, while tag and "+N" taps navigate through the hosting
 * MainHome_Activity, which the context must be.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayout;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MatcheAttendesList_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.Networking_fragment;
import ws.e2m.main.util.UtilClass;

/**
 * The context is cast to MainHome_Activity throughout binding and in the view holder constructor,
 * so any other Activity fails with a ClassCastException as soon as a row is created or bound.
 */
public class NetworkingRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value yields a null holder there.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Used both for inflating rows and, cast to MainHome_Activity, for branding colors, the
     * signed-in user and fragment navigation.
     */
    private Activity mContext;
    /**
     * Holds the caller's list itself, not a copy, so the add, remove and clear methods change the
     * caller's list too.
     */
    private ArrayList<Attendee> mAttendees;

    /**
     * Built once in the constructor and shared by every image load in the adapter.
     */
    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * "1" shows names as last then first, "2" as first then last; any other value leaves the name
     * text empty.
     */
    private String mDisplayFormat;

    /**
     * 0 hides the timing line in each row; any other value shows the time since the attendee's
     * last update.
     */
    int newTabType = 0;
    // defining string to hold match enabled or disabled
    String matchEnabled = "";
    /**
     * Looked up by attendee ID on each bind; its string is shown in tv_match unless it is "0.00",
     * "0" or empty.
     */
    HashMap<String, String> hm;
    /**
     * Keyword collections per attendee ID; each entry becomes one clickable chip in the row's
     * association layout.
     */
    HashMap<String, ArrayList<MatchCategoryCollection>> hm_tag;
    /**
     * Its isDetailClick flag is set to true before any tag or "+N" navigation starts.
     */
    Networking_fragment frag;
    RecycleViewAdapterItemClickListener clickListener;

    /**
     * All arguments are stored as given, with no null checks; matchStatus and displayFormat are
     * dereferenced on every bind, so they must not be null.
     */
    public NetworkingRecycleviewAdapter(Networking_fragment frag, Activity context,
                                        ArrayList<Attendee> attendees,
                                        HashMap<String, String> hm, int tabType,
                                        HashMap<String, ArrayList<MatchCategoryCollection>> hm_tag,
                                        String displayFormat, String matchStatus, RecycleViewAdapterItemClickListener clickListener) {
        this.frag = frag;
        this.mContext = context;
        this.mAttendees = attendees;

        // The loader is a process-wide singleton, so the options below apply to this adapter's
        // calls while the configuration is shared.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // inisialize Image Loader
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // The lookups are stored by reference, so edits the caller makes to these maps show up at
        // the next bind without a refresh call.
        this.hm = hm;
        this.newTabType = tabType;
        this.hm_tag = hm_tag;
        this.mDisplayFormat = displayFormat;
        matchEnabled = matchStatus;
        this.clickListener = clickListener;
    }

    /**
     * Each mutator below changes the backing list and then calls notifyDataSetChanged, which
     * rebinds every visible row rather than animating one change.
     */
    public void add(Attendee attendee) {
        mAttendees.add(attendee);
        notifyDataSetChanged();
    }

    /**
     * Adding null here (or through the other add methods) inserts a progress row, because
     * getItemViewType treats any non-Attendee entry as VIEW_PROG.
     */
    public void add(int position ,Attendee attendee) {
        mAttendees.add(position, attendee);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored and no refresh happens; an empty one still triggers a full
     * rebind.
     */
    public void addAll(int index, Collection<? extends Attendee> speaker) {
        if (speaker != null) {
            mAttendees.addAll(index, speaker);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends Attendee> speaker) {
        if (speaker != null) {
            mAttendees.addAll(speaker);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the caller's list as well, since the adapter holds it by reference.
     */
    public void clear() {
        mAttendees.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument; if none matches, the list is unchanged but
     * rows are still rebound.
     */
    public void remove(Attendee attendee) {
        mAttendees.remove(attendee);
        notifyDataSetChanged();
    }

    /**
     * An index at or past the end is ignored without a refresh, e.g. remove(5) on a 5-item list
     * does nothing.
     */
    public void remove(int index){
        if(mAttendees != null && index<mAttendees.size()) {
            mAttendees.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the Activity so rows inherit its theme.
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        RecyclerView.ViewHolder viewHolder=null;

        // The type comes from getItemViewType, so a null list entry gets the progress layout and
        // an attendee gets row_networking.
        switch (viewType) {
            case VIEW_PROG:
                viewHolder = new ProgressViewHolder(layoutInflater.inflate(R.layout.progressbar_item, parent, false));
                break;

            case VIEW_ITEM:
                viewHolder = new AttendeeViewHolder(layoutInflater.inflate(R.layout.row_networking, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows need no binding; only attendee rows are filled in.
        if (holder instanceof AttendeeViewHolder) {
            final AttendeeViewHolder viewHolder = (AttendeeViewHolder) holder;
            final Attendee attendee=mAttendees.get(position);

            // Every visibility is reset first because holders are recycled, and without this a row
            // could keep the match badge or tag chips of the attendee it showed before.
            if (attendee != null) {
                viewHolder.rl_macth.setVisibility(View.GONE);
                viewHolder.tv1_tag1.setVisibility(View.GONE);

                viewHolder.rl_association.removeAllViews();
                viewHolder.rl_association.setVisibility(View.GONE);

                // Shows the match text only for a known attendee whose value is not zero or empty;
                // for example "72.50" shows the badge while "0.00" hides it.
                if (hm != null && hm.containsKey(attendee.attendeeID)) {
                    if (!hm.get(attendee.attendeeID).equalsIgnoreCase("0.00")&&
                            !hm.get(attendee.attendeeID).equalsIgnoreCase("0")&&
                            !hm.get(attendee.attendeeID).equalsIgnoreCase("")) {
                        viewHolder.rl_macth.setVisibility(View.VISIBLE);
                        viewHolder.tv_match.setText(hm.get(attendee.attendeeID));
                    }
                    else {
                        viewHolder.rl_macth.setVisibility(View.GONE);
                    }
                }
                else {
                    viewHolder.rl_macth.setVisibility(View.GONE);
                }

                // A "FALSE" flag (any case) hides the match badge even if the value above showed
                // it, and hides the tagging area; any other string shows tagging.
                if (matchEnabled.equalsIgnoreCase("FALSE")) {
                    viewHolder.rl_macth.setVisibility(View.GONE);
                    viewHolder.rl_tagging.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_tagging.setVisibility(View.VISIBLE);
                }

                // Attendees with no entry in hm_tag keep the cleared, hidden association layout
                // set above.
                if (hm_tag != null && hm_tag.containsKey(attendee.attendeeID)) {
                    if (hm_tag.get(attendee.attendeeID).size() > 0){
                        viewHolder.tv1_tag1.setVisibility(View.GONE);
                        viewHolder.rl_association.setVisibility(View.VISIBLE);

                        // Cleared again so a rebind never appends a second set of chips to the
                        // same layout.
                        viewHolder.rl_association.removeAllViews();

                        // One chip is built per keyword, in list order.
                        for(int tagSize = 0; tagSize<hm_tag.get(attendee.attendeeID).size(); tagSize++) {
                            // The anonymous click listener can only capture a final variable, so
                            // the loop index is copied to find this chip's keyword on tap.
                            final int finalTagSize = tagSize;

                            final TextView text = new TextView(mContext);
                            text.setPadding(5, 5, 5, 5);
                            text.setTextColor(Color.parseColor("#ffffff"));
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                            GradientDrawable shape = new GradientDrawable();
                            shape.setCornerRadius(10);
                            // Chip background uses the event's top-bar branding color with rounded
                            // corners.
                            shape.setColor(((MainHome_Activity) mContext).util
                                    .currentevents.Branding.getTopBar());
                            text.setBackground(shape);

                            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            text.setText(hm_tag.get(attendee.attendeeID).get(tagSize).Keyword);
                            text.setSingleLine(true);
                            // A long keyword is kept on one line and cut with an ellipsis so chips
                            // keep a uniform height.
                            text.setEllipsize(TextUtils.TruncateAt.END);

                            // Tapping a chip opens the list of attendees matching that keyword,
                            // passing it under the "Keyword" argument.
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println("Keyword == " + hm_tag.get(attendee.attendeeID)
                                            .get(finalTagSize).Keyword);
                                    // Marks the fragment before navigating away.
                                    frag.isDetailClick = true;
                                    String msgg = hm_tag.get(attendee.attendeeID)
                                            .get(finalTagSize).Keyword;
                                    MatcheAttendesList_Fragment fragment = new MatcheAttendesList_Fragment();
                                    Bundle args = new Bundle();
                                    args.putString("Keyword",msgg);
                                    fragment.setArguments(args);
                                    // On tablets the whole back stack is popped first so the
                                    // keyword list replaces whatever detail pane was open; phones
                                    // push it normally.
                                    if (((MainHome_Activity) mContext).util.isTablet) {
                                        ((MainHome_Activity) mContext).getSupportFragmentManager().
                                                popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                        ((MainHome_Activity) mContext).util.startTabletDetailsFragment(
                                                (MainHome_Activity) mContext, fragment, "MatcheAttendesList_Fragment",
                                                true, true);
                                    } else {
                                        ((MainHome_Activity) mContext).util.startFragment(mContext, fragment, "MatcheAttendesList_Fragment");
                                    }
                                }
                            });
                            viewHolder.rl_association.addView(text);
                        }

                        // With more than two keywords, tv1_tag1 shows how many lie beyond the
                        // first two; for 5 keywords it reads "+3".
                        if((hm_tag.get(attendee.attendeeID).size()>2)){
                            viewHolder.tv1_tag1.setVisibility(View.VISIBLE);
                            viewHolder.tv1_tag1.setText("+"+(hm_tag.get(attendee.attendeeID).size()-2));

                            // Tapping the "+N" label opens the attendee's profile rather than a
                            // keyword list.
                            viewHolder.tv1_tag1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    System.out.println("++ === "+(hm_tag.get(attendee.attendeeID).size()-2)+"+");
                                    if (attendee != null) {
                                        // The attendee is stored on the Activity before navigation
                                        // so the profile fragment opened below can read it.
                                        frag.isDetailClick = true;
                                        ((MainHome_Activity) mContext).currentAttendee = attendee;

                                        System.out.println("----------ATTENDEE ID:-----" + attendee.toString());
                                        // When the row is the signed-in user's own, their editable
                                        // profile opens instead of the public attendee profile.
                                        if (((MainHome_Activity) mContext).util.user != null && ((MainHome_Activity) mContext).util.user.userID.trim().length() > 0
                                                && ((MainHome_Activity) mContext).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                                            Bundle bundleAMYD = new Bundle();
                                            // Both profile paths pass tab index 2 under the
                                            // "tabSeleted" key.
                                            bundleAMYD.putInt("tabSeleted", 2);
                                            MyProfileFragment myFragment = new MyProfileFragment();
                                            myFragment.setArguments(bundleAMYD);

                                            // Same tablet handling as the keyword chips: clear the
                                            // back stack, then show in the detail pane.
                                            if (((MainHome_Activity) mContext).util.isTablet) {
                                                ((MainHome_Activity) mContext).getSupportFragmentManager().
                                                        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                                ((MainHome_Activity) mContext).util.startTabletDetailsFragment(
                                                        (MainHome_Activity) mContext, myFragment, "MyProfile_Fragment",
                                                        true, true);
                                            } else {
                                                ((MainHome_Activity) mContext).util.startFragment(mContext, myFragment, "MyProfile_Fragment");
                                            }
                                        } else {
                                            AttendeeProfileFragment fragment = new AttendeeProfileFragment();
                                            Bundle args = new Bundle();
                                            args.putInt("tabSeleted", 2);
                                            fragment.setArguments(args);

                                            if (((MainHome_Activity) mContext).util.isTablet) {
                                                ((MainHome_Activity) mContext).getSupportFragmentManager().
                                                        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                                ((MainHome_Activity) mContext).util.startTabletDetailsFragment(
                                                        (MainHome_Activity) mContext, fragment, "AttendeeProfileFragment",
                                                        true, true);
                                            } else {
                                                ((MainHome_Activity) mContext).util.startFragment(mContext, fragment, "AttendeeProfileFragment");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        else{
                            // With two or fewer keywords all chips are shown, so the counter is
                            // hidden.
                            viewHolder.tv1_tag1.setVisibility(View.GONE);
                        }
                    }
                    else{
                        // An empty collection is treated like a missing entry: nothing is shown.
                        viewHolder.rl_association.removeAllViews();
                        viewHolder.rl_association.setVisibility(View.GONE);
                    }
                }
                //Apply branding colors
                viewHolder.rl_macth.setBackgroundColor(((MainHome_Activity)mContext).util.currentevents.Branding.getTopBar());
                viewHolder.tv_matchPercentage.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getTopBar());

                GradientDrawable initialsBackground = new GradientDrawable();
                // A radius this large on a small square view draws a circle behind the initials.
                initialsBackground.setCornerRadius(270);
                initialsBackground.setColor(
                        ((MainHome_Activity)mContext).util.currentevents.Branding.getIconback());
                viewHolder.tv_initial.setBackground(initialsBackground);

                // Initials start hidden and are shown only when no image is available or a load
                // fails.
                viewHolder.tv_initial.setVisibility(View.GONE);
                String name = "";

                // The initials helper gets the name parts in the same order as the displayed name.
                if(mDisplayFormat.equalsIgnoreCase("1")) {
                    name = attendee.lastName + " " + attendee.firstName;
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
                }
                else if(mDisplayFormat.equalsIgnoreCase("2")) {
                    name = attendee.firstName + " " + attendee.lastName;
                    viewHolder.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
                }

                viewHolder.tv_name.setText(name);

                // Null designation or company is shown as empty text so a recycled row does not
                // keep the previous attendee's values.
                if (attendee.designation != null) {
                    viewHolder.tv_designation.setText(attendee.designation);
                } else {
                    viewHolder.tv_designation.setText("");
                }

                if (attendee.company != null) {
                    viewHolder.tv_company.setText(attendee.company);
                } else {
                    viewHolder.tv_company.setText("");
                }

                //Logic for different date difference
                try {
                    // Any failure while computing the elapsed time, such as an unparsable date,
                    // leaves the timing text empty instead of crashing the bind.
                    if (newTabType == 0) {
                        viewHolder.tv_timing.setVisibility(View.GONE);
                    } else {
                        // The last update time is converted to local time, then formatted as a
                        // difference using the event's date format.
                        viewHolder.tv_timing.setText(UtilClass.timeDifferent(
                                UtilClass.convertToLocalAroundMe(attendee.lastUpdatedDate),
                                ((MainHome_Activity)mContext).util.currentevents.dateFormat));
                        viewHolder.tv_timing.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    viewHolder.tv_timing.setText("");
                }

                // For the signed-in user's own row, the image comes from the user's stored image
                // path, not from the attendee record.
                if (((MainHome_Activity)mContext).util.user != null &&
                        ((MainHome_Activity)mContext).util.user.userID.trim().length() > 0 &&
                        ((MainHome_Activity)mContext).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {
                    if (((MainHome_Activity)mContext).util.user.imagePath != null &&
                            ((MainHome_Activity)mContext).util.user.imagePath.trim().length() > 0) {
                        if (imageLoader != null) {
                            // While loading, the spinner replaces the image; on failure the
                            // initials take its place; on success the image is shown.
                            imageLoader.displayImage(((MainHome_Activity)mContext).util.user.imagePath,
                                    viewHolder.iv_profile, options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            viewHolder.spinner.setVisibility(View.VISIBLE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri,
                                                                      View view, Bitmap loadedImage) {
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current,
                                                                     int total) {
                                            // Progress is a percentage of bytes, e.g. 512 of 2048
                                            // gives 25.
                                            viewHolder.spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }
                    } else {
                        if (imageLoader != null) {
                            // Cancelling any pending load stops an earlier load for this recycled
                            // view from later filling in another attendee's image.
                            imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                        }
                        viewHolder.spinner.setVisibility(View.GONE);
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                    }
                } else if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                    if (imageLoader != null) {
                        imageLoader.displayImage(attendee.attendeeImage, viewHolder.iv_profile, options,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        viewHolder.spinner.setVisibility(View.VISIBLE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.GONE);
                                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap loadedImage) {
                                        viewHolder.spinner.setVisibility(View.GONE);
                                        viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current,
                                                                 int total) {
                                        viewHolder.spinner.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                    }
                } else {
                    // With no image URL, any pending load is cancelled and the initials are shown.
                    if (imageLoader != null) {
                        imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                    }
                    viewHolder.spinner.setVisibility(View.GONE);
                    viewHolder.iv_profile.setVisibility(View.GONE);
                    viewHolder.tv_initial.setVisibility(View.VISIBLE);
                }
            }

        }else if(holder instanceof ProgressViewHolder){
            ProgressViewHolder progressViewHolder= (ProgressViewHolder)holder;
        }
    }

    /**
     * A null list reports zero rows, so no position is ever requested from it.
     */
    @Override
    public int getItemCount() {
        if(mAttendees!=null){
            return mAttendees.size();
        }else{
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not an Attendee, in practice null, is a loading row; the -1 path is
        // never reached while the count is zero.
        if(mAttendees!=null){
            if(mAttendees.get(position) instanceof Attendee){
                return VIEW_ITEM;
            }else{
                return VIEW_PROG;
            }
        }else{
            return -1;
        }
    }

    //Refresh the data in the adapter
    public void refreshData(final ArrayList<Attendee> data) {
        this.mAttendees=data;
        notifyDataSetChanged();
    }

    /**
     * This setter and the three below store new values without notifying, so they take effect only
     * when rows are next bound, e.g. after refreshData.
     */
    public void refreshTabType(int type){
        newTabType=type;
    }

    public void refreshMatchData(String matchStatus){
        matchEnabled=matchStatus;
    }

    public void refreshTag(HashMap<String, ArrayList<MatchCategoryCollection>> hm_tag){
        this.hm_tag = hm_tag;
    }

    public void refreshMatchValue(HashMap<String, String> hm) {
        this.hm = hm;
    }

    /**
     * Holder for the loading row, which needs no per-position binding.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Holds one attendee row's views and handles taps on the whole row.
     */
    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_match;
        private TextView tv1_tag1;
        RowLayout rl_association;
        private TextView tv_matchPercentage;
        RelativeLayout rl_macth, rl_speakerdetail_cont, rl_attendeedetail_cont, rl_tagging;
        private ImageView iv_profile;
        private TextView tv_initial;
        private TextView tv_timing;
        ProgressBar spinner;

        AttendeeViewHolder(View itemView) {
            super(itemView);
            // The holder itself listens for taps on the entire row.
            itemView.setOnClickListener(this);

            rl_macth = (RelativeLayout) itemView.findViewById(R.id.rl_macth);

            rl_speakerdetail_cont = (RelativeLayout) itemView.findViewById(R.id.rl_speakerdetail_cont);
            // The shared row layout has speaker and attendee sections; this adapter always shows
            // the attendee one.
            rl_speakerdetail_cont.setVisibility(View.GONE);
            rl_attendeedetail_cont = (RelativeLayout) itemView.findViewById(R.id.rl_attendeedetail_cont);
            rl_attendeedetail_cont.setVisibility(View.VISIBLE);
            tv_name = (TextView) itemView.findViewById(R.id.tv_attendee_name);
            // The name color is set once at creation from branding, unlike other branding colors
            // that are reapplied on each bind.
            tv_name.setTextColor(((MainHome_Activity) mContext).util.currentevents.Branding.getFont());

            tv_match = (TextView) itemView.findViewById(R.id.tv_match);
            tv1_tag1 = (TextView) itemView.findViewById(R.id.tv1_tag1);
            rl_association = (RowLayout) itemView.findViewById(R.id.rl_association);
            rl_tagging = (RelativeLayout) itemView.findViewById(R.id.rl_tagging);
            tv_matchPercentage = (TextView) itemView.findViewById(R.id.tv_matchPercentage);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_speakerimage);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_attendee_desig);
            tv_company = (TextView) itemView.findViewById(R.id.tv_attendee_company);
            tv_initial = (TextView) itemView.findViewById(R.id.txt_noimg);
            tv_timing = (TextView) itemView.findViewById(R.id.tv_timing);

            spinner = (ProgressBar) itemView.findViewById(R.id.loading);
        }

        @Override
        public void onClick(View v) {
           int position=getAdapterPosition();
            // NO_POSITION means the row was removed or the data changed before layout caught up,
            // so the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Attendee attendee = mAttendees.get(position);
            // Passes the row view, its current position and the attendee at that position; the
            // entry is not checked for null.
            clickListener.onItemClick(v, position, attendee);
        }
    }
}
