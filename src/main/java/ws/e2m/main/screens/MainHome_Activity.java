package ws.e2m.main.screens;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.QrScanVoteTask;
import ws.e2m.main.asynctask.AddFriendTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PostTriviaGameTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AutoScreenRefreshListener;
import ws.e2m.main.models.BeaconSensor;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.FabButtonShowHideListener;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.Menu;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.SelectBotObject;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseAddFriend;
import ws.e2m.main.parser.ParseBadgeScore;
import ws.e2m.main.screens.fragments.*;
import ws.e2m.main.uielements.CustomAnimator;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * The hub of the current event: shows the screen of each menu item in R.id.realtabcontent (tablets
 * add the list pane R.id.content_listfragment), with the side menu, header, banner and footer tabs.
 */
public class MainHome_Activity extends AppCompatActivity implements UpdateDataListener,
		ListDetailsInteractListener, FabButtonShowHideListener {

	public UtilClass util = UtilClass.getInstance();
	public DataBaseHandler databaseHandler;
	public AppPreferences pref;
	public FragmentManager fragmentManager;
	public SlidingMenu sm;
	public static ExpandableMenuListFragment menuSlidingFragment;
	public RelativeLayout include_header, include_banner;
	public LinearLayout include_footer, include_socialwall_comment_footer;
	public Attendee currentAttendee;
	public Meeting currentMeeting;
	public GameLocation currentGameLocation;
	/** The details fragment on screen, and who is told when its data changes. */
	public Fragment onScreenFrag;
	public UpdateDataListener newUpdateListener = this;
	public Me_Interest_Fragment mMe_Interest_Fragment;
	public Me_NoteList_Fragment mNoteList_Fragment;
	public String comingform = "";
	public int selectedPosition;
	/** Id of the menu item whose screen was opened last. */
	public int CURRENT_MENU_INDEX;
	public BeaconManager beaconManager;
	public ChatClientManager chatClientManager;
	public Channel currentChannel;

	/** Receives the results of activities that a fragment starts through this activity. */
	private Fragment currentFragment;
	private int footerTab = -1;
	/** The screen on show was opened from the home grid: Back, with nothing on the back stack, returns to the grid. */
	private boolean openedFromGrid;
	private ScheduledExecutorService updateService;
	private MessageListInterface messageListInterface;
	private HomeScreenGridInterface homeScreenGridInterface;
	private MoreMenuListInterface moreMenuListInterface;
	private AttendeeInterface attendeeInterface;
	private TreasureHuntInterface treasureHuntInterface;
	private BeaconLocationListener beaconLocationListener;
	private static MainHome_Activity resumed;

	public interface MessageListInterface {
		void updatenotificationMessage();
	}

	public interface HomeScreenGridInterface {
		void updateHomeScreenGrid();
	}

	public interface MoreMenuListInterface {
		void updateMoreMenuList();
	}

	public interface AttendeeInterface {
		void updateAttendeeList(String Response);
	}

	public interface TreasureHuntInterface {
		void updateTreasurHuntBeacons(String UID, String major, String minor, String sensorTitle);
	}

	public interface BeaconLocationListener {
		void updateBeaconLocation(String major, String mMacId, String mBeaconId, String mDirection);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);
		pref = new AppPreferences(getApplicationContext());
		databaseHandler = DataBaseHandler.getInstance(this);
		fragmentManager = getSupportFragmentManager();
		beaconManager = new BeaconManager(this);
		if (!ImageLoader.getInstance().isInited()) // the screens it hosts draw through the shared loader
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		if (util.currentevents == null && util.isCurrentEventAvailiable(databaseHandler, pref))
			util.currentevents = util.getSelectedEvent(databaseHandler, pref);
		util.setEventSettings(databaseHandler);
		int[] display = util.getDeviceResolution(this);
		pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_WIDTH.name(), String.valueOf(display[0]));
		pref.SavePreferences(AppPreferences.Storage.CS_DISPLAY_HEIGHT.name(), String.valueOf(display[1]));

		include_header = (RelativeLayout) findViewById(R.id.include_header);
		include_banner = (RelativeLayout) findViewById(R.id.include_banner);
		include_footer = (LinearLayout) findViewById(R.id.include_footer);
		include_socialwall_comment_footer = (LinearLayout) findViewById(R.id.include_socialwall_comment_footer);
		include_header.setBackgroundColor(util.currentevents.Branding.getTopBar());
		((TextView) findViewById(R.id.txt_topHeading)).setTextColor(util.currentevents.Branding.getFont());
		sm = new SlidingMenu((DrawerLayout) findViewById(R.id.drawer_layout));
		sm.setSlidingEnabled(UtilClass.isShowSlidingSideMenu);
		findViewById(R.id.bell_rell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedIndex(14);
				onOptionsItemSelectedForDynamicMenu(14, false);
			}
		});

		if (savedInstanceState == null) {
			menuSlidingFragment = new ExpandableMenuListFragment();
			fragmentManager.beginTransaction().replace(R.id.menu_frame, menuSlidingFragment).commit();
			int id = firstMenuID();
			if (id != -1) {
				setSelectedIndex(id);
				onOptionsItemSelectedForDynamicMenu(id, false);
			}
			Bundle push = getIntent().getExtras();
			if (push != null && "PUSHMESSAGE".equals(push.getString("COMINGFROM")))
				openPush(push.getString("PUSHMSGTYPE"), push.getString("PUSHMSGINSTANCEID"));
		} else {
			menuSlidingFragment = (ExpandableMenuListFragment) fragmentManager.findFragmentById(R.id.menu_frame);
		}
		populateFooterData();
		callCustomAnimator();
		updateService();
	}

	/** The event's default menu, else the first item of the first group that has items, else -1. */
	private int firstMenuID() {
		String eventID = util.currentevents.eventID;
		String menuID = databaseHandler.getDefaultSelectedMenu(eventID);
		if (!UtilClass.isNullOrBlank(menuID))
			return Integer.parseInt(menuID);
		for (Child group : databaseHandler.populateGroup(eventID)) {
			ArrayList<Menu> items = databaseHandler.populateSubMenu(eventID, group.ID);
			if (!items.isEmpty())
				return Integer.parseInt(items.get(0).menuID);
		}
		return -1;
	}

	/**
	 * What a tapped push names (EventListActivity hands on its extras): the screen of its type (a menu
	 * id), and for the messages screen (14) the conversation with the sender of instanceID.
	 */
	private void openPush(String type, String instanceID) {
		if (type == null || !type.matches("\\d+"))
			return;
		int id = Integer.parseInt(type);
		Bundle args = new Bundle();
		if (id == 14 && instanceID != null)
			args.putString("SenderID", instanceID);
		setSelectedIndex(id);
		onOptionsItemSelectedForDynamicMenu(id, false, args);
	}

	public void onOptionsItemSelectedForDynamicMenu(int id, boolean fromHome) {
		onOptionsItemSelectedForDynamicMenu(id, fromHome, new Bundle());
	}

	/**
	 * Opens the screen of menu item id, with args, in place of the whole back stack (screens such as
	 * AttendeeFragment pop all of it). From the home grid (fromHome) Back then returns to the grid
	 * (onBackPressed). Ids without a screen here are ignored.
	 */
	private void onOptionsItemSelectedForDynamicMenu(int id, boolean fromHome, Bundle args) {
		if (id == R.drawable.icon_agenda)
			id = 5;
		Fragment f;
		switch (id) {
			case 5: f = new SessionListFragment(); break;
			case 500: args.putString("ADMIN", "2"); f = new SessionListFragment(); break;
			case 58: args.putBoolean("AGENDA_ONLY", true); f = new SessionListFragment(); break;
			case 7: f = new ExhibitorFragment(); break;
			case 11: args.putString("SESSIONID", "0"); f = new App_Poll_Fragment(); break;
			case 6: f = new SpeakerList_Fragment(); break;
			case 8: f = new SponsorFragment(); break;
			case 12: f = UtilClass.IS_NIC ? new AttendeeListFragment() : new AttendeeFragment(); break;
			case 22: f = new MyProfileFragment(); break;
			case 13: f = new SocialWall_Fragment(); break;
			case 14: f = new Message_Fragment(); break;
			case 15: f = new AnnouncementList_Fragment(); break;
			case 16: f = new PhotoWall_Fragment(); break;
			case 17: f = new VideoWallGrid_Fragment(); break;
			case 18: f = new Games_LeaderboardFragment(); break;
			case 20: f = mMe_Interest_Fragment = new Me_Interest_Fragment(); break;
			case 21: f = mNoteList_Fragment = new Me_NoteList_Fragment(); break;
			case 23: f = new CardExchange_Fragment(); break;
			case 27: f = new ResourceList_Fragment(); break;
			case 28: f = new VenueFragment(); break;
			case 29: f = new UsefulInfo_Fragment(); break;
			case 32: f = new HelpSetting_Fragment_New(); break;
			case 34: f = new TreasureHuntFragment(); break;
			case 36: f = new Networking_fragment(); break;
			case 37: f = new VideoLibrary_Fragment(); break;
			case 38: f = new SocialLinksFragment(); break;
			case 41: f = new MeetingList_Fragment(); break;
			case 42: f = new Gamification_Fragment(); break;
			case 44: f = new MySeatingFragment(); break;
			case 45: f = new HomeScreenGridFragment(); break;
			case 48: f = hasChannels() ? new TwilioChannelList() : new NodeListFragment(); break;
			case 50: f = new ChatBotFragmentDynamic(); break;
			case 51: f = new LiveVideo_Fragment(); break;
			case 52: f = new Voting_ASME_Fragment(); break;
			case 54: f = new MoreMenuList_Fragment(); break;
			case 56: f = new PollList_Fragment(); break;
			case 57: f = new QAList_Fragment(); break;
			case 59: f = new MarkAsSafeFragment(); break;
			case 98: f = new Abstract_main_fragment(); break;
			case 99: f = new LawFirmFragment(); break;
			case 100: f = new GlobalSearchFragment(); break;
			case 26:
				pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
				shutDownUpdateService();
				menuSlidingFragment.endActivity();
				return;
			case 39:
				if (menuSlidingFragment.listSubAdapter != null)
					menuSlidingFragment.listSubAdapter.onlogout();
				return;
			case 55:
				if (!databaseHandler.getAllTutorialByEventId(util.currentevents.eventID, "").isEmpty())
					startActivity(new Intent(this, TutorialActivity.class).putExtra("bnd", new Bundle()));
				return;
			default:
				return;
		}
		CURRENT_MENU_INDEX = id;
		((TextView) findViewById(R.id.txt_topHeading)).setText(databaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(id)));
		openedFromGrid = fromHome;
		if (!args.isEmpty())
			f.setArguments(args);
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		showFragment(f, false);
		setFooterTab();
	}

	private void showFragment(Fragment f, boolean addToBackStack) {
		String tag = f.getClass().getSimpleName();
		FragmentTransaction ft = fragmentManager.beginTransaction().replace(R.id.realtabcontent, f, tag);
		if (addToBackStack)
			ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	public void toggle() {
		sm.toggle();
	}

	@Override
	public void onBackPressed() {
		if (sm.isMenuShowing())
			sm.toggle();
		else if (openedFromGrid && fragmentManager.getBackStackEntryCount() == 0) {
			setSelectedIndex(45);
			onOptionsItemSelectedForDynamicMenu(45, false);
		} else
			super.onBackPressed();
	}

	public void setSelectedIndex(int id) {
		UtilClass.selectedMenuIndex = id;
		footerTab = id;
		if (menuSlidingFragment != null && menuSlidingFragment.listSubAdapter != null)
			menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
		setFooterTab();
	}

	public void setSelectedFooterTab(int id) {
		footerTab = id;
		setFooterTab();
	}

	/** One footer tab per footer menu item of the event. */
	public void populateFooterData() {
		include_footer.removeAllViews();
		include_footer.setBackgroundColor(util.currentevents.Branding.getTopBar());
		ArrayList<Menu> items = databaseHandler.populateFooterMenu(util.currentevents.eventID);
		for (final Menu m : items) {
			TextView tab = new TextView(this);
			tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tab.setContentDescription(m.menuName);
			tab.setTag(m.menuID);
			if (new File(m.MenuLocalPath).exists()) {
				Drawable icon = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(m.MenuLocalPath));
				tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = Integer.parseInt(m.menuID);
					setSelectedIndex(id);
					onOptionsItemSelectedForDynamicMenu(id, false);
				}
			});
			include_footer.addView(tab);
		}
		include_footer.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
		setFooterTab();
	}

	/** Marks the selected footer tab, and the unread messages on the messages tab (14). */
	public void setFooterTab() {
		int unread = databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);
		for (int i = 0; i < include_footer.getChildCount(); i++) {
			TextView tab = (TextView) include_footer.getChildAt(i);
			int id = Integer.parseInt((String) tab.getTag());
			String name = tab.getContentDescription().toString();
			tab.setText(id == 14 && unread > 0 ? name + " (" + unread + ")" : name);
			tab.setTextColor(util.currentevents.Branding.getFont());
			tab.setAlpha(id == footerTab ? 1f : 0.6f);
			tab.setTypeface(null, id == footerTab ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/** Shows the bell when the event uses it; it is dimmed while there is no unread message. */
	public void setNotificationStatus() {
		findViewById(R.id.bell_rell).setVisibility(UtilClass.SHOW_BELL ? View.VISIBLE : View.GONE);
		int unread = databaseHandler.getAllMsgUnReadCount(util.currentevents.eventID, util.user.userID);
		findViewById(R.id.bell).setAlpha(unread > 0 ? 1f : 0.6f);
	}

	/** Moves the bell left by dp, to make room for a screen's own header button. */
	public void setNotificationLayout(int dp) {
		View bell = findViewById(R.id.bell_rell);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bell.getLayoutParams();
		lp.rightMargin = Math.round(dp * getResources().getDisplayMetrics().density);
		bell.setLayoutParams(lp);
	}

	/** Shows or hides the list pane beside the details (tablets). */
	public void setListVisibility(boolean visible) {
		findViewById(R.id.content_listfragment).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Puts the event's background image (media type "3"), when it has been downloaded, behind v. */
	public void setBackground(View v) {
		String eventID = util.currentevents.eventID;
		ArrayList<EventMediaInfo> media = UtilClass.devicesize == null ? null
				: databaseHandler.getSplashInfo(UtilClass.devicesize.x + "px", UtilClass.devicesize.y + "px", eventID);
		if (media == null || media.isEmpty())
			media = databaseHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL, eventID);
		for (EventMediaInfo m : media) {
			if (m.Type.equalsIgnoreCase("3") && m.URI.lastIndexOf('.') > m.URI.lastIndexOf('/')) {
				String name = m.URI.substring(m.URI.lastIndexOf('/') + 1, m.URI.lastIndexOf('.'));
				File file = new File(util.setMckSplashDirpath(name, m.folderName, eventID), name + m.URI.substring(m.URI.lastIndexOf('.')));
				if (file.exists())
					v.setBackground(Drawable.createFromPath(file.getPath()));
			}
		}
	}

	/** Shows the banner when the event has it on, and reloads its images. */
	public void callCustomAnimator() {
		include_banner.setVisibility(UtilClass.isShowBanner ? View.VISIBLE : View.GONE);
		((CustomAnimator) findViewById(R.id.ticker)).resumeTicker();
	}

	public void checkInternetConnection() {
		if (!UtilClass.isNetworkAvailable(this))
			Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
	}

	/** Rebuilds the side menu, the home grid, the more menu and the footer from the database. */
	public void refreshMenu() {
		if (menuSlidingFragment != null && menuSlidingFragment.isAdded())
			menuSlidingFragment.populateAdapter();
		if (homeScreenGridInterface != null)
			homeScreenGridInterface.updateHomeScreenGrid();
		if (moreMenuListInterface != null)
			moreMenuListInterface.updateMoreMenuList();
		populateFooterData();
	}

	public void setCurrentFragment(Fragment fragment) {
		currentFragment = fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 366 && data != null && data.getStringExtra("QR_URL") != null)
			voteByQr(Uri.parse(data.getStringExtra("QR_URL")));
		else if (requestCode == 360 || requestCode == 361 || requestCode == 363)
			scanned(requestCode, resultCode, data);
		else if (currentFragment != null && currentFragment.isAdded())
			currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A scan that no screen takes: a business card (360, CardExchange_Fragment), or the code of the
	 * current game location (GameLocationFragment): its location code (361, LOCATIONID of a vCard) or
	 * its quiz (363). Only the scanner's result 1 counts; one without data (a code it does not read)
	 * is refused, as MakeFriend_Fragment and Game_QRScan_Fragment take their scans.
	 */
	private void scanned(int requestCode, int resultCode, Intent data) {
		if (resultCode != 1)
			return;
		if (data == null)
			Toast.makeText(this, "Can't Open the Url", Toast.LENGTH_LONG).show();
		else if (requestCode == 360)
			addFriend(data);
		else if (requestCode == 361 && UtilClass.isNullOrBlank(data.getStringExtra("LOCATIONID")))
			Toast.makeText(this, "Location code cannot be blank", Toast.LENGTH_SHORT).show();
		else if (requestCode == 361)
			addLocation(data.getStringExtra("LOCATIONID"));
		else if (util.isTablet)
			util.startTabletListFragmentAdd(this, new Quiz_Fragment(), "mQuiz_Fragment", false, null, null);
		else
			util.startFragment(this, new Quiz_Fragment(), "mQuiz_Fragment", true);
	}

	/** A scanned business card: its owner becomes a friend, and a contact once the service agrees (as MakeFriend_Fragment does). */
	private void addFriend(final Intent card) {
		final String email = card.getStringExtra("EMAIL");
		if (util.user.email != null && util.user.email.equalsIgnoreCase(email)) {
			Toast.makeText(this, R.string.make_frnd, Toast.LENGTH_SHORT).show();
			return;
		}
		new AddFriendTask(this, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseAddFriend response = (ParseAddFriend) result;
				Toast.makeText(MainHome_Activity.this, response.message, Toast.LENGTH_SHORT).show();
				if ("1".equals(response.statusCode) && util.createNewContact(MainHome_Activity.this, card.getStringExtra("NAME"),
						card.getStringExtra("PHONE"), email, card.getStringExtra("COMPANY"), card.getStringExtra("TITLE"), card.getStringExtra("ADDRESS")))
					Toast.makeText(MainHome_Activity.this, R.string.add_contact, Toast.LENGTH_SHORT).show();
			}
		}).execute("24", util.user.userID, email, util.currentevents.eventID);
	}

	/** A scanned voting code (Voting_ASME_Fragment): the vote of its session (sid), paper (pid, none for the session) and choice (oid). */
	private void voteByQr(Uri code) {
		String event = code.getQueryParameter("eventid"), pid = code.getQueryParameter("pid"), sid = code.getQueryParameter("sid"), oid = code.getQueryParameter("oid");
		new QrScanVoteTask(this, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), null).execute(event == null ? util.currentevents.eventID : event,
				sid == null ? "" : sid, pid == null ? "0" : pid, util.user.userID, oid == null ? "" : oid, "2");
	}

	public void showInAppWebView(String title, String url, String comingFrom) {
		Bundle b = new Bundle();
		b.putString("TITLE", title);
		b.putString("URL", url);
		b.putString("COMINGFROM", comingFrom);
		WebFragment f = new WebFragment();
		f.setArguments(b);
		showFragment(f, true);
	}

	/** Opens a resource: a PDF in the viewer (downloaded first when needed), anything else in the web view. */
	public void showResource(final Resource res, final String instanceName, final String entityType) {
		if (UtilClass.isNetworkAvailable(this))
			new RegisterUserActionTask(this, "", new CompleteTask() {
				@Override
				public void completeTask(Object result) {
				}
			}).execute(res.resourceId, "9", util.user.userID, util.currentevents.eventID);
		String url = res.resourceURL;
		if (!url.toLowerCase().endsWith(".pdf")) {
			showInAppWebView(res.resourceName, url, instanceName);
			return;
		}
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		String dirPath = util.getCSDirpath("") + res.eventID + "_" + res.resourceId + "/";
		if (new File(dirPath + fileName).exists()) {
			Bundle b = new Bundle();
			b.putString("PDFNAME", res.resourceName);
			b.putString("PDFPATH", dirPath);
			b.putString("PDFURL", fileName);
			b.putString("instanceName", instanceName);
			startActivity(new Intent(this, PDFViewActivity.class).putExtra("bnd", b));
		} else if (UtilClass.isNetworkAvailable(this)) {
			new ResourceDownloadTask(this, res, new ProcessTask() {
				@Override
				public void completeTask() {
					if (new File(dirPath + fileName).exists()) {
						Bundle b = new Bundle();
						b.putString("PDFNAME", res.resourceName);
						b.putString("PDFPATH", dirPath);
						b.putString("PDFURL", fileName);
						b.putString("instanceName", instanceName);
						startActivity(new Intent(MainHome_Activity.this, PDFViewActivity.class).putExtra("bnd", b));
					}
				}
			}).execute();
		} else {
			Toast.makeText(this, R.string.no_file, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows content (HTML) with a proceed button that runs task, and a cancel button. */
	public void showPopUpDialog(AppContent content, int proceedText, final CompleteTask task) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_alert_dialog);
		((TextView) dialog.findViewById(R.id.tv_app_name)).setText(content.Name);
		((TextView) dialog.findViewById(R.id.tv_message)).setText(Html.fromHtml(content.Content));
		TextView yes = (TextView) dialog.findViewById(R.id.tv_yes);
		yes.setText(proceedText);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				task.completeTask(content);
			}
		});
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Starts setting up a meeting with the attendees of attendeeIDs (comma separated). */
	public void createMeeting(String attendeeIDs) {
		Bundle b = new Bundle();
		b.putString("USERATTENDEE", attendeeIDs);
		Meeting_Type_Fragment f = new Meeting_Type_Fragment();
		f.setArguments(b);
		showFragment(f, true);
	}

	/** Sends code for the current location game, then shows the game's message. */
	public void addLocation(String code) {
		new PostTriviaGameTask(this, pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), databaseHandler, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				Bundle b = new Bundle();
				b.putString("STATUSCODE", ((ParseBadgeScore) result).statusCode);
				b.putString("BADGEID", currentGameLocation.badgeId);
				GameMessageFragment f = new GameMessageFragment();
				f.setArguments(b);
				showFragment(f, true);
			}
		}).execute(currentGameLocation.gameLocationid, code);
	}

	/** Done on a quiz's message: back to the screen the quiz was opened from. */
	public void onQuizBackPressed() {
		if (!fragmentManager.popBackStackImmediate("mQuiz_Fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE))
			onBackPressed();
	}

	/** A node name made of user ids, with each id that is an attendee shown as the attendee's name. */
	public String getChannelDisplayName(String name) {
		StringBuilder sb = new StringBuilder();
		for (String part : name.split(",")) {
			Attendee a = util.getAttendeDetail(part.trim(), databaseHandler);
			sb.append(sb.length() > 0 ? ", " : "").append(a != null && !UtilClass.isNullOrBlank(a.attendeeName) ? a.attendeeName : part.trim());
		}
		return sb.toString();
	}

	/** The media store Uri of an image file, else its file Uri (null when it does not exist). */
	public Uri getImageContentUri(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
		try {
			if (c != null && c.moveToFirst())
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
		} finally {
			if (c != null)
				c.close();
		}
		return imageFile.exists() ? Uri.fromFile(imageFile) : null;
	}

	/** Ranges all beacons and hands each sighting to the screens listening for beacons. */
	public void connectToService() {
		if (beaconManager == null)
			beaconManager = new BeaconManager(this);
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
				StringBuilder seen = new StringBuilder();
				for (Beacon b : beacons) {
					String major = String.valueOf(b.getMajor()), minor = String.valueOf(b.getMinor());
					seen.append(seen.length() > 0 ? "," : "").append(major).append(':').append(minor);
					if (beaconLocationListener != null)
						beaconLocationListener.updateBeaconLocation(major, "", minor, "");
					if (treasureHuntInterface != null) // the treasure hunt knows the event's sensor of the beacon
						for (BeaconSensor s : databaseHandler.getAllBeaconSensors(util.currentevents.eventID))
							if (s.Major.equals(major) && s.Minor.equals(minor))
								treasureHuntInterface.updateTreasurHuntBeacons(s.ID, major, minor, s.Name);
				}
				if (attendeeInterface != null)
					attendeeInterface.updateAttendeeList(seen.toString());
			}
		});
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				try {
					beaconManager.startRanging(new Region("all", null, null, null));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Every 60 s: syncs the event's data and refreshes the screen on show that supports it. */
	private void updateService() {
		if (updateService != null)
			return;
		updateService = Executors.newSingleThreadScheduledExecutor();
		updateService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				util.refreshIncrementalServiceByType(databaseHandler, 1, MainHome_Activity.this, pref);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Fragment f = fragmentManager.findFragmentById(R.id.realtabcontent);
						if (f instanceof AutoScreenRefreshListener && f.isAdded())
							((AutoScreenRefreshListener) f).doAutoScreenRefresh();
						setNotificationStatus();
					}
				});
			}
		}, 60, 60, TimeUnit.SECONDS);
	}

	public void shutDownUpdateService() {
		if (updateService != null) {
			updateService.shutdown();
			updateService = null;
		}
	}

	// Reports background when this process is not at foreground importance. If this process is
	// not listed, it counts as foreground.
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == android.os.Process.myPid()) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = null;
	}

	@Override
	protected void onDestroy() {
		shutDownUpdateService();
		if (beaconManager != null)
			beaconManager.disconnect();
		super.onDestroy();
	}

	/** Tells the screen on show that its data changed. */
	@Override
	public void onDataUpdated(Fragment fragment) {
		if (fragment instanceof UpdateDataListener && fragment.isAdded())
			((UpdateDataListener) fragment).onDataUpdated(fragment);
	}

	/** A details fragment changed something: the list beside it refreshes. */
	@Override
	public void doListAction(Fragment fragment) {
		Fragment list = fragmentManager.findFragmentById(R.id.content_listfragment);
		if (list instanceof UpdateDataListener)
			((UpdateDataListener) list).onDataUpdated(fragment);
		else if (list instanceof AutoScreenRefreshListener)
			((AutoScreenRefreshListener) list).doAutoScreenRefresh();
	}

	/** A chatbot choice: handed to the chat screen, which is in the list pane on tablets. */
	@Override
	public void doListAction(Fragment fragment, SelectBotObject selected, String chatContext, String chatID, int cardType) {
		Fragment chat = fragmentManager.findFragmentById(util.isTablet ? R.id.content_listfragment : R.id.realtabcontent);
		if (chat instanceof ListDetailsInteractListener)
			((ListDetailsInteractListener) chat).doListAction(fragment, selected, chatContext, chatID, cardType);
	}

	/** Menu 48's screen is the channel list (caption 48 too) once one of the user's groups is a chat channel. */
	private boolean hasChannels() {
		for (Nodes n : databaseHandler.getAllNodes(util.currentevents.eventID))
			if (!UtilClass.isNullOrBlank(n.TwilioChannelSid))
				return true;
		return false;
	}

	/** A node row opened (show) or closed: the node list hides or shows its create button. */
	@Override
	public void onShowHide(boolean show) {
		for (Fragment f : fragmentManager.getFragments()) {
			if (f instanceof NodeListFragment)
				((NodeListFragment) f).showHideFabButton(show);
			else if (f instanceof TwilioChannelList)
				((TwilioChannelList) f).showHideFabButton(show);
		}
	}

	public void setMessageListInterfaceListener(MessageListInterface listener) {
		messageListInterface = listener;
	}

	public void setHomeScreenGridInterfaceListener(HomeScreenGridInterface listener) {
		homeScreenGridInterface = listener;
	}

	public void setMoreMenuListInterfaceListener(MoreMenuListInterface listener) {
		moreMenuListInterface = listener;
	}

	public void setAttendeeListener(AttendeeInterface listener) {
		attendeeInterface = listener;
	}

	public void setTreasureHuntInterfaceListener(TreasureHuntInterface listener) {
		treasureHuntInterface = listener;
	}

	public void setBeaconLocationListener(BeaconLocationListener listener) {
		beaconLocationListener = listener;
	}

	/** A push message was shown while the home screen is on top: bell, menus and message list catch up. */
	public static class NotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainHome_Activity home = resumed;
			if (home == null)
				return;
			home.setNotificationStatus();
			home.setFooterTab();
			if (menuSlidingFragment != null && menuSlidingFragment.isAdded()) {
				menuSlidingFragment.populateData();
				if (menuSlidingFragment.listSubAdapter != null)
					menuSlidingFragment.listSubAdapter.notifyDataSetChanged();
			}
			if (home.messageListInterface != null)
				home.messageListInterface.updatenotificationMessage();
		}
	}

	/** The side menu: a DrawerLayout's start drawer, opened by toggle() and, unless locked, by a swipe. */
	public static class SlidingMenu {
		public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
		private final DrawerLayout drawer;
		private boolean enabled = true;
		private int touchMode = TOUCHMODE_FULLSCREEN;

		public SlidingMenu(DrawerLayout drawer) {
			this.drawer = drawer;
			drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
				@Override
				public void onDrawerClosed(View drawerView) {
					applyLock();
				}
			});
		}

		public void toggle() {
			if (isMenuShowing())
				drawer.closeDrawer(GravityCompat.START);
			else if (enabled) {
				drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				drawer.openDrawer(GravityCompat.START);
			}
		}

		public boolean isMenuShowing() {
			return drawer.isDrawerOpen(GravityCompat.START);
		}

		public void setSlidingEnabled(boolean enabled) {
			this.enabled = enabled;
			applyLock();
		}

		public void setTouchModeAbove(int mode) {
			touchMode = mode;
			applyLock();
		}

		private void applyLock() {
			drawer.setDrawerLockMode(enabled && (touchMode != TOUCHMODE_NONE || drawer.isDrawerVisible(GravityCompat.START))
					? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/** Holds the chat client of the messaging screens and who listens to it. */
	public static class ChatClientManager {
		private final ChatClient chatClient;
		private MainHome_Activity clientListener;

		public ChatClientManager(ChatClient chatClient) {
			this.chatClient = chatClient;
		}

		public ChatClient getChatClient() {
			return chatClient;
		}

		public void setClientListener(MainHome_Activity listener) {
			clientListener = listener;
		}
	}
}
