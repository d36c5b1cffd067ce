/*
 * Lists attendees with a checkbox each, so the user can pick people in the select-person screen.
 * Each row shows either a photo, for http or https image URLs, or a branded circle with the
 * attendee's initials. Checking a box writes the state back into that `Attendee` object, and
 * `getItems` exposes the same list so the selections can be read. On the first check made through
 * a given view holder, the adapter notifies the `SelectPersonGroupFragment` it found by tag when
 * it was constructed.
 */
package ws.e2m.main.adapters;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class AttendeeCheckedAdapter extends RecyclerView.Adapter<AttendeeCheckedAdapter.AttendeeViewHolder> {
	MainHome_Activity activity;
	private ArrayList<Attendee> mAttendeelist;
	GradientDrawable shape;
	SelectPersonGroupFragment selectPersonGroupFragment;
	public AttendeeCheckedAdapter(ArrayList<Attendee> mAttendeelist, MainHome_Activity activity) {
		this.mAttendeelist = mAttendeelist;
		this.activity=activity;
		// Looked up once by tag; the fragment must be in place before the adapter is created,
		// because checking a row calls it.
		selectPersonGroupFragment = (SelectPersonGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectPersonGroupFragment");
		shape=new GradientDrawable();
		shape.setCornerRadius(270);
		// Requires a current event; without one the constructor throws.
		shape.setColor(activity.util.currentevents.Branding.getIconback());
	}

	@Override
	public AttendeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_attendee_checked, parent, false);
		return new AttendeeViewHolder(view);
	}

	/**
	 * Returns the live list, whose isChecked flags reflect what the user has ticked.
	 */
	public  ArrayList<Attendee> getItems(){
		return mAttendeelist;
	}
	@Override
	public void onBindViewHolder(final AttendeeViewHolder holder, final int position) {
		final Attendee r= mAttendeelist.get(position);

		holder.tvName.setText(r.attendeeName);
		holder.tvDes.setText(r.designation);
		// setChecked runs the change listener when the state flips, so binding a checked attendee
		// into an unchecked holder also goes through that listener.
		holder.chkSelected.setChecked(r.isChecked);

		if(!UtilClass.isNullOrBlank(r.attendeeImage)){
			// An image value that is not an http or https URL is treated the same as having no
			// image.
			if(!r.attendeeImage.startsWith("https://") && !r.attendeeImage.startsWith("http://")){
				holder.iv_Peopleimage.setVisibility(View.GONE);
				holder.txt_noimg.setBackground(shape);
				// A missing or blank first or last name contributes no initial.
				holder.txt_noimg.setText(initial(r.firstName) + initial(r.lastName));
				holder.txt_noimg.setVisibility(View.VISIBLE);

			}else{
				holder.iv_Peopleimage.setVisibility(View.VISIBLE);
				holder.txt_noimg.setVisibility(View.GONE);
				GlideUrl glideUrl = new GlideUrl(r.attendeeImage, new LazyHeaders.Builder()
						.addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
						.build());

				// Loads the photo with an Authorization header, cropped to fill the view and faded
				// in.
				Glide.with(activity).load(glideUrl).centerCrop().crossFade().into(holder.iv_Peopleimage);
			}

		}else {
			holder.iv_Peopleimage.setVisibility(View.GONE);
			holder.txt_noimg.setBackground(shape);
			holder.txt_noimg.setText(initial(r.firstName) + initial(r.lastName));
			holder.txt_noimg.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public int getItemCount() {
		return mAttendeelist.size();
	}

	/**
	 * For example, "  anna " gives "a", while null or whitespace gives "".
	 */
	private static String initial(String name) {
		if (name == null) {
			return "";
		}
		String t = name.trim();
		return t.isEmpty() ? "" : t.substring(0, 1);
	}

	class AttendeeViewHolder extends RecyclerView.ViewHolder{

		public TextView tvName,txt_noimg,tvDes;
		public CircleImageView iv_Peopleimage;
		public CheckBox chkSelected;

		public AttendeeViewHolder(View view) {
			super(view);

			tvName = (TextView) view.findViewById(R.id.tvName);
			// Name colour comes from event branding, set once per holder rather than on every
			// bind.
			tvName.setTextColor(activity.util.currentevents.Branding.getFont());
			tvDes = (TextView) view.findViewById(R.id.tvDes);
			txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
			chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);
			iv_Peopleimage = (CircleImageView)view.findViewById(R.id.iv_Peopleimage);

			// Tapping anywhere on the row toggles the checkbox, which goes through the same change
			// listener.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkSelected.performClick();

				}
			});
			chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Only the first check of this row notifies the fragment
				int triggerCount = 0;

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position =getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return;
					// Records the state on the model so it survives recycling and is returned by
					// getItems.
					mAttendeelist.get(position).isChecked = isChecked;
					if(isChecked && triggerCount==0){
						triggerCount++;
						// The arguments are always (false, true), since this runs only when
						// isChecked is true.
						selectPersonGroupFragment.onTrigger(!isChecked,isChecked);
					}

				}
			});

		}

	}
	/**
	 * Same in-place refill as in the other attendee adapter; it changes the list object passed to
	 * the constructor.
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
				this.notifyItemRangeInserted(0, pSize);
			}
		}
		this.notifyDataSetChanged();
	}



}
