/*
 * Binds a list of Attendee records to RecyclerView rows that show a name, designation and company
 * plus either a profile picture or a round initials badge. The hosting Activity must be a
 * MainHome_Activity, because binding reads the branding colors and the signed-in user through its
 * util field. The list is held by reference and changed in place by the add, remove and clear
 * helpers, which call notifyDataSetChanged after changing it; refreshData swaps in another list.
 * Pictures load through the supplied ImageLoader, whose listeners switch between a spinner panel,
 * the picture and the initials badge. Row taps pass the position and attendee to the supplied
 * click listener.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collection;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Uses the raw adapter type, so onBindViewHolder receives a plain ViewHolder and must test which
 * holder subclass it got.
 */
public class AttendeeRecycleviewAdapter extends RecyclerView.Adapter {

    /**
     * Assigned straight from the constructor argument, so the caller and this adapter share one
     * list object.
     */
    private ArrayList<Attendee> mAttendees;
    private Activity mContext;
    /**
     * Name order code: "1" shows last name first and "2" first name first; any other value leaves
     * the name empty and the initials text as the recycled row had it.
     */
    private String mDisplayFormat;
    /**
     * When true, rows whose attendee has messaging disabled are dimmed and flagged; when false,
     * row alpha and the flag view are not touched at all.
     */
    boolean isMessaging = false;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Receives taps forwarded from AttendeeViewHolder.onClick.
     */
    RecycleViewAdapterItemClickListener clickListener;

    public AttendeeRecycleviewAdapter(Activity context, ArrayList<Attendee> attendees, ImageLoader imageLoad, DisplayImageOptions option, boolean Messaging, String displayformat, RecycleViewAdapterItemClickListener listener) {
        mContext = context;
        mAttendees = attendees;
        mDisplayFormat = displayformat;
        imageLoader = imageLoad;
        options = option;
        isMessaging = Messaging;
        clickListener = listener;
    }

    /**
     * Appends to the end and redraws every visible row.
     */
    public void add(Attendee object) {
        mAttendees.add(object);
        this.notifyDataSetChanged();
    }

    /**
     * ArrayList.add throws IndexOutOfBoundsException when index is below 0 or above the current
     * size.
     */
    public void add(int index, Attendee object) {
        mAttendees.add(index, object);
        this.notifyDataSetChanged();
    }

    /**
     * A null collection is ignored and no redraw happens.
     */
    public void addAll(int index, Collection<? extends Attendee> data) {
        if (data != null) {
            mAttendees.addAll(index, data);
            this.notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends Attendee> data) {
        if (data != null) {
            mAttendees.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        mAttendees.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to object, and redraws even when nothing matched.
     */
    public void remove(Attendee object) {
        mAttendees.remove(object);
        this.notifyDataSetChanged();
    }

    /**
     * An index at or past the end, or a null list, is ignored without a redraw.
     */
    public void remove(int index) {
        if ((mAttendees != null) && index < mAttendees.size()) {
            mAttendees.remove(index);
            this.notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null when viewType matches neither constant.
        RecyclerView.ViewHolder holder = null;
        // attachToRoot is false because RecyclerView adds the inflated row to its parent itself.
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        switch (viewType) {
            case VIEW_PROG:
                holder = new ProgressViewHolder(layoutInflater.inflate(R.layout.progressbar_item, parent, false));
                break;
            case VIEW_ITEM:
                holder = new AttendeeViewHolder(layoutInflater.inflate(R.layout.row_attendes, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only attendee rows need binding; the progress row shows its layout as inflated.
        if (holder instanceof AttendeeViewHolder) {
            AttendeeViewHolder viewHolder = (AttendeeViewHolder) holder;
            Attendee attende = mAttendees.get(position);

            // A null entry skips all binding, so the row keeps whatever its previous attendee
            // showed.
            if (attende != null) {

                // A corner radius of 270 makes any badge up to 540 px on a side fully round.
                GradientDrawable bgShape = new GradientDrawable();
                bgShape.setCornerRadius(270);
                // Casting mContext throws ClassCastException if the adapter was built with any
                // Activity other than MainHome_Activity.
                bgShape.setColor(((MainHome_Activity) mContext).util.currentevents.Branding.getIconback());
                ((AttendeeViewHolder) holder).tv_initial.setBackground(bgShape);
                ((AttendeeViewHolder) holder).tv_initial.setVisibility(View.GONE);

                // Initials start hidden here; the image branches below decide whether they
                // reappear.
                String str_Display = "";

                // Example: lastName "Rao" and firstName "Ann" give "Rao Ann" here, and "Ann Rao"
                // with format "2".
                if (mDisplayFormat.equalsIgnoreCase("1")) {
                    str_Display = attende.lastName + " " + attende.firstName;
                    ((AttendeeViewHolder) holder).tv_initial
                            .setText(UtilClass.manipulateStringNoImage(attende.lastName, attende.firstName));
                } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                    str_Display = attende.firstName + " " + attende.lastName;
                    ((AttendeeViewHolder) holder).tv_initial
                            .setText(UtilClass.manipulateStringNoImage(attende.firstName, attende.lastName));
                }
                ((AttendeeViewHolder) holder).tv_name.setText(str_Display);
                // A null designation or company clears the text this recycled row already
                // had.
                if (attende.designation != null) {
                    ((AttendeeViewHolder) holder).tv_designation.setText(attende.designation);
                } else {
                    ((AttendeeViewHolder) holder).tv_designation.setText("");
                }
                if (attende.company != null) {
                    ((AttendeeViewHolder) holder).tv_company.setText(attende.company);
                } else {
                    ((AttendeeViewHolder) holder).tv_company.setText("");
                }

                    // load the image
                if (((MainHome_Activity) mContext).util.user != null && ((MainHome_Activity) mContext).util.user.userID.trim().length() > 0
                        && ((MainHome_Activity) mContext).util.user.userID
                        .equalsIgnoreCase(attende.attendeeID)) {
                    // For the signed-in user's own row (IDs compared ignoring case), the picture
                    // comes from util.user.imagePath instead of the attendee record.
                    if (((MainHome_Activity) mContext).util.user.imagePath != null && ((MainHome_Activity) mContext).util.user.imagePath.trim().length() > 0) {
                        // With no ImageLoader nothing is loaded, and since the initials were
                        // hidden above the row shows neither picture nor badge.
                        if (imageLoader != null) {
                            imageLoader.displayImage(((MainHome_Activity) mContext).util.user.imagePath, viewHolder.iv_profile, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            // While loading, the spinner panel replaces the
                                            // picture.
                                            viewHolder.spinner.setVisibility(View.VISIBLE);
                                            viewHolder.ll_loading.setVisibility(View.VISIBLE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            // A failed load falls back to the initials badge.
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.ll_loading.setVisibility(View.GONE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            // On success the picture replaces the spinner; the
                                            // initials stay hidden from earlier in the bind.
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.ll_loading.setVisibility(View.GONE);
                                            viewHolder.iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }, new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current,
                                                                     int total) {
                                            // Converts bytes read to a percentage, e.g. 512 of
                                            // 2048 gives 100.0f * 512 / 2048 = 25.
                                            viewHolder.spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }
                    } else {
                        if (imageLoader != null) {
                            // Cancels any load still running for this recycled ImageView, so a
                            // picture requested for its earlier attendee cannot land on this row.
                            imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                        }
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other attendees use attendeeImage from the record, with the same listener
                    // behaviour as the own-profile branch.
                    if (!UtilClass.isNullOrBlank(attende.attendeeImage)) {
                        if (imageLoader != null) {
                            imageLoader.displayImage(attende.attendeeImage, viewHolder.iv_profile, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            viewHolder.spinner.setVisibility(View.VISIBLE);
                                            viewHolder.ll_loading.setVisibility(View.VISIBLE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                                    FailReason failReason) {
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.ll_loading.setVisibility(View.GONE);
                                            viewHolder.iv_profile.setVisibility(View.GONE);
                                            viewHolder.tv_initial.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                                      Bitmap loadedImage) {
                                            viewHolder.spinner.setVisibility(View.GONE);
                                            viewHolder.ll_loading.setVisibility(View.GONE);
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
                        // Same cancel-and-fallback as the own-profile branch when no picture URL
                        // is set.
                        if (imageLoader != null) {
                            imageLoader.cancelDisplayTask(viewHolder.iv_profile);
                        }
                        viewHolder.iv_profile.setVisibility(View.GONE);
                        viewHolder.tv_initial.setVisibility(View.VISIBLE);
                    }
                }
                // The flag compares as text ignoring case, so "TRUE" also disables; any other
                // value enables.
                if (isMessaging){
                    if (attende.isMessageDisabled.equalsIgnoreCase("true")){
                        viewHolder.itemView.setAlpha(0.5f);
                        viewHolder.tv_message_disable.setVisibility(View.VISIBLE);
                    }else {
                        // Alpha and flag are reset explicitly because a recycled row may still
                        // carry 0.5 alpha from a disabled attendee.
                        viewHolder.itemView.setAlpha(1);
                        viewHolder.tv_message_disable.setVisibility(View.GONE);
                    }
                }
             }
        } else if (holder instanceof ProgressViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return (mAttendees != null) ? mAttendees.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Since null instanceof Attendee is false, a null entry in the list is the only thing that
        // yields the progress row type.
        return (mAttendees != null) ? ((mAttendees.get(position) instanceof Attendee) ? VIEW_ITEM : VIEW_PROG) : -1;
    }


    /**
     * Holds the row views and listens for taps on the whole row.
     */
    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_profile;
        private ImageView iv_bookmark;
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_initial, tv_message_disable;
        ProgressBar spinner;
        LinearLayout ll_loading;

        AttendeeViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            iv_profile = (ImageView) view.findViewById(R.id.iv_attendeimage);
            iv_bookmark = (ImageView) view.findViewById(R.id.iv_bookmrk);
            tv_name = (TextView) view.findViewById(R.id.tv_attende_name);
            tv_designation = (TextView) view.findViewById(R.id.tv_attende_desig);
            tv_company = (TextView) view.findViewById(R.id.tv_attende_company);
            tv_initial = (TextView) view.findViewById(R.id.txt_noimg);

            // The bookmark icon is hidden for every row this adapter creates.
            iv_bookmark.setVisibility(View.GONE);
            // Name color is set once per holder from branding, not on each bind.
            tv_name.setTextColor(((MainHome_Activity) mContext).util.currentevents.Branding.getFont());

            spinner = (ProgressBar) view.findViewById(R.id.loading);
            ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);

            tv_message_disable=(TextView)view.findViewById(R.id.tv_message_disable);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the row is being removed or the data changed
            // before layout, and returning avoids calling get with it.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The position is read at tap time, so it matches the current list even after inserts
            // above this row.
            final Attendee item = mAttendees.get(position);

            // Hands the tapped row view, its position and the attendee, typed as Object, to the
            // listener.
            clickListener.onItemClick( view,  position,  (Object)item);
        }
    }

    /**
     * Loading indicator row; onBindViewHolder does nothing for it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces the list reference, so later add and remove calls change the new list; a null list
     * shows zero rows.
     */
    public void refreshData(ArrayList<Attendee> newAttenedee) {
        mAttendees = newAttenedee;
        notifyDataSetChanged();
    }

}
