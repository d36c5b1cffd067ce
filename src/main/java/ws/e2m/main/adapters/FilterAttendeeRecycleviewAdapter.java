/*
 * Binds a list of filtered attendees to a RecyclerView, drawing each row with a name, designation,
 * company, an optional match-percentage badge and a profile image. A null entry in the list is
 * drawn as a progress row instead. Images load through the shared Universal Image Loader instance:
 * loading shows a spinner, a failure or a missing URL shows a branded circle with initials. The
 * signed-in user's row uses that user's own image path. Every list mutation triggers a full
 * notifyDataSetChanged, and taps are passed to the supplied click listener with the row's position
 * and item.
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

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class FilterAttendeeRecycleviewAdapter extends RecyclerView.Adapter 
{

    /**
     * "1" orders names last-first and "2" first-last; any other value shows an empty name.
     */
    String displayFormat = "";
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. VIEW_PROG
     * marks a null entry used as a loading placeholder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private Activity context;
    private ArrayList<FilteredAttendee> objects;
	RecycleViewAdapterItemClickListener clickListener;
	
    ImageLoader imageLoader;
    DisplayImageOptions options;


    public FilterAttendeeRecycleviewAdapter(Activity context, ArrayList<FilteredAttendee> objects, String displayFormat, RecycleViewAdapterItemClickListener clickListener) {
		this.context = context;
		this.objects = objects;
		this.displayFormat = displayFormat;
		this.clickListener = clickListener;
		
		// One option set is shared by every row. The same placeholder drawable shows while
		// loading, for an empty URI and on failure. Bitmaps are cached in memory and on disk,
		// decoded at power-of-two sample sizes in RGB_565, and faded in over 300 ms.
		options =  new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.no_speaker_attende)
        .showImageForEmptyUri(R.drawable.no_speaker_attende)
        .showImageOnFail(R.drawable.no_speaker_attende)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();

        // ImageLoader is a process-wide singleton. The cast means this adapter may only be built
        // with a MainHome_Activity, which is also cast to elsewhere for util and branding.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) context));

    }

    /**
     * Each mutator changes the list in place and then redraws every row with notifyDataSetChanged
     * instead of item-level notifications.
     */
    public void add(FilteredAttendee object) {
        objects.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, FilteredAttendee object) 
    {    	
        objects.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored with no redraw. The index must lie in 0..size or
     * ArrayList.addAll throws.
     */
    public void addAll(int index, Collection<? extends FilteredAttendee> collection) 
    {
    	if (collection != null) 
    	{
    		objects.addAll(index, collection);
    		notifyDataSetChanged();
        }
    
    }
   
    public void addAll(Collection<? extends FilteredAttendee> collection) 
    {
        if (collection != null) 
        {
            objects.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }


    public void remove(Attendee object) {
        objects.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. The upper bound is the only check before removal.
     */
    public void remove(int pos) {
        if (objects != null && pos < objects.size()) {
            objects.remove(pos);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder vh;
    	
        LayoutInflater inflater = context.getLayoutInflater();
        switch (viewType) {
            case VIEW_ITEM:
                vh = new AttendeeViewHolder(inflater.inflate(R.layout.row_attendes_group, parent, false));
                break;
            case VIEW_PROG:
                vh = new ProgressViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false));
                break;
            default:
            	vh = null;
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof AttendeeViewHolder)
        {
            AttendeeViewHolder h = (AttendeeViewHolder) holder;
            FilteredAttendee attendee = objects.get(position);

            // A null entry belongs to the progress row and is skipped here. rl_macth is hidden
            // first so a recycled row never keeps an earlier badge.
            if(attendee != null){
                h.rl_macth.setVisibility(View.GONE);
                String percentage = attendee.percentage;

                // The badge is shown only when nobody is signed in or the row is someone else's,
                // and the percentage is present and not "0".
                if (((MainHome_Activity)context).util.user == null || !attendee.attendeeID.equalsIgnoreCase(((MainHome_Activity)context).util.user.userID))
                {
                    if (percentage != null && !percentage.equalsIgnoreCase("0"))
                    {

                        // A whole-number value loses its ".00" suffix, so "75.00" shows as "75".
                        // Any other non-blank value, such as "62.5", is shown as it is.
                        if(!UtilClass.isNullOrBlank(percentage) && percentage.endsWith(".00"))
                        {
                            String pm = percentage.split("\\.")[0];

                            h.tv_match.setText(pm);
                            h.rl_macth.setVisibility(View.VISIBLE);
                        }
                        else if(!UtilClass.isNullOrBlank(percentage))
                        {
                            h.tv_match.setText(percentage+"");
                            h.rl_macth.setVisibility(View.VISIBLE);
                        }
                    }

                }

                // A corner radius of 270 makes the initials background a circle in the event's
                // icon-back colour. The initials stay hidden until an image fails or is missing.
                GradientDrawable shape =  new GradientDrawable();
                shape.setCornerRadius(270);
                shape.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());

                h.tv_initial.setBackground(shape);
                h.tv_initial.setVisibility(View.GONE);

                String name = "";

                // The name and initials follow the order given by displayFormat. For an unknown
                // format the name is empty and the initials text is left unset.
                if (displayFormat.equalsIgnoreCase("1"))
                {
                    name = attendee.lastName + " " + attendee.firstName;
                    h.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));

                }
                else if (displayFormat.equalsIgnoreCase("2"))
                {
                    name = attendee.firstName + " " + attendee.lastName;
                    h.tv_initial.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));

                }
                h.tv_name.setText(name);
                if (attendee.designation != null)
                    h.tv_designation.setText(attendee.designation);
                else
                    h.tv_designation.setText("");
                if (attendee.company != null)
                    h.tv_company.setText(attendee.company);
                else
                    h.tv_company.setText("");


                //=========================To check if current user====---------------------------------------------------
                if (((MainHome_Activity)context).util.user != null && ((MainHome_Activity)context).util.user.userID.trim().length() > 0 &&
                        ((MainHome_Activity)context).util.user.userID.equalsIgnoreCase(attendee.attendeeID))
                {

                    // This branch is reached only for the signed-in user's own row, matched
                    // case-insensitively on ID. That user's imagePath is used instead of the
                    // attendee's image. A blank path falls back to the initials.
                    if (((MainHome_Activity)context).util.user.imagePath != null && ((MainHome_Activity)context).util.user.imagePath.trim().length() > 0)
                    {
                        if(imageLoader != null)
                        {
                            // The listener switches visibility through the load: on start the
                            // spinner shows and the image hides, on failure the initials show, and
                            // on success the image shows while the initials stay hidden.
                            imageLoader.displayImage
                                    (((MainHome_Activity)context).util.user.imagePath, h.iv_profile, options, new SimpleImageLoadingListener()
                                    {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view)
                                        {
                                            h.spinner.setVisibility(View.VISIBLE);
                                            h.ll_loading.setVisibility(View.VISIBLE);
                                            h.iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                        {
                                            h.spinner.setVisibility(View.GONE);
                                            h.ll_loading.setVisibility(View.GONE);
                                            h.iv_profile.setVisibility(View.GONE);
                                            h.tv_initial.setVisibility(View.VISIBLE);

                                        }
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            h.spinner.setVisibility(View.GONE);
                                            h.ll_loading.setVisibility(View.GONE);
                                            h.iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    , new ImageLoadingProgressListener()
                                    {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total)
                                        {
                                            // Progress is a rounded percentage of bytes received.
                                            // For example, 512 of 2048 gives 25.
                                            h.spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }
                    }
                    else
                        {

                        // Any pending load is cancelled for this ImageView, so an earlier bind of
                        // a recycled holder cannot later put another attendee's image into it.
                        imageLoader.cancelDisplayTask(h.iv_profile);
                        h.spinner.setVisibility(View.GONE);
                        h.ll_loading.setVisibility(View.GONE);
                        h.iv_profile.setVisibility(View.GONE);
                        h.tv_initial.setVisibility(View.VISIBLE);

                    }

                }
                //=========================To check if current user====---------------------------------------------------

                else
                    {
                    //---------------------for others --------------------------
                    if (!UtilClass.isNullOrBlank(attendee.attendeeImage))
                    {

                        // Other attendees use their own attendeeImage and fall back to the
                        // initials when it is blank.
                        if(imageLoader != null){
                            imageLoader.displayImage
                                    (attendee.attendeeImage, h.iv_profile, options, new SimpleImageLoadingListener()
                                    {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view)
                                        {
                                            h.spinner.setVisibility(View.VISIBLE);
                                            h.ll_loading.setVisibility(View.VISIBLE);
                                            h.iv_profile.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                                        {
                                            h.spinner.setVisibility(View.GONE);
                                            h.ll_loading.setVisibility(View.GONE);
                                            h.iv_profile.setVisibility(View.GONE);
                                            h.tv_initial.setVisibility(View.VISIBLE);

                                        }
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            h.spinner.setVisibility(View.GONE);
                                            h.ll_loading.setVisibility(View.GONE);
                                            h.iv_profile.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    , new ImageLoadingProgressListener()
                                    {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total)
                                        {
                                            h.spinner.setProgress(Math.round(100.0f * current / total));
                                        }
                                    });
                        }

                    }
                    else
                        {
                        // Same cancellation and fallback as the signed-in user's branch, for
                        // attendees with no image URL.
                        imageLoader.cancelDisplayTask(h.iv_profile);
                        h.spinner.setVisibility(View.GONE);
                        h.ll_loading.setVisibility(View.GONE);
                        h.iv_profile.setVisibility(View.GONE);
                        h.tv_initial.setVisibility(View.VISIBLE);
                    }
                    //---------------------for others --------------------------
                }
            }

        } else if (holder instanceof ProgressViewHolder) {
            // progress rows need no binding
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so no rows are requested.
        if(objects != null)
            return objects.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The list is typed to FilteredAttendee, so a non-null entry is always VIEW_ITEM. A null
        // entry fails instanceof and becomes VIEW_PROG.
        if (objects != null)
        {
            Object object = objects.get(position);
            if (object instanceof FilteredAttendee) {
                return VIEW_ITEM;
            } else {
                return VIEW_PROG;
            }
        }
        else
            {
            return -1;
        }
    }


    class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rl_speakerdetail_cont, rl_attendeedetail_cont, rl_macth;
        private TextView tv_matchPercentage, tv_match;
        private ImageView iv_profile;
        private TextView tv_name, tv_designation, tv_company, tv_initial;
        ProgressBar spinner;
        LinearLayout ll_loading;

        /**
         * Branding colours are applied once when the holder is built, not on each bind. The shared
         * row layout is switched to its attendee section by hiding the speaker section.
         */
        AttendeeViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            rl_speakerdetail_cont = (RelativeLayout) view.findViewById(R.id.rl_speakerdetail_cont);
            rl_speakerdetail_cont.setVisibility(View.GONE);

            rl_attendeedetail_cont = (RelativeLayout) view.findViewById(R.id.rl_attendeedetail_cont);
            rl_attendeedetail_cont.setVisibility(View.VISIBLE);

            rl_macth = (RelativeLayout) view.findViewById(R.id.rl_macth);
            rl_macth.setBackgroundColor(((MainHome_Activity)context).util.currentevents.Branding.getTopBar());

            tv_matchPercentage = (TextView) view.findViewById(R.id.tv_matchPercentage);
            tv_matchPercentage.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getTopBar());

            tv_match = (TextView) view.findViewById(R.id.tv_match);

            iv_profile = (ImageView) view.findViewById(R.id.iv_speakerimage);

            tv_name = (TextView) view.findViewById(R.id.tv_attendee_name);
            tv_name.setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getFont());

            tv_designation = (TextView) view.findViewById(R.id.tv_attendee_desig);
            tv_company = (TextView) view.findViewById(R.id.tv_attendee_company);
            tv_initial = (TextView) view.findViewById(R.id.txt_noimg);

            spinner = (ProgressBar) view.findViewById(R.id.loading);
            ll_loading = (LinearLayout) view.findViewById(R.id.ll_loading);

        }

		@Override
		public void onClick(View v) {
            // getAdapterPosition is read when the tap happens, not at bind time. NO_POSITION,
            // returned while the row is being removed or laid out, is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            FilteredAttendee obj = objects.get(position);
            clickListener.onItemClick(v, position, obj);			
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
	 * Swaps in the caller's list rather than copying it, so later add and remove calls change that
	 * same list.
	 */
	public void refreshData(ArrayList<FilteredAttendee> filterAttendeeArrayList) 
	{
		objects = filterAttendeeArrayList;
		notifyDataSetChanged();
	}

}
