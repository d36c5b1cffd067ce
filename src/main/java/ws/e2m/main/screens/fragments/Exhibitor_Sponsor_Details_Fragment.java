/*
 * Shows one exhibitor's details screen and the actions reachable from it. onCreateView reads the
 * exhibitor ID and a floor-map flag from the arguments, then loads the exhibitor, its category and
 * product labels, and its bookmark state from DataBaseHandler, opening and closing the handler
 * around each batch of queries. Each section stays hidden unless its data is non-blank. Taps lead
 * to a floor map, a street map, the website, the dialer, email, or a server bookmark task.
 * createResourceList adds one row per resource category. Opening a resource resolves a local cache
 * path, downloads the file when it is missing, and then hands it to a PDF, external or video
 * viewer, or to a web fragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements OnClickListener so one switch handles the header home and bookmark buttons and
 * several body views; branding from ChangeBrand is applied as the last step of onCreateView.
 */
public class Exhibitor_Sponsor_Details_Fragment extends Fragment implements View.OnClickListener, ChangeBrand
{
	TextView tv_taplink;
	TextView tv_webview;
	/**
	 * Despite its prefix, this is a WebView. It renders exhibitor.details as HTML, and only for
	 * signed-in users.
	 */
	WebView tv_exhibitor_description;
	/**
	 * UI Controls
	 */
	TextView txt_topHeading;
	/**
	 * Its text changes to the "remove from my interest" title when the exhibitor ID is found in
	 * the stored bookmark list for this user.
	 */
	TextView txt_addtomyinterest;
	/**
	 * Set only when the attaching context is an Activity. It is used for the keyboard auto-close
	 * setup and for toggling the side menu.
	 */
	Activity m_activity;

	/**
	 * Hidden when the screen was opened from a floor-map booth, or when exhibitor.isInBooth equals
	 * "false" ignoring case.
	 */
	LinearLayout ll_visit_booth;
	LinearLayout ll_visit_website;

	LinearLayout ll_addressContainer;
	TextView tv_exhibitor_company;
	TextView tv_exhibitor_booth;
	TextView tv_address1;
	TextView tv_city_state_zip;

	LinearLayout ll_productContainer;
	TextView tv_exhibitor_product;

	LinearLayout ll_categoryContainer;
	TextView tv_exhibitor_category;

	LinearLayout ll_exhibitorDetails;

	LinearLayout ll_contactContainer;

	LinearLayout ll_website_container;

	LinearLayout exhibitor_resources_container;
	LinearLayout exhib_resource_list_view;
	ImageView iv_icon_addtomyinterest;
	TextView tv_fname_lname;
	TextView tv_phone;
	TextView tv_email;
	/**
	 * Built by showDialoguploadImage. Its cancel button dismisses it only while it is showing.
	 */
	public Dialog mDialog;
	/**
	 * Holds the DataBaseHandler instance obtained in onCreateView. Every query here is wrapped in
	 * open() and close().
	 */
	DataBaseHandler dbHandler;

	public Button view_prsntn, share_prsntn;
	public Button cancel_btn;

	/**
	 * Shared UtilClass instance. This file reads currentevents, user and isTablet both through
	 * this field and through the activity's util field.
	 */
	UtilClass util = UtilClass.getInstance();

	ImageView iv_exhibitorimage;
	TextView tv_website;

	/**
	 * Local path last resolved by onShowResource. Download callbacks read this field when the task
	 * ends, so a second call before then changes which path they open.
	 */
	File file;
	public AppPreferences pref;
	/**
	 * True when the arguments carry DynamicFlrBoothExh=true. It suppresses all booth navigation
	 * and the "not in booth" toast from the booth label.
	 */
	boolean cameFrom_DynamicFlrBoothExh = false;
	private ImageView iv_bookmark;
	/**
	 * Copied from the current event in onCreateView. The three booth lookups use it.
	 */
	String currentEventID = "";
	/**
	 * Stays "" unless the arguments hold a non-empty EXHIBITORID. It drives the exhibitor lookup,
	 * the bookmark title check, action logging and the resource queries.
	 */
	String exhibitorID = "";
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String imageUrl;
	/**
	 * Null when no row matches exhibitorID or when the load throws SQLException; in either case
	 * the detail sections are not filled.
	 */
	Exhibitor exhibitor;
	/**
	 * Resource from the row tapped most recently. The dialog buttons and onShowResource all read
	 * it.
	 */
	Resource dfMap;
	/**
	 * A new instance is created on each onCreateView. openMap hands it the address before starting
	 * it.
	 */
	ExhibitorLocationFragment mapFragment;
	ImageView homebtn;
	/**
	 * Replaced by a new list each time createResourceList runs. It holds one summary Resource per
	 * non-empty category.
	 */
	private ArrayList<Resource> resourcelist = new ArrayList<Resource>();

	public Exhibitor_Sponsor_Details_Fragment() {
	}

	/**
	 * Keeps the host activity for later use, because some handlers use m_activity instead of
	 * getActivity().
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Activity) {
			m_activity = (Activity) context;
		}
	}
    /**
     * The image options show the blank drawable for an empty URI or a failed load, cache on disk
     * and in memory, subsample by powers of two, decode as RGB_565 and fade in over 300 ms.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.showImageOnFail(R.drawable.blank).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Initializes the shared ImageLoader with default settings built from the host activity.
		// This must happen before onCreateView calls displayImage for the logo.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity) getActivity()));
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	/**
	 * The bookmark button sits in the activity header, not in this fragment's view, so it is shown
	 * again each time this screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		iv_bookmark.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the shared header bookmark button so it does not stay on screen after this fragment
	 * stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		iv_bookmark.setVisibility(View.GONE);
	}

	/**
	 * Passes the address under "ADDRESS" twice: once through setArguments and once in the bundle
	 * given to startFragment. mapFragment must already exist, so this relies on onCreateView
	 * having run.
	 */
	private void openMap(String address) {
		Bundle bundle = new Bundle();
		bundle.putString("ADDRESS", address);
		mapFragment.setArguments(bundle);


		((MainHome_Activity) getActivity()).util.startFragment(
				Exhibitor_Sponsor_Details_Fragment.this, mapFragment,
				"mapFragment", bundle);
	}

	

	/**
	 * Runs in a fixed order: inflate the layout, set up the header, read the arguments, bind views
	 * and listeners, load the exhibitor, fill the sections, log the visit, and then call
	 * initialize, createResourceList and branding. initialize needs the loaded exhibitor, and
	 * createResourceList needs exhibitorID and the resource views bound above.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.exhibitor_sponsor_details_fragment_view, container,
				false);

		mapFragment = new ExhibitorLocationFragment();
		
		// Hides the soft keyboard when the user touches the background of the inflated view.
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
				rootView);

		// The home button belongs to the activity layout. It is shown only when the sliding side
		// menu is enabled, and its clicks come back to this fragment's onClick.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else
			homebtn.setVisibility(View.GONE);
		homebtn.setOnClickListener(this);

		// Top Header Caption Display
		txt_topHeading = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		// Looks up the header caption for the current event under code "7". A null or blank result
		// falls back to "Exhibitor Info".
		String headerCaption = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforDetails(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						String.valueOf(7));

		if (!UtilClass.isNullOrBlank(headerCaption))
			txt_topHeading.setText(headerCaption);
		else
			txt_topHeading.setText("Exhibitor Info");

		//background
		RelativeLayout rl_main_exhibitor_sponsor_details = (RelativeLayout) rootView
				.findViewById(R.id.rl_main_exhibitor_sponsor_details);
		((MainHome_Activity) getActivity())
				.setBackground(rl_main_exhibitor_sponsor_details);

		// On tablets the header inside this fragment is hidden.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout rl_top = (RelativeLayout) rootView
					.findViewById(R.id.include_header);
			rl_top.setVisibility(View.GONE);
		}

		// get data from previous activity
		Bundle bundle = getArguments();
		// Without arguments, exhibitorID stays "" and the flag stays false. Null and empty IDs are
		// ignored, and a missing DynamicFlrBoothExh key means false.
		if (bundle != null) {
			if (bundle.containsKey("EXHIBITORID"))
				if (bundle.getString("EXHIBITORID") != null)
					if (bundle.getString("EXHIBITORID").length() > 0)
						exhibitorID = bundle.getString("EXHIBITORID");

			if (bundle.containsKey("DynamicFlrBoothExh")) {
				cameFrom_DynamicFlrBoothExh = bundle.getBoolean(
						"DynamicFlrBoothExh", false);
			}else
			{
				cameFrom_DynamicFlrBoothExh = false;
			}
		}

		txt_addtomyinterest = (TextView) rootView
				.findViewById(R.id.txt_addtomyinterest);
		iv_icon_addtomyinterest = (ImageView) rootView
				.findViewById(R.id.iv_icon_addtomyinterest);
		ll_visit_website = (LinearLayout) rootView
				.findViewById(R.id.ll_visit_website);
		ll_visit_website.setOnClickListener(this);

		ll_visit_booth = (LinearLayout) rootView
				.findViewById(R.id.ll_visit_booth);
		ll_visit_booth.setOnClickListener(this);
		// A booth row makes no sense when the user arrived from a booth on the floor map, so it is
		// removed at once.
		if (cameFrom_DynamicFlrBoothExh) {
			ll_visit_booth.setVisibility(View.GONE);
		}

		ll_addressContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_addressContainer);

		ll_website_container = (LinearLayout) rootView
				.findViewById(R.id.ll_website_container);
		ll_website_container.setOnClickListener(this);

		
		RelativeLayout rl_body = (RelativeLayout) rootView
				.findViewById(R.id.rl_body);

		// Tapping the body opens the exhibitor's booth on the floor map. The same steps appear in
		// the booth label and ll_visit_booth handlers, so a change here usually belongs in all
		// three.
		rl_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (exhibitor.isInBooth.equalsIgnoreCase("true")
						&& !cameFrom_DynamicFlrBoothExh) {

					// The mapping is looked up by exhibitor.instanceId with blank filters, and the
					// booth by the mapping's room and floor-map IDs. Either one may be null.
					DynamicMapping dynamicMapping = null;
					DynamicBooth dynamicBooth = null;
					dbHandler.open();
					dynamicMapping = (DynamicMapping) dbHandler
							.getDynamicMappingObject(currentEventID, "", "", "",
									exhibitor.instanceId);
					if (dynamicMapping != null) {
						dynamicBooth = dbHandler.getDynamicBoothByID(
								currentEventID, dynamicMapping.RoomID,
								dynamicMapping.FloormapID);
					}
					dbHandler.close();

					// A toast tells the user the exhibitor has no booth when either the mapping or
					// the booth row is missing. Navigation happens only when both were found.
					if (dynamicMapping == null || dynamicBooth == null) {
						Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.exhibitor_sponser_not_booth),
								Toast.LENGTH_SHORT).show();
					} else {

						// The booth's Left and Top values go out as Xpos and Ypos, with its
						// floor-map ID, room ID and room name, for the floor-map fragment to place
						// the marker.
						Bundle floorMapBundle = new Bundle();
						floorMapBundle.putString("FloorMapID",
								dynamicBooth.FloorMapID);
						floorMapBundle.putString("RoomID", dynamicBooth.RoomID);
						floorMapBundle.putString("RoomName", dynamicBooth.RoomName);
						floorMapBundle.putString("Xpos", dynamicBooth.Left);
						floorMapBundle.putString("Ypos", dynamicBooth.Top);

						ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
						// On tablets the bundle is set as arguments and the map opens in the
						// detail pane. On phones the bundle is handed to startFragment.
						if(util.isTablet){
							mExSp_FloorMap_Fragment.setArguments(floorMapBundle);
							util.startTabletDetailsFragment((MainHome_Activity)getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);						
						}else{
						util.startFragment(
								Exhibitor_Sponsor_Details_Fragment.this,
								mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment",
								floorMapBundle);
						}
					}

				}
			}
		});

		// The address, website, city line, contact fields and resource sections all start hidden.
		// Later steps reveal each one only when its data is non-blank.
		tv_address1 = (TextView) rootView.findViewById(R.id.tv_address1);
		tv_address1.setVisibility(View.GONE);
		tv_website = (TextView) rootView.findViewById(R.id.tv_website);
		tv_website.setVisibility(View.GONE);

		tv_website.setOnClickListener(this);

		// Opens the map with the text currently shown. A null or whitespace-only text does
		// nothing, so tapping an empty address is ignored.
		tv_address1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (tv_address1.getText() != null) {
					String aMapPoint = tv_address1.getText().toString();
					if (aMapPoint != null && aMapPoint.trim().length() > 0)
						openMap(aMapPoint);
				}

			}
		});

		tv_city_state_zip = (TextView) rootView
				.findViewById(R.id.tv_city_state_zip);
		tv_city_state_zip.setVisibility(View.GONE);

		ll_contactContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_contactContainer);
		tv_fname_lname = (TextView) rootView.findViewById(R.id.tv_fname_lname);
		tv_fname_lname.setVisibility(View.GONE);
		tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_phone.setVisibility(View.GONE);

		tv_email = (TextView) rootView.findViewById(R.id.tv_email);
		tv_email.setOnClickListener(this);
		tv_email.setVisibility(View.GONE);

		exhibitor_resources_container = (LinearLayout) rootView
				.findViewById(R.id.exhibitor_resources_container);
		exhib_resource_list_view = (LinearLayout) rootView
				.findViewById(R.id.exhib_resource_list_view);

		exhibitor_resources_container.setVisibility(View.GONE);
		exhib_resource_list_view.setVisibility(View.GONE);

		tv_exhibitor_company = (TextView) rootView
				.findViewById(R.id.tv_exhibitor_company);

		tv_exhibitor_booth = (TextView) rootView
				.findViewById(R.id.tv_exhibitor_booth);

		// Does nothing without a non-blank booth number. When the exhibitor is not in a booth, it
		// shows the "not in booth" toast, except after arriving from the floor map, where it stays
		// silent.
		tv_exhibitor_booth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (exhibitor != null && exhibitor.boothNo != null
						&& exhibitor.boothNo.trim().length() > 0) {
					if (exhibitor.isInBooth.equalsIgnoreCase("true")
							&& !cameFrom_DynamicFlrBoothExh) {

						DynamicMapping dynamicMapping = null;
						DynamicBooth dynamicBooth = null;
						dbHandler.open();
						dynamicMapping = (DynamicMapping) dbHandler
								.getDynamicMappingObject(currentEventID, "", "", "",
										exhibitor.instanceId);
						if (dynamicMapping != null) {
							dynamicBooth = dbHandler.getDynamicBoothByID(
									currentEventID, dynamicMapping.RoomID,
									dynamicMapping.FloormapID);
						}
						dbHandler.close();

						if (dynamicMapping == null || dynamicBooth == null) {
							Toast.makeText(
									getActivity(),
									getActivity().getString(
											R.string.exhibitor_sponser_not_booth),
									Toast.LENGTH_SHORT).show();
						} else {

							Bundle floorMapBundle = new Bundle();
							floorMapBundle.putString("FloorMapID",
									dynamicBooth.FloorMapID);
							floorMapBundle.putString("RoomID", dynamicBooth.RoomID);
							floorMapBundle.putString("RoomName", dynamicBooth.RoomName);
							floorMapBundle.putString("Xpos", dynamicBooth.Left);
							floorMapBundle.putString("Ypos", dynamicBooth.Top);

							ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
							if(util.isTablet){
								mExSp_FloorMap_Fragment.setArguments(floorMapBundle);
								util.startTabletDetailsFragment((MainHome_Activity)getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);						
							}else{
							util.startFragment(
									Exhibitor_Sponsor_Details_Fragment.this,
									mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment",
									floorMapBundle);
							}
						}

					} else {
						if (!cameFrom_DynamicFlrBoothExh)
							Toast.makeText(
									getActivity(),
									getActivity().getString(
											R.string.exhibitor_sponser_not_booth),
									Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		ll_productContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_productContainer);
		tv_exhibitor_product = (TextView) rootView
				.findViewById(R.id.tv_exhibitor_product);

		ll_categoryContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_categoryContainer);
		tv_exhibitor_category = (TextView) rootView
				.findViewById(R.id.tv_exhibitor_category);

		ll_exhibitorDetails = (LinearLayout) rootView
				.findViewById(R.id.ll_exhibitorDetails);
		tv_exhibitor_description = (WebView) rootView
				.findViewById(R.id.tv_exhibitor_description);

		// SSL errors cancel the load. Links in the description leave the WebView: http and https
		// go to an external browser, mailto goes to an email intent built by util, and tel goes to
		// the dialer. Any other scheme returns false, so the WebView loads it itself.
		tv_exhibitor_description.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
						final SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url != null
						&& (url.startsWith("http://") || url
								.startsWith("https://"))) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else if (url.startsWith("mailto:")) {
					Activity activity = getActivity();
					if (activity != null) {
						// MailTo splits the link into recipient, subject, body and cc, which
						// util.newEmailIntent receives as separate arguments.
						MailTo mt = MailTo.parse(url);
						final Intent emailIntent = ((MainHome_Activity) getActivity()).util
								.newEmailIntent(activity, mt.getTo(),
										mt.getSubject(), mt.getBody(),
										mt.getCc());
						activity.startActivity(emailIntent);
						view.reload();
						// Returns true only when an activity was available to send the mail. With
						// no activity it returns false and the WebView handles the link.
						return true;
					} else
						return false;

				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
				} else {
					return false;
				}

				return true;
			}

		});
		// The transparent background lets the branded screen background show through. Software
		// rendering and a UTF-8 default encoding apply to the HTML loaded later.
		tv_exhibitor_description.setBackgroundColor(Color.TRANSPARENT);
		tv_exhibitor_description.setLayerType(View.LAYER_TYPE_SOFTWARE,
				null);
		tv_exhibitor_description.getSettings().setDefaultTextEncodingName(
				"utf-8");

		iv_exhibitorimage = (ImageView) rootView
				.findViewById(R.id.iv_exhibitorimage);

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);

		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

		// Reuses the activity header's right button as the bookmark toggle. It starts with the
		// inactive icon, and initialize() sets the real state after the exhibitor loads.
		iv_bookmark = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_bookmark.setImageResource(R.drawable.bookmark);
		iv_bookmark.setVisibility(View.VISIBLE);
		iv_bookmark.setOnClickListener(this);

		dbHandler = DataBaseHandler.getInstance(getActivity());
		currentEventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

		// This list stays null when the exhibitor has no exhibitorType. The category section is
		// then skipped.
		ArrayList<LayoutChild> listEntityLayoutChild = null;
		// Stays null unless the exhibitor has a non-blank product value; the product text is then
		// left as the layout defines it.
		ArrayList<LayoutChild> listProductLayoutChild = null;
		// A SQLException is swallowed here. The finally block still closes the handler, and the
		// screen then fills only what was loaded before the failure.
		try {
			dbHandler.open();

			exhibitor = dbHandler.getExhibitorByID(
					util.currentevents.eventID,
					exhibitorID);

			if (exhibitor != null) {

				if (exhibitor.exhibitorType != null && exhibitor.exhibitorType.length() > 0) {
					// Category labels are looked up by the exhibitor's type under code "7", the
					// same code the bookmark queries use.
					listEntityLayoutChild = dbHandler.getLayoutChild(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							"7",
							exhibitor.exhibitorType, "");
				}

				if (exhibitor.product != null && exhibitor.product.trim().length() > 0) {
					// Product labels for code "19" are resolved from the exhibitor's product field
					// in one query, which can return several children.
					listProductLayoutChild = dbHandler.getMultipleLayoutChild(
							util.currentevents.eventID,
							"19",
							exhibitor.product);
				}

				// bookmark icon
				if (((MainHome_Activity) getActivity()).util.user != null
						&& ((MainHome_Activity) getActivity()).util.user.userID
								.trim().length() > 0) {

					// The stored bookmarks come back as one comma-separated ID string. For
					// "12,45,7" with exhibitorID "45", the second token matches and the title and
					// icon switch to "remove". Tokens are not trimmed, so " 45" would not match.
					String arrBookmark = dbHandler.getBookmarkByEntityID(
							util.currentevents.eventID,
							"7",
							util.user.userID);
					if (arrBookmark != null && arrBookmark.trim().length() > 0) {

						String[] arrayExhibitorArray = arrBookmark.split(",");
						for (String myexhibitorid : arrayExhibitorArray) {
							if (myexhibitorid.equalsIgnoreCase(exhibitorID)) {
								txt_addtomyinterest.setText(getResources()
									.getString(
											R.string.sessioninfo_icon_removefrommyinterest_title));
								iv_icon_addtomyinterest
									.setImageResource(R.drawable.remove_from_my_interest);
								break;
							}
						}
					}

				} // bookmark icon end
			}

		} catch (SQLException e) {
			// the screen shows whatever could be loaded
		} finally {
			if (dbHandler != null)
				dbHandler.close();
		}
		//load exhibitor data
		if (exhibitor != null) {

			tv_exhibitor_company.setText(exhibitor.exhibitorName);
			//Imageview load
			final ProgressBar spinner = (ProgressBar) rootView
					.findViewById(R.id.loading);
			// While the logo loads, the spinner replaces the image. On success or failure the
			// image view returns and the spinner goes away.
			if (exhibitor.logo != null && exhibitor.logo.trim().length() > 0) {
				imageLoader.displayImage(
						exhibitor.logo,
						iv_exhibitorimage,
						options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								spinner.setVisibility(View.VISIBLE);
								iv_exhibitorimage.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
								iv_exhibitorimage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
								iv_exhibitorimage.setVisibility(View.VISIBLE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {
								// Converts bytes to a percentage. For example, 512 of 2048 gives
								// round(25.0) = 25.
								spinner.setProgress(Math.round(100.0f
										* current / total));
							}
						});

			} else {
				// With no logo URL, the placeholder drawable is shown directly and no load is
				// started.
				iv_exhibitorimage.setVisibility(View.VISIBLE);
				iv_exhibitorimage.setImageResource(R.drawable.blank);
			}

			// booth no
			if (exhibitor.boothNo != null
					&& exhibitor.boothNo.trim().length() > 0) {
				// The booth number is shown as "Booth # " plus the number. When the number is
				// blank, the label keeps its layout text.
				tv_exhibitor_booth.setText("Booth # " + exhibitor.boothNo);
			}

			// ll_addressContainer
			if (exhibitor.address != null
					&& exhibitor.address.trim().length() > 0) {
				ll_addressContainer.setVisibility(View.VISIBLE);

				tv_address1.setText(exhibitor.address);
				tv_address1.setVisibility(View.VISIBLE);
			}

			// website
			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				ll_website_container.setVisibility(View.VISIBLE);
				tv_website.setVisibility(View.VISIBLE);
				tv_website.setText(exhibitor.website);
			}

			// city state zip
			String city_state_zip = "";
			// Joins the non-empty city, state and zip with ", ". City "Austin", empty state and
			// zip "73301" give "Austin, 73301". Parts are not trimmed, so a value made only of
			// spaces still counts.
			if (exhibitor.city != null && exhibitor.city.length() > 0)
				city_state_zip = city_state_zip + exhibitor.city;
			if (exhibitor.state != null && exhibitor.state.length() > 0) {
				if (city_state_zip.length() > 0)
					city_state_zip = city_state_zip + ", ";
				city_state_zip = city_state_zip + exhibitor.state;
			}
			if (exhibitor.zip != null && exhibitor.zip.length() > 0) {
				if (city_state_zip.length() > 0)
					city_state_zip = city_state_zip + ", ";
				city_state_zip = city_state_zip + exhibitor.zip;
			}

			// The address container appears if either the street address or this line has content.
			if (city_state_zip.length() > 0) {
				ll_addressContainer.setVisibility(View.VISIBLE);
				tv_city_state_zip.setText(city_state_zip);
				tv_city_state_zip.setVisibility(View.VISIBLE);
			}

			// contact name
			String sFNLName = "";
			// First and last name are joined with a comma. "Ann" and "Lee" show as "Ann, Lee", and
			// only one name shows without a comma.
			if (exhibitor.firstName != null && exhibitor.firstName.length() > 0)
				sFNLName = sFNLName + exhibitor.firstName;
			if (exhibitor.lastName != null && exhibitor.lastName.length() > 0) {
				if (sFNLName.length() > 0)
					sFNLName = sFNLName + ", ";
				sFNLName = sFNLName + exhibitor.lastName;
			}

			if (sFNLName.length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_fname_lname.setText(sFNLName);
				tv_fname_lname.setVisibility(View.VISIBLE);
			}

			// contact no
			if (exhibitor.contactNo != null
					&& exhibitor.contactNo.trim().length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_phone.setVisibility(View.VISIBLE);
				tv_phone.setText(exhibitor.contactNo);
			}

			// emailID
			if (exhibitor.emailID != null
					&& exhibitor.emailID.trim().length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_email.setVisibility(View.VISIBLE);
				tv_email.setText(exhibitor.emailID);
			}

			// product text is filled from the exhibitor product list
			if (listProductLayoutChild != null && !listProductLayoutChild.isEmpty()) {
				String productCollection = "";
				for (LayoutChild item : listProductLayoutChild) {
					if (productCollection == "")
						productCollection = item.value;
					else
						productCollection = productCollection + ", "
								+ item.value;
				}

				if (productCollection.trim().length() > 0) {
					tv_exhibitor_product.setText(productCollection);
				}
			}
			// ll_productContainer

			if (listEntityLayoutChild != null && !listEntityLayoutChild.isEmpty()) {
				String categoryCollection = "";
				for (LayoutChild item : listEntityLayoutChild) {
					if (categoryCollection == "")
						categoryCollection = item.value;
					else
						categoryCollection = categoryCollection + ", "
								+ item.value;
				}

				if (categoryCollection.trim().length() > 0) {
					ll_categoryContainer.setVisibility(View.VISIBLE);
					tv_exhibitor_category.setText(categoryCollection);
				}
			}
			// ll_categoryContainer

			// the company description is shown to signed-in users only
			if (((MainHome_Activity) getActivity()).util.user != null
					&& ((MainHome_Activity) getActivity()).util.user.userID
							.trim().length() > 0) {
				// ll_exhibitorDetails

				if (exhibitor.details != null
						&& exhibitor.details.trim().length() > 0) {

					ll_exhibitorDetails.setVisibility(View.VISIBLE);

					// The details string is loaded as UTF-8 HTML straight into the WebView. No
					// base URL is given.
					tv_exhibitor_description.loadData(exhibitor.details,
							"text/html; charset=utf-8", "utf-8");

				}
			}

			// Only the exact value "false", ignoring case, hides the booth row here. Other values
			// leave it as onCreateView set it.
			if (exhibitor.isInBooth.equalsIgnoreCase("false")
					&& !cameFrom_DynamicFlrBoothExh) {
				ll_visit_booth.setVisibility(View.GONE);
			}
			// The visit-website row follows the website field in both directions, unlike the other
			// sections, which are only ever revealed.
			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				ll_visit_website.setVisibility(View.VISIBLE);
			} else {
				ll_visit_website.setVisibility(View.GONE);
			}

		}
		// Records the screen name for analytics and logs a user action with code "13" for this
		// exhibitor ID, even when the exhibitor failed to load.
		MyApplication
				.setScreenNameGa((MainHome_Activity)getActivity(),
						"Exhibitor Info");
		((MainHome_Activity)getActivity()).util.registerUserAction((MainHome_Activity)getActivity(), "13", exhibitorID);
		// Each call depends on earlier work: initialize needs the exhibitor and iv_bookmark,
		// createResourceList needs the resource views and exhibitorID, and branding needs the
		// inflated view.
		initialize();
		createResourceList();
		branding(rootView);
		return rootView;
	}

	/**
	 * Builds one summary row per resource category for this exhibitor. Category keys and captions
	 * come from layout children under code "12". Each key is queried for the exhibitor's
	 * resources, and a category with zero resources gets no row. Each summary Resource is a
	 * display holder, not a file: resourceName carries the count text and resdownloadCount the
	 * unread count.
	 */
	@SuppressLint("NewApi") private void createResourceList(){
		resourcelist  = new ArrayList<Resource>();
		//to get the Resource data from the database
		try{
			dbHandler.open();
			ArrayList<LayoutChild>   resourcLayoutList =  dbHandler.getMultipleLayoutChild(((MainHome_Activity) getActivity()).util.currentevents.eventID,
					"12", "");
			if(resourcLayoutList != null && resourcLayoutList.size() > 0){
				for(int count = 0; count < resourcLayoutList.size(); count ++	){
					LayoutChild layoutChild = resourcLayoutList.get(count);
					if(layoutChild != null) {
						String captionRes = layoutChild.key;
						String caption = layoutChild.value;
						String actualCpationRes = layoutChild.value;
						if(captionRes != null){
							// The empty list made here is replaced at once by the query result. A
							// null result skips the category.
							ArrayList<Resource> resourceList = new ArrayList<>();
							resourceList = dbHandler.getResourcesByCategory(
									((MainHome_Activity)getActivity()).util.currentevents.eventID, "",
									captionRes, false,exhibitorID);
							if (resourceList != null) {

								String categoryTitlecaption="";
								String resourceCountText="";
								int resourcedownloadCount =0;
								resourcedownloadCount = resourceList.size();
								// Three resources under "Brochures" give the title "Brochures (3)"
								// and the text "3 Files". One resource gives "1 File".
								categoryTitlecaption = caption+" ("+resourcedownloadCount+")";
								if(resourcedownloadCount > 0) {
									//In case of 1
									if(resourcedownloadCount == 1)
										resourceCountText = resourcedownloadCount + " File";
										//more than 1
									else
										resourceCountText = resourcedownloadCount + " Files";
									// The unread count comes back as a string and feeds the row's
									// badge; a count of "0" hides the badge.
									String updatedALL = dbHandler.getUnReadResourceCount(resourceList);

									Resource res = new Resource();
									res.resourceName = resourceCountText;
									res.categoryId = captionRes;
									res.categoryName = actualCpationRes;
									res.resdownloadCount = updatedALL;
									res.categoryTitlecaption = categoryTitlecaption;
									resourcelist.add(res);
								}
							}
						}
					}
				} //for loop
			}
		}catch (SQLException e){
			// the list shows whatever could be loaded
		}finally{
			if(dbHandler != null)
				dbHandler.close();
		}
		// Clearing and hiding first means repeated calls rebuild the list and do not add duplicate
		// rows, and the section stays hidden when no category has resources.
		exhib_resource_list_view.removeAllViews();
		exhibitor_resources_container.setVisibility(View.GONE);
		//Resources
		if(resourcelist != null && resourcelist.size() > 0){
			//To sort Resource List
			Collections.sort(resourcelist, new Comparator<Resource>() {
				@Override
				public int compare(Resource lhs, Resource rhs) {
					// Both names are uppercased before a case-insensitive compare, so the order
					// ignores case. A null categoryName would throw here.
					return lhs.categoryName.toUpperCase().compareToIgnoreCase(rhs.categoryName.toUpperCase());
				}
			});
			//To check having ResourceList
			exhibitor_resources_container.setVisibility(View.VISIBLE);

			//Resource
			exhib_resource_list_view.setVisibility(View.VISIBLE);

			for(final Resource resource : resourcelist){
				// Each row is inflated with no parent, so layout params from the row XML root are
				// not applied to it.
				LayoutInflater inflater  = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final  View convertView  = inflater.inflate(R.layout.row_res_cat_list, null);

					TextView categoryTitle= (TextView)convertView.findViewById(R.id.tv_caption);
					categoryTitle.setText(resource.categoryName);

					TextView fileCount= (TextView)convertView.findViewById(R.id.tv_updatedate);
					fileCount.setText(resource.resourceName);

					( (TextView)convertView.findViewById(R.id.tv_badge1)).setText(resource.resdownloadCount);

					((TextView)convertView.findViewById(R.id.tv_updatedate)).setTextColor(util.currentevents.Branding.getFont());
					((ImageView)convertView.findViewById(R.id.id_image1)).setColorFilter(util.currentevents.Branding.getHeaderBar());

					GradientDrawable badgeShape = new GradientDrawable();
					// A large corner radius turns the badge background into a pill or circle,
					// filled with the event's top-bar color.
					badgeShape.setCornerRadius(270);
					badgeShape.setColor(util.currentevents.Branding.getTopBar());
					((TextView)convertView.findViewById(R.id.tv_badge1)).setBackground(badgeShape);

					if (resource.resdownloadCount.equalsIgnoreCase("0"))
						((TextView)convertView.findViewById(R.id.tv_badge1)).setVisibility(View.GONE);

					// The summary Resource is stored as the row's tag, and the click handler reads
					// it back into dfMap.
					convertView.setTag(resource);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Opens the resource list for this category, scoped to this exhibitor
							// by instanceID and the instance name "Exhibitor".
							dfMap = (Resource) convertView.getTag();
							System.out.println("resource id: "+dfMap.toString());
							Bundle bundleObject = new Bundle();
							String tvcategoryName= dfMap.categoryName;
							String tvcategoryID= dfMap.categoryId;
							String tvcategoryTitlecaption= dfMap.categoryTitlecaption;
							bundleObject.putString("categoryName", tvcategoryName);
							bundleObject.putString("categoryId", tvcategoryID);
							
							bundleObject.putString("instanceID", exhibitorID);
							bundleObject.putString("instanceName", "Exhibitor");
							
							bundleObject.putString("categoryTitlecaption", tvcategoryTitlecaption);

							ResourceList_Fragment mResourceList_Fragment = new ResourceList_Fragment();
							mResourceList_Fragment.setArguments(bundleObject);
							// On tablets the whole back stack is popped before the list opens in
							// the detail pane. On phones the list is pushed on top of this
							// fragment.
							if (((MainHome_Activity) getActivity()).util.isTablet) {
								getActivity().getSupportFragmentManager().popBackStack(null, getActivity().getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity)getActivity(), mResourceList_Fragment, "mResourceList_Fragment", true, true);

							} else{
								((MainHome_Activity) getActivity()).util.startFragment(Exhibitor_Sponsor_Details_Fragment.this,mResourceList_Fragment, "mResourceList_Fragment");

							}
						}
					});

					exhib_resource_list_view.addView(convertView);
				}

		}
	}

	/**
	 * Builds and shows a dialog with view, share and cancel buttons in the event's top-bar color.
	 * View calls onShowResource, and share calls shareMail only when dfMap has a non-blank URL.
	 * Both act on whatever dfMap holds when they are tapped.
	 */
	public Dialog showDialoguploadImage() {
		mDialog = new Dialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(R.layout.upd_dig_img);

		view_prsntn = (Button) mDialog.findViewById(R.id.upld_take);
		share_prsntn = (Button) mDialog.findViewById(R.id.upld_lib);
		cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

		view_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());
		share_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());
		cancel_btn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());

		view_prsntn.setText("View Resource");
		share_prsntn.setText("Share Resource");

		view_prsntn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowResource();
			}
		});

		share_prsntn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dfMap != null) {
					System.out.println("resource id: "
							+ dfMap.instanceID);
					if (dfMap.resourceURL != null
							&& dfMap.resourceURL.trim().length() > 0) {
						shareMail(dfMap);
					}
				}
			}

		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}
		});
		mDialog.show();
		return mDialog;
	}
	
	/**
	 * For Dynamic Resources
	 */
	private void onShowResource() {

		System.out.println("resource id: " + dfMap.toString());
		String ext = dfMap.resourceURL.substring(dfMap.resourceURL
				.lastIndexOf('.'));
		String n = dfMap.resourceURL.substring(
				dfMap.resourceURL.lastIndexOf('/') + 1,
				dfMap.resourceURL.length());
		String fileName = n.substring(0, n.lastIndexOf('.')) + ext;
		String dirPath = UtilClass.getInstance().getCSDirpath("")
				+ dfMap.eventID + "_" + dfMap.resourceId +"/";
		System.out.println("assest: " + dirPath + fileName);
		file = new File(dirPath + fileName);
		// A cached PDF logs a view when online and shows a no-network toast otherwise, but opens
		// either way. A missing PDF is downloaded when online, and openFile runs afterwards only
		// if the fragment is still added.
		if (ext.equalsIgnoreCase(".pdf")) {
			try {
				if (file.exists()) {
					if (UtilClass.isNetworkAvailable(getActivity())){
						new RegisterUserActionTask(getActivity(), "",
								new CompleteTask() {
									@Override
									public void completeTask(Object result) {
									}
								})
								.execute(dfMap.resourceId,
										"9",
										((MainHome_Activity)getActivity()).util.user.userID, ((MainHome_Activity)getActivity()).util.currentevents.eventID);
					}
					else{
						Toast.makeText(getActivity(), R.string.nonet,
								Toast.LENGTH_SHORT).show();
					}
					Bundle bundle = new Bundle();
					bundle.putString("PDFNAME", dfMap.resourceName);
					bundle.putString("PDFPATH", dirPath);
					bundle.putString("PDFURL", fileName);
					Intent intent = new Intent(getActivity(),
							PDFViewActivity.class);
					// PDFViewActivity expects the name, directory and file name inside a nested
					// bundle under "bnd", with separate path and file keys.
					intent.putExtra("bnd", bundle);
					getActivity().startActivity(intent);
				} else {
					if (UtilClass.isNetworkAvailable(getActivity())){
						new ResourceDownloadTask(getActivity(), dfMap,
								new ProcessTask() {

									@Override
									public void completeTask() {
										if (isAdded()) {
											openFile(dfMap);
										}
									}
								}).execute();
					}
					else
						Toast.makeText(getActivity(), R.string.no_file,
								Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ext.equalsIgnoreCase(".xls") || ext.equalsIgnoreCase(".xlsx")
				|| ext.equalsIgnoreCase(".doc") || ext.equalsIgnoreCase(".docx") || ext.equalsIgnoreCase(".pptx")) {
			if (UtilClass.isNetworkAvailable(getActivity())){
				new RegisterUserActionTask(getActivity(), "",
						new CompleteTask() {
							@Override
							public void completeTask(Object result) {
							}
						})
						.execute(dfMap.resourceId,"9",((MainHome_Activity)getActivity()).util.user.userID, ((MainHome_Activity)getActivity()).util.currentevents.eventID);
			}
			else{
				Toast.makeText(getActivity(), R.string.nonet,
						Toast.LENGTH_SHORT).show();
			}
			// Office files are handed to an external viewer by MIME type. The file path is built
			// the same way as for PDFs; a missing file is downloaded first when online.
			final String mim = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					MimeTypeMap.getFileExtensionFromUrl(dfMap.resourceURL));
			if (file.exists())
				openInViewer(file, mim);
			else if (UtilClass.isNetworkAvailable(getActivity()))
				new ResourceDownloadTask(getActivity(), dfMap,
						new ProcessTask() {

							@Override
							public void completeTask() {
								if (isAdded())
									openInViewer(file, mim);
							}
						}).execute();
			else
				Toast.makeText(getActivity(), R.string.no_file,
						Toast.LENGTH_SHORT).show();
		} else if (ext.equalsIgnoreCase(".mp4")) {

			if (file.exists())
				playVideo(file.getPath(), dfMap.resourceId);
			else
				if (UtilClass.isNetworkAvailable(getActivity()))
					new ResourceDownloadTask(getActivity(), dfMap,
							new ProcessTask() {

								@Override
								public void completeTask() {
									if (isAdded())
										playVideo(file.getPath(),
												dfMap.resourceId);
								}
							}).execute();
				else
					Toast.makeText(getActivity(), R.string.nonet,
							Toast.LENGTH_SHORT).show();
		} else {
			if (UtilClass.isNetworkAvailable(getActivity()))
				new RegisterUserActionTask(getActivity(), "",
						new CompleteTask() {
							@Override
							public void completeTask(Object result) {
							}
						}).execute(
						dfMap.resourceId,
						"9",
						((MainHome_Activity) getActivity()).util.user.userID,
						((MainHome_Activity) getActivity()).util.currentevents.eventID);
			else
				Toast.makeText(getActivity(), R.string.nonet,
						Toast.LENGTH_SHORT).show();

			Bundle bundle = new Bundle();
			bundle.putString("TITLE", dfMap.resourceName);
			bundle.putString("URL", dfMap.resourceURL);
			WebFragment webFragment = new WebFragment();
			webFragment.setArguments(bundle);
			if (((MainHome_Activity) getActivity()).util.isTablet) {
				((MainHome_Activity) getActivity()).util
						.startTabletDetailsFragment(
								(MainHome_Activity) getActivity(),
								webFragment, "new WebFragment()", true,
								true);

			} else
				util.startFragment(getActivity(), webFragment,
						"new WebFragment()", true);

		}

	}
	
	/**
	 * Asks the system to view the file with the given MIME type. A missing handler app gives a
	 * long toast, and other failures are only printed.
	 */
	private void openInViewer(File f, String mim) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), mim);
			getActivity().startActivity(intent);
		}catch(ActivityNotFoundException noactivity){
			Toast.makeText(getActivity(), R.string.no_device_support_resource,
					Toast.LENGTH_LONG).show();
		}
		catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Logs the view only when online; otherwise it shows a toast but still plays the video. A
	 * local path becomes a file Uri and is sent with type video/mp4. Any failure to start a player
	 * shows a toast.
	 */
	public void playVideo(String vurl, String id) {
		if (UtilClass.isNetworkAvailable(getActivity()))
			new RegisterUserActionTask(getActivity(), "",
					new CompleteTask() {
						@Override
						public void completeTask(Object result) {
						}
					}).execute(
					id,
					"9",
					((MainHome_Activity) getActivity()).util.user.userID,
					((MainHome_Activity) getActivity()).util.currentevents.eventID);
		else
			Toast.makeText(getActivity(), R.string.nonet,
					Toast.LENGTH_SHORT).show();
		System.out.println("Video File : " + vurl);
		// Paths starting with "/" become file Uris. Anything else, such as a remote URL, is parsed
		// as given.
		Uri uri = vurl.startsWith("/") ? Uri.fromFile(new File(vurl)) : Uri.parse(vurl);

		Intent intentVideo = new Intent();

		intentVideo.setAction(Intent.ACTION_VIEW);

		intentVideo.setDataAndType(uri, "video/mp4");
		try {
			getActivity().startActivity(intentVideo);
		} catch (Exception e) {
			Toast.makeText(getActivity(),
					R.string.no_compatible_player_found, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Shares the cached copy of a resource through a chooser. For "a/b/report.xlsx", filename is
	 * "report" and the path is the cache base plus eventID_resourceId plus "report.xlsx". When the
	 * file is not cached, a no-file toast appears and no download is tried. Exceptions are
	 * printed.
	 */
	private void shareMail(Resource res) {
		System.out.println("resource id: " + res.toString());
		String extension = res.resourceURL.substring(res.resourceURL
				.lastIndexOf('.'));
		try {
			String filename = res.resourceURL.substring(
					res.resourceURL.lastIndexOf('/') + 1,
					res.resourceURL.lastIndexOf('.'));
			String filepath = UtilClass.getInstance().getCSDirpath("")
					+ res.eventID + "_" + res.resourceId + "/";
			System.out.println("assest: " + filepath + filename + extension);

			// The shared file is looked up by the file name taken from the URL, as in
			// onShowResource.
			File file = new File(filepath + filename + extension);

			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				final Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);

				// The subject is the event name followed by ": Exhibitor Resources", the body is
				// the resource name, and the type comes from the file's own path.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,UtilClass.CURRENT_EVENT_NAME_GA +": Exhibitor Resources");
				emailIntent.putExtra(Intent.EXTRA_TEXT, res.resourceName);
				emailIntent.setType(UtilClass.getMimeType(file.getPath()));
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
				getActivity().startActivity(
						Intent.createChooser(emailIntent, "Email:"));
			} else {
				Toast.makeText(getActivity(), R.string.no_file,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	/**
	 * Download callback for PDFs only; other extensions fall through with no action. It builds the
	 * same cache path as onShowResource. Once the file exists, it logs the view when online and
	 * opens PDFViewActivity. If the download left no file, a no-file toast appears.
	 */
	private void openFile(Resource res) {
		String extension = res.resourceURL.substring(res.resourceURL
				.lastIndexOf('.'));
		if (extension.equalsIgnoreCase(".pdf")) {
			try {
				String n = res.resourceURL.substring(
						res.resourceURL.lastIndexOf('/') + 1,
						res.resourceURL.length());
				String fileName = n.substring(0, n.lastIndexOf('.')) + extension;
				String dirPath = UtilClass.getInstance().getCSDirpath("")
						+ res.eventID + "_" + res.resourceId +"/";
				System.out.println("assest: " + dirPath + fileName);
				File file = new File(dirPath + fileName);
				if (file.exists()) {
					if (UtilClass.isNetworkAvailable(getActivity()))
						new RegisterUserActionTask(getActivity(), "",
								new CompleteTask() {
									@Override
									public void completeTask(Object result) {
									}
								}).execute(
								res.resourceId,
								"9",
								((MainHome_Activity) getActivity()).util.user.userID,
								((MainHome_Activity) getActivity()).util.currentevents.eventID);
					else
						Toast.makeText(getActivity(), R.string.nonet,
								Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putString("PDFNAME", res.resourceName);
					bundle.putString("PDFPATH", dirPath);
					bundle.putString("PDFURL", fileName);
					Intent intent = new Intent(
							(MainHome_Activity) getActivity(),
							PDFViewActivity.class);
					intent.putExtra("bnd", bundle);
					((MainHome_Activity) getActivity()).startActivity(intent);
				} else {
					Toast.makeText((MainHome_Activity) getActivity(),
							R.string.no_file, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Reads exhibitor.instanceId and util.user.userID, so it must run after the exhibitor has
	 * loaded; it does nothing when no user or exhibitor is present. It sets the bookmark icon to
	 * active or inactive from the stored bookmark.
	 */
	void initialize() {
		if (((MainHome_Activity) getActivity()).util.user == null || exhibitor == null)
			return;
		dbHandler.open();
			// The bookmark is matched by exhibitor.instanceId here, while the title check in
			// onCreateView matches exhibitorID against the stored list.
			if (dbHandler.getBookmarkByEntityIDInstanceID(((MainHome_Activity) getActivity()).util.currentevents.eventID,"7",((MainHome_Activity) getActivity()).util.user.userID, exhibitor.instanceId))
				iv_bookmark.setImageResource(R.drawable.bookmark_active);
			else
				iv_bookmark.setImageResource(R.drawable.bookmark);
		dbHandler.close();
	}

	/**
	 * Colors the headers in the fragment view and in the activity with the top-bar color, and the
	 * title container, separator and section titles with the font color. Each listed ID must exist
	 * in the inflated layout.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((RelativeLayout) getActivity().findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		((RelativeLayout) view.findViewById(R.id.rl_title_container))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		view.findViewById(R.id.v_sep1)
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.txt_addtomyinterest))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_website_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_booth_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_prd_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_session_info_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_sesssion_add_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_session_contact_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_session_desc_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.tv_exhib_websitetitle))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) view.findViewById(R.id.resources_list_view_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's ID. A view with a listener but no matching case does
		// nothing.
		switch (v.getId()) {

		// The home button toggles the host activity's side menu.
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;
		case R.id.btn_right:
			// Sends the stored login access token only for a signed-in user with a non-blank ID;
			// otherwise it sends null.
			String loginAccessToken=((MainHome_Activity) getActivity()).util.user != null
					&& ((MainHome_Activity) getActivity()).util.user.userID
							.trim().length() > 0 ?
							((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
									.name()) : null;
			// The server decides the result. Status 1 records a local bookmark and status 2
			// deletes it, each with an analytics event. After any positive status, the icon is
			// refreshed from the local table. Zero, negative or blank statuses show the server's
			// message, if one is present.
			new BookmarkNew_Task(getActivity(), loginAccessToken,new CompleteTask() {
				
				@Override
				public void completeTask(Object result) {
					// The callback can arrive after the user has left the screen. Returning early
					// avoids touching the activity and views of a detached fragment.
					if(!isAdded())return;
						if (result instanceof ParseBookmarkNew) {
							ParseBookmarkNew parseBookmark = (ParseBookmarkNew) result;
							if(!UtilClass.isNullOrBlank(parseBookmark.statusCode)){
								int statusCode=Integer.parseInt(parseBookmark.statusCode);
								if(statusCode>0){
									String message="";
									try {
										dbHandler.open();
										if(statusCode==1){
											MyApplication.setGATracking(
													((MainHome_Activity) getActivity()),
													util.currentevents.eventName+"-Exhibitor",
													"Bookmark", util.currentevents.eventName+"-"+exhibitor.exhibitorName, null);
											dbHandler.insertBookmark(util.currentevents.eventID, "7", exhibitor.instanceId, util.user.userID);
											message = getActivity().getResources().getString(R.string.bookmark_message_added);
										}
										else if(statusCode==2){
											MyApplication.setGATracking(
													((MainHome_Activity) getActivity()),
													util.currentevents.eventName+"-Exhibitor",
													"Remove Bookmark",
													util.currentevents.eventName+"-"+exhibitor.exhibitorName, null);
											dbHandler.deleteBookmark(util.currentevents.eventID,"7", util.user.userID, exhibitor.instanceId);
											message = getActivity().getResources().getString(R.string.bookmark_message_removed);
                                       }
										// The icon reads the local table after the change rather
										// than the status code, so it shows what was actually
										// stored.
										if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "7", util.user.userID, exhibitor.instanceId)) 
											iv_bookmark.setImageResource(R.drawable.bookmark_active);
										else
											iv_bookmark.setImageResource(R.drawable.bookmark);
									}catch(SQLException e){
										e.printStackTrace();
									}finally{
										if(dbHandler != null)
											dbHandler.close();
										// The toast runs in finally, so it still appears after a
										// SQLException. For a positive status other than 1 or 2 it
										// shows an empty message.
										Toast.makeText((MainHome_Activity) getActivity(), message, Toast.LENGTH_SHORT).show();
									}
								}else if(parseBookmark.message!=null&&parseBookmark.message.trim().length()>0)
									Toast.makeText((MainHome_Activity) getActivity(), parseBookmark.message, Toast.LENGTH_SHORT).show();
							}
							else if(parseBookmark.message!=null&&parseBookmark.message.trim().length()>0)
								Toast.makeText((MainHome_Activity) getActivity(), parseBookmark.message, Toast.LENGTH_SHORT).show();	
						}
				}
			}).execute(util.currentevents.eventID, util.user != null ? util.user.userID : null, exhibitor.instanceId, "7");
				break;

		// Same booth navigation as the body tap. Unlike the booth label, it shows the "not in
		// booth" toast whenever navigation is not possible, including after arriving from a
		// floor-map booth.
		case R.id.ll_visit_booth:
			if (exhibitor.isInBooth.equalsIgnoreCase("true")
					&& !cameFrom_DynamicFlrBoothExh) {
				DynamicMapping dynamicMapping = null;
				DynamicBooth dynamicBooth = null;
				dbHandler.open();
				dynamicMapping = (DynamicMapping) dbHandler
						.getDynamicMappingObject(currentEventID, "", "", "",
								exhibitor.instanceId);
				if (dynamicMapping != null) {
					dynamicBooth = dbHandler.getDynamicBoothByID(
							currentEventID, dynamicMapping.RoomID,
							dynamicMapping.FloormapID);
				}
				dbHandler.close();

				if (dynamicMapping == null || dynamicBooth == null) {
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									R.string.exhibitor_sponser_not_booth),
							Toast.LENGTH_SHORT).show();
				} else {

					Bundle bundle = new Bundle();
					bundle.putString("FloorMapID", dynamicBooth.FloorMapID);
					bundle.putString("RoomID", dynamicBooth.RoomID);
					bundle.putString("RoomName", dynamicBooth.RoomName);
					bundle.putString("Xpos", dynamicBooth.Left);
					bundle.putString("Ypos", dynamicBooth.Top);

					ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
					if(util.isTablet){
						mExSp_FloorMap_Fragment.setArguments(bundle);
						util.startTabletDetailsFragment((MainHome_Activity)getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);						
					}else{
					util.startFragment(
							Exhibitor_Sponsor_Details_Fragment.this,
							mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment",
							bundle);
					}
				}

			} else {
				Toast.makeText(
						getActivity(),
						getActivity().getString(
								R.string.exhibitor_sponser_not_booth),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// Before leaving the app for the website, it looks up the post-login or pre-login
		// disclaimer, depending on whether a user is signed in. With a disclaimer, the browser
		// opens only after the user confirms the popup; without one, it opens at once.
		case R.id.ll_website_container:

			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				AppContent appContent=null;
				Intent intent = null;
				 ((MainHome_Activity) getActivity()).databaseHandler.open();
				if (((MainHome_Activity) getActivity()).util.user != null
						&& ((MainHome_Activity) getActivity()).util.user.userID
								.trim().length() > 0) {
					appContent=((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Postlogin");									
				}else{
					appContent=((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Prelogin");
				}
				((MainHome_Activity) getActivity()).databaseHandler.close();
				if(appContent!=null){
					
					((MainHome_Activity) getActivity()).showPopUpDialog(appContent, R.string.proceed_btn, new CompleteTask() {
						
						@Override
						public void completeTask(Object result) {
							String url = exhibitor.website.trim();
							if (!url.toUpperCase().startsWith("HTTP://")
									&& !url.toUpperCase().startsWith("HTTPS://")) {
								url = "http://" + url;
							}

							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
							
						}
					});
				}else{
				String url = exhibitor.website.trim();
				if (!url.toUpperCase().startsWith("HTTP://")
						&& !url.toUpperCase().startsWith("HTTPS://")) {
					url = "http://" + url;
				}

				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			}
			break;
		case R.id.tv_phone:

			// Opens the dialer through a chooser with the trimmed number. Blank numbers are
			// ignored.
			if (exhibitor != null && exhibitor.contactNo != null
					&& exhibitor.contactNo.trim().length() > 0) {
				MyApplication
						.setScreenNameGa((MainHome_Activity) getActivity(),
								"Exhibitor Contact Details");

				Intent phoneIntent;
				// ACTION_DIAL only fills in the dialer, so it needs no call permission.
				phoneIntent = new Intent(Intent.ACTION_DIAL);
				phoneIntent.setData(Uri.parse("tel:"
						+ exhibitor.contactNo.trim()));
				startActivity(Intent.createChooser(phoneIntent, "Call using"));
			}
			break;
		case R.id.tv_email:

			// The message/rfc822 type limits the chooser to mail apps. The single address goes in
			// as a one-element array, and a toast shows when no email client exists.
			if (exhibitor != null && exhibitor.emailID != null
					&& exhibitor.emailID.trim().length() > 0) {
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { exhibitor.emailID.trim() });
				try {
					startActivity(Intent
							.createChooser(emailIntent, "Send mail..."));

				} catch (android.content.ActivityNotFoundException exception) {
					Toast.makeText(getActivity(),
							R.string.no_email_client, Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		// This view opens the website in an in-app WebFragment and logs analytics, with no
		// disclaimer step, unlike the website container, which uses an external browser.
		case R.id.tv_website:
			if (exhibitor.website!=null&&exhibitor.website.trim().length()>0) {
				String url = exhibitor.website.trim();
				if (!url.toUpperCase().startsWith("HTTP://")&&!url.toUpperCase().startsWith("HTTPS://"))
		            url = "http://" + url;
				
				MyApplication.setGATracking(
						(MainHome_Activity) getActivity(),
						UtilClass.CURRENT_EVENT_NAME_GA +"-Exhibitor",
						"Visit Website", url, null);
				
				MyApplication
				.setScreenNameGa((MainHome_Activity) getActivity(),
						"Exhibitor Website");
				
				Bundle bundle = new Bundle();
				bundle.putString("URL", url);
				bundle.putString("txt_title", "Exhibitors Website");
				((MainHome_Activity) getActivity()).util.startFragment(
						Exhibitor_Sponsor_Details_Fragment.this,
						new WebFragment(), "Exhibitor_Sponsor_Details",
						bundle);
			}
			
			break;
		}
	}

	/**
	 * After detaching, clears the support Fragment's private mChildFragmentManager field through
	 * reflection. If the field is missing or cannot be written, the error is rethrown as a
	 * RuntimeException, so the detach fails loudly.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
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
