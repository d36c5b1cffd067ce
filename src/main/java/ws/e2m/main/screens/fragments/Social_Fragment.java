/*
 * Shows the current event's Twitter and LinkedIn links as tappable rows and opens them in an
 * external viewer. onAttach stores the host activity. That activity must be a MainHome_Activity,
 * because onCreateView and onClick cast it and read its util, pref and databaseHandler.
 * onCreateView hides each row whose link is null or blank, then applies the branding colors.
 * onClick either opens the link at once or, while a stored preference is false, first shows the
 * external-links terms popup and opens the link only from that popup's completion callback.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class Social_Fragment extends Fragment implements View.OnClickListener,
		ChangeBrand {

	private TextView tv_webview, tv_taplink;
	Activity m_activity;
	private LinearLayout ll_twitter, ll_linkedin;
	MainHome_Activity activity;
	private ImageView homebtn;

	@Override
	public void onAttach(Activity m_activity) {
		super.onAttach(m_activity);
		this.m_activity = m_activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.social_fragment, container, false);
		// The cast relies on onAttach having stored m_activity, which the fragment lifecycle
		// guarantees because onAttach runs before onCreateView.
		activity = (MainHome_Activity) m_activity;
		homebtn = (ImageView) view.findViewById(R.id.btn_home);
		// Home button visibility follows the global side-menu flag, but its click listener is
		// attached in both cases.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
			}else{
			homebtn.setVisibility(View.GONE);
			}	
		homebtn.setOnClickListener(this);
		// On tablets the fragment's own header is hidden.
		if (activity.util.isTablet) {
			(view.findViewById(R.id.include_header)).setVisibility(View.GONE);
		}
		ll_twitter = (LinearLayout) view.findViewById(R.id.ll_twitter);
		ll_twitter.setOnClickListener(this);

		// A row is shown only for a non-null link that is not blank after trimming. Because of
		// this, onClick can call trim() on the link without a null check, since only a visible row
		// can be tapped.
		if (activity.util.currentevents.twitter != null
				&& activity.util.currentevents.twitter.trim().length() > 0)
			ll_twitter.setVisibility(View.VISIBLE);
		else
			ll_twitter.setVisibility(View.GONE);

		ll_linkedin = (LinearLayout) view.findViewById(R.id.ll_linkedin);
		ll_linkedin.setOnClickListener(this);
		if (activity.util.currentevents.linkedIn != null
				&& activity.util.currentevents.linkedIn.trim().length() > 0)
			ll_linkedin.setVisibility(View.VISIBLE);
		else
			ll_linkedin.setVisibility(View.GONE);

		if (((MainHome_Activity) m_activity).util.isTablet) {
			(view.findViewById(R.id.include_header)).setVisibility(View.GONE);
		}

		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);

		branding(view);

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Pops every entry off the activity's back stack in one call, not just the top fragment.
		case R.id.btn_home:
			((MainHome_Activity) m_activity).getSupportFragmentManager()
					.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.ll_twitter:
			// While this preference is false, the terms content is read from the database and
			// shown in a popup first. If the database returns no content, the tap does nothing.
			if (activity.pref
					.getBooleanPref(AppPreferences.Storage.CS_SOCIAL_TWITTER
							.name()) == false) {
				activity.databaseHandler.open();
				AppContent appContent = activity.databaseHandler
						.getAppContent("Terms & Conditions",
								"External Links");
				activity.databaseHandler.close();
				if (appContent != null) {
					// Category and Name are blanked on the returned object before it is handed to
					// showPopUpDialog.
					appContent.Category = "";
					appContent.Name = "";
					activity.showPopUpDialog(appContent, R.string.proceed_btn,
							new CompleteTask() {
								@Override
								public void completeTask(Object result) {
									// Runs only after the popup's proceed action, and reads the
									// link at that moment rather than at tap time.
									String actionurl = activity.util.currentevents.twitter
											.trim();
									String finalURL = "";

									if (actionurl.toUpperCase().startsWith(
											"HTTP://")
											|| actionurl.toUpperCase()
													.startsWith("HTTPS://")) {
										finalURL = actionurl;
									} else
										finalURL = "http://" + actionurl;

									Intent i = new Intent(Intent.ACTION_VIEW,
											Uri.parse(finalURL));
									startActivity(i);

								}

							});
				}
			} else {
				// When the preference is already true, the popup is skipped and the link opens
				// directly, using the same scheme rule as the callback.
				String actionurl = activity.util.currentevents.twitter.trim();
				String finalURL = "";

				if (actionurl.toUpperCase().startsWith("HTTP://")
						|| actionurl.toUpperCase().startsWith("HTTPS://")) {
					finalURL = actionurl;
				} else
					finalURL = "http://" + actionurl;

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
				startActivity(i);

			}

			break;
		case R.id.ll_linkedin:
			// Follows the same flow as the Twitter row, using its own preference key and the
			// linkedIn link.
			if (activity.pref
					.getBooleanPref(AppPreferences.Storage.CS_SOCIAL_IN.name()) == false) {
				activity.databaseHandler.open();
				AppContent appContent = activity.databaseHandler
						.getAppContent("Terms & Conditions",
								"External Links");
				activity.databaseHandler.close();
				if (appContent != null) {
					appContent.Category = "";
					appContent.Name = "";
					activity.showPopUpDialog(appContent, R.string.proceed_btn,
							new CompleteTask() {
								@Override
								public void completeTask(Object result) {
									String actionurl = activity.util.currentevents.linkedIn
											.trim();
									String finalURL = "";

									if (actionurl.toUpperCase().startsWith(
											"HTTP://")
											|| actionurl.toUpperCase()
													.startsWith("HTTPS://")) {
										finalURL = actionurl;
									} else
										finalURL = "http://" + actionurl;

									Intent i = new Intent(Intent.ACTION_VIEW,
											Uri.parse(finalURL));
									startActivity(i);
								}

							});
				}
			} else {
				String actionurl = activity.util.currentevents.linkedIn.trim();
				String finalURL = "";

				if (actionurl.toUpperCase().startsWith("HTTP://")
						|| actionurl.toUpperCase().startsWith("HTTPS://")) {
					finalURL = actionurl;
				} else
					finalURL = "http://" + actionurl;

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
				startActivity(i);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Paints the header with the top-bar color, and uses the font color as the background of the
	 * title container and of the title, LinkedIn and Twitter labels.
	 */
	@Override
	public void branding(View view) {

		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) view.findViewById(R.id.rl_title_container))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
		((TextView) view.findViewById(R.id.tv_title))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
		((TextView) view.findViewById(R.id.tv_linkedin))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
		((TextView) view.findViewById(R.id.tv_twitter))
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the support library's child fragment manager via reflection
		try {
			// Sets the support Fragment's private child-manager field to null through reflection
			// after detaching. If the field is missing or cannot be accessed, a RuntimeException
			// is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
