/*
 * Binds attendees to rows of R.layout.row_listview_1 that show a name, designation, company, a
 * picture or initials badge, and an optional bookmark icon. The constructor casts the context to
 * MainHome_Activity, and binding reads branding, the signed-in user and the local database handler
 * from it. Each bind, done in the holder's bindViews, sets the visibility of the name,
 * designation, company, picture and initials views, loads http and https pictures through Glide
 * with an Authorization header, and asks the database whether the attendee is bookmarked to choose
 * the bookmark image. Taps on the row and on the bookmark icon go to the
 * onRecyclerViewItemClickListener; refreshData swaps the list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeesAdapter extends
        RecyclerView.Adapter<AttendeesAdapter.RecyclerViewHolder> {

    private Context mContext;
    private ArrayList<Attendee> mAttendees;
    private onRecyclerViewItemClickListener listener;
    /**
     * The same object as mContext, cast once so bookmark lookups can reach its database handler
     * and util.
     */
    private MainHome_Activity mActivity;
    /**
     * Bookmark feature settings; when null, binding leaves the bookmark icon, its image and its
     * click handling untouched.
     */
    private AppSettings mBookmarkAppSettings;
    /**
     * "1" shows last name first and "2" first name first.
     */
    private String mDisplayFormat;

    public AttendeesAdapter(Activity context, ArrayList<Attendee> attende,
                            String displayFormat, AppSettings bookmarkAppSettings,
                            onRecyclerViewItemClickListener listener) {
        mContext = context;
        mAttendees = attende;
        this.mDisplayFormat = displayFormat;
        this.listener = listener;
        // Casting here makes any other Activity fail at construction with ClassCastException.
        mActivity = (MainHome_Activity) mContext;
        this.mBookmarkAppSettings = bookmarkAppSettings;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.row_listview_1, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        final Attendee attendee = mAttendees.get(position);
        // The position captured here is the bind-time one and is what onBookmarkClick later
        // receives; it is not refreshed if rows move without a rebind.
        holder.bindViews(attendee, listener, position);
    }

    @Override
    public int getItemCount() {
        return mAttendees.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_profile;
        private ImageView iv_bookmark;
        private TextView tv_name;
        private TextView tv_designation;
        private TextView tv_company;
        private TextView tv_initial;
        private LinearLayout ll_profile;

        public RecyclerViewHolder(View view) {
            super(view);
            iv_profile = (ImageView) view.findViewById(R.id.iv_profile);
            iv_bookmark = (ImageView) view.findViewById(R.id.iv_bookmark);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_designation = (TextView) view.findViewById(R.id.tv_designation);
            tv_company = (TextView) view.findViewById(R.id.tv_company);
            tv_initial = (TextView) view.findViewById(R.id.tv_initial);
            ll_profile = (LinearLayout) view.findViewById(R.id.ll_profile);
        }

        public void bindViews(final Attendee attendee,
                              final onRecyclerViewItemClickListener listener, final int position) {
            // The cast requires ll_profile's parent to be a RelativeLayout; the rule keeps the
            // profile block left of the bookmark icon, and re-adding it on each bind replaces the
            // same rule.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_profile
                    .getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, iv_bookmark.getId());

            tv_name.setTextColor(((MainHome_Activity) mContext).util.currentevents.Branding
                    .getFont());
            // Both names must be non-blank, otherwise the whole name view is hidden; with a format
            // other than "1" or "2" the view stays visible with the text it already had.
            if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass
                    .isNullOrBlank(attendee.lastName)) {
                tv_name.setVisibility(View.VISIBLE);
                if (mDisplayFormat.equalsIgnoreCase("1")) {
                    tv_name.setText(attendee.lastName + " " + attendee.firstName);
                } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                    tv_name.setText(attendee.firstName + " " + attendee.lastName);
                }
            } else {
                tv_name.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(attendee.designation)) {
                tv_designation.setVisibility(View.VISIBLE);
                tv_designation.setText(attendee.designation);
            } else {
                tv_designation.setVisibility(View.GONE);
            }
            if (!UtilClass.isNullOrBlank(attendee.company)) {
                tv_company.setVisibility(View.VISIBLE);
                tv_company.setText(attendee.company);
            } else {
                tv_company.setVisibility(View.GONE);
            }

            // Only absolute http or https URLs are loaded; any other non-blank value falls back to
            // the initials badge like a missing picture.
            if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                if (attendee.attendeeImage.startsWith("https://") || attendee.attendeeImage.startsWith("http://")) {
                    iv_profile.setVisibility(View.VISIBLE);
                    tv_initial.setVisibility(View.GONE);
                    // GlideUrl attaches the Authorization header to the picture request.
                    GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage,
                            new LazyHeaders.Builder()
                                    .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                                    .build());
                    // Glide.with on the Activity context ties the request to that Activity's
                    // lifecycle; centerCrop fills the view and crossFade fades the picture in.
                    Glide.with(mContext)
                            .load(glideUrl)
                            .centerCrop()
                            .crossFade()
                            .into(iv_profile);
                } else {
                    iv_profile.setVisibility(View.GONE);
                    createNameInitials(attendee, tv_initial);
                    tv_initial.setVisibility(View.VISIBLE);
                }
            } else {
                iv_profile.setVisibility(View.GONE);
                createNameInitials(attendee, tv_initial);
                tv_initial.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so the tap reports the attendee currently bound
            // to this recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(attendee);
                }
            });

            if (mBookmarkAppSettings != null) {
                // A blank isActive leaves the icon's visibility as the recycled row had it, before
                // bookmarkStatus runs.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.isActive)) {
                    if (mBookmarkAppSettings.isActive.equalsIgnoreCase("true")) {
                        iv_bookmark.setVisibility(View.VISIBLE);
                    } else {
                        iv_bookmark.setVisibility(View.GONE);
                    }
                }
                // bookmarkStatus can still show the icon when isActive is "false", and hides it
                // when the image path it needs is blank.
                bookmarkStatus(attendee, iv_bookmark);
                iv_bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBookmarkClick(attendee, iv_bookmark,
                                position);
                    }
                });
            }
        }

		/**
		 * Opens the database, checks for a bookmark of this attendee under the current event, the
		 * entity code "5" and the signed-in user, picks the image, then closes the database.
		 */
		private void bookmarkStatus(Attendee attende, ImageView iv_bookmrk) {

			try {
				mActivity.databaseHandler.open();
					if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(
                            mActivity.util.currentevents.eventID,
							"5",
							mActivity.util.user.userID, attende.attendeeID)) {
						// Bookmarked rows show the image decoded from the local file path
						// OffsetImageURL.
						if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                            iv_bookmrk.setVisibility(View.VISIBLE);
							iv_bookmrk
                                    .setImageBitmap(BitmapFactory
                                            .decodeFile(mBookmarkAppSettings.OffsetImageURL));
                            // The filter is cleared first so a tint from an earlier bind does not
                            // stay when icon theming is off.
                            iv_bookmrk.clearColorFilter();
							if (UtilClass.isApplyActionIconTheme) {
                                iv_bookmrk
										.setColorFilter(mActivity.util.currentevents.Branding
                                                .getIconback());
							}
							// Spoken description comes from talkback_bookmark_message_removed for
							// bookmarked rows.
							iv_bookmrk.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
                        } else {
                            iv_bookmrk.setVisibility(View.GONE);
						}
					} else {
						// Rows without a bookmark show the image decoded from the local file path
						// imageUrl, with the talkback_bookmark_message_added description.
						if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                            iv_bookmrk.setVisibility(View.VISIBLE);
                            iv_bookmrk
									.setImageBitmap(BitmapFactory
                                            .decodeFile(mBookmarkAppSettings.imageUrl));
                            iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                iv_bookmrk
										.setColorFilter(mActivity.util.currentevents.Branding
                                                .getIconback());
							}
							iv_bookmrk.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
                        } else {
                            iv_bookmrk.setVisibility(View.GONE);
						}
					}
				mActivity.databaseHandler.close();
			} catch (NullPointerException e) {
				if (mActivity.databaseHandler != null) {
					mActivity.databaseHandler.close();
				}
				iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
				iv_bookmrk.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
			}
          }
    }

    /**
     * Draws the branded round badge, then fills the initials only when both names are non-blank;
     * otherwise the text from the recycled row stays.
     */
    private void createNameInitials(Attendee attendee, TextView txt_noimg) {

        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(270);
        bgShape.setColor(((MainHome_Activity) mContext).util.currentevents.Branding
                .getIconback());
        txt_noimg.setBackground(bgShape);

        if (!UtilClass.isNullOrBlank(attendee.firstName)
                && !UtilClass.isNullOrBlank(attendee.lastName)) {

            if (mDisplayFormat.equalsIgnoreCase("1")) {
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName,
                        attendee.firstName));
            } else if (mDisplayFormat.equalsIgnoreCase("2")) {
                txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName,
                        attendee.lastName));
            }
        }
    }


    /**
     * Replaces the list reference and redraws; getItemCount reads the size of whatever list is set
     * here.
     */
    public void refreshData(ArrayList<Attendee> newAttendee) {
        mAttendees = newAttendee;
        notifyDataSetChanged();
    }

    /**
     * onBookmarkClick gets the icon view so the caller can change its image, and the bind-time
     * position of the row.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(Attendee item);
        void onBookmarkClick(Attendee item, ImageView imageView, int position);
    }
}
