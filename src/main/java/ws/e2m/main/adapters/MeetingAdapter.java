/*
 * Binds a list of meetings to list rows for one of two tabs, picked by tabType: tab 2 shows the
 * requester (RequestedBy) with separate accept, deny and reschedule indicators, and tab 3 shows
 * the person requested (RequestedTo) with a single status icon and label. The constructor decides
 * which of the two passed lists backs the adapter. getView then inflates or reuses a row, fills it
 * from the Meeting, and looks up the other party through the host activity's database handler. It
 * colors the row from the current event's branding. Both tab branches leave the attendee's image
 * URL and the row's initials view in shared fields, and the final step either loads that image
 * with Glide or shows the initials badge instead.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Every cast of context and of the fragment's activity to MainHome_Activity assumes the host is
 * that activity; any other host throws ClassCastException on the first bind.
 */
public class MeetingAdapter extends BaseAdapter {

    Activity context;
    /**
     * Selects both the backing list and the row layout; only 2 and 3 are handled, and any other
     * value leaves the list empty and getView with no layout branch.
     */
    int tabType;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Scratch holder for the row currently being bound; getView overwrites it on every call, so
     * asynchronous callbacks must capture their own copy rather than read this field.
     */
    ViewHolder viewholder;
    ArrayList<Meeting> meetingList = new ArrayList<>();
    UtilClass util = UtilClass.getInstance();
    /**
     * stImg is written by whichever tab branch ran and read by the image step at the end of
     * getView, so each branch must set it, even to an empty string.
     */
    String receiverName, stImg = "";
    String timeZone = "";
    /**
     * Initials badge of the row currently being bound, re-read from the row view on reuse or set
     * when a row is inflated; like viewholder it is shared across calls.
     */
    TextView txt_noimg;
    /**
     * Reset to null before each lookup so a failed or skipped lookup never shows the previous
     * row's attendee.
     */
    Attendee attendee = null;
    /**
     * "1" orders names last-first and "2" first-last, compared case-insensitively; any other value
     * leaves the name blank and does not touch the badge text.
     */
    String displayFormat = "";

    /**
     * Comstructor to pass data to list
     * @param c
     * @param lstMeeting
     * @param lstSendMeeting
     * @param TabType
     */
    public MeetingAdapter(Fragment f, Activity c, ArrayList<Meeting> lstMeeting, ArrayList<Meeting> lstSendMeeting, int TabType, String Timezone, String stDisplay) {

        tabType = TabType;
        displayFormat = stDisplay;
        this.context =c;

        // Display options for Universal Image Loader: the placeholder drawable covers both an
        // empty URI and a failed load, results are cached in memory and on disk, and RGB_565 with
        // power-of-two subsampling keeps bitmaps small, fading in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende) // resource or drawable
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        imageLoader = ImageLoader.getInstance();
        // The loader is configured from the fragment's activity, so the fragment must already be
        // attached when the adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) f.getActivity())));
        this.timeZone = Timezone;


        // The field was just initialised to a new empty list, so this clear only matters if the
        // field ever holds shared data; the following assignment replaces the list by reference,
        // not by copy.
        if (meetingList != null || meetingList.size() > 0) {
            meetingList.clear();
        }

        // Tab 2 adopts lstMeeting and tab 3 adopts lstSendMeeting; the unused list is ignored, so
        // later changes to the adopted list show up after notifyDataSetChanged.
        if (tabType == 2) {
            meetingList = lstMeeting;
        } else if (tabType == 3) {
            meetingList = lstSendMeeting;
        }
    }



    @Override
    public int getCount() {
        return meetingList.size();
    }

    @Override
    public Object getItem(int position) {
        return meetingList.get(position);
    }

    /**
     * Every row reports id 0, so item ids carry no identity for this adapter.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are recycled: a reused convertView keeps the tab's layout and its ViewHolder tag, so
     * every view state set for one meeting must be reset or overwritten for the next.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // On reuse the initials view is fetched again, because the shared field may still point at
        // another row.
        if (view != null)
            txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);

        if (tabType == 2) {

            // A new row is inflated without a parent, so the layout's root layout params are not
            // applied against the list.
            if (view == null) {
                viewholder = new ViewHolder();
                view = context.getLayoutInflater().inflate(R.layout.row_receivedlist, null);

                viewholder.tv_Time = (TextView) view.findViewById(R.id.tv_TimeR);
                viewholder.tv_year = (TextView) view.findViewById(R.id.tv_dateR);
                viewholder.tv_title = (TextView) view.findViewById(R.id.tv_titleR);
                viewholder.tv_name = (TextView) view.findViewById(R.id.tv_nameR);
                viewholder.tv_title.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_name.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_desig = (TextView) view.findViewById(R.id.tv_desigR);
                viewholder.tv_company = (TextView) view.findViewById(R.id.tv_companyR);

                viewholder.tv_result = (TextView) view.findViewById(R.id.tv_accept);
                viewholder.tv_deny = (TextView) view.findViewById(R.id.tv_deny);
                viewholder.tv_reschedule = (TextView) view.findViewById(R.id.tv_reschedule);

                viewholder.iv_time = (ImageView) view.findViewById(R.id.iv_TimeR);
                viewholder.iv_time.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.iv_year = (ImageView) view.findViewById(R.id.iv_dateR);
                viewholder.iv_year.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.iv_attendee = (ImageView) view.findViewById(R.id.image_attendeeR);

                viewholder.iv_result = (ImageView) view.findViewById(R.id.iv_accept);
                viewholder.iv_deny = (ImageView) view.findViewById(R.id.iv_deny);
                viewholder.iv_reschedule = (ImageView) view.findViewById(R.id.iv_reschedule);

                viewholder.spinner = (ProgressBar) view.findViewById(R.id.loading_attendeeR);


                // A 270-pixel corner radius rounds the badge into a circle or pill filled with the
                // event's icon color; the badge starts hidden until the image step decides it is
                // needed.
                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setCornerRadius(270);
                gdDefault.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(gdDefault);
                txt_noimg.setVisibility(View.GONE);

                // All three action containers are forced visible once at inflation; binding never
                // hides them, so every received row shows all three.
                viewholder.ll_accept = (LinearLayout) view.findViewById(R.id.ll_accept);
                viewholder.ll_deny = (LinearLayout) view.findViewById(R.id.ll_deny);
                viewholder.ll_reschedule = (LinearLayout) view.findViewById(R.id.ll_reschedule);
                viewholder.ll_accept.setVisibility(View.VISIBLE);
                viewholder.ll_deny.setVisibility(View.VISIBLE);
                viewholder.ll_reschedule.setVisibility(View.VISIBLE);


                // Storing the holder as the tag lets later reuse skip the findViewById calls.
                view.setTag(viewholder);

            } else {
                viewholder = (ViewHolder) view.getTag();
            }



            //Set values to controls
            final Meeting composer = meetingList.get(position);

            System.out.println("composer.MeetingStartTime == "+composer.MeetingStartTime);
            System.out.println("composer.MeetingStartDateTime == "+composer.MeetingStartDateTime);


            viewholder.tv_Time.setText(composer.MeetingStartTime + " - " + composer.MeetingEndTime+" ("+timeZone+")");
            // MeetingDate is passed with the source pattern MM/dd/yyyy and converted into the
            // event's own dateFormat for display.
            viewholder.tv_year.setText(UtilClass.convertDateformat(composer.MeetingDate, "MM/dd/yyyy", ((MainHome_Activity) context).util.currentevents.dateFormat));

            //Get Sender attendee name details
            attendee = null;
            // Only a non-blank RequestedBy triggers a database lookup scoped to the current
            // event's id; otherwise the row shows empty name, designation and company.
            if (!UtilClass.isNullOrBlank(composer.RequestedBy)) {
                attendee = ((MainHome_Activity) context).databaseHandler.getAttendeeByID(util.currentevents.eventID, composer.RequestedBy);
            }
            viewholder.tv_title.setText(composer.MeetingTitle);

            // With a null attendee the badge text is cleared; for example, firstName "Ana" and
            // lastName "Ruiz" with format "2" yield the name "Ana Ruiz", and the badge text comes
            // from manipulateStringNoImage with those parts in the same order.
            String stName = "";
            if (attendee == null) {
                txt_noimg.setText("");
            } else if (displayFormat.equalsIgnoreCase("1")) {
                stName = attendee.lastName + " " + attendee.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            } else if (displayFormat.equalsIgnoreCase("2")) {
                stName = attendee.firstName + " " + attendee.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }
            viewholder.tv_name.setText(stName);
            viewholder.tv_desig.setText(attendee != null ? attendee.designation : "");
            viewholder.tv_company.setText(attendee != null ? attendee.company : "");

            // An attendee without a record yields an empty URL, which routes this row to the
            // initials badge at the end.
            stImg = attendee != null ? attendee.attendeeImage : "";

            //Set image resource when entering data
            viewholder.iv_result.setImageResource(R.drawable.icon_accept);

            //When we choose the Meeting is Accept
            if (Boolean.parseBoolean(composer.IsAccepted)) {

                // Boolean.parseBoolean is true only for the text "true" in any case, so a null or
                // any other value paints the accept indicator gray.
                viewholder.iv_result.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());

            } else {
                viewholder.iv_result.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_result.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());
            }

            viewholder.iv_deny.setImageResource(R.drawable.icon_deny);
            // The deny indicator lights up for either a declined or a canceled meeting; each of
            // the three indicators is colored independently, so several can be lit at once.
            if (Boolean.parseBoolean(composer.IsDeclined) || Boolean.parseBoolean(composer.IsCanceled)) {

                viewholder.iv_deny.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_deny.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());

            } else {
                viewholder.iv_deny.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_deny.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());

            }

            viewholder.iv_reschedule.setImageResource(R.drawable.icon_reschedule);
            // The icon is reset before coloring because a recycled row may carry another meeting's
            // tint.
            if (Boolean.parseBoolean(composer.IsReschedule)) {
                viewholder.iv_reschedule.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_reschedule.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());

            } else {
                viewholder.iv_reschedule.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());
                viewholder.tv_reschedule.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconGrayback());

            }


        } else if (tabType == 3) {

            // The sent-tab row has a single status slot instead of three action indicators, so it
            // binds fewer views than the received tab.
            if (view == null) {

                viewholder = new ViewHolder();
                view = context.getLayoutInflater().inflate(R.layout.row_sentlist, null);

                viewholder.tv_Time = (TextView) view.findViewById(R.id.tv_Time);
                viewholder.tv_year = (TextView) view.findViewById(R.id.tv_year);
                viewholder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name);

                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setCornerRadius(270);
                gdDefault.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                txt_noimg = (TextView) view.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(gdDefault);
                txt_noimg.setVisibility(View.GONE);

                viewholder.tv_title.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_name.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());
                viewholder.tv_desig = (TextView) view.findViewById(R.id.tv_desig);
                viewholder.tv_company = (TextView) view.findViewById(R.id.tv_company);
                viewholder.tv_result = (TextView) view.findViewById(R.id.tv_result);

                viewholder.iv_time = (ImageView) view.findViewById(R.id.iv_time);
                viewholder.iv_time.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.iv_year = (ImageView) view.findViewById(R.id.iv_year);
                viewholder.iv_year.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.iv_attendee = (ImageView) view.findViewById(R.id.image_attendee);
                viewholder.iv_result = (ImageView) view.findViewById(R.id.iv_result);

                viewholder.spinner = (ProgressBar) view.findViewById(R.id.loading_attendee);

                view.setTag(viewholder);

            } else {
                viewholder = (ViewHolder) view.getTag();
            }

            // Reads through getItem, which returns the same meetingList element that tab 2 reads
            // directly.
            final Meeting composerS = (Meeting) getItem(position);

            System.out.println("composer.MeetingStartTime ==== "+composerS.MeetingStartTime);

            System.out.println("composer.MeetingEndTime ==== "+composerS.MeetingEndTime);

            System.out.println("composer.MeetingDate ==== "+composerS.MeetingDate);

            //Set values to controls
            viewholder.tv_Time.setText(composerS.MeetingStartTime + " - " + composerS.MeetingEndTime+" ("+timeZone+")");
            viewholder.tv_year.setText(UtilClass.convertDateformat(composerS.MeetingDate, "MM/dd/yyyy", ((MainHome_Activity) context).util.currentevents.dateFormat));


            viewholder.tv_title.setText(composerS.MeetingTitle);

            // Get Meeting Receiver name details
            attendee = null;
            // The lookup uses RequestedTo here, so this tab shows the other party the request went
            // to rather than the requester.
            if (!UtilClass.isNullOrBlank(composerS.RequestedTo)) {
                attendee = ((MainHome_Activity) context).databaseHandler.getAttendeeByID(util.currentevents.eventID, composerS.RequestedTo);
            }

            // Same naming rules as the received tab: formats "1" and "2" only, with a null
            // attendee clearing the badge text.
            String stName = "";
            if (attendee == null) {
                txt_noimg.setText("");
            } else if (displayFormat.equalsIgnoreCase("1")) {
                stName = attendee.lastName + " " + attendee.firstName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            } else if (displayFormat.equalsIgnoreCase("2")) {
                stName = attendee.firstName + " " + attendee.lastName;
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
            }

            viewholder.tv_name.setText(stName);
            viewholder.tv_desig.setText(attendee != null ? attendee.designation : "");
            viewholder.tv_company.setText(attendee != null ? attendee.company : "");

            stImg = attendee != null ? attendee.attendeeImage : "";

            // Clearing the icon and label first means a meeting that matches none of the status
            // blocks below, such as one with only IsReschedule true, shows an empty status slot
            // instead of a recycled row's old status.
            viewholder.iv_result.setImageDrawable(null);
            viewholder.tv_result.setText("");

            // The status checks run in order and later ones overwrite earlier ones: with
            // IsAccepted and IsCanceled both "true" the row ends showing the deny icon and the
            // cancel label.
            if (Boolean.parseBoolean(composerS.IsAccepted)) {
                viewholder.iv_result.setImageResource(R.drawable.icon_accept);
                viewholder.tv_result.setText(context.getResources().getString(R.string.accepted_meeting));

                viewholder.iv_result.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
            }
            if (Boolean.parseBoolean(composerS.IsDeclined) || Boolean.parseBoolean(composerS.IsCanceled)) {
                viewholder.iv_result.setImageResource(R.drawable.icon_deny);
                viewholder.tv_result.setText(context.getResources().getString(R.string.cancel_meeting));

                viewholder.iv_result.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
            }

            // Pending is shown only when all four flags parse as false; a reschedule flag alone
            // suppresses it.
            if (!Boolean.parseBoolean(composerS.IsAccepted) && !Boolean.parseBoolean(composerS.IsDeclined) && !Boolean.parseBoolean(composerS.IsReschedule) && !Boolean.parseBoolean(composerS.IsCanceled)) {
                viewholder.iv_result.setImageResource(R.drawable.icon_pending);
                viewholder.tv_result.setText(context.getResources().getString(R.string.pending_meeting));

                viewholder.iv_result.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                viewholder.tv_result.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
            }
        }


        // A URL of only whitespace counts as missing and falls through to the initials badge.
        if (stImg != null && stImg.trim().length() > 0)
        {
            // Final copies pin the callbacks to this row, since the shared fields will point at
            // other rows by the time the network load finishes.
            final ViewHolder rowHolder = viewholder;
            final TextView rowNoImg = txt_noimg;
            rowHolder.spinner.setVisibility(View.VISIBLE);
            rowHolder.iv_attendee.setVisibility(View.VISIBLE);
            rowNoImg.setVisibility(View.GONE);

            // Each image request carries an Authorization header, added lazily when Glide builds
            // the request.
            GlideUrl glideUrl = new GlideUrl(stImg, new LazyHeaders.Builder()
                    .addHeader("Authorization", "<API_TOKEN>")
                    .build());

            Glide.with(((MainHome_Activity)context))
                    .load(glideUrl)

                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                        // On failure the spinner and image are hidden and the initials badge takes
                        // their place; returning false still lets Glide apply its own error
                        // handling to the target.
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            rowHolder.spinner.setVisibility(View.GONE);
                            rowHolder.iv_attendee.setVisibility(View.GONE);
                            rowNoImg.setVisibility(View.VISIBLE);
                            return false;
                        }

                        // Returning false lets Glide set the drawable on the image view itself;
                        // the listener only hides the spinner and shows the image.
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            rowHolder.spinner.setVisibility(View.GONE);
                            rowHolder.iv_attendee.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(viewholder.iv_attendee);
        }
        else
        {
            // Clearing cancels any load still pending on a recycled image view, so an older
            // request cannot later fill this row with another attendee's picture.
            Glide.clear(viewholder.iv_attendee);
            viewholder.iv_attendee.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        }



        return view;
    }

    /**
     * Holds the views found once at inflation; the three action containers and the deny and
     * reschedule views are bound only for tab 2 rows, so they stay null in tab 3 holders.
     */
    private class ViewHolder {
        public TextView tv_Time, tv_year, tv_title, tv_name, tv_desig, tv_company, tv_result, tv_deny, tv_reschedule;


        ImageView iv_time, iv_year, iv_attendee, iv_result, iv_deny, iv_reschedule;

        ProgressBar spinner;

        LinearLayout ll_accept, ll_deny, ll_reschedule;
    }

}
