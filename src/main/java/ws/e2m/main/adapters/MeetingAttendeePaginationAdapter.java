/*
 * Binds Attendee rows into row_listview_1 for a ListView. The constructor stores the list and a
 * row limit, and getCount caps that limit at the list's size. getView orders the two name parts by
 * the display format and colours the name with the branding font colour. It then shows either a
 * Glide-loaded photo or initials built from the same ordered name parts. Designation and company
 * hide when blank through setText.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Attendees a meeting can be set up with: name in the display format ("1" last name first, "2"
 * first name first), designation, company and photo or initials. Shows the first count rows of the
 * list it is given, which it keeps by reference.
 */
public class MeetingAttendeePaginationAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<Attendee> mAttendees;
	/**
	 * Row limit; getCount never reports more rows than the list holds.
	 */
	private int mCount;
	private String mDisplayFormat;

	public MeetingAttendeePaginationAdapter(Activity activity, ArrayList<Attendee> attendees, int count, String displayFormat) {
		mActivity = activity;
		mAttendees = attendees;
		mCount = count;
		// A null format becomes "" so the equalsIgnoreCase calls in getView need no null check;
		// any value other than "1" puts the first name first.
		mDisplayFormat = displayFormat == null ? "" : displayFormat;
	}

	@Override
	public int getCount() {
		// Example: count 20 with 7 attendees gives 7 rows; count 5 with 7 attendees gives 5.
		return mAttendees == null ? 0 : Math.min(mCount, mAttendees.size());
	}

	@Override
	public Attendee getItem(int position) {
		return mAttendees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below, visibility included, is set on each call to
		// clear what an earlier attendee left.
		if (convertView == null)
			convertView = mActivity.getLayoutInflater().inflate(R.layout.row_listview_1, parent, false);
		Attendee attendee = getItem(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// With format "1" first holds the last name, so "Doe John" is shown and the initials below
		// start with the last name too.
		String first = mDisplayFormat.equalsIgnoreCase("1") ? attendee.lastName : attendee.firstName;
		String second = mDisplayFormat.equalsIgnoreCase("1") ? attendee.firstName : attendee.lastName;
		tv_name.setText(first + " " + second);
		// This cast means the adapter must be built with a MainHome_Activity, or each row throws
		// ClassCastException here.
		tv_name.setTextColor(((MainHome_Activity) mActivity).util.currentevents.Branding.getFont());
		setText((TextView) convertView.findViewById(R.id.tv_designation), UtilClass.removeHTML(attendee.designation));
		setText((TextView) convertView.findViewById(R.id.tv_company), attendee.company);
		convertView.findViewById(R.id.iv_bookmark).setVisibility(View.GONE);
		ImageView iv_profile = (ImageView) convertView.findViewById(R.id.iv_profile);
		TextView tv_initial = (TextView) convertView.findViewById(R.id.tv_initial);
		// Only absolute http or https URLs count as a photo; a relative path or a blank value
		// falls back to initials.
		boolean hasImage = !UtilClass.isNullOrBlank(attendee.attendeeImage)
				&& (attendee.attendeeImage.startsWith("http://") || attendee.attendeeImage.startsWith("https://"));
		iv_profile.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		tv_initial.setVisibility(hasImage ? View.GONE : View.VISIBLE);
		if (hasImage)
			Glide.with(mActivity).load(attendee.attendeeImage).centerCrop().into(iv_profile);
		else
			tv_initial.setText(UtilClass.manipulateStringNoImage(first, second));
		return convertView;
	}

	/**
	 * Hides the view when text is null or blank but still sets the text, so a recycled row never
	 * keeps the old value.
	 */
	private static void setText(TextView view, String text) {
		view.setVisibility(UtilClass.isNullOrBlank(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}
}
