/*
 * Feeds a RecyclerView of attendees where each row shows a name in the configured order, a
 * designation, a company, either a remote photo or a coloured initials badge, and a selection
 * checkbox. The list passed in is held by reference and edited in place by the add, remove and
 * clear methods, and each of these rebinds every row through notifyDataSetChanged. A null entry is
 * drawn as a progress row, so a caller can append one as a placeholder while the next page loads.
 * Taps on a row or its checkbox go to the supplied listener with the adapter position and the
 * attendee.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeeMarkSafePaginationAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * values must stay distinct.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<Attendee> mAttendees;
    private String mDisplayFormat;
    private Context mContext;
    /**
     * Receives every tap on a row or its checkbox; onClick calls it without a null check.
     */
    RecycleViewAdapterItemClickListener clickListener;

    /**
     * When false, each new row hides its checkbox as it is created, so changing this later affects
     * only holders created afterwards.
     */
    boolean isCheckEnable = true;

    private MainHome_Activity mActivity;

    public AttendeeMarkSafePaginationAdapter(Activity context, ArrayList<Attendee> attendees, String displayformat, boolean isCheckEnable, RecycleViewAdapterItemClickListener clickListener) {
        this.mContext = context;
        this.mAttendees = attendees;
        this.mDisplayFormat = displayformat;
        this.clickListener = clickListener;

        // The cast throws ClassCastException unless the Activity passed in is a MainHome_Activity;
        // the inflater and the branding colours are read from it.
        mActivity = (MainHome_Activity) mContext;

        this.isCheckEnable = isCheckEnable;
    }

    /**
     * Each mutator edits the shared list in place and then rebinds all rows; unlike remove(int),
     * add and clear assume mAttendees is non-null.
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
            // A null collection is ignored; the index follows ArrayList rules, so position may
            // equal size to append.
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
        // Stays null for any view type other than VIEW_ITEM or VIEW_PROG.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = mActivity.getLayoutInflater();

        switch (viewType) {
            case VIEW_ITEM:
                viewHolder = new AttendeeViewHolder(inflater.inflate(R.layout.row_attendee_marksafe, parent, false));
                break;
            case VIEW_PROG:
                viewHolder = new ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress holders need no binding; only attendee rows are filled in.
        if (holder instanceof AttendeeViewHolder) {
            AttendeeViewHolder attendeeViewHolder = (AttendeeViewHolder) holder;
            Attendee attendee = mAttendees.get(position);

            // The name colour comes from the current event's branding on every bind.
            attendeeViewHolder.tv_name.setTextColor(((MainHome_Activity) mContext).util.currentevents.Branding.getFont());

            if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {
                attendeeViewHolder.tv_name.setVisibility(View.VISIBLE);

                // "1" puts the last name first and "2" the first name first, so Jane and Doe with
                // "1" give "Doe Jane"; any other format leaves the text as it was.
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
                // Only http and https addresses are loaded with Glide; any other non-blank value
                // is handled like a missing image and falls back to the initials badge.
                if (attendee.attendeeImage.startsWith("https://") || attendee.attendeeImage.startsWith("http://")) {
                    attendeeViewHolder.iv_profile.setVisibility(View.VISIBLE);
                    attendeeViewHolder.tv_initial.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .load(attendee.attendeeImage)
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

            // The box is set from attendee.isChecked on each bind; a tap toggles it on screen, but
            // this adapter never writes back to isChecked, so the listener must do that for the
            // state to survive a rebind.
            if (attendee.isChecked)
                attendeeViewHolder.chkSelected.setChecked(true);
            else
                attendeeViewHolder.chkSelected.setChecked(false);

        }

    }

    // Function to create name initials
    private void createNameInitials(Attendee attendee, TextView tv_nameInitial) {
        GradientDrawable drawable = new GradientDrawable();
        // The large corner radius rounds the badge background, which is filled with the branding
        // icon background colour.
        drawable.setCornerRadius(270);
        drawable.setColor(((MainHome_Activity) mContext).util.currentevents.Branding.getIconback());

        tv_nameInitial.setBackground(drawable);

        // Both names are required; otherwise the badge text is cleared so a reused row shows no
        // earlier initials.
        if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {

            // The argument order follows the same display format as the name line.
            if (mDisplayFormat.equalsIgnoreCase("1")) {
                tv_nameInitial.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));

            } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                tv_nameInitial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }
        } else {
            tv_nameInitial.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mAttendees != null ? mAttendees.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is not an instance of Attendee, so it maps to VIEW_PROG, the loading row;
        // -1 comes only from a null list, and then getItemCount is zero.
        return mAttendees != null ? (mAttendees.get(position) instanceof Attendee ? VIEW_ITEM : VIEW_PROG) : -1;
    }

    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_initial;
        private ImageView iv_profile;
        CheckBox chkSelected;

        AttendeeViewHolder(View view) {
            super(view);

            iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_designation = (TextView) view.findViewById(R.id.tv_designation);
            tv_company = (TextView) view.findViewById(R.id.tv_company);
            tv_initial = (TextView) view.findViewById(R.id.tv_initial);
            chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);

            // The row and its checkbox share one onClick, so the listener tells them apart by the
            // View it receives.
            view.setOnClickListener(this);
            chkSelected.setOnClickListener(this);

            if (!isCheckEnable)
                chkSelected.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder is being removed or the data changed since the last
            // layout, so the tap is dropped.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            Attendee attendee = mAttendees.get(pos);
            clickListener.onItemClick(v, pos, attendee);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public Attendee getAttendeeByPosition(int pos) {
        // Returns null past the end or when there is no list; a loading-row position also yields
        // null.
        return mAttendees != null && pos < getItemCount() ? mAttendees.get(pos) : null;
    }

    public void setAllUnchecked() {
        // Changes only the models; rows already on screen keep their checkbox state until the
        // caller notifies the adapter.
        if (mAttendees != null)
            for (Attendee attendee : mAttendees)
                attendee.isChecked = false;
    }

    public void refreshData(ArrayList<Attendee> attendees) {
        // Swaps in the caller's list by reference, so later add and remove calls edit that list.
        mAttendees = attendees;
        notifyDataSetChanged();
    }
}
