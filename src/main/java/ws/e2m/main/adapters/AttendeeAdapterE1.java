/*
 * Shows a list of event attendees in a RecyclerView, with a name, a designation and either a photo
 * loaded by Glide or a round badge whose text comes from the first and last name. The constructor
 * captures the host activity's branding colour and the fragment in the tab container once, and
 * every bind reuses them. `onBindViewHolder` resets each recycled row to the badge state before
 * deciding whether a photo or a "node admin" label applies. `resetData` refills the same list
 * object in place, while `refreshData` swaps in a new list reference.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.NodeDetailsForEdits;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class AttendeeAdapterE1 extends RecyclerView.Adapter{
	/**
	 * Fragment found in the tab container when the adapter is built; a later fragment swap is not
	 * seen here.
	 */
	Fragment f;
	private ArrayList<Attendee> mAttendeelist;
	RecycleViewAdapterItemClickListener listener;
	MainHome_Activity activity;
	private String mDisplayFormat;
	DisplayImageOptions options;
	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;
	ImageLoader imageLoader;
	/**
	 * One rounded drawable shared as the badge background of every row, so a colour change here
	 * affects all of them.
	 */
	GradientDrawable shape;
	public AttendeeAdapterE1(ArrayList<Attendee> mAttendeelist, MainHome_Activity activity, String pDisplay, RecycleViewAdapterItemClickListener listener) {
		this.mAttendeelist = mAttendeelist;
		this.activity =  activity;
		this.listener = listener;
		mDisplayFormat = pDisplay;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_group)
				.showImageOnFail(R.drawable.icon_group).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		shape = new GradientDrawable();
		// A radius larger than half of the badge's side gives fully rounded ends.
		shape.setCornerRadius(270);
		// Without a current event the badge keeps the drawable's default colour.
		if(activity.util.currentevents != null){
			shape.setColor(activity.util.currentevents.Branding.getIconback());
		}
		f = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		View v = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// Any other view type leaves vh null.
		switch (viewType) {
		case VIEW_ITEM:
			v = inflater.inflate(R.layout.list_row_attendee, parent, false);
			vh = new AttendeeViewHolder(v);
			break;
		case VIEW_PROG:
			v = inflater.inflate(R.layout.progressbar_item, parent, false);
			vh = new ProgressViewHolder(v);
			break;
		}


		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof AttendeeViewHolder) {

			final AttendeeViewHolder attendeeViewHolder = (AttendeeViewHolder) holder;
			final Attendee r= mAttendeelist.get(position);
			
			attendeeViewHolder.tvName.setText(r.attendeeName.trim());
			attendeeViewHolder.tvDes.setText(r.designation);

			// Start every bind from the badge state, because a recycled holder may still show the
			// previous row's photo.
			attendeeViewHolder.iv_Peopleimage.setVisibility(View.GONE);
			attendeeViewHolder.txt_noimg.setVisibility(View.VISIBLE);
			attendeeViewHolder.txt_noimg.setBackground(shape);
			attendeeViewHolder.txt_noimg.setText("");
			// The badge gets text only when both names are present; a format other than "1" or "2"
			// also leaves it empty.
			if(!UtilClass.isNullOrBlank(r.firstName) && !UtilClass.isNullOrBlank(r.lastName))
			{
				// Format "1" passes the last name first, and format "2" passes the first name
				// first.
				if(mDisplayFormat.equalsIgnoreCase("1"))
				{
					attendeeViewHolder.txt_noimg.setText(UtilClass.manipulateStringNoImage(r.lastName,r.firstName));
				}
				else if(mDisplayFormat.equalsIgnoreCase("2"))
				{
					attendeeViewHolder.txt_noimg.setText(UtilClass.manipulateStringNoImage(r.firstName,r.lastName));
				}

			}

			// A non-blank image value switches the row to the photo, loaded with an Authorization
			// header attached to the request.
			if(!UtilClass.isNullOrBlank(r.attendeeImage))
			{
				attendeeViewHolder.iv_Peopleimage.setVisibility(View.VISIBLE);
				attendeeViewHolder.txt_noimg.setVisibility(View.GONE);
				mGlideUrl = new GlideUrl(r.attendeeImage, new LazyHeaders.Builder()
						.addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
						.build());

				Glide.with(activity).load(mGlideUrl)
						.into(attendeeViewHolder.iv_Peopleimage);
			}

			// Hidden first so a recycled row does not keep another attendee's admin label.
			attendeeViewHolder.admin.setVisibility(View.GONE);
			if(f instanceof NodeDetailsForEdits){
				NodeDetailsForEdits ff = (NodeDetailsForEdits)f;
				// The label appears only for the attendee whose ID matches the node's CreatedBy,
				// compared without regard to case.
				if(ff.node != null && ff.node.CreatedBy.equalsIgnoreCase(r.attendeeID)){
					attendeeViewHolder.admin.setVisibility(View.VISIBLE);
					attendeeViewHolder.admin.setText("node admin");
					if(activity.util.currentevents != null){
						attendeeViewHolder.admin.setTextColor(activity.util.currentevents.Branding.getIconback());
					}
				}else{
					attendeeViewHolder.admin.setVisibility(View.GONE);

				}
			}
		}
		else if (holder instanceof ProgressViewHolder) 
		{

		}
	}
	/**
	 * Holds the URL built by the most recent bind.
	 */
	GlideUrl mGlideUrl;

	@Override
	public int getItemCount() {
		if(mAttendeelist != null)
			return mAttendeelist.size();
		else
			return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (mAttendeelist != null) {
			// A null entry fails instanceof, so a null in the list renders as a progress row.
			if (mAttendeelist.get(position) instanceof Attendee) {
				return VIEW_ITEM;
			} else {
				return VIEW_PROG;
			}
		}

		// Reached only when the list is null, in which case getItemCount already reports 0.
		return -1;
	}

	class AttendeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		public TextView tvName,txt_noimg,tvDes,admin;
		public CircleImageView iv_Peopleimage;

		public AttendeeViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tvName);
			tvDes = (TextView) view.findViewById(R.id.tvDes);
			txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
			admin = (TextView)view.findViewById(R.id.admin);
			iv_Peopleimage = (CircleImageView)view.findViewById(R.id.iv_Peopleimage);		  
			view.setOnClickListener(this);

		}
		@Override
		public void onClick(View view) {
			int position =getAdapterPosition();
			if (position == RecyclerView.NO_POSITION)
				return;
			// Passes the current item to the listener, using the position at the time of the click
			// rather than at bind time.
			Attendee r= mAttendeelist.get(position);
			listener.onItemClick(view, position, r);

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
	 * Clears and refills the adapter's own list object, so a list handed to the constructor or to
	 * refreshData is changed as well.
	 */
	public void resetData(List<Attendee> pAttendeeList)
	{
		if (mAttendeelist != null)
		{
			int pSize = mAttendeelist.size();
			if (pSize > 0)
			{
				mAttendeelist.clear();
				this.notifyItemRangeRemoved(0, pSize);
			}
		}
		if(pAttendeeList!=null) {
			int pSize = pAttendeeList.size();
			if (pSize > 0) {
				for (int i = 0; i < pSize; i++) {
					mAttendeelist.add(i, pAttendeeList.get(i));
				}
				// For example, replacing 3 items with 5 reports removal of range 0–3 and then
				// insertion of range 0–5.
				this.notifyItemRangeInserted(0, pSize);
			}
		}
		// The final full refresh makes RecyclerView redraw everything regardless of the range
		// events sent above.
		this.notifyDataSetChanged();
	}

	public void refreshData(ArrayList<Attendee> reference)
	{
		// Keeps the caller's list by reference, with no copy.
		this.mAttendeelist = reference;
		this.notifyDataSetChanged();
	}
}
