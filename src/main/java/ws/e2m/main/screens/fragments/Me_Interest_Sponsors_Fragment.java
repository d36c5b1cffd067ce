/*
 * Shows the current user's bookmarked sponsors for the current event, read from the local
 * database, sorted by name, with a bookmark icon on each row that can be toggled. onAttach stores
 * the host activity, and every later step casts it to MainHome_Activity. onCreateView binds the
 * views, sets mActivity and imageLoader, and then calls init. init loads the bookmark settings and
 * the sponsor rows into a new SponsorAdapter. A row's bookmark click updates the database at once,
 * starts BookmarkNew_Task, and calls init again after a removal; swipe-to-refresh also calls init
 * when the network is available.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * 
 * Me_Interest_Sponsors_Fragment displays the list of Sponsors that are bookmarked
 * 
 */

public class Me_Interest_Sponsors_Fragment extends Fragment implements
		View.OnClickListener, ChangeBrand ,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Found in the activity's layout rather than in this fragment's, so it is shared with whatever
	 * screen the activity shows.
	 */
	private ImageView homebtn;
	public AppPreferences pref;
	private TextView tv_title;
	private ListView lv_me_list;
	/**
	 * Set in onAttach before onCreateView runs; onCreateView, init and the row handlers all cast
	 * it to MainHome_Activity, so the fragment only works inside that host.
	 */
	Activity activity;
	private EditText edtxt_search;

	/**
	 * Replaced on every init call with the same list that is handed to the adapter.
	 */
	ArrayList<Sponsor> sponsorData;

	// Swipe layout
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Shown in place of the list whenever init ends with zero sponsors.
	 */
	private LinearLayout ll_no_result;
	
	/**
	 * Runs before onCreateView, which needs the stored activity for its first findViewById call.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	/**
	 * Created in onCreateView before init, because SponsorAdapter rows use it to load sponsor
	 * logos.
	 */
	ImageLoader imageLoader;
	/**
	 * The same object as activity, already cast; it must be set before init, which reads its
	 * databaseHandler and util.
	 */
	private MainHome_Activity mActivity;
	LinearLayout ll_filtercontainer;

	/**
	 * Left empty because the fragment framework re-creates fragments through a public no-argument
	 * constructor.
	 */
	public Me_Interest_Sponsors_Fragment() {

	}
	// Footer
	private TextView tv_taplink, tv_webview;
	private LayoutInflater li;
	private View footerView;

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.me_list_screen, container,
				false);

		// Whether the button shows depends on a static flag in UtilClass rather than on this
		// fragment.
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		ll_no_result=(LinearLayout)rootView.findViewById(R.id.ll_no_result);
		// background
		RelativeLayout rl = (RelativeLayout) rootView
				.findViewById(R.id.rl_main_me_interest);
		((MainHome_Activity) activity).setBackground(rl);

		// Hide header if Tablet
		if (((MainHome_Activity) activity).util.isTablet) {
			// On tablets the fragment's own header is hidden; branding still colours it.
			RelativeLayout includeheader = (RelativeLayout) rootView
					.findViewById(R.id.include_header);
			includeheader.setVisibility(View.GONE);
		}
		
		// Assigned before init below because init dereferences mActivity.
		mActivity = (MainHome_Activity) activity;

		// Filter Container
		ll_filtercontainer = (LinearLayout) rootView
				.findViewById(R.id.ll_filtercontainer);

		imageLoader = new ImageLoader(activity);
	
		tv_title = (TextView) activity.findViewById(R.id.txt_topHeading);
		// The caption is looked up by event ID and the value "8" in the local database.
		tv_title.setText((((MainHome_Activity) activity).databaseHandler
				.getHeaderCaptionforList(((MainHome_Activity) activity).util.currentevents.eventID, String.valueOf(8))));

		lv_me_list = (ListView) rootView.findViewById(R.id.lv_me_list);
		li = LayoutInflater.from(activity);
		footerView = li.inflate(R.layout.footer, null);
		tv_taplink = (TextView) footerView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);
		
		
		
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		// Called only after the list, the empty-result view, mActivity and imageLoader exist,
		// since init and the adapter use all four.
		init();

		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > -1) {
					// The item comes from the adapter, so the position refers to the sorted list
					// that init built.
					Sponsor exhibitor = (Sponsor) lv_me_list.getAdapter()
							.getItem(position);
					if (exhibitor != null) {
						System.out.println("----------SPONSOR ID:-----"
								+ exhibitor.instanceId);
						Bundle bundle = new Bundle();
						// The detail fragment receives only the sponsor's instanceId, under the
						// key "SPONSORID".
						bundle.putString("SPONSORID",
								exhibitor.instanceId);

						Sponsor_Details_Fragment_new jsf = new Sponsor_Details_Fragment_new();
						jsf.setArguments(bundle);

						// Tablets open the detail in the separate detail area; phones go through
						// startFragment, with this fragment as the source.
						if (((MainHome_Activity) activity).util.isTablet) {
							((MainHome_Activity) activity).util
									.startTabletDetailsFragment(
											((MainHome_Activity) activity), jsf,
											"Sponsor_Details_Fragment_new",
											true, true);

						} else {
							((MainHome_Activity) activity).util.startFragment(
									Me_Interest_Sponsors_Fragment.this, jsf,
									"Sponsor_Details_Fragment_new");
						}
					}
				}
			}
		});

		// Runs after init, so the header colours are applied once the list is already in place.
		branding(rootView);
		return rootView;
	}

	boolean isDetailClick = false;

	/**
	 * init method sets adapter to populate the list with sponsors that are
	 * bookmarked.
	 */
	
	private AppSettings mBookmarkAppSettings;
	
	/**
	 * Does nothing unless a user with a non-blank userID is present; in that case the list and the
	 * empty-result view keep whatever state they already had.
	 */
	private void init() {

		if (((MainHome_Activity) activity).util.user != null
				&& ((MainHome_Activity) activity).util.user.userID.trim()
						.length() > 0) {
			ArrayList<Sponsor> arl_list = null;

			((MainHome_Activity) activity).databaseHandler.open();
			
			 // The four type values are passed to getSettingsByType exactly as written; the result
			 // supplies the two icon paths used by the adapter.
			 mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, 
					"10", "2", "29", "1");
			 
			
			// The bookmark lookup uses the same "10" entity value that every bookmark call in this
			// file passes.
			String bookmarkType = ((MainHome_Activity) activity).databaseHandler
					.getBookmarkByEntityID(
							((MainHome_Activity) activity).util.currentevents.eventID,
							"10",
							((MainHome_Activity) activity).util.user.userID);
			
			// When no bookmark type is found, the else branch closes the database and arl_list
			// stays null. The database opened above is closed on both branches.
			if (bookmarkType != null && bookmarkType.trim().length() > 0) {
				arl_list = ((MainHome_Activity) activity).databaseHandler
						.getBookmarkSponsor(
								((MainHome_Activity) activity).util.currentevents.eventID,
								((MainHome_Activity) activity).util.user.userID,
								bookmarkType);

				((MainHome_Activity) activity).databaseHandler.close();

				if (arl_list != null && !arl_list.isEmpty()) {
					// Sorts by name, ignoring case; for example, "acme" comes before "Beta"
					// because 'a' sorts before 'b'.
					Collections.sort(arl_list, new Comparator<Sponsor>() {

						@Override
						public int compare(Sponsor lhs, Sponsor rhs) {
							return lhs.sponsorname.compareToIgnoreCase(rhs.sponsorname);
						}
					});
				}
			} else {
				((MainHome_Activity) activity).databaseHandler.close();
			}

			// A null result becomes an empty list, so the adapter and the size check below always
			// receive a list.
			if (arl_list == null) {
				arl_list = new ArrayList<Sponsor>();
			}
			sponsorData = arl_list;

			// A new adapter is made on every call, so after a removal, calling init again drops
			// the row of the removed sponsor.
			lv_me_list.setAdapter(new SponsorAdapter(activity, android.R.layout.simple_list_item_1, arl_list));
			
			if (arl_list.size() > 0) {
				lv_me_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			} else {
				lv_me_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Builds one row per sponsor and checks each sponsor's bookmark state through the
	 * DataBaseHandler singleton.
	 */
	class SponsorAdapter extends ArrayAdapter<Sponsor> {

		private Activity context;
		UtilClass util = UtilClass.getInstance();
		private ArrayList<Sponsor> objects;
		private DataBaseHandler dbHandler;
		public SponsorAdapter(Activity context, int resource,
				ArrayList<Sponsor> objects) {
			super(context, resource, objects);
			this.objects = objects;
			this.context = context;
			dbHandler = DataBaseHandler.getInstance(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a new row and never uses convertView, so every row repeats the
			// view lookups and the database query below.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ViewHolder holder = new ViewHolder();

			View rowView = inflater.inflate(R.layout.row_exhibitor, null);

			holder.tv_booth = ((TextView) rowView.findViewById(R.id.tv_booth));
			holder.tv_company = ((TextView) rowView
					.findViewById(R.id.tv_company));
			holder.iv_exhibitor = ((ImageView) rowView
					.findViewById(R.id.iv_exhibitorimage));
			holder.tv_booth
					.setTextColor(((MainHome_Activity) context).util.currentevents.Branding
							.getFont());
			holder.iv_bookmrk = ((ImageView) rowView
					.findViewById(R.id.iv_bookmrk));
			// Stored in the adapter's shared field and reloaded on every getView; the click
			// handler plays it on the bookmark icon.
			animZoomout = AnimationUtils.loadAnimation(
					((MainHome_Activity) context), R.anim.zoomout);
			rowView.setTag(holder);

			final Sponsor sponsor = objects.get(position);
			if (objects != null) {
				if (objects.size() > position) {

					// The booth line is filled only when BoothNo is non-blank; otherwise it keeps
					// the layout's default text.
					if (sponsor.BoothNo != null
							&& sponsor.BoothNo.trim().length() > 0) {
						holder.tv_booth.setText("Booth # "
								+ (objects.get(position).BoothNo));
					}
					holder.tv_company.setText(sponsor.sponsorname);
					holder.tv_company
							.setTextColor(((MainHome_Activity) context).util.currentevents.Branding
									.getFont());
					// A blank logo URL shows the blank drawable, so the row never shows a missing
					// image.
					if (sponsor.sponsorlogoURL != null
							&& sponsor.sponsorlogoURL.trim().length() > 0) {
						imageLoader.DisplayImage(sponsor.sponsorlogoURL,
								holder.iv_exhibitor);
					} else {
						holder.iv_exhibitor.setImageResource(R.drawable.blank);
					}
				}
			}

			dbHandler.open();
			// Bookmarked rows show the OffsetImageURL icon, with a content description for
			// removal; other rows show the imageUrl icon, with one for adding. In either case, a
			// blank path hides the icon. decodeFile treats each value as a local file path.
			if (dbHandler.getBookmarkByEntityIDInstanceID(
					util.currentevents.eventID,
					"10",
					((MainHome_Activity) context).util.user.userID,
					sponsor.instanceId)) {

				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
					holder.iv_bookmrk.setVisibility(View.VISIBLE);
					holder.iv_bookmrk.setImageBitmap(BitmapFactory
								.decodeFile(mBookmarkAppSettings.OffsetImageURL));
					holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
					holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context).getResources().getString(R.string.talkback_bookmark_message_removed));
				}
				else holder.iv_bookmrk.setVisibility(View.GONE);

			} else {

				if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
					holder.iv_bookmrk.setVisibility(View.VISIBLE);
					holder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl));
					holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
					holder.iv_bookmrk.setContentDescription(((MainHome_Activity) context).getResources().getString(R.string.talkback_bookmark_message_added));
				}
				else holder.iv_bookmrk.setVisibility(View.GONE);

			}
			dbHandler.close();
			// The click does nothing locally while offline and only shows the no-network toast.
			holder.iv_bookmrk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (UtilClass.isNetworkAvailable(context)) {
						String message = null;

						// The bookmark state is read again at click time rather than taken from
						// the value found when the row was drawn.
						if (dbHandler.getBookmarkByEntityIDInstanceID(
								util.currentevents.eventID,
								"10",
								util.user.userID,
								sponsor.instanceId)) {

							// On removal, the icon switches to the imageUrl icon and animates, and
							// then init rebuilds the list without this sponsor.
							dbHandler.deleteBookmark(
									util.currentevents.eventID,
									"10",
									util.user.userID,
									sponsor.instanceId);
							message = ((MainHome_Activity) context)
									.getResources()
									.getString(R.string.bookmark_message_removed);
							if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
								holder.iv_bookmrk.setVisibility(View.VISIBLE);
								holder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl));
								holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							}
							else holder.iv_bookmrk.setVisibility(View.GONE);

							holder.iv_bookmrk.startAnimation(animZoomout);
							init();
						} else {
							// On adding, the row stays in place and only its icon switches to
							// OffsetImageURL.
							dbHandler.insertBookmark(
									util.currentevents.eventID,
									"10",
									sponsor.instanceId,
									util.user.userID);
							message = ((MainHome_Activity) context)
									.getResources()
									.getString(R.string.bookmark_message_added);
							if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
								holder.iv_bookmrk.setVisibility(View.VISIBLE);
								holder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL));
								holder.iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
							}
							else holder.iv_bookmrk.setVisibility(View.GONE);


							holder.iv_bookmrk.startAnimation(animZoomout);

						}

						// The stored access token is loaded only for a user with a non-blank ID;
						// otherwise the task receives null.
						String accessToken = null;

						if (((MainHome_Activity) context).util.user != null
								&& ((MainHome_Activity) context).util.user.userID
										.trim().length() > 0) {
							accessToken = ((MainHome_Activity) context).pref
									.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
											.name());
						}

						// The local database has already changed before this server call starts;
						// the task receives event, user, sponsor instance and "10", in that order.
						new BookmarkNew_Task(((MainHome_Activity) context),
								accessToken, new CompleteTask() {

									@Override
									public void completeTask(Object result) {

										// The reply can arrive after the fragment has left its
										// activity, so it is ignored unless the fragment is still
										// added.
										if (isAdded()
												&& result instanceof ParseBookmarkNew) {

											ParseBookmarkNew pb = (ParseBookmarkNew) result;
											if (!UtilClass.isNullOrBlank(pb.statusCode)) {
												// A positive status counts as success: 1 records a
												// "Bookmark" analytics event, 2 records "Remove
												// Bookmark", and any other positive value records
												// nothing. Zero or a negative value shows the
												// server's message instead.
												int code = Integer
														.parseInt(pb.statusCode);

												if (code > 0) {
													try {
														dbHandler.open();
														if (code == 1) {
															MyApplication.setGATracking(
																	activity,
																	"Sponsors",
																	sponsor.sponsorname,
																	"Bookmark",
																	null);
														} else if (code == 2) {
															MyApplication.setGATracking(
																	activity,
																	"Sponsors",
																	sponsor.sponsorname,
																	"Remove Bookmark",
																	null);
														}
													} catch (SQLException e) {
														e.printStackTrace();
													} finally {
														if (dbHandler != null)
															dbHandler.close();
													}

													// On tablets, the activity's Me_Interest fragment
													// reloads its list so that both views agree.
													if (util.isTablet
															&& ((MainHome_Activity) context).mMe_Interest_Fragment != null) {
														((MainHome_Activity) context).mMe_Interest_Fragment
																.populateListView();

													}
												}

												else {
													if (pb.message != null
															&& pb.message
																	.trim()
																	.length() > 0) {
														Toast.makeText(
																(MainHome_Activity) context,
																pb.message,
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}

											// just show message from parser
											else {
												if (pb.message != null
														&& pb.message.trim()
																.length() > 0) {
													Toast
															.makeText(
																	(MainHome_Activity) context,
																	pb.message,
																	Toast.LENGTH_SHORT)
															.show();
												}
											}
										}

									}
								}).execute(util.currentevents.eventID,
								util.user.userID, sponsor.instanceId,
								"10");

					} else {
						Toast.makeText(((MainHome_Activity) context),
								R.string.nonet, Toast.LENGTH_SHORT).show();
					}

				}
			});
			return rowView;
		}

		private class ViewHolder {

			TextView tv_booth, tv_company;
			ImageView iv_exhibitor, iv_bookmrk;

		}
		Animation animZoomout;
	}

	@Override
	public void onClick(View v) {

		// Only the home button is handled; it calls the activity's toggle.
		switch (v.getId()) {

		case R.id.btn_home:
			((MainHome_Activity) activity).toggle();
			break;
		}
	}

	@Override
	public void branding(View view) {
		// themescolor
		RelativeLayout include_header = (RelativeLayout) view
				.findViewById(R.id.include_header);
		include_header.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
				.getTopBar());
		// themescolor
		include_header = (RelativeLayout) activity
				.findViewById(R.id.include_header);
		include_header.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
				.getTopBar());
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
				.getFont());
	}

	@Override
	public void onRefresh() {
	
		// The spinner is stopped before init runs, so it disappears at once rather than after
		// reloading. Any exception from init also stops the spinner, and offline refreshes show
		// the no-network toast.
		if( UtilClass.isNetworkAvailable(activity)){	

			try{
				if(swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);
			// popualteData
			init();
			
			} catch (Exception e) {
				if(swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
			}
			
		}
		else{
			Toast.makeText((MainHome_Activity) activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			
			if(swipeLayout.isRefreshing())
				swipeLayout.setRefreshing(false);
		}
	
	
	}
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
