/*
 * Feeds a RecyclerView of attendees where each row shows a name in the configured order, a
 * designation, a company, either a remote photo fetched through Glide with an Authorization header
 * or a coloured initials badge, and a bookmark icon. The icon's visibility follows the AppSettings
 * given at construction. Its image and spoken description follow a bookmark lookup in the host
 * activity's database, done for each bound row. The list is held by reference and edited in place
 * by the mutators, each of which rebinds all rows. Null entries are drawn as a loading row, and
 * row and bookmark taps go to the onRecyclerViewItemClickListener.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.Collection;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeePaginationAdapter extends RecyclerView.Adapter {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; the two values must stay
     * distinct.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private ArrayList<Attendee> mAttendees;
    private String mDisplayFormat;

    private Context mContext;
    /**
     * Called from the click handlers installed on each bind, with no null check.
     */
    private onRecyclerViewItemClickListener listener;

    private MainHome_Activity mActivity;

    /**
     * May be null; then rows get no bookmark handling at all, so the icon keeps its layout
     * visibility and has no click handler.
     */
    private AppSettings mBookmarkAppSettings;

    public AttendeePaginationAdapter(Activity context, ArrayList<Attendee> attendees, String displayformat,
                                     AppSettings bookmarkAppSettings, onRecyclerViewItemClickListener listener) {

        this.mContext = context;
        this.mAttendees = attendees;
        this.mDisplayFormat = displayformat;
        this.listener = listener;

        // The cast throws ClassCastException unless the Activity is a MainHome_Activity, whose
        // inflater, database handler and branding are used throughout.
        mActivity = (MainHome_Activity) mContext;

        mBookmarkAppSettings = bookmarkAppSettings;

    }

    /**
     * Each mutator edits the shared list in place and rebinds every row; add and clear assume
     * mAttendees is non-null.
     */
    public void add(Attendee r) {
        mAttendees.add(r);
        notifyDataSetChanged();
    }

    public void add(int position, Attendee r) {
        mAttendees.add(position, r);
        notifyDataSetChanged();
    }

    public void addAll(int position, Collection<? extends Attendee> moveResults) {
        if (moveResults != null) {
            // A null collection is ignored; position may equal size to append.
            mAttendees.addAll(position, moveResults);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends Attendee> moveResults) {
        if (moveResults != null) {
            mAttendees.addAll(moveResults);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mAttendees.clear();
        notifyDataSetChanged();
    }

    public void remove(Attendee r) {
        mAttendees.remove(r);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (mAttendees != null && position < mAttendees.size()) {
            mAttendees.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two codes above.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = mActivity.getLayoutInflater();

        switch (viewType) {
            case VIEW_ITEM:
                viewHolder = new AttendeeViewHolder(inflater.inflate(R.layout.row_listview_1, parent, false));
                break;
            case VIEW_PROG:
                viewHolder = new ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loading rows are not bound; only attendee rows are filled in.
        if (holder instanceof AttendeeViewHolder) {
            final AttendeeViewHolder attendeeViewHolder = (AttendeeViewHolder) holder;
            final Attendee attendee = mAttendees.get(position);
            final RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) attendeeViewHolder.ll_profile
                    .getLayoutParams();
            // Keeps the profile block to the left of the bookmark icon; the rule is added to the
            // row's existing params on every bind.
            param.addRule(RelativeLayout.LEFT_OF, attendeeViewHolder.iv_bookmark.getId());

            attendeeViewHolder.tv_name.setTextColor(((MainHome_Activity) mContext).util.currentevents.Branding.getFont());

            if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {
                attendeeViewHolder.tv_name.setVisibility(View.VISIBLE);
                // "1" gives last name first and "2" first name first, so Jane and Doe with "2"
                // give "Jane Doe"; any other format leaves the text as it was.
                if (mDisplayFormat.equalsIgnoreCase("1")) {
                    attendeeViewHolder.tv_name.setText(attendee.lastName + " " + attendee.firstName);
                } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                    attendeeViewHolder.tv_name.setText(attendee.firstName + " " + attendee.lastName);
                }
            } else {
                attendeeViewHolder.tv_name.setVisibility(View.GONE);
            }

            if (!UtilClass.isNullOrBlank(attendee.designation)) {
                attendeeViewHolder.tv_designation.setVisibility(View.VISIBLE);
                attendeeViewHolder.tv_designation.setText(attendee.designation);
            } else {
                attendeeViewHolder.tv_designation.setVisibility(View.GONE);
            }

            if (!UtilClass.isNullOrBlank(attendee.company)) {
                attendeeViewHolder.tv_company.setVisibility(View.VISIBLE);
                attendeeViewHolder.tv_company.setText(attendee.company);
            } else {
                attendeeViewHolder.tv_company.setVisibility(View.GONE);
            }

            if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {

                // The header object is built for every non-blank image value, but it is used only
                // on the http and https branch.
                LazyHeaders glideAuth = new LazyHeaders.Builder()
                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .build();

                GlideUrl url = new GlideUrl(attendee.attendeeImage, glideAuth);

                // Any other non-blank value is handled like a missing image and shows the initials
                // badge.
                if (attendee.attendeeImage.startsWith("https://") || attendee.attendeeImage.startsWith("http://")) {

                    attendeeViewHolder.iv_profile.setVisibility(View.VISIBLE);
                    attendeeViewHolder.tv_initial.setVisibility(View.GONE);

                    Glide.with(mActivity)
                            .load(url)
                            .centerCrop()
                            .crossFade()
                            .into(attendeeViewHolder.iv_profile);

                } else {
                    attendeeViewHolder.iv_profile.setVisibility(View.GONE);

                    createNameInitials(attendee, attendeeViewHolder.tv_initial);

                    attendeeViewHolder.tv_initial.setVisibility(View.VISIBLE);
                }
            } else {
                attendeeViewHolder.iv_profile.setVisibility(View.GONE);

                createNameInitials(attendee, attendeeViewHolder.tv_initial);

                attendeeViewHolder.tv_initial.setVisibility(View.VISIBLE);
            }


            // Each bind replaces the row's listener with one that captures this row's attendee.
            attendeeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });

            // get bookmark settings
            if (mBookmarkAppSettings != null) {
                // "true" in any case shows the icon and any other non-blank value hides it; a
                // blank value leaves visibility to bookmarkStatus.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.isActive)) {
                    if (mBookmarkAppSettings.isActive.equalsIgnoreCase("true")) {
                        attendeeViewHolder.iv_bookmark.setVisibility(View.VISIBLE);
                    } else {
                        attendeeViewHolder.iv_bookmark.setVisibility(View.GONE);
                    }
                }

                // Unless the feature is marked inactive, this runs after the isActive check and sets
                // visibility again from the configured image paths.
                if (UtilClass.isNullOrBlank(mBookmarkAppSettings.isActive)
                        || mBookmarkAppSettings.isActive.equalsIgnoreCase("true")) {
                    bookmarkStatus(attendee, attendeeViewHolder.iv_bookmark);
                }

                // Installed whenever settings exist, even when the icon is hidden; position is the
                // value captured at bind time.
                attendeeViewHolder.iv_bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onBookmarkClick(attendee, attendeeViewHolder.iv_bookmark, position);
                    }
                });
            }

        }
    }

    // Function to create name initials
    private void createNameInitials(Attendee attendee, TextView tv_nameInitial) {
        // Large corner radius rounds the badge, filled with the branding icon background colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(270);
        drawable.setColor(((MainHome_Activity) mContext).util.currentevents.Branding.getIconback());

        tv_nameInitial.setBackground(drawable);

        // Both names are needed; otherwise the badge text is cleared so a reused row shows no
        // earlier initials.
        if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {

            if (mDisplayFormat.equalsIgnoreCase("1")) {
                tv_nameInitial.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));

            } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                tv_nameInitial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }
        } else {
            tv_nameInitial.setText("");
        }

    }

    /**
     * Opens the activity's database, checks whether the current user has bookmarked this attendee
     * in the current event, and shows the bookmarked or the unbookmarked image named in the
     * settings. The content description names what a tap would do: removal when a bookmark exists,
     * adding otherwise. If the image path for that state is blank, the icon is hidden.
     */
    private void bookmarkStatus(Attendee attendee, ImageView iv_bookmark) {
        try {
            mActivity.databaseHandler.open();

            // The lookup is keyed by event ID, the constant "5", user ID and attendee ID; true
            // means a stored bookmark matches.
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID,
                    "5", mActivity.util.user.userID, attendee.attendeeID)) {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    iv_bookmark.setVisibility(View.VISIBLE);
                    // decodeFile reads a local file path, not a URL, and returns null when it
                    // cannot decode, which leaves the icon empty.
                    iv_bookmark.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL));
                    // Clears any tint left from a reused row before the branding colour is
                    // reapplied when the theme flag is set.
                    iv_bookmark.clearColorFilter();

                    if (UtilClass.isApplyActionIconTheme) {
                        iv_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    }

                    iv_bookmark.setContentDescription(
                            mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
                } else {
                    iv_bookmark.setVisibility(View.GONE);
                }
            } else {
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    iv_bookmark.setVisibility(View.VISIBLE);
                    iv_bookmark.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl));
                    iv_bookmark.clearColorFilter();

                    if (UtilClass.isApplyActionIconTheme) {
                        iv_bookmark.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                    }

                    iv_bookmark.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
                } else {
                    iv_bookmark.setVisibility(View.GONE);
                }
            }

            // Closed here on the normal path; of all exceptions, only a NullPointerException
            // reaches the close in the catch block.
            mActivity.databaseHandler.close();

        } catch (NullPointerException e) {
            // Fallback when a link in the chained lookups is null: close the handler if it exists
            // and show the default unselected drawable with the "added" description.
            if (mActivity.databaseHandler != null) {
                mActivity.databaseHandler.close();
            }
            iv_bookmark.setImageResource(R.drawable.bookmark_deselect);
            iv_bookmark.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
        }
    }

    @Override
    public int getItemCount() {
        return mAttendees != null ? mAttendees.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is not an instance of Attendee and maps to the loading row; -1 comes only
        // from a null list, when getItemCount is zero.
        return mAttendees != null ? (mAttendees.get(position) instanceof Attendee ? VIEW_ITEM : VIEW_PROG) : -1;
    }

    class AttendeeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_initial;
        private ImageView iv_profile, iv_bookmark;
        private LinearLayout ll_profile;

        AttendeeViewHolder(View view) {
            super(view);

            iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
            // iv_bookmark's id is also used by onBindViewHolder as the anchor for ll_profile's
            // LEFT_OF rule.
            iv_bookmark = (ImageView) view.findViewById(R.id.iv_bookmark);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_designation = (TextView) view.findViewById(R.id.tv_designation);
            tv_company = (TextView) view.findViewById(R.id.tv_company);
            tv_initial = (TextView) view.findViewById(R.id.tv_initial);
            ll_profile = (LinearLayout) view.findViewById(R.id.ll_profile);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Contract for the host: onItemClick for a row tap, and onBookmarkClick with the icon and the
     * bind-time position so the caller can update that icon after toggling.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(Attendee attendee);

        void onBookmarkClick(Attendee attendee, ImageView iv_bookmark, int position);
    }

    public void refreshData(ArrayList<Attendee> attendees) {
        // Swaps in the caller's list by reference, so later mutator calls edit that list.
        mAttendees = attendees;
        notifyDataSetChanged();
    }
}
