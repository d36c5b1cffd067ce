/*
 * Shows the open events a user can sign up for and sends the chosen ones to the server. On start,
 * and on each swipe-to-refresh, it runs OpenEventTask when the device is online and a user is
 * logged in, then reads the open events from the local database into the list; offline, it reads
 * the database straight away. Checkbox clicks in each row add event IDs to or remove them from one
 * comma-separated string, selectedEvents. Submitting that string chains SubmitOpenEventTask, then
 * EventTask, and then opens EventListActivity. A search box filters the loaded list by name or
 * address on every keystroke.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.OpenEventTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SubmitOpenEventTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.OpenEvent;
import ws.e2m.main.util.UtilClass;

/**
 * Activity that handles its own clicks and the pull-to-refresh gesture, holding the loaded event
 * list, the current filter result and the selection string that the inner adapter edits.
 */
@SuppressLint({"NewApi", "ResourceAsColor"})
public class OpenEventListActivity extends Activity implements
		OnClickListener, OnRefreshListener {

	private RelativeLayout rl_open_event_list;
	private RelativeLayout rl_open_event_list_header;
	private ListView lv_open_event_list;
	private RelativeLayout rl_no_result;
	private TextView tv_select_event;
	private TextView txt_topHeading, tv_no_result;
	private DataBaseHandler dbHandler;
	private ArrayList<OpenEvent> eventList;
	private SwipeRefreshLayout swipeLayout;
	// Comma-separated IDs in the order they were checked, such as "4,9"; it is blank when nothing
	// is selected, which submitSelectedEvents treats as no selection.
	private String selectedEvents = "";
	// These colour strings are hex values that are only ever parsed with Color.parseColor, so each
	// must stay in a format that method accepts.
	private String topBarColor = "#FFFFFF";
	private EditText id_edttxt_search;
	private RelativeLayout include_search;
	private LinearLayout ll_btn_search;
	public String iconbackColor = "#000000";
	public String eventbodyfontColor = "#000000";
	public String eventboxbackColor = "#FFFFFF";
	public String eventtitlefontColor = "#000000";

	private ArrayList<String> leventlist = new ArrayList<String>();
	// Rebuilt as a new list by filterEvent on each call; it is the backing list of the adapter
	// while a search is active.
	private ArrayList<OpenEvent> filter_eventlist = new ArrayList<OpenEvent>();
	// Tracks whether the search bar is showing, so the search button toggles between opening and
	// closing it.
	boolean isSearched = false;

	public UtilClass util = UtilClass.getInstance();
	private RelativeLayout rl_cancel;
	private ImageView iv_cancel;
	// Reused for both branding lookups in setAllEventBranding, so it holds whichever record was
	// read last.
	private EventMediaInfo mEventMediaInfo=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		dbHandler = DataBaseHandler.getInstance(this);
		// Only phones are locked to portrait; tablets keep following the device rotation.
		if (!util.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getApplicationContext();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		MyApplication.setScreenNameGa(OpenEventListActivity.this, "All Open Events");
		setContentView(R.layout.open_eventlist_activity);
		rl_open_event_list = (RelativeLayout) findViewById(R.id.rl_open_event_list);
		lv_open_event_list = (ListView) findViewById(R.id.lv_open_event_list);
		rl_no_result = (RelativeLayout) findViewById(R.id.rl_no_result);
		txt_topHeading = (TextView) findViewById(R.id.txt_topHeading);
		tv_no_result = (TextView) findViewById(R.id.tv_no_result);
		tv_select_event = (TextView) findViewById(R.id.tv_select_event);
		tv_select_event.setOnClickListener(this);

		rl_open_event_list_header = (RelativeLayout) findViewById(R.id.rl_open_event_list_header);

		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);

		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		// Setup swipe list.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Starts each new screen with an empty selection, to match the freshly built rows.
		selectedEvents = "";

		id_edttxt_search = (EditText) findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own copy of the background, so the colour filter does
		// not tint other views that share the same drawable resource.
		id_edttxt_search.getBackground().mutate()
				.setColorFilter(Color.parseColor(topBarColor), PorterDuff.Mode.SRC_ATOP);
		Drawable img = getResources().getDrawable(R.drawable.search_login);
		img.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
		id_edttxt_search.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		ll_btn_search = (LinearLayout) findViewById(R.id.ll_btn_search);
		ll_btn_search.setOnClickListener(this);

		include_search = (RelativeLayout) findViewById(R.id.include_search);
		include_search.setBackgroundColor(Color.parseColor(topBarColor));
		id_edttxt_search.setTextColor(Color.parseColor(eventbodyfontColor));
		id_edttxt_search.setHintTextColor(Color.parseColor(eventbodyfontColor));

		id_edttxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The search key only hides the keyboard and consumes the event; the filtering has
				// already been done by the text watcher on each change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (getCurrentFocus() != null) {

						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 0);
					}
					return true;

				}
				return false;
			}
		});

		id_edttxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Runs on every keystroke, including when the text is set to "" by the cancel
				// button, which brings back the full list.
				filterEvent(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setAllEventBranding();
		initOpenEventList(true);
	}

	public void setAllEventBranding() {
		String folderPath=null;

		// Looks up the media record of type "11" for the current screen size in pixels; when one
		// exists, the image file on disk becomes the background.
		mEventMediaInfo=dbHandler.getAllEventMediaInfoByType("11", UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL);
		if(mEventMediaInfo!=null) {

			// Splits the last path segment of the URI; for ".../img/bg.png" this gives fileName
			// "bg.png", name "bg" and extension "png", so the path becomes folderPath + "/bg.png".
			// It expects that segment to contain a dot.
			String fileName = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/') + 1, mEventMediaInfo.URI.length());
			String fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf('.'));
			String fileExtension=mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".")+1).trim();

			folderPath = util.setMckSplashDirpath("", mEventMediaInfo.folderName, "0");
			folderPath = folderPath + "/" + fileNameWithoutExtension + "." + fileExtension;
			rl_open_event_list.setBackground(android.graphics.drawable.Drawable.createFromPath(folderPath));


		}
		// Runs after the image lookup, so a type "12" record, whose URI holds a colour string,
		// replaces any image background set above.
		mEventMediaInfo=dbHandler.getAllEventMediaInfoByType("12", "", "");
		if(mEventMediaInfo!=null)
		{
			rl_open_event_list.setBackgroundColor(Color.parseColor(mEventMediaInfo.URI));
		}



	}

	// Online with a logged-in user, it downloads with OpenEventTask and fills the list in the
	// task's completion callback; otherwise it shows whatever the database already holds.
	// canShowLoader is passed on to the task.
	private void initOpenEventList(boolean canShowLoader) {

		boolean isConnectionAvailable = UtilClass
				.isNetworkAvailable(OpenEventListActivity.this);

		if (isConnectionAvailable && util.user != null) {

			OpenEventTask openEventTask = new OpenEventTask(
					OpenEventListActivity.this, dbHandler, new ProcessTask() {


				@Override
				public void completeTask() {

					populateEventList();

				}
			}, canShowLoader);
			openEventTask.execute(util.user.userID);
		} else {
			populateEventList();
		}

	}

	private void populateEventList() {

		// Both views are hidden first so that exactly one of them, the list or the no-result
		// panel, ends up visible.
		rl_no_result.setVisibility(View.GONE);
		lv_open_event_list.setVisibility(View.GONE);
		eventList = dbHandler.getAllOpenEvents();

		// Ends the swipe spinner here, because every refresh path, online or offline, finishes in
		// this method.
		if (swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);
		if (eventList != null && !eventList.isEmpty()) {

			// Binds the whole list from the database; any text still in the search box is not
			// applied again until it next changes.
			OpenEventAdapter adapter = new OpenEventAdapter(
					OpenEventListActivity.this,
					R.layout.row_askaquestion_category, eventList);
			lv_open_event_list.setAdapter(adapter);
			lv_open_event_list.setVisibility(View.VISIBLE);

		} else {
			rl_no_result.setVisibility(View.VISIBLE);

		}

	}

	// Called only after a successful submission. It reloads the user's events with EventTask,
	// passing fixed arguments after the user ID, and on completion moves to EventListActivity and
	// closes this screen. When offline it does nothing.
	private void fetchEvents() {

		boolean isConnectionAvailable = UtilClass
				.isNetworkAvailable(OpenEventListActivity.this);

		if (isConnectionAvailable && util.user != null) {

			boolean canShowProgress = false;
			EventTask eventTask = new EventTask(OpenEventListActivity.this,
					dbHandler, new ProcessTask() {

				@Override
				public void completeTask() {

					Intent intent = new Intent(OpenEventListActivity.this,
							EventListActivity.class);

					startActivity(intent);
					finish();
				}
			}, canShowProgress, "Refreshing...");
			eventTask.execute(util.user.userID, "", "", "", "0", "");

		}

	}

	private void submitSelectedEvents() {

		boolean isConnectionAvailable = UtilClass
				.isNetworkAvailable(OpenEventListActivity.this);

		if (isConnectionAvailable) {

			// A blank selection shows a toast instead of calling the server; with no logged-in
			// user, nothing happens.
			if (UtilClass.isNullOrBlank(selectedEvents)) {
				Toast.makeText(OpenEventListActivity.this,
						"Please select at least one event.", Toast.LENGTH_SHORT).show();
			} else if (util.user != null) {


				SubmitOpenEventTask openEventTask = new SubmitOpenEventTask(
						OpenEventListActivity.this, new ProcessTask() {

					@Override
					public void completeTask() {

						fetchEvents();
					}
				}, true);
				// The whole comma-separated string is sent as one argument together with the user
				// ID.
				openEventTask.execute(util.user.userID, selectedEvents);
			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.tv_select_event:

				System.out.println("submitSelectedEvents:" + selectedEvents);
				submitSelectedEvents();

				break;
			case R.id.ll_btn_search:

				// The first tap opens the bar, focuses the field and forces the keyboard up; the
				// second tap hides both again.
				if (!isSearched) {

					include_search.setVisibility(View.VISIBLE);
					id_edttxt_search.setFocusableInTouchMode(true);
					id_edttxt_search.requestFocus();
					id_edttxt_search.setFocusable(true);

					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							0);
					isSearched = true;
				} else {

					include_search.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(
							id_edttxt_search.getWindowToken(), 0);
					isSearched = false;
				}

				break;
			case R.id.btn_cancel:

				// Clearing the text fires the TextWatcher, so filterEvent("") restores the full
				// list.
				id_edttxt_search.setText("");
				imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(),
						0);

				break;

			// Falls through on purpose, so the layout and the icon both leave for
			// EventListActivity.
			case R.id.rl_cancel:

			case R.id.iv_cancel:
				Intent intent = new Intent(OpenEventListActivity.this,
						EventListActivity.class);
				startActivity(intent);
				finish();
				break;

		}

	}

	// Builds one row per OpenEvent and, through its checkbox listener, writes both the event's
	// select flag and the activity's selectedEvents.
	class OpenEventAdapter extends ArrayAdapter<OpenEvent> {

		private ArrayList<OpenEvent> objects;
		private Activity context;
		ImageLoader imageLoader;
		DisplayImageOptions options;

		OpenEventAdapter(OpenEventListActivity context, int textViewResourceId,
						 ArrayList<OpenEvent> eventList) {

			super(context, textViewResourceId, eventList);

			this.objects = eventList;
			this.context = context;
			// Caches logos in memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4,
			// which halves bitmap memory at the cost of transparency.
			options = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.cacheInMemory(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		}

		/**
		 * Overridden with an empty body, so calls to it leave the list as it is.
		 */
		@Override
		public void notifyDataSetInvalidated() {
		}

		/**
		 * Reuses rows through ViewHolder. Branding colours and row shapes are set only when a row
		 * is first inflated, because they do not vary from one event to the next.
		 */
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			OpenEvent event = null;
			ViewHolder holder = null;

			if (null == convertView) {

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.row_open_event_list, null);

				holder.tv_event_name = (TextView) convertView
						.findViewById(R.id.tv_event_name);
				holder.tv_event_duration = (TextView) convertView
						.findViewById(R.id.tv_event_duration);
				holder.tv_event_venue = (TextView) convertView
						.findViewById(R.id.tv_event_venue);
				holder.cb_select = (CheckBox) convertView
						.findViewById(R.id.cb_select);

				holder.ll_event_box = (LinearLayout) convertView
						.findViewById(R.id.ll_event_box);
				holder.iv_location = (ImageView)convertView.findViewById(R.id.iv_location);
				holder.iv_time=(ImageView) convertView.findViewById(R.id.iv_time);
				holder.rl_evt_logo=(LinearLayout)convertView.findViewById(R.id.rl_evt_logo);
				holder.rl_evt_logo.setVisibility(View.GONE);
				holder.eventLogo = (ImageView) convertView.findViewById(R.id.id_image1);
				holder.loading = (ProgressBar) convertView.findViewById(R.id.loading);
				GradientDrawable shape = new GradientDrawable();
				shape.setCornerRadius(10);
				shape.setColor(Color.parseColor(eventboxbackColor));
				holder.ll_event_box.setBackground(shape);
				// Text fields start hidden and are shown below only when the event has a value for
				// them.
				holder.tv_event_name.setVisibility(View.GONE);
				holder.tv_event_duration.setVisibility(View.GONE);
				holder.tv_event_venue.setVisibility(View.GONE);

				holder.iv_time.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
				holder.iv_location.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
				holder.tv_event_name.setTextColor(Color.parseColor(eventtitlefontColor));
				holder.tv_event_duration.setTextColor(Color.parseColor(eventbodyfontColor));
				holder.tv_event_venue.setTextColor(Color.parseColor(eventbodyfontColor));

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (this.objects != null && !this.objects.isEmpty()) {

				event = this.objects.get(position);

				if (!UtilClass.isNullOrBlank(event.eventName)) {
					holder.tv_event_name.setVisibility(View.VISIBLE);
					holder.tv_event_name.setText(event.eventName);
				} else {
					holder.tv_event_name.setVisibility(View.GONE);
				}

				// The visibility check uses the formatted date fields, but the text is built from
				// startDate and endDate, each converted from inputDateFormat into the event's own
				// dateFormat.
				if (!UtilClass.isNullOrBlank(event.startDateFormatted)
						&& !UtilClass.isNullOrBlank(event.endDateFormatted)) {
					holder.tv_event_duration.setVisibility(View.VISIBLE);
					holder.tv_event_duration
							.setText(UtilClass.TimeStampConverter(
									UtilClass.inputDateFormat,
									event.startDate.toString().trim(),
									event.dateFormat)
									+ " - "
									+ UtilClass.TimeStampConverter(
									UtilClass.inputDateFormat,
									event.endDate.toString().trim(),
									event.dateFormat));
				} else {
					holder.tv_event_duration.setVisibility(View.GONE);
				}
				if (!UtilClass.isNullOrBlank(event.shortAddress)) {
					holder.tv_event_venue.setVisibility(View.VISIBLE);
					holder.tv_event_venue.setText(event.shortAddress);
				} else {
					holder.tv_event_venue.setVisibility(View.GONE);
				}
				// Restores the box from the model, because a recycled row would otherwise keep the
				// checked state of the event it showed before.
				holder.cb_select.setChecked(event.select);

			}

			// The logo area stays hidden on every bind and is shown only when a load completes, so
			// rows whose load fails show no logo.
			holder.rl_evt_logo.setVisibility(View.GONE);
			if(!UtilClass.isNullOrBlank(event.eventLogo)) {
				// Relative logo paths are resolved against the CMS host
				String img_path=event.eventLogo;
				if(!event.eventLogo.startsWith("http")) {
					img_path = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + event.eventLogo;
				}
				// Holder captured for the loader callbacks, which run later and must update this
				// row's views.
				final ViewHolder viewholder = holder;
				imageLoader.displayImage(img_path, holder.eventLogo,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {

								viewholder.loading.setVisibility(View.VISIBLE);
								viewholder.eventLogo.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {

								viewholder.loading.setVisibility(View.GONE);
								viewholder.eventLogo.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {


								viewholder.loading.setVisibility(View.GONE);
								viewholder.eventLogo.setVisibility(View.VISIBLE);
								viewholder.rl_evt_logo.setVisibility(View.VISIBLE);


							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								// Converts bytes to a percentage; 512 of 2048 gives
								// Math.round(25.0) = 25.
								viewholder.loading.setProgress(Math.round(100.0f
										* current / total));
							}
						});
			}
			final ViewHolder fholder = holder;
			// Set again on each bind so the captured position matches the row's current event. A
			// click listener is used instead of a checked-change listener, so the setChecked call
			// above does not trigger a selection change.
			fholder.cb_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox checkBox = (CheckBox) v;
					// The flag is stored on the model so the box state survives scrolling and
					// recycling.
					OpenEvent eventselected = objects.get(position);
					eventselected.select = checkBox.isChecked();

					getSelectedEvents(eventselected.eventID,
							checkBox.isChecked());

				}
			});

			return convertView;
		}

		/**
		 * On check, the ID is appended without a duplicate check. On uncheck, the string is
		 * rebuilt from its parts, leaving out every part equal to eventID, ignoring case; for
		 * example, "4,7,9" with 7 unchecked becomes "4,9".
		 */
		private void getSelectedEvents(String eventID, boolean isChecked) {

			if (isChecked) {

				if (!UtilClass.isNullOrBlank(selectedEvents))
					selectedEvents = selectedEvents + "," + eventID;
				else
					selectedEvents = eventID;

			} else {

				if (selectedEvents.contains(",")) {
					String[] eventArr = selectedEvents.split(",");

					selectedEvents = "";
					if (eventArr.length > 0) {

						for (String id : eventArr) {
							if (!id.equalsIgnoreCase(eventID)) {
								if (!UtilClass.isNullOrBlank(selectedEvents)) {

									selectedEvents = selectedEvents + ","
											+ id;

								} else {
									selectedEvents = id;
								}
							}
						}

					}

				} else {

					// With no comma, only one ID is held, and that can only be the one being
					// unchecked, so the string is emptied.
					selectedEvents = "";
				}
			}

		}

		private class ViewHolder {

			TextView tv_event_name;
			TextView tv_event_duration;
			TextView tv_event_venue;
			CheckBox cb_select;
			LinearLayout ll_event_box;
			ImageView iv_location;
			ImageView iv_time;
			LinearLayout rl_evt_logo;
			ImageView eventLogo;
			ProgressBar loading;

		}

	}

	// Clears the selection and reloads without the task's loader, since the swipe spinner is
	// already visible and populateEventList stops it.
	@Override
	public void onRefresh() {

		selectedEvents = "";
		initOpenEventList(false);

	}
	// Back always opens EventListActivity and closes this screen, rather than returning to
	// whatever screen opened it.
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(OpenEventListActivity.this,
				EventListActivity.class);
		startActivity(intent);
		finish();

	}
	// A blank key copies every event. Otherwise the key is lowercased but not trimmed, and an
	// event matches when its trimmed, lowercased name or address contains it; "Lon" matches
	// "London Expo", while " lon" with a leading space does not.
	private void filterEvent(String key) {
		filter_eventlist=new ArrayList<OpenEvent>();
		if(eventList!=null && !eventList.isEmpty()){
			if(key.trim().length()==0){
				filter_eventlist.addAll(eventList);
			}else{

				String text = key.toLowerCase();
				for(int i=0;i<eventList.size();i++){
					OpenEvent eventinfo=eventList.get(i);

					if((eventinfo.eventName != null && eventinfo.eventName.trim().toLowerCase().contains(text)) || (eventinfo.shortAddress != null && eventinfo.shortAddress.trim().toLowerCase().contains(text))){
						filter_eventlist.add(eventinfo);
					}

				}
			}
		}

		// Hidden first so that only the adapter or the no-result message shows afterwards; a null
		// or empty eventList always leads to the message.
		lv_open_event_list.setVisibility(View.GONE);
		rl_no_result.setVisibility(View.GONE);

		if (filter_eventlist != null && !filter_eventlist.isEmpty()) {

			OpenEventAdapter adapter = new OpenEventAdapter(
					OpenEventListActivity.this,
					R.layout.row_askaquestion_category, filter_eventlist);
			lv_open_event_list.setAdapter(adapter);
			lv_open_event_list.setVisibility(View.VISIBLE);

		} else {
			tv_no_result.setText(getResources().getString(R.string.no_record_found));
			rl_no_result.setVisibility(View.VISIBLE);

		}
	}

	// Assigned in onCreate before any listener that uses it can fire.
	InputMethodManager imm;
}
