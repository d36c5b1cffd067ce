package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The suppression covers the whole class, including View.getY and View.setAlpha(float), which need
 * API level 11 or later.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand, UpdateDataListener {
	UtilClass util;

	String sessionID = "";
	private ScrollView sv_container;
	int resourceCount = 0;
	private LinearLayout ll_session_speaker_container;
	private Session session;
	private boolean BOOKMARKED = false;
	private EntityOptions addToWaitList;
	private EntityOptions register;
	private boolean isaddtoCalendar = false;

	boolean isItienary = false;
	boolean isItienaryRemovable = false;
	private String sessionStatus = "";
	private boolean isAddedWaitListDisabled = false;
	String checkInButtonEnable = "";
	String checkInButtonAction = "";

	/**
	 * getY is only meaningful after layout, so the scroll waits for a layout pass. The listener is
	 * not removed here, so every later layout pass scrolls back to the speaker list while it is
	 * visible.
	 */
	public void sendScroll() {
		final ViewTreeObserver vto = sv_container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (ll_session_speaker_container.getVisibility() == LinearLayout.VISIBLE) {
					sv_container.scrollTo(0,
							(int) ll_session_speaker_container.getY());
				}
			}
		});
	}

	/**
	 * Draws each session option as an icon and label keyed by OptionCode. setAlpha(int) on the
	 * image uses a 0–255 scale, so 130 is about 0.51, close to the 0.45 used for dimmed labels.
	 */
	class EntityOptionsAdapter extends ArrayAdapter<EntityOptions> {
		ArrayList<EntityOptions> objects;
		Activity context;
		boolean isApplyTheme = true;

		public EntityOptionsAdapter(Activity context, int resource,
				ArrayList<EntityOptions> objects, boolean IS_APPLY_THEME) {
			super(context, resource, objects);
			this.objects = objects;
			this.context = context;
			this.isApplyTheme = IS_APPLY_THEME;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			ViewHolder holder = null;
			// findViewById runs only when a row is first inflated; recycled rows get their views
			// back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = view = inflater.inflate(
						R.layout.session_component_new, null);
				holder.tv = (TextView) convertView.findViewById(R.id.textView1);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final EntityOptions entityOptions = objects.get(position);
			holder.tv.setText(entityOptions.Name);
			holder.tv.setTextColor(Color.BLACK);

			// The colour filter stays on the ImageView when the bitmap is replaced, so the later
			// bitmap swaps in this method keep the tint.
			if (isApplyTheme) {
				holder.img.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getIconback());
			}
			// This is the default image, and the branches below may replace it. decodeFile returns
			// null for a missing or undecodable file, which leaves the icon empty.
			holder.img.setImageBitmap(BitmapFactory
					.decodeFile(entityOptions.ImageURI));

			if (entityOptions.OptionCode.equalsIgnoreCase("1")) {

				if (BOOKMARKED) {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI2));
					holder.tv.setText(entityOptions.NameOff);
					holder.img.setContentDescription(entityOptions.NameOff);
				} else {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.tv.setText(entityOptions.Name);
					holder.img.setContentDescription(entityOptions.Name);
				}

			} else {
				holder.img.setImageBitmap(BitmapFactory
						.decodeFile(entityOptions.ImageURI));
				holder.img.setContentDescription(entityOptions.Name);
			}
			// A stored rating dims the icon unless UtilClass.ISNEWRATE is set. Without a stored
			// rating, the icon is dimmed unless ratingEnabled is "true".
			if (entityOptions.OptionCode.equalsIgnoreCase("3")) {// session
																	// rating
				if (((MainHome_Activity) getActivity()).databaseHandler
						.getSessionRating(util.user.userID,
								util.currentevents.eventID, sessionID) != null) {
					if (!UtilClass.ISNEWRATE) {
						holder.img.setAlpha((float) 0.45);
						holder.tv.setAlpha((float) 1);
					}
				}

				else {
					if (session != null && session.ratingEnabled != null
							&& session.ratingEnabled.trim().equalsIgnoreCase("true")) {
						holder.img.setAlpha((float) 1);
						holder.tv.setAlpha((float) 1);
					} else {
						holder.img.setAlpha((float) 0.45);
						holder.tv.setAlpha((float) 1);
					}
				}
			} else if (entityOptions.OptionCode.equalsIgnoreCase("2")) {
				if (isaddtoCalendar) {
					holder.img.setAlpha((float) 0.45);
					holder.tv.setAlpha((float) 1);
				} else {
					holder.img.setAlpha((float) 1);
					holder.tv.setAlpha((float) 1);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("6")) { // session Q&A
				if (session != null
						&& session.qaEnabled != null
						&& session.qaEnabled.trim().equalsIgnoreCase(
								"true")) {
					if (session.ActiveSessionQA.trim()
							.equalsIgnoreCase("true")) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {
						// disabled before activation or after deactivation
						if ((util.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
								.compareDateWithCurrentDate(session.QAActivatedOn) != 0)
								|| (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
										.compareDateWithCurrentDate(session.QADeactivatedOn) != 0)) {
							// Reached when the activation comparison is strictly below 0 or the
							// deactivation comparison is strictly above 0. A result of exactly 0
							// on either keeps Q&A enabled.
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else {
							holder.img.setAlpha(255);
							holder.tv.setAlpha((float) 1);
						}
					}
				}

				else {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("7")) {
				if (session != null && session.votingEnabled != null
						&& session.votingEnabled.trim().equalsIgnoreCase("true")) {

					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);

				} else {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}
			}

			else if (entityOptions.OptionCode.equalsIgnoreCase("8")) { // checkin

				if (!util.isCheckedIn) {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.img.setContentDescription(entityOptions.Name);
					holder.tv.setText(entityOptions.Name);
				} else {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI2));
					holder.img.setContentDescription(entityOptions.NameOff);
					holder.tv.setText(entityOptions.NameOff);
				}

				// "1" enables the checkin button; empty or "0" enables it only
				// for itinerary sessions
				if (checkInButtonEnable == ""
						|| checkInButtonEnable
								.equalsIgnoreCase("0")) {

					if (isItienary) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				} else if (checkInButtonEnable
						.equalsIgnoreCase("1")) {
					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);
				}

				// These checks run in order and can only dim, so a checked-in user with action 4
				// or 5, or a session with check-in disabled, ends up dimmed whatever the enable
				// setting chose.
				if (util.isCheckedIn
						&& (checkInButtonAction
								.equalsIgnoreCase("5") || checkInButtonAction
								.equalsIgnoreCase("4"))) {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

				if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("9")) { // add/remove session
				// sessionStatus picks the option that supplies the icon. addToWaitList is used for
				// 2, 3, 6 and 10, register for 7 and 8. Statuses 3 and 10 show the off image and
				// NameOff.
				if (!isItienary) {// session not yet in the itinerary
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.tv.setText(entityOptions.Name);
					holder.img.setContentDescription(entityOptions.Name);
					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);
					if (!UtilClass.isNullOrBlank(sessionStatus)) {
						if (sessionStatus
								.equalsIgnoreCase("5")) {
							// the icon stays inactive
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else if (sessionStatus
								.equalsIgnoreCase("2")) {// waiting list

							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.Name);
								holder.img
										.setContentDescription(addToWaitList.Name);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("6")) {

							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.Name);
								holder.img
										.setContentDescription(addToWaitList.Name);
							}
							// This method only ever sets the flag to true, so once a row renders
							// status 6 it stays set.
							isAddedWaitListDisabled = true;
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else if (sessionStatus
								.equalsIgnoreCase("3")) {
							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI2));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.NameOff);
								holder.img
										.setContentDescription(addToWaitList.NameOff);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("10")) {
							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI2));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.NameOff);
								holder.img
										.setContentDescription(addToWaitList.NameOff);
							}

							isAddedWaitListDisabled = true;
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);

						} else if (sessionStatus
								.equalsIgnoreCase("7")) {
							if (register != null) {

								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(register.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(register.Name);
								holder.img.setContentDescription(register.Name);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("8")) {
							if (register != null) {

								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(register.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(register.Name);
								holder.img.setContentDescription(register.Name);
								holder.img.setAlpha(130);
								holder.tv.setAlpha((float) 0.45);
							}
						}
					}

					// This runs after every status branch, so a session closed for registration is
					// dimmed whatever its status.
					if (!util
							.isSessionAvaliableForRegistration(session)) {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				} else {// session already in the itinerary
					// With capacity enabled, the register option's off state is shown; otherwise
					// the option's own off state is shown.
					if (session.CapacityEnabled
									.equalsIgnoreCase("true")
							&& register != null) {

						holder.img.setImageBitmap(BitmapFactory
								.decodeFile(register.ImageURI2));

						holder.tv.setText(register.NameOff);
						holder.img
								.setContentDescription(register.NameOff);
					} else {
						holder.img.setImageBitmap(BitmapFactory
								.decodeFile(entityOptions.ImageURI2));

						holder.tv.setText(entityOptions.NameOff);
						holder.img
								.setContentDescription(entityOptions.NameOff);
					}

					// active only if the session can be removed and is
					// available for registration
					if (isItienaryRemovable
							&& util
									.isSessionAvaliableForRegistration(session)) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {

						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}

					// Same checked-in rule as the check-in option: actions 4 and 5 dim removal
					// once the user is checked in.
					if (util.isCheckedIn
							&& (checkInButtonAction
									.equalsIgnoreCase("5") || checkInButtonAction
									.equalsIgnoreCase("4"))) {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("4")) {
				// Both icon and label dim when there are no resources, unlike rating and calendar,
				// which keep the label at full opacity.
				if (resourceCount > 0) {
					holder.img.setAlpha((float) 1);
					holder.tv.setAlpha((float) 1);
				} else {
					holder.img.setAlpha((float) 0.45);
					holder.tv.setAlpha((float) 0.45);
				}
			}

			// holder is reassigned above, so it is copied into a final variable before the
			// anonymous listener captures it.
			final ViewHolder viewHolder = holder;
			// The listener is replaced on every bind, so a recycled row acts on its current option
			// rather than the one it last showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSessionIconOnClickHandler(entityOptions, viewHolder.img, viewHolder.tv,null);
				}

			});
			return convertView;
		}

		private class ViewHolder {
			ImageView img;

			TextView tv;
		}

	}
}
