package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.regex.Pattern;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Shows one session's details. Session options are drawn into two slots: the check-in slot
 * (ll_checkin) for the option whose DisplayOrder equals MIN_DISPLAY_ORDER, and the resource slot
 * (ll_resource_container) for the one equal to MAX_DISPLAY_ORDER. The fragment must be hosted by
 * MainHome_Activity, because several methods cast getActivity() to it and would throw otherwise.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand, UpdateDataListener {

	UtilClass util;

	/**
	 * Used as the key for rating lookups and as the only parameter of the poll task.
	 */
	String sessionID = "";

	int resourceCount = 0;

	private ImageView iv_bookmark;

	private EntityOptions addToWaitList;
	private EntityOptions register;
	private DataBaseHandler dbHandler;

	private LinearLayout ll_checkin;
	private ImageView iv_checkin;
	private TextView tv_checkin;

	// Resources
	private LinearLayout ll_resource_container;
	private ImageView iv_resource;
	private TextView tv_resource_count_title, tv_resource_count;

	private boolean BOOKMARKED = false;
	private boolean isaddtoCalendar = false;

	/**
	 * Both stay empty until assigned, so no option is placed in a slot unless its DisplayOrder is
	 * also empty.
	 */
	String MAX_DISPLAY_ORDER = "";
	String MIN_DISPLAY_ORDER = "";

	// for Itienary functionality
	boolean isItienary = false;
	boolean isItienaryRemovable = false;

	private ImageView iv_calender;
	private Session session;

	/**
	 * An empty or blank status skips the status-specific icons entirely.
	 */
	private String sessionStatus = "";
	private boolean isAddedWaitListDisabled = false; // for add to wait list option

	/**
	 * An empty value is handled the same as "0".
	 */
	String checkInButtonEnable = "";
	String checkInButtonAction = "";

	/**
	 * Draws one session option into the slot chosen by its DisplayOrder. DisplayOrder is compared
	 * as a string, ignoring case, so it must match MIN_DISPLAY_ORDER or MAX_DISPLAY_ORDER exactly.
	 * An option matching neither, or a null entity, changes nothing except the cleared check-in
	 * filter. When withOvark is true, the branding icon colour is applied as a tint. Calls for
	 * later options can overwrite the image, text, alpha and click listener set by earlier ones.
	 */
	private void setTopBottomSessionIconPosition(final EntityOptions entity,
			boolean withOvark) {

		// clear all previous color filters if found
		iv_checkin.clearColorFilter();

		if (entity != null) {

			// This is the only option whose check-in icon depends on sessionStatus and on the
			// waitlist and register options.
			if (entity.OptionCode.equalsIgnoreCase("9"))
			{

				if (entity.DisplayOrder
						.equalsIgnoreCase(MIN_DISPLAY_ORDER)) // IpadOrder
				{

					if (!isItienary) {

						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						iv_checkin.setContentDescription(entity.Name);
						tv_checkin.setText(entity.Name);

						// full glow by default
						iv_checkin.setAlpha(255);
						// Both alphas are reset because the dimmed states below set both.
						// setAlpha(int) sets the image alpha on a 0-255 scale, and setAlpha(float)
						// sets the view alpha. Resetting only one would leave the icon dim from an
						// earlier call.
						iv_checkin.setAlpha((float) 1.0);

						if (!UtilClass.isNullOrBlank(sessionStatus)) {

							// For Check-in Cancelled
							if (sessionStatus
									.equalsIgnoreCase("5")) {
								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);

							}
							// For add to waitlist
							else if (sessionStatus
									.equalsIgnoreCase("2")) {
								// Status 2 and status 6 show the waitlist option's "on" image and
								// Name. Status 3 and status 10 show its ImageURI2 and NameOff. If
								// addToWaitList is null, the entity's own icon set above stays.
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI));

									if (withOvark) {
										iv_checkin
												.setColorFilter(util.currentevents.Branding
														.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.Name);
									tv_checkin.setText(addToWaitList.Name);

								}
							}
							// For add to wait list disabled
							else if (sessionStatus
									.equalsIgnoreCase("6")) {
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.Name);
									tv_checkin.setText(addToWaitList.Name);
								}

								// for disable marquee
								isAddedWaitListDisabled = true;
								// for make icon on half glow for disabled add
								// to waitlist
								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);

							}
							// For offwaitlist
							else if (sessionStatus
									.equalsIgnoreCase("3")) {
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI2));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.NameOff);
									tv_checkin.setText(addToWaitList.NameOff);
								}
							}
							// for session full
							else if (sessionStatus
									.equalsIgnoreCase("10")) {

								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI2));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}
									iv_checkin
											.setContentDescription(addToWaitList.NameOff);
									tv_checkin.setText(addToWaitList.NameOff);
								}

								isAddedWaitListDisabled = true;

								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);
							}
							// for register.
							else if (sessionStatus
									.equalsIgnoreCase("7")) {
								if (register != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(register.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(register.Name);
									tv_checkin.setText(register.Name);

								}
							}
							// for unregister
							else if (sessionStatus
									.equalsIgnoreCase("8")) {

								if (register != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(register.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}
									iv_checkin
											.setContentDescription(register.Name);
									tv_checkin.setText(register.Name);

									// to make icon in half glow
									iv_checkin.setAlpha(130);
									iv_checkin.setAlpha((float) 0.45);
								}
							}

						}

						// This runs after every status branch, so when registration is not
						// available the icon is dimmed whatever the status set.
						if (!util
								.isSessionAvaliableForRegistration(session)) {
							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);

						}

					} else {
						// condition for edit itienary

						// for waiting list off name
						if (session.CapacityEnabled.equalsIgnoreCase("true")
								&& register != null) {
							iv_checkin.setImageBitmap(BitmapFactory
									.decodeFile(register.ImageURI2));
							iv_checkin.setContentDescription(register.NameOff);
							tv_checkin.setText(register.NameOff);
						}
						else {
							iv_checkin.setImageBitmap(BitmapFactory
									.decodeFile(entity.ImageURI2));
							iv_checkin.setContentDescription(entity.NameOff);
							tv_checkin.setText(entity.NameOff);
						}

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						// Full glow needs both conditions: the session is removable from the
						// itinerary and still open for registration.
						if (isItienaryRemovable
								&& util.isSessionAvaliableForRegistration(session)) {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);
						}

						// half glow once checked in for these check-in actions
						if (util.isCheckedIn) {
							if (checkInButtonAction
									.equalsIgnoreCase("5")
									|| checkInButtonAction
											.equalsIgnoreCase("4")) {
								iv_checkin.setAlpha(130);
								// The icon is dimmed through its image alpha and the label through
								// its view alpha.
								tv_checkin.setAlpha((float) 0.45);
							}

						}
					}

					ll_checkin.setVisibility(View.VISIBLE);

					// entity is final, so the listener keeps the option it was created for. A
					// later call for the same slot replaces this listener.
					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					if (!isItienary) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					}

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					// check in tv_resource_count_title
					if (!util.isCheckedIn) {
						tv_resource_count_title.setText(entity.Name);
						iv_resource.setContentDescription(entity.Name);
					} else {
						tv_resource_count_title.setText(entity.NameOff);
						iv_resource.setContentDescription(entity.NameOff);
					}

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("8"))
			{
				// The icon image and label follow util.isCheckedIn. The alpha is then settled by
				// the checks below, in order. The last matching check wins, so a disabled check-in
				// always ends dimmed, even when checkInButtonEnable is "1".
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					if (!util.isCheckedIn) {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						tv_checkin.setText(entity.Name);
						iv_checkin.setContentDescription(entity.Name);

					} else {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						tv_checkin.setText(entity.NameOff);
						iv_checkin.setContentDescription(entity.NameOff);

						// for half glow
						if (checkInButtonAction
								.equalsIgnoreCase("5")
								|| checkInButtonAction
										.equalsIgnoreCase("4")) {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);

						}

					}

					// checkInButton enable state
					if (checkInButtonEnable.isEmpty()
							|| checkInButtonEnable.equalsIgnoreCase("0")) {
						// In itinerary mode the check-in icon stays fully visible even when the
						// button is not enabled.
						if (isItienary) {
							iv_checkin.setAlpha(255);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}

					} else if (checkInButtonEnable.equalsIgnoreCase("1")) {
						iv_checkin.setAlpha(255);
						tv_checkin.setAlpha((float) 1.0);
					}

					// checkin is already done for that session earlier.
					if (util.isCheckedIn) {
						if (checkInButtonAction
								.equalsIgnoreCase("5")
								|| checkInButtonAction
										.equalsIgnoreCase("4")) {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}
					}

					// check for IS CHECKIN ENABLED FALSE/TRUE
					if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
						iv_checkin.setAlpha(130);
						tv_checkin.setAlpha((float) 0.45);
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					if (!util.isCheckedIn) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}
					}

					// checkInButton enable state
					if (checkInButtonEnable.isEmpty()
							|| checkInButtonEnable.equalsIgnoreCase("0")) {
						if (isItienary) {
							iv_checkin.setAlpha(255);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}

					} else if (checkInButtonEnable.equalsIgnoreCase("1")) {
						iv_checkin.setAlpha(255);
						tv_checkin.setAlpha((float) 1.0);
					}

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					// check in tv_resource_count_title
					if (!util.isCheckedIn) {
						tv_resource_count_title.setText(entity.Name);
						iv_resource.setContentDescription(entity.Name);
					} else {
						tv_resource_count_title.setText(entity.NameOff);
						iv_resource.setContentDescription(entity.NameOff);
					}

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

				// disabled once checked in with this check-in action
				if (checkInButtonAction
						.equalsIgnoreCase("5")
						&& util.isCheckedIn) {
					iv_checkin.setAlpha(130);
					tv_checkin.setAlpha((float) 0.45);
				}

				if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
					iv_checkin.setAlpha(130);
					tv_checkin.setAlpha((float) 0.45);
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("7")) // Voting
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					tv_checkin.setText(entity.Name);
					iv_checkin.setContentDescription(entity.Name);

					// voting or paper voting enabled
					if ((session != null && session.votingEnabled != null && session.votingEnabled
							.trim().equalsIgnoreCase("true"))
							|| (session.paperVotingEnabled != null && session.paperVotingEnabled
									.trim().equalsIgnoreCase("true"))) {
						iv_checkin.setAlpha(255);
						iv_checkin.setAlpha((float) 1.0);
					} else {
						iv_checkin.setAlpha(130);
						iv_checkin.setAlpha((float) 0.45);

					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// voting enabled
					if (session != null && session.votingEnabled != null && session.votingEnabled
							.trim().equalsIgnoreCase("true")) {

						iv_resource.setAlpha(255);
						iv_resource.setAlpha((float) 1.0);

					} else {
						iv_resource.setAlpha(130);
						iv_resource.setAlpha((float) 0.45);

					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("6")) // Questionnaire
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					if (session != null && session.qaEnabled != null
							&& session.qaEnabled.trim().equalsIgnoreCase("true")) {

						// Unlike the resource slot below, ActiveSessionQA is not trimmed here.
						if ((session.ActiveSessionQA
								.equalsIgnoreCase("true"))) {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);

						} else if (((util
								.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
								.compareDateWithCurrentDate(session.QAActivatedOn) != 0)
								|| (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
										.compareDateWithCurrentDate(session.QADeactivatedOn) != 0))) {

							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);

						} else {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);
						}

					} else {
						iv_checkin.setAlpha(130);
						iv_checkin.setAlpha((float) 0.45);

					}

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setText(entity.Name);

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					if (session != null && session.qaEnabled != null
							&& session.qaEnabled.trim().equalsIgnoreCase("true")) {

						// This slot ignores the QA activation window and follows only
						// ActiveSessionQA.
						if ((session.ActiveSessionQA.trim()
								.equalsIgnoreCase("true"))) {
							iv_resource.setAlpha(255);
							iv_resource.setAlpha((float) 1.0);
						}

						else {
							iv_resource.setAlpha(130);
							iv_resource.setAlpha((float) 0.45);
						}

					} else {
						iv_resource.setAlpha(130);
						iv_resource.setAlpha((float) 0.45);
					}
					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("5")) // Customer
			// Specific Screen
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}
					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("4")) // Resource
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// set color for reource
					tv_resource_count_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getFont());

					// The container shows only when there is at least one resource. For example, 3
					// shows the title with "(3)", while 0 or a negative count hides the whole
					// container.
					if (resourceCount > 0) {
						tv_resource_count_title.setText(entity.Name);
						ll_resource_container.setVisibility(View.VISIBLE);
						tv_resource_count.setText("(" + resourceCount + ")");
					} else {
						ll_resource_container.setVisibility(View.GONE);
					}

					iv_resource.setContentDescription(entity.Name);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("3")) // Rating
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					// rating will be alpha 0.45 when session is rated.
					if (((MainHome_Activity) getActivity()).databaseHandler
							.getSessionRating(util.user.userID,
									util.currentevents.eventID, sessionID) != null) {
						if (!UtilClass.ISNEWRATE) {
							iv_checkin.setAlpha((float) 0.45);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha((float) 1.0);
							tv_checkin.setAlpha((float) 1.0);
						}
					}
					// add condition for rating enable not enabled one
					else {
						if ((session != null && session.ratingEnabled != null && session.ratingEnabled
								.trim().equalsIgnoreCase("true"))) {

							iv_checkin.setAlpha((float) 1.0);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha((float) 0.45);
							tv_checkin.setAlpha((float) 1.0);
						}
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// rating will be alpha 0.45 when session is rated.
					if (((MainHome_Activity) getActivity()).databaseHandler
							.getSessionRating(util.user.userID,
									util.currentevents.eventID, sessionID) != null) {
						// When a rating exists and ISNEWRATE is set, the icon keeps whatever alpha
						// it had before.
						if (!UtilClass.ISNEWRATE) {
							iv_resource.setAlpha((float) 0.45);
							iv_resource.setAlpha((float) 0.45);
						}
					}
					// add condition for rating enable not enabled one
					else {
						if ((session != null && session.ratingEnabled != null && session.ratingEnabled
								.trim().equalsIgnoreCase("true"))) {
							iv_resource.setAlpha((float) 1.0);
							iv_resource.setAlpha((float) 1.0);
						} else {
							iv_resource.setAlpha((float) 0.45);
							iv_resource.setAlpha((float) 1.0);
						}
					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener()

					{

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}

					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("2")) // Add To
			// Calendar
			{
				// check for iPadPosition and add then in proper layout
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// ************* For add to calendar **************
					tv_checkin.setText(entity.Name);
					iv_checkin.setContentDescription(entity.Name);

					// added for itienary.
					if (isaddtoCalendar) {
						iv_checkin.setAlpha((float) 0.45);
						tv_checkin.setAlpha((float) 0.45);
					} else {

						iv_checkin.setAlpha((float) 1.0);
						tv_checkin.setAlpha((float) 1.0);
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler

							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// added for itienary.
					if (isaddtoCalendar) {
						iv_resource.setAlpha((float) 0.45);
						iv_resource.setAlpha((float) 0.45);
					} else {

						iv_resource.setAlpha((float) 1.0);
						iv_resource.setAlpha((float) 1.0);
					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			// ************** Bookmark session for itienary ***********
			else if (entity.OptionCode.equalsIgnoreCase("1")) // Add To
			// Bookmark
			{
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI2));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// for bookmark
					if (BOOKMARKED) {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));
						tv_checkin.setText(entity.NameOff);
						iv_checkin.setContentDescription(entity.NameOff);
					} else {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));
						tv_checkin.setText(entity.Name);
						iv_checkin.setContentDescription(entity.Name);
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					if (BOOKMARKED) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));
					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));
						iv_resource
								.setColorFilter(R.color.bkmrk_dselect);

					}

					// A view keeps a single colour filter, so the branding tint replaces the one
					// set in the branch above.
					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);
					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				}
			}
		}

	}

	/**
	 * Fetches poll and survey data for this session only when a network is available.
	 * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing behind
	 * them on the default serial executor. Nothing is done when the task completes.
	 */
	private void initPollService() {

		if (UtilClass.isNetworkAvailable(getActivity())) {
			new GetPollSurveyMasterTask(getActivity(), dbHandler,
					new ProcessTask() {

						@Override
						public void completeTask() {

						}
					}, false, false, false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { sessionID });

		}

	}

	/**
	 * onPause sets touch mode 1 on the activity's sm, and onResume sets it back to 2. The two
	 * values must stay paired so leaving this screen restores the mode.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(1);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The bookmark and calendar icons are hidden on resume and on stop, so they never stay
		// visible while this fragment is showing or after it stops.
		iv_bookmark.setVisibility(View.GONE);
		iv_calender.setVisibility(View.GONE);
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(2);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		iv_bookmark.setVisibility(View.GONE);
		iv_calender.setVisibility(View.GONE);
	}

	/**
	 * Splits a "||"-separated list of image names. A null or blank input gives an empty list. For
	 * example, "a.png||b.png" gives [a.png, b.png]. "a.png||" gives [a.png], because String.split
	 * drops trailing empty strings. "||a.png" gives ["", a.png], because leading empty strings are
	 * kept.
	 */
	private ArrayList<String> getSessionImages(String str) {
		ArrayList<String> images = new ArrayList<String>();

		if (UtilClass.isNullOrBlank(str))
			return images;

		// Pattern.quote is needed because "|" is regex alternation. Unquoted, "||" would match the
		// empty string and split the input into single characters.
		String[] arr = str.split(Pattern.quote("||"));

		if (arr != null && arr.length > 0) {
			for (String name : arr) {
				images.add(name);
			}
		} else {
			images.add(str);
		}

		return images;
	}

}
