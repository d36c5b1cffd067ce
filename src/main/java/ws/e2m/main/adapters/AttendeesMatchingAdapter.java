/*
 * Binds a list of attendees into RecyclerView rows that show a name, designation, company, either
 * a photo or a round initials badge, and an optional match score. The constructor takes the list,
 * a map from attendee ID to score text, a name-order code and a click callback. onBindViewHolder
 * hands each attendee to its holder's bindViews, which reads branding colours from the hosting
 * MainHome_Activity and fills every view. The context must be a MainHome_Activity, since both the
 * constructor and bindViews cast it, and refreshData swaps in a new list and redraws the rows.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeesMatchingAdapter extends RecyclerView.Adapter<AttendeesMatchingAdapter.RecyclerViewHolder> {

    private Context mContext;
    private ArrayList<Attendee> mAttendees;
    private onRecyclerViewItemClickListener listener;
    /**
     * Name-order code: "1" puts the last name first and "2" the first name first; any other value
     * leaves the name and initials text as it already was on the view.
     */
    private String mDisplayFormat;
    /**
     * Score text keyed by attendee ID; bindViews uses it to decide whether and what the match
     * badge shows.
     */
    private HashMap<String, String> mHashMap;
    private MainHome_Activity mActivity;

    public AttendeesMatchingAdapter(Activity context, ArrayList<Attendee> attendees, HashMap<String, String> HashMap, String disFormat, onRecyclerViewItemClickListener listener) {
        mContext = context;
        mAttendees = attendees;
        mDisplayFormat = disFormat;
        this.listener = listener;
        this.mHashMap = HashMap;
        // The context is cast once here so createNameInitials can read branding; a context of any
        // other Activity type throws ClassCastException at construction.
        mActivity = (MainHome_Activity)this.mContext;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listview_1, parent,false);
        return new RecyclerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // pass the attendee at this position along with the click listener
        holder.bindViews(mAttendees.get(position), this.listener);
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so after refreshData the count follows the new list.
        return mAttendees.size();
    }

    /**
     * Implemented by the screen that owns the list; bindViews calls it with the attendee of the
     * tapped row.
     */
    public interface onRecyclerViewItemClickListener{
        void onItemClick(Attendee boSession);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_profile;
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_initial;
        private RelativeLayout rl_macth;
        private TextView tv_match;
        private TextView tv_percentage;
        private LinearLayout ll_profile;

        /**
         * Each child view is looked up once per holder, so later binds of a recycled row reuse
         * these references without searching again.
         */
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            iv_profile = (ImageView) itemView.findViewById(R.id.iv_profile);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_designation = (TextView)itemView.findViewById(R.id.tv_designation);
            tv_company = (TextView)itemView.findViewById(R.id.tv_company);
            tv_initial = (TextView)itemView.findViewById(R.id.tv_initial);
            rl_macth = (RelativeLayout) itemView.findViewById(R.id.rl_macth);
            tv_match = (TextView)itemView.findViewById(R.id.tv_match);
            tv_percentage = (TextView)itemView.findViewById(R.id.tv_percentage);
            ll_profile = (LinearLayout)itemView.findViewById(R.id.ll_profile);
        }

        public void bindViews(final Attendee attendee, final onRecyclerViewItemClickListener listener){
            // The rule is added to the profile block's existing layout params on each bind,
            // keeping that block to the left of the match badge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_profile.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, rl_macth.getId());

            // set color
            tv_name.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getFont());
            tv_percentage.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getTopBar());
            rl_macth.setBackgroundColor(((MainHome_Activity)mContext).util.currentevents.Branding.getTopBar());

            // Both names must be present; if either is null or blank the whole name line is hidden
            // rather than showing half a name.
            if(UtilClass.isNullOrBlank(attendee.firstName) || UtilClass.isNullOrBlank(attendee.lastName)){
                tv_name.setVisibility(View.GONE);
            }else{
                tv_name.setVisibility(View.VISIBLE);
                if(mDisplayFormat.equalsIgnoreCase("1")){
                    tv_name.setText(attendee.lastName + " " + attendee.firstName);
                }else if(mDisplayFormat.equalsIgnoreCase("2")){
                    tv_name.setText(attendee.firstName + " " + attendee.lastName);
                }
            }

            if(!UtilClass.isNullOrBlank(attendee.designation)){
                tv_designation.setVisibility(View.VISIBLE);
                tv_designation.setText(attendee.designation);
            }else{
                tv_designation.setVisibility(View.GONE);
            }

            if(!UtilClass.isNullOrBlank(attendee.company)){
                tv_company.setVisibility(View.VISIBLE);
                tv_company.setText(attendee.company);
            }else{
                tv_company.setVisibility(View.GONE);
            }

            // A non-blank image URL is loaded through Glide with an Authorization header on the
            // request; otherwise the photo is hidden and the initials badge is drawn, so a row
            // shows only one of the two.
            if(!UtilClass.isNullOrBlank(attendee.attendeeImage)){
                iv_profile.setVisibility(View.VISIBLE);
                tv_initial.setVisibility(View.GONE);
                GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage, new LazyHeaders.Builder()
                        .addHeader("Authorization", "<API_TOKEN>")
                        .build());
                Glide.with(mContext).load(glideUrl).into(iv_profile);
            }else{
                iv_profile.setVisibility(View.GONE);
                createNameInitials(attendee, tv_initial);
                tv_initial.setVisibility(View.VISIBLE);
            }

            // A fresh listener is set on every bind so that a recycled row reports the attendee it
            // now shows, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });

            // A null map hides the match badge on every row, and a non-null map hides it for an
            // attendee with no score in it, so a reused row shows no earlier attendee's score.
            if (mHashMap != null) {
                rl_macth.setVisibility(View.VISIBLE);
                String str = mHashMap.get(attendee.attendeeID);
                // A score ending in ".00" is cut to its whole part, so "85.00" shows as "85",
                // while "85.50" shows unchanged.
                if (!UtilClass.isNullOrBlank(str) && str.endsWith(".00")) {
                    String s[] = str.split("\\.");
                    str = s[0];
                    tv_match.setText(str);
                } else {
                    if (!UtilClass.isNullOrBlank(str))
                        tv_match.setText(str);
                    else
                        rl_macth.setVisibility(View.GONE);
                }
            } else {
                rl_macth.setVisibility(View.GONE);
            }
        }
    }

    //creating initials of attendee name
    private void createNameInitials(Attendee attendee, TextView tv_init) {
        // Builds a filled background in the event's icon colour; a corner radius this large rounds
        // the badge fully.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(270f);
        gradientDrawable.setColor(mActivity.util.currentevents.Branding.getIconback());
        tv_init.setBackground(gradientDrawable);
        // Initials are set only when both names exist, in the same order as the full name;
        // otherwise the badge keeps whatever text it already had.
        if(!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)){
            if (mDisplayFormat.equalsIgnoreCase("1")) {
                tv_init.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                tv_init.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }
        }
    }

    // use this method to refresh (or) update the adapter
    public void refreshData(ArrayList<Attendee>  attendees){
        // Replaces the list reference rather than its contents, then notifyDataSetChanged makes
        // RecyclerView rebind every visible row from the new list.
        mAttendees = attendees;
        notifyDataSetChanged();
    }

}
