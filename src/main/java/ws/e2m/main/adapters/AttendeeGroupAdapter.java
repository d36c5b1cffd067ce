/*
 * Shows attendee group names as bold, branded one-line rows and reports a tapped group to a
 * callback. The adapter inflates the platform's simple one-line list item, and each bind sets the
 * text style and colour again and attaches a click listener that passes the bound `GroupAttendee`.
 * `refreshData` swaps in a new list and redraws every row.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.screens.MainHome_Activity;

public class AttendeeGroupAdapter extends RecyclerView.Adapter<AttendeeGroupAdapter.RecyclerViewHolder> {


    private RecyclerViewClickListners mRecyclerViewClickListners;
    /**
     * Callback that receives the group object of the tapped row.
     */
    public interface RecyclerViewClickListners{
        void onItemClick(GroupAttendee groupAttendee);
    }

    /**
     * Must be a MainHome_Activity at runtime, because bindViews casts it to read the branding font
     * colour.
     */
    private Activity mContext;
    private ArrayList<GroupAttendee> mGroupAttendees;

    public AttendeeGroupAdapter(Activity pContext, ArrayList<GroupAttendee> pGroupAttendees,RecyclerViewClickListners pRecyclerViewClickListners) {
        this.mContext = pContext;
        this.mGroupAttendees = pGroupAttendees;
        this.mRecyclerViewClickListners = pRecyclerViewClickListners;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's built-in single-text row, so the holder finds its TextView by
        // android.R.id.text1.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        holder.bindViews(mGroupAttendees.get(position), mRecyclerViewClickListners);


    }

    @Override
    public int getItemCount() {
        return mGroupAttendees.size();
    }

    /**
     * Stores the given list by reference; later changes to it appear only after another notify.
     */
    public void refreshData(ArrayList<GroupAttendee> reference)
    {
        this.mGroupAttendees = reference;
        this.notifyDataSetChanged();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_group_name;

        public RecyclerViewHolder(View view) {
            super(view);
            tv_group_name = (TextView) view.findViewById(android.R.id.text1);
        }

        private void bindViews(final GroupAttendee pGroupAttendee, final RecyclerViewClickListners pRecyclerViewClickListners)
        {

                // Style is set on every bind; since each bind sets the same values, recycled rows
                // look alike.
                tv_group_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_group_name.setTypeface(Typeface.DEFAULT_BOLD);
            tv_group_name.setTextColor(((MainHome_Activity)mContext).util.currentevents.Branding.getFont());

            tv_group_name.setText(pGroupAttendee.groupName);
            // Replaces any listener from an earlier bind, so a tap always reports the group
            // currently shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pRecyclerViewClickListners.onItemClick(pGroupAttendee);
                }
            });
        }
    }
}
