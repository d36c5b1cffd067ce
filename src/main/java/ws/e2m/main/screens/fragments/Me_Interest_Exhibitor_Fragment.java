/*
 * Shows a name-sorted list of exhibitors for the current event, in one of two modes. When the
 * "ISEXHIBITOR" argument is present, it lists every exhibitor whose comma-separated type matches a
 * layout-child key; otherwise init lists only the exhibitors the signed-in user has bookmarked.
 * onCreateView wires header views from the host activity, a search box that filters the loaded
 * list by name or booth, swipe-to-refresh, and row taps that open a details fragment. The inner
 * adapter draws each row, reads the bookmark state from the database to pick an icon, and on an
 * icon tap toggles the local bookmark before sending the change through BookmarkNew_Task.
 * exhibitorData and mBookmarkAppSettings are shared by the loaders, the search filter and the
 * adapter, and getView reads mBookmarkAppSettings without a null check, so it must be assigned
 * before any row is drawn.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * The host activity is cast to MainHome_Activity throughout, so this fragment only works inside
 * that activity.
 */
public class Me_Interest_Exhibitor_Fragment extends Fragment implements
		OnClickListener, ChangeBrand, OnRefreshListener {
	Activity activity;
	private View v;
	private ListView lv_me_list;
	/**
	 * The full, unfiltered list from the last load; the search filter copies from it. It stays
	 * null until a load fills it, and init replaces it even when the list is empty.
	 */
	ArrayList<Exhibitor> exhibitorData;
	private TextView tv_title, tv_taplink, tv_webview;
	private LayoutInflater li;
	private ImageView  homebtn;
	private LinearLayout ll_no_result;
	ImageLoader imageLoader;
	boolean isDetailClick = false;
	/**
	 * Taken from the arguments. When true, the type-matched list is loaded, and refreshes and
	 * bookmark taps skip the init reload.
	 */
	boolean isExhibitor = false;
	LinearLayout ll_filtercontainer;
	private EditText edtxt_search;
	public AppPreferences pref;
	private SwipeRefreshLayout swipeLayout;
	private MainHome_Activity mActivity;
	/**
	 * Holds two image file paths: imageUrl is drawn for rows that are not bookmarked and
	 * OffsetImageURL for rows that are.
	 */
	private AppSettings mBookmarkAppSettings;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreateView and the adapter use it, and onAttach runs before
		// onCreateView in the fragment lifecycle.
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_list_screen, container, false);
		// The home button lives in the activity's layout, not in this fragment's. Its visibility
		// follows the static UtilClass.isShowSlidingSideMenu flag.
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
		RelativeLayout rl_main_me_interests = (RelativeLayout) view
				.findViewById(R.id.rl_main_me_interest);
		((MainHome_Activity) activity).setBackground(rl_main_me_interests);
		// On tablets the fragment's own header is hidden, presumably because the activity's header
		// is used instead.
		if (((MainHome_Activity) activity).util.isTablet)
			((RelativeLayout) view.findViewById(R.id.include_header))
					.setVisibility(View.GONE);

		mActivity = ((MainHome_Activity) activity);
		ll_filtercontainer = (LinearLayout) view
				.findViewById(R.id.ll_filtercontainer);

		imageLoader = new ImageLoader(activity);

		// The title is the database caption for list type "7". It is overwritten with "Exhibitors"
		// below when the argument key exists.
		tv_title = (TextView) activity.findViewById(R.id.txt_topHeading);
		tv_title.setText(((MainHome_Activity) activity).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) activity).util.currentevents.eventID,
						String.valueOf(7)));

		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);
		li = LayoutInflater.from(activity);
		v = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		Bundle bundle=getArguments();
		if (bundle != null) {
			// The title and the filter box change whenever the key exists, even when its stored
			// value is false; isExhibitor takes the stored value.
			if (bundle.containsKey("ISEXHIBITOR")) {
				isExhibitor = bundle
						.getBoolean("ISEXHIBITOR");
				tv_title.setText("Exhibitors");
				ll_filtercontainer.setVisibility(View.VISIBLE);
			}
		}
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke and rebuilds the adapter from exhibitorData. A blank
				// query restores the whole list. For example, the query " A12" becomes "a12": an
				// exhibitor named "Acme" with booth "A12" fails the name test but passes the booth
				// test and is kept.
				String query = s.toString();

				ArrayList<Exhibitor> filterArray = new ArrayList<Exhibitor>();
				if (UtilClass.isNullOrBlank(query)) {
					if (exhibitorData != null)
						filterArray.addAll(exhibitorData);
				} else {
					query = query.toLowerCase().trim();

					if (exhibitorData != null) {
						for (int i = 0; i < exhibitorData.size(); i++) {
							Exhibitor exh = exhibitorData.get(i);

							// match on company name first, then booth number
							if (exh.exhibitorName.toLowerCase()
									.indexOf(query) > -1)
								filterArray.add(exh);
							else if (exh.boothNo != null
									&& exh.boothNo.toLowerCase().indexOf(query) > -1)
								filterArray.add(exh);
						}
					}
				}

				// filterArray is never null, so this always re-sorts and replaces the adapter. The
				// list and the no-result panel keep their current visibility, even when nothing
				// matches.
				if (filterArray != null) {

					// The sort ignores case, so "apex" comes before "Beta".
					Collections.sort(filterArray, new Comparator<Exhibitor>() {
						@Override
						public int compare(final Exhibitor lhs,
								final Exhibitor rhs) {
							return lhs.exhibitorName
									.compareToIgnoreCase(rhs.exhibitorName);
						}
					});

					lv_me_list.setAdapter(new ExhibitorAdapter(
							Me_Interest_Exhibitor_Fragment.this.activity,
							android.R.layout.simple_list_item_1, filterArray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Exhibitor mode. It opens the database once for the settings, layout-child and exhibitor
		// reads, and closes it after the loop.
		if (isExhibitor) {
			((MainHome_Activity) activity).databaseHandler.open();
			// Uses the same fixed keys as init, so both modes draw the same bookmark icons.
			mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(
					mActivity.util.currentevents.eventID,
					"7",
					"2",
					"21",
					"1");
			ArrayList<LayoutChild> mchild = ((MainHome_Activity) activity).databaseHandler
					.getLayoutChild(
							((MainHome_Activity) activity).util.currentevents.eventID,
							"7",
							null, "");
			if (mchild != null) {
				for (LayoutChild obj : mchild) {
					String value = obj.value;
					value = value.trim();
					// Only a child whose trimmed value is "Exhibitor" or "Exhibitors", in any
					// case, supplies the key used to match exhibitor types.
					if (value.equalsIgnoreCase("Exhibitor")
							|| value.equalsIgnoreCase("Exhibitors"))  {

						ArrayList<Exhibitor> exhibitor = ((MainHome_Activity) activity).databaseHandler
								.getAllExhibitorByType(
										((MainHome_Activity) activity).util.currentevents.eventID,
										null);

						if (exhibitor != null) {
							exhibitorData = new ArrayList<Exhibitor>();
							for (Exhibitor exhb : exhibitor) {
								String type = exhb.exhibitorType;
								// exhibitorType is split on commas and each part is trimmed. For
								// example, "Gold, Silver" with key "silver" gives "Gold" and
								// "Silver", and the second part matches. An exhibitor that lists
								// the key twice is added twice.
								String[] arrType = type.split(",");
								for (int i = 0; i < arrType.length; i++) {
									if (arrType[i].trim().equalsIgnoreCase(
											obj.key))
										exhibitorData.add(exhb);
								}
							}
						}
						// Stops at the first matching child, so any later Exhibitor entries are
						// ignored.
						break;

					}
				}
			}
			((MainHome_Activity) activity).databaseHandler.close();
			// The adapter is only set when there are rows; otherwise the list is hidden and the
			// no-result panel is shown.
			if (exhibitorData != null && !exhibitorData.isEmpty()) {

				Collections.sort(exhibitorData, new Comparator<Exhibitor>() {
					@Override
					public int compare(final Exhibitor lhs,
							final Exhibitor rhs) {
						return lhs.exhibitorName
								.compareToIgnoreCase(rhs.exhibitorName);
					}
				});

				lv_me_list.setAdapter(new ExhibitorAdapter(activity,
						android.R.layout.simple_list_item_1, exhibitorData));
			}
			if (exhibitorData != null && exhibitorData.size() > 0) {
				lv_me_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			} else {
				lv_me_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		} else {
			init();
		}

		lv_me_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the current adapter, not from exhibitorData, so a tap on a
				// filtered list opens the exhibitor shown at that position.
				if (position > -1) {
					Exhibitor exhb = (Exhibitor) lv_me_list
							.getAdapter().getItem(position);
					if (exhb != null) {
						System.out
								.println("----------EXHIBITOR ID:-----"
										+ exhb.instanceId);
						// The details fragment receives only the exhibitor's instanceId, under the
						// "EXHIBITORID" key.
						Bundle b = new Bundle();
						b.putString("EXHIBITORID",
								exhb.instanceId);

						Exhibitor_Sponsor_Details_Fragment_new edf = new Exhibitor_Sponsor_Details_Fragment_new();
						edf.setArguments(b);
						// Tablets open the details in the separate pane through
						// startTabletDetailsFragment; phones replace this fragment through
						// startFragment.
						if (((MainHome_Activity) activity).util.isTablet) {
							((MainHome_Activity) activity).util
									.startTabletDetailsFragment(
											((MainHome_Activity) activity),
											edf,
											"Exhibitor_Sponsor_Details_Fragment",
											true, true);
						} else {
							((MainHome_Activity) activity).util.startFragment(
									Me_Interest_Exhibitor_Fragment.this, edf,
									"Exhibitor_Sponsor_Details_Fragment");

						}
					}
				}
			}
		});

		branding(view);

		return view;
	}


	/**
	 * Nothing is loaded unless a user with a non-blank userID is present. mBookmarkAppSettings,
	 * which every adapter row reads for its bookmark icon, is assigned here (and in onCreateView
	 * in exhibitor mode).
	 */
	private void init() {
		// When no user is set, or the userID is blank, nothing changes: no adapter is set and
		// exhibitorData keeps its old value.
		if (((MainHome_Activity) activity).util.user != null &&
				((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
			ArrayList<Exhibitor> exhibitor = null;

			((MainHome_Activity) activity).databaseHandler.open();
			
			mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(
					mActivity.util.currentevents.eventID,
					"7",
					"2",
					"21",
					"1");

			// The bookmark lookup returns a name. Bookmarked exhibitors are only fetched when that
			// name is non-blank, and the database is closed on both branches.
			String bookMarkInterestName = ((MainHome_Activity) activity).databaseHandler
					.getBookmarkByEntityID(
							((MainHome_Activity) activity).util.currentevents.eventID,
							"7",
							((MainHome_Activity) activity).util.user.userID);
			
			if (bookMarkInterestName != null
					&& bookMarkInterestName.trim().length() > 0) {
				exhibitor = ((MainHome_Activity) activity).databaseHandler.getBookmarkExhibitor(
						((MainHome_Activity) activity).util.currentevents.eventID,
						((MainHome_Activity) activity).util.user.userID,
						bookMarkInterestName);

				((MainHome_Activity) activity).databaseHandler.close();
			
				if (exhibitor != null && !exhibitor.isEmpty()) {
					Collections.sort(exhibitor, new Comparator<Exhibitor>() {
						@Override
						public int compare(final Exhibitor lhs,
								final Exhibitor rhs) {
							return lhs.exhibitorName
									.compareToIgnoreCase(rhs.exhibitorName);
						}
					});
				}
			} else {
				((MainHome_Activity) activity).databaseHandler.close();
			}
			// A null result becomes an empty list, so the adapter and the visibility check below
			// always have a list to work with.
			if (exhibitor == null)
				exhibitor = new ArrayList<Exhibitor>();
			
			// Replacing exhibitorData makes the search box filter the bookmark list instead of an
			// earlier one.
			exhibitorData=exhibitor;
			lv_me_list.setAdapter(new ExhibitorAdapter(activity,
					android.R.layout.simple_list_item_1, exhibitor));
			if (exhibitor.size() > 0) {
				lv_me_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);

			} else {
				lv_me_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the home button is handled; it toggles the activity's side menu.
		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) activity).toggle();
			break;

		default:
			break;
		}

	}

	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
						.getTopBar());

		((TextView) view.findViewById(R.id.tv_title))
				.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
						.getFont());

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// reset the support library's child fragment manager so it is not reused after detach
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// If the field is missing or cannot be set, the reflection error is rethrown
			// unchecked, so detaching fails with a RuntimeException.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onRefresh() {
		// Without a network, only a toast is shown and the spinner is stopped.
		if (UtilClass.isNetworkAvailable(activity)) {
			try {
				// The spinner is stopped before init runs, because init reads the database on the
				// calling thread and returns when done. In exhibitor mode a refresh only stops the
				// spinner.
				if (swipeLayout.isRefreshing()){
					swipeLayout.setRefreshing(false);
				}
				if (!isExhibitor)
					init();
			} catch (Exception ex) {
				if (swipeLayout.isRefreshing())
					swipeLayout.setRefreshing(false);
			}
		} else {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	}


	/**
	 * Draws one row per exhibitor and owns the bookmark toggle for that row. It uses the
	 * fragment's imageLoader, mBookmarkAppSettings and isExhibitor.
	 */
	class ExhibitorAdapter extends ArrayAdapter<Exhibitor> {
		private ArrayList<Exhibitor> objects;
		/**
		 * The UtilClass singleton. getView reads util.user.userID from it, so a user must be set
		 * before rows are drawn.
		 */
		UtilClass util = UtilClass.getInstance();
		Animation animZoomout;
		private Activity context;
		private DataBaseHandler dbHandler;

		public ExhibitorAdapter(Activity context, int textViewResourceId,
				ArrayList<Exhibitor> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			this.context = context;
			dbHandler = DataBaseHandler.getInstance(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// convertView is not reused: each call inflates a new row and builds a new holder.
			final ViewHolder holder = new ViewHolder();
			View rowView = inflater.inflate(R.layout.row_exhibitor, null);
			holder.tv_booth = (TextView) rowView.findViewById(R.id.tv_booth);
			holder.tv_company = (TextView) rowView.findViewById(R.id.tv_company);
			holder.iv_exhibitor = (ImageView) rowView
					.findViewById(R.id.iv_exhibitorimage);
			holder.tv_booth
					.setTextColor(((MainHome_Activity) context).util.currentevents.Branding
							.getFont());
			holder.iv_bookmrk = (ImageView) rowView
					.findViewById(R.id.iv_bookmrk);

			animZoomout = AnimationUtils.loadAnimation(
					(MainHome_Activity) this.context, R.anim.zoomout);

			rowView.setTag(holder);

			final Exhibitor exhibitor = objects.get(position);
			// The booth line is only filled when boothNo is non-blank. Rows without a logo show
			// the blank drawable.
			if (objects != null && objects.size() > position) {
				if (exhibitor.boothNo != null
						&& exhibitor.boothNo.trim().length() > 0)
					holder.tv_booth.setText("Booth # "
							+ exhibitor.boothNo);
				holder.tv_company.setText(exhibitor.exhibitorName);
				holder.tv_company
						.setTextColor(((MainHome_Activity) context).util.currentevents.Branding
								.getFont());

				if (exhibitor.logo != null
						&& exhibitor.logo.trim().length() > 0)
					imageLoader.DisplayImage(exhibitor.logo,
							holder.iv_exhibitor);
				else
					holder.iv_exhibitor.setImageResource(R.drawable.blank);
			}
			dbHandler.open();

			// A bookmarked row shows the OffsetImageURL image with the "removed" talkback text,
			// and any other row shows the imageUrl image with the "added" text. If the chosen path
			// is blank, the icon is hidden.
			if (this.dbHandler.getBookmarkByEntityIDInstanceID(
					this.util.currentevents.eventID,
					"7",
					this.util.user.userID, exhibitor.instanceId)) {
				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
					holder.iv_bookmrk.setVisibility(View.VISIBLE);
					Bitmap bmp = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
					holder.iv_bookmrk.setImageBitmap(bmp);
					holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
					
					holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context).getResources()
							.getString(R.string.talkback_bookmark_message_removed));
				} else {
					holder.iv_bookmrk.setVisibility(View.GONE);
				}
			} else{
				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
					holder.iv_bookmrk.setVisibility(View.VISIBLE);
					Bitmap bmp = BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl);
					holder.iv_bookmrk.setImageBitmap(bmp);
					holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
					
					holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context).getResources()
							.getString(R.string.talkback_bookmark_message_added));
				} else {
					holder.iv_bookmrk.setVisibility(View.GONE);
				}	
			}

			dbHandler.close();

			holder.iv_bookmrk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap needs a network. It toggles the bookmark in the local database first,
					// redraws the icon the same way getView does, and then reports the change to
					// the server.
					if (UtilClass.isNetworkAvailable(ExhibitorAdapter.this.context)) {

						if (dbHandler.getBookmarkByEntityIDInstanceID(
								util.currentevents.eventID,
								"7",
								util.user.userID, exhibitor.instanceId)) {
							dbHandler.deleteBookmark(
									util.currentevents.eventID,
									"7",
									util.user.userID, exhibitor.instanceId);
							((MainHome_Activity) context).getResources().getString(
									R.string.bookmark_message_removed);
							
							if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
								holder.iv_bookmrk.setVisibility(View.VISIBLE);
								Bitmap bmp = BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl);
								holder.iv_bookmrk.setImageBitmap(bmp);
								holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							} else {
								holder.iv_bookmrk.setVisibility(View.GONE);
							}
							
							holder.iv_bookmrk.startAnimation(animZoomout);
							
							// In bookmark mode, reloading removes the row that was just
							// unbookmarked from the list.
							if (!isExhibitor)
								init();
						} else {
							// insertBookmark takes the instance id before the user id;
							// deleteBookmark takes them in the opposite order.
							dbHandler.insertBookmark(
									util.currentevents.eventID,
									"7",
									exhibitor.instanceId, util.user.userID);
							((MainHome_Activity) context).getResources().getString(
									R.string.bookmark_message_added);
							
							if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
								holder.iv_bookmrk.setVisibility(View.VISIBLE);
								Bitmap bmp = BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL);
								holder.iv_bookmrk.setImageBitmap(bmp);
								holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							} else {
								holder.iv_bookmrk.setVisibility(View.GONE);
							}
							holder.iv_bookmrk.startAnimation(animZoomout);

						}

						// The access token is only loaded for a user with a non-blank id;
						// otherwise the task receives null.
						String accessToken = null;

						if (((MainHome_Activity) context).util.user != null &&
								((MainHome_Activity) context).util.user.userID.trim().length() > 0)
							accessToken = ((MainHome_Activity) context).pref
								.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN
										.name());

						BookmarkNew_Task bookmarkTask = new BookmarkNew_Task(
								((MainHome_Activity) context), accessToken,
								new CompleteTask() {

									@Override
									public void completeTask(Object result) {
										// The callback can arrive after the fragment is removed.
										// Returning early avoids getActivity() returning null in
										// the tracking calls.
										if (!isAdded())
											return;
										if (result instanceof ParseBookmarkNew) {
											ParseBookmarkNew bookmark = (ParseBookmarkNew) result;
											if (!UtilClass.isNullOrBlank(bookmark.statusCode)) {
												// Integer.parseInt throws on non-numeric text. A
												// status of 1 logs a "Bookmark" event and 2 logs
												// "Remove Bookmark"; other positive values log
												// nothing. Zero, negative or blank statuses show the
												// server message, if there is one, in a toast.
												int count = Integer.parseInt(bookmark
														.statusCode);
												if (count > 0) {
													try {
														dbHandler.open();
														if (count == 1) {
															MyApplication
																	.setGATracking(
																			(MainHome_Activity) getActivity(),
																			util.currentevents.eventName
																					+ "-Exhibitor",
																			"Bookmark",
																			util.currentevents.eventName
																					+ "-"
																					+ exhibitor.exhibitorName,
																			null);
														} else if (count == 2) {
															MyApplication
																	.setGATracking(
																			(MainHome_Activity) getActivity(),
																			util.currentevents.eventName
																					+ "-Exhibitor",
																			"Remove Bookmark",
																			util.currentevents.eventName
																					+ "-"
																					+ exhibitor.exhibitorName,
																			null);
														}
													} catch (SQLException e) {
														e.printStackTrace();
													} finally {
														if (dbHandler != null)
															dbHandler.close();
													}

													// On tablets, the interest fragment kept by the
													// activity, if any, repopulates its list so the
													// change is shown there too.
													if (util.isTablet) {

														if (((MainHome_Activity) context).mMe_Interest_Fragment != null) {
															((MainHome_Activity) context).mMe_Interest_Fragment
																	.populateListView();
														}
													}
												}else{
													if(bookmark.message != null && bookmark.message.trim().length() > 0){
														Toast.makeText((MainHome_Activity) context,
																 bookmark.message,
																Toast.LENGTH_SHORT).show();
													}
												}
											}else{
												if(bookmark.message != null && bookmark.message.trim().length() > 0){
													Toast.makeText((MainHome_Activity) context,
															 bookmark.message,
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								});
						// The task receives the parameters in this order: event id, user id,
						// instance id, then the type "7".
						bookmarkTask.execute(util.currentevents.eventID,
								util.user.userID, exhibitor.instanceId,
								"7");
					} else {
						Toast.makeText(
								(MainHome_Activity) ExhibitorAdapter.this.context,
								R.string.nonet, Toast.LENGTH_SHORT).show();
					}
				}
			});

			return rowView;
		}

		/**
		 * Keeps the row's views together, so the final holder captured by the click listener
		 * updates this row's icon.
		 */
		private class ViewHolder {
			TextView tv_booth, tv_company;
			ImageView iv_exhibitor;
			ImageView iv_bookmrk;
		}
	}

}
