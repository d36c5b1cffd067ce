/*
 * Shows the current user's bookmarked speakers for the current event, read from the local
 * database, in a list with swipe-to-refresh and a bookmark toggle on each row. onCreateView finds
 * views in both the fragment layout and the host activity, then init() loads the icon settings and
 * bookmarks and sets a fresh SpeakerAdapter. Tapping a row opens a SpeakerDetail_Fragment, in a
 * tablet pane or as a regular fragment. Toggling a row's bookmark writes the change locally,
 * rebuilds the list on removal, then sends it to the server through BookmarkNew_Task. The host
 * must be MainHome_Activity, since it is cast throughout, and onAttach must set activity before
 * onCreateView runs.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * 
 * Shows My Interest  - > Speaker list
 */
public class Me_Interest_Speaker_Fragment extends Fragment implements View.OnClickListener,ChangeBrand,SwipeRefreshLayout.OnRefreshListener {
	
	
	/**
	 * Host activity stored in onAttach; every use casts it to MainHome_Activity, so it must be set
	 * before onCreateView or any listener runs.
	 */
	Activity activity;
	

	private ListView lv_me_list;
	private ImageView homebtn;
	 
	private TextView tv_webview,tv_taplink,tv_title;
	private LinearLayout ll_no_result;
	private LayoutInflater layoutInflater;
	private View footerView;
	private SwipeRefreshLayout swipeLayout;
	boolean isDetailClick = false;
	/**
	 * Loaded by init(); the adapter reads OffsetImageURL as the bookmarked icon file and imageUrl
	 * as the unbookmarked one.
	 */
	private AppSettings mAppSettings;
	public AppPreferences pref;
	/**
	 * Created in onCreateView; the adapter checks it for null before loading speaker photos.
	 */
	ImageLoader imageLoader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.me_list_screen, container,
				false);

		// The home button and the title live in the activity's layout, not this fragment's; the
		// button's visibility follows the global UtilClass.isShowSlidingSideMenu flag.
		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		}
		else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		ll_no_result= (LinearLayout) view.findViewById(R.id.ll_no_result);

		RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.rl_main_me_interest);
		((MainHome_Activity)activity).setBackground(rl); 

		// On tablets the fragment's own header is hidden and the activity header carries the
		// title.
		if (((MainHome_Activity) activity).util.isTablet)
		{
			RelativeLayout rl_header=(RelativeLayout) view.findViewById(R.id.include_header);
			rl_header.setVisibility(View.GONE);
		}
		
		imageLoader = new ImageLoader(activity);

		tv_title = (TextView) activity.findViewById(R.id.txt_topHeading);
		// The title is the database header caption stored for the current event under the key "6".
		tv_title.setText(((MainHome_Activity) activity).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) activity).util.currentevents.eventID,
						String.valueOf(6)));

		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list);

		layoutInflater = LayoutInflater.from(activity);
		footerView =  layoutInflater.inflate(R.layout.footer, null);

		tv_taplink = (TextView)footerView. findViewById(R.id.tv_taplink);
		tv_webview = (TextView) footerView.findViewById(R.id.tv_webview);
		
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
	                android.R.color.holo_green_light,
	                android.R.color.holo_orange_light,
	                android.R.color.holo_red_light);

		

		// init() must run after lv_me_list and ll_no_result are found, because it sets the adapter
		// and switches between them.
		init();
		
		
		
		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > -1) {

					// The item comes from the adapter, so it reflects the list most recently set
					// by init().
					Speaker item = (Speaker) parent.getAdapter().getItem(position);

					if (item != null) {
						
							System.out.println("----------SPEAKER ID:-----"+item.instanceId);
					

						Bundle dataBundle = new Bundle();
						dataBundle.putString("SpeakerId", item.instanceId);
						SpeakerDetail_Fragment fragment = new SpeakerDetail_Fragment();
						fragment.setArguments(dataBundle);

						// Tablets show the detail in a separate pane; phones open it from this
						// fragment through startFragment, both under the tag
						// "SpeakerDetail_Fragment".
						if (((MainHome_Activity) activity).util.isTablet) {
							((MainHome_Activity) activity).util
									.startTabletDetailsFragment(
											((MainHome_Activity) activity),
											fragment,
											"SpeakerDetail_Fragment", true,
											true);
						} else {
							((MainHome_Activity) activity).util.startFragment(
									Me_Interest_Speaker_Fragment.this, fragment,
									"SpeakerDetail_Fragment");
						}

					}

				}

			}

		});

		// Applied last so branding colours cover both the fragment header and the activity header.
		branding(view);
		return view;

	}

	/**
	 * Does nothing unless a user with a non-blank userID is present, leaving the list and empty
	 * view as the layout defines them. Otherwise it opens the database, loads the settings keyed
	 * "3", "2", "16", "1", and reads the bookmark value for entity type "3". Speakers are loaded
	 * only when that value is non-blank, and the database is closed before any view work. It is
	 * called from onCreateView, onRefresh and after a bookmark removal.
	 */
	private void init() {

		if (((MainHome_Activity) activity).util.user!=null && ((MainHome_Activity) activity).util.user.userID.trim().length()>0)
		{
			ArrayList<Speaker> speakerList = null;

			((MainHome_Activity) activity).databaseHandler.open();
			mAppSettings = ((MainHome_Activity) activity).databaseHandler
					.getSettingsByType(
							((MainHome_Activity) activity).util.currentevents.eventID,
							"3", "2", "16", "1");
			
			String bookmarkValue=((MainHome_Activity) activity).databaseHandler.getBookmarkByEntityID(((MainHome_Activity) activity).util.currentevents.eventID,"3",((MainHome_Activity) activity).util.user.userID);
			if (bookmarkValue!=null && bookmarkValue.trim().length()>0)
			{
				speakerList=((MainHome_Activity) activity).databaseHandler.getBookmarkSpeaker(((MainHome_Activity) activity).util.currentevents.eventID,((MainHome_Activity) activity).util.user.userID,bookmarkValue);
			}
			((MainHome_Activity) activity).databaseHandler.close();

			// Example: no bookmark value means speakerList stays null, becomes an empty list, and
			// ll_no_result is shown instead of the list.
			if (speakerList == null) {
				speakerList = new ArrayList<Speaker>();
			}

			// A new adapter is built on every call, so each call rebuilds the list completely.
			lv_me_list.setAdapter(new SpeakerAdapter(activity,
					android.R.layout.simple_list_item_1, speakerList));
			if (speakerList.size()>0)
			{
				lv_me_list.setVisibility(View.VISIBLE);
				ll_no_result.setVisibility(View.GONE);
			}
			else
			{
				lv_me_list.setVisibility(View.GONE);
				ll_no_result.setVisibility(View.VISIBLE);
			}
		}




	}

	@Override
	public void onClick(View v) {
		// The home button opens or closes the activity's side menu.
		if (v.getId()==R.id.btn_home) {
			((MainHome_Activity) activity).toggle();
		}

	}

	/**
	 * Inner adapter that reads the outer fragment's mAppSettings and imageLoader and calls its
	 * init(), so it relies on the fragment's state.
	 */
	class SpeakerAdapter extends ArrayAdapter<Speaker> {
		/**
		 * Singleton giving the current event, user and branding for the bookmark queries and icon
		 * colours.
		 */
		UtilClass util = UtilClass.getInstance();
		Animation animZoomout ;
		private Activity context;
		private ArrayList<Speaker> objects;
		/**
		 * Shared handler singleton; getView and the click listener query it for bookmark state,
		 * and getView opens and closes it around that query.
		 */
		private DataBaseHandler databaseHandler;

		public SpeakerAdapter(Activity context, int textViewResourceId,
				ArrayList<Speaker> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			this.context = context;
			databaseHandler = DataBaseHandler.getInstance(context);
		}

		private class ViewHolder {
			TextView tv_desig;
			TextView tv_name;
			TextView tv_company;
			ImageView iv_speaker;
			ImageView iv_bookmrk;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and fills a new ViewHolder rather than recycling
			// convertView.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder vh = new ViewHolder();
			View row = inflater.inflate(R.layout.row_speaker, null);

			vh.tv_desig = (TextView) row
					.findViewById(R.id.tv_speaker_desig);
			vh.tv_name = (TextView) row
					.findViewById(R.id.tv_speaker_name);
			vh.tv_company = (TextView) row
					.findViewById(R.id.tv_speaker_company);
			vh.iv_speaker = (ImageView) row.findViewById(R.id.iv_speakerimage);
			vh.tv_name.setTextColor(((MainHome_Activity) activity).util.currentevents.
					Branding.getFont());
			
			vh.iv_bookmrk = (ImageView) row.findViewById(R.id.iv_bookmrk);
			
			// Zoom-out animation played on the bookmark icon after it is toggled.
			animZoomout = AnimationUtils.loadAnimation((MainHome_Activity)context, R.anim.zoomout);
			row.setTag(vh);

			final Speaker speaker = objects.get(position);

			if (objects != null && objects.size() > position) {

				// Round placeholder: a corner radius of 270 on a shape filled with the branding
				// icon colour, showing the speaker's initials when there is no photo.
				GradientDrawable shape = new GradientDrawable();
				shape.setCornerRadius(270);
				shape.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
				
				TextView txt_noImg=(TextView)row.findViewById(R.id.txt_noimg);
				txt_noImg.setBackground(shape);
				
				txt_noImg.setVisibility(View.GONE);
				
				
				// The name display format setting picks the order. "1" gives last then first, so
				// first "Ana" and last "Ruiz" become "Ruiz Ana"; "2" gives "Ana Ruiz". Any other
				// value leaves the name empty and the placeholder text unset.
				String speakersOrder = ((MainHome_Activity) Me_Interest_Speaker_Fragment.this.activity).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_speakers_namedisplayformat"),((MainHome_Activity) Me_Interest_Speaker_Fragment.this.activity).util.currentevents.eventID);
				String displayname="";
				if(speakersOrder.equalsIgnoreCase("1")){
					displayname=speaker.speakerLastName+" "+speaker.speakerFirstName;
					txt_noImg.setText(UtilClass.manipulateStringNoImage(speaker.speakerLastName,speaker.speakerFirstName));
				}else if(speakersOrder.equalsIgnoreCase("2")){
					displayname=speaker.speakerFirstName+" "+speaker.speakerLastName;
					txt_noImg.setText(UtilClass.manipulateStringNoImage(speaker.speakerFirstName,speaker.speakerLastName));
				}
				
				vh.tv_name.setText(displayname);
				vh.tv_desig.setText(speaker.designation);
				vh.tv_company.setText(speaker.company);

				// With a blank image path, the image view is hidden and the initials placeholder
				// is shown in its place.
				if (speaker.speakerImage != null && speaker.speakerImage.trim().length() > 0) {
					
					if (imageLoader != null) {
						imageLoader.DisplayImage(speaker.speakerImage,
								vh.iv_speaker);
					}
					
				}
				else
				{
					vh.iv_speaker.setVisibility(View.GONE);
					txt_noImg.setVisibility(View.VISIBLE);
				}
			}

			// A bookmarked speaker gets the OffsetImageURL icon and an unbookmarked one the
			// imageUrl icon, each decoded from a file path. A blank path hides the icon, and the
			// content description is set to a different string for each state.
			try {
				databaseHandler.open();
				 if (databaseHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "3", util.user.userID, speaker.instanceId)) { 
					 if (!UtilClass.isNullOrBlank(mAppSettings.OffsetImageURL)) { 
							vh.iv_bookmrk.setVisibility(View.VISIBLE); 
							vh.iv_bookmrk.setImageBitmap( BitmapFactory.decodeFile(mAppSettings.OffsetImageURL)); 
							vh.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
							vh.iv_bookmrk.setContentDescription(context.getResources().getString(R.string.talkback_bookmark_message_removed));
							 } 
					 else
					  { vh.iv_bookmrk.setVisibility(View.GONE);
					   }
					 }
				  
				  else 
				  {
				 	  if
					  (!UtilClass.isNullOrBlank(mAppSettings.imageUrl)) {
					  vh.iv_bookmrk.setVisibility(View.VISIBLE);
					  vh.iv_bookmrk.setImageBitmap( BitmapFactory.decodeFile(mAppSettings.imageUrl));
					  vh.iv_bookmrk.setContentDescription(context.getResources().getString(R.string.talkback_bookmark_message_added));
					  }
					  else
					  { vh.iv_bookmrk.setVisibility(View.GONE);
					  }
					  vh.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
				  }
				  databaseHandler.close();
				 
			} catch (NullPointerException e) {
				databaseHandler.close();
				vh.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
				vh.iv_bookmrk.setContentDescription(context.getResources().getString(R.string.talkback_bookmark_message_added)); 
			}

			// The toggle needs a network; without one it only shows a toast. It checks the local
			// bookmark first, flips it in the database, swaps the icon, and then reports the
			// change to the server.
			vh.iv_bookmrk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

					if (UtilClass.isNetworkAvailable(context)) {
					if (databaseHandler
							.getBookmarkByEntityIDInstanceID(
									util.currentevents.eventID, "3",
									util.user.userID,
									speaker.instanceId)) {
						databaseHandler.deleteBookmark(
								util.currentevents.eventID, "3",
								util.user.userID,
								speaker.instanceId);
						
						if (!UtilClass.isNullOrBlank(mAppSettings.imageUrl)) {
							vh.iv_bookmrk.setVisibility(View.VISIBLE);
							vh.iv_bookmrk.setImageBitmap( BitmapFactory.decodeFile(mAppSettings.imageUrl));
						}
						else
						{
							vh.iv_bookmrk.setVisibility(View.GONE);
						}
						
						vh.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
						vh.iv_bookmrk.startAnimation(animZoomout);
						String message = context.getResources().getString(R.string.bookmark_message_removed);

						// Rebuilds the list from the database, so the unbookmarked speaker
						// disappears from this screen; the rest of the listener still uses the
						// captured speaker.
						init();

						
					} else {
						// Argument order differs from the query and delete calls: instanceId comes
						// before userID here.
						databaseHandler.insertBookmark(
								util.currentevents.eventID, "3",
								speaker.instanceId,
								util.user.userID);
						if (!UtilClass.isNullOrBlank(mAppSettings.OffsetImageURL)) {
							vh.iv_bookmrk.setVisibility(View.VISIBLE);
							vh.iv_bookmrk.setImageBitmap( BitmapFactory.decodeFile(mAppSettings.OffsetImageURL));
						}
						else
						{
							vh.iv_bookmrk.setVisibility(View.GONE);
						}
						vh.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
						vh.iv_bookmrk.startAnimation(animZoomout);
						String message = context.getResources()
								.getString(R.string.bookmark_message_added);
					}

					// The access token is loaded only for a logged-in user; otherwise null is
					// passed to the task.
					String AccessToken = null;
					if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() > 0)
					{
						AccessToken = ((MainHome_Activity) context).pref
								.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
					}

					// The server call receives eventID, userID, instanceId and "3". The callback
					// does nothing once the fragment is no longer added. A positive statusCode
					// counts as success: 1 logs a "Bookmark" analytics event and 2 logs "Remove
					// Bookmark". A zero, negative or blank status shows the server message when it
					// is non-blank.
					new BookmarkNew_Task((MainHome_Activity) context,AccessToken, new CompleteTask() {

						@Override
						public void completeTask(Object result) {
							if (isAdded()) {

								if (result instanceof ParseBookmarkNew) {
									ParseBookmarkNew parse = (ParseBookmarkNew) result;
									if (!UtilClass.isNullOrBlank(parse.statusCode)) {
										int status = Integer
												.parseInt(parse.statusCode);
										if (status > 0) {
											// The database is opened for this block and always
											// closed in finally, even when a SQLException is
											// caught.
											try {
												databaseHandler.open();
												if (status == 1) {
													MyApplication.setGATracking(((MainHome_Activity) context),
															util.currentevents.eventName
																	+ "-Speaker",
															"Bookmark",
															util.currentevents.eventName
																	+ "-"
																	+ speaker.speakerName,
															null);
												} else if (status == 2) {
													MyApplication.setGATracking(((MainHome_Activity) context),
															util.currentevents.eventName
																	+ "-Speaker",
															"Remove Bookmark",
															util.currentevents.eventName
																	+ "-"
																	+ speaker.speakerName,
															null);
												}
											} catch (SQLException e) {
												e.printStackTrace();
											} finally {
												if (databaseHandler != null) {
													databaseHandler.close();
												}
											}

											// On tablets the activity's interest fragment is
											// repopulated so the other pane matches the new
											// bookmark state.
											if (util.isTablet) {
												if (((MainHome_Activity) context).mMe_Interest_Fragment != null) {
													((MainHome_Activity) context).mMe_Interest_Fragment
															.populateListView();
												}
											}
										} else {
											if (parse.message != null
													&& parse.message
															.trim().length() > 0) {
												Toast.makeText(
														((MainHome_Activity) context),
														parse.message,
														Toast.LENGTH_SHORT)
														.show();
											}
										}

									} else {
										if (parse.message != null
												&& parse.message
														.trim().length() > 0) {
											Toast.makeText(
													((MainHome_Activity) context),
													parse.message,
													Toast.LENGTH_SHORT)
													.show();
										}
									}
								}

							}
						}
					}).execute(new String[] {
							util.currentevents.eventID,
							util.user.userID,
							speaker.instanceId,
							"3" });
				}  else {
						Toast.makeText((MainHome_Activity) context, R.string.nonet, Toast.LENGTH_SHORT).show();
				}

				}
			});
			return row;
		}
	}
	// Branding
	@Override
	public void branding(View view) {

		((RelativeLayout) view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.
				Branding.getTopBar());
		
		((RelativeLayout) activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity) activity).util.currentevents.
				Branding.getTopBar());
		
		
		((TextView) view.findViewById(R.id.tv_title))
				.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.
				Branding.getFont());

	}

	



	

	/**
	 * Clears the support Fragment's private mChildFragmentManager by reflection, so a later attach
	 * does not reuse the old child manager; a missing or inaccessible field becomes a
	 * RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// For Child Fragment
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



	/**
	 * The spinner is stopped at once and the list reloads from the local database through init().
	 * Any exception only stops the spinner, and without a network the reload is skipped and a
	 * toast is shown instead.
	 */
	@Override
	public void onRefresh() {
		
		if (UtilClass.isNetworkAvailable(activity))
		{

			try {
				if (swipeLayout.isRefreshing()) {
				       swipeLayout.setRefreshing(false);
				 }
				init();

			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
				       swipeLayout.setRefreshing(false);
				 }
			}
		}
		else
		{
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing()) {
			       swipeLayout.setRefreshing(false);
			 }
		}
	}
}
