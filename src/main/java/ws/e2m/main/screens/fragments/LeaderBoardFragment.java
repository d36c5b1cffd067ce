/*
 * Shows the current event's leaderboard as a swipe-to-refresh list of ranked users with score
 * bars. When the device is online, initleaderBoard runs LeaderBoardTask, and its completion
 * callback reloads the rows from the local database through prepareNewLeaderBoardList; when
 * offline, it reads the stored rows directly. prepareNewLeaderBoardList builds a
 * LeaderBoardAdapter, switches between the list and the no-result view, and restores the scroll
 * position that onPause saved. m_activity is set in onAttach, and displayWidth is computed in
 * onCreateView, before any adapter is built, because the adapter reads both.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.LeaderBoardTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.models.Leaders;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so branding can recolour the header bars and wire the home button, and
 * OnRefreshListener so a pull on swipeLayout calls onRefresh.
 */
public class LeaderBoardFragment extends Fragment implements ChangeBrand, SwipeRefreshLayout.OnRefreshListener
{

	private MainHome_Activity activity;
	private ImageView homebtn;
	private TextView include_header;
	private UtilClass util = UtilClass.getInstance();
	private DataBaseHandler dbHandler;
	private ArrayList<Leaders> leaderList = null;
	private ListView list_LeaderBoard;
	private LinearLayout ll_no_result;
	private int displayWidth;
	public AppPreferences pref;
	Activity m_activity;
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.m_activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.leader_board, container, false);
		activity = (MainHome_Activity) m_activity;

		homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
		homebtn.setVisibility(UtilClass.isShowSlidingSideMenu ? View.VISIBLE : View.GONE);
		include_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		RelativeLayout rl_main_leader_board_list = (RelativeLayout) view
				.findViewById(R.id.rl_main_leader_board_list);
		((MainHome_Activity) m_activity).setBackground(rl_main_leader_board_list);
		list_LeaderBoard = (ListView) view.findViewById(R.id.lst_leaderboard);
		ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);

		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		if (util.isTablet)
		{
			// On tablets the list gets a third of the screen width, so a 1200 px wide screen gives
			// 400 px.
			displayWidth = displaymetrics.widthPixels * 2 / 6;
		}
		else
		{
			displayWidth = displaymetrics.widthPixels;
		}
		dbHandler = DataBaseHandler.getInstance(activity);
		dbHandler.open();
		// The database is opened only around each read and closed right after, here and in
		// prepareNewLeaderBoardList.
		include_header.setText(dbHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(18)));
		dbHandler.close();

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Leader Board");
		initleaderBoard();
		branding(view);
		return view;
	}

	/**
	 * scrollindex and top are saved in onPause and reapplied after every list rebuild, so a reload
	 * keeps the user's place.
	 */
	int scrollindex = 0;
	int top = 0;

	@Override
	public void onPause()
	{
		super.onPause();
		scrollindex = list_LeaderBoard.getFirstVisiblePosition();
		View v = list_LeaderBoard.getChildAt(0);
		// Offset of the first visible row from the top padding, or 0 when the list has no rows
		// yet.
		top = (v == null) ? 0 : v.getTop() - list_LeaderBoard.getPaddingTop();
	}

	private void initleaderBoard()
	{

		if (UtilClass.isNetworkAvailable(m_activity))
		{
			String accessToken=null;
			// An access token is loaded only for a logged-in user with a non-blank ID; otherwise
			// the task gets null.
			if(activity.util.user!=null
			 && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
				accessToken =activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                    .name());
			}
			new LeaderBoardTask(activity,accessToken, activity.databaseHandler, new ProcessTask() {

				@Override
				public void completeTask()
				{

					// The task may finish after the fragment is removed, so the views are touched
					// only while it is still added; the refresh spinner is stopped first.
					if (isAdded())
					{
						if (swipeLayout.isRefreshing())
						{
							swipeLayout.setRefreshing(false);
						}
						prepareNewLeaderBoardList();
					}

				}
			}, true).execute("25", activity.util.currentevents.eventID);
		}
		else
		{
			prepareNewLeaderBoardList();
		}

	}

	private void prepareNewLeaderBoardList()
	{
		if (leaderList != null)
		{
			leaderList.clear();
		}
		else
		{
			leaderList = new ArrayList<Leaders>();
		}
		dbHandler.open();
		// This replaces leaderList with whatever the database returns, which may be null; the null
		// checks below handle that case.
		leaderList = dbHandler.getLeaderBoardList(util.currentevents.eventID);
		dbHandler.close();
		// With a null result no new adapter is set, and the no-result view is shown.
		if (leaderList != null && this != null && m_activity != null)
		{
			LeaderBoardAdapter speacker = new LeaderBoardAdapter(this, android.R.layout.simple_list_item_1, leaderList);
			list_LeaderBoard.setAdapter(speacker);
		}
		if (leaderList != null && !leaderList.isEmpty())
		{
			list_LeaderBoard.setVisibility(View.VISIBLE);
			ll_no_result.setVisibility(View.GONE);
		}
		else
		{
			list_LeaderBoard.setVisibility(View.GONE);
			ll_no_result.setVisibility(View.VISIBLE);
		}

		list_LeaderBoard.setSelectionFromTop(scrollindex, top);

	}

	@Override
	public void branding(View view)
	{

		EventBranding Branding = util.currentevents.Branding;
		view.findViewById(R.id.include_header).setBackgroundColor(Branding.getTopBar());
		// The top bar colour goes on both the fragment's header and the activity's header.
		m_activity.findViewById(R.id.include_header).setBackgroundColor(Branding.getTopBar());

		homebtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{

				((MainHome_Activity) m_activity).toggle();

			}
		});

	}

	/**
	 * Binds Leaders rows to row_leader views, sorting the list in place by score so that list
	 * position equals rank.
	 */
	class LeaderBoardAdapter extends ArrayAdapter<Leaders>
	{

		private ArrayList<Leaders> object;
		private Fragment fragment;
		private Activity context;
		DisplayImageOptions options;
		private ImageLoader imageLoader;
		private int fullWidth;
		private int MAXVALUE;

		public LeaderBoardAdapter(Fragment context, int textViewResourceId, ArrayList<Leaders> objects)
		{
			super(context.getActivity(), textViewResourceId, objects);
			this.object = objects;
			this.fragment = context;
			this.context = context.getActivity();
			// Bar space is the display width minus a fixed margin, 120 dp on tablets and 135 dp on
			// phones; a 1080 px phone at density 3 gets 1080 - 405 = 675 px.
			if (util.isTablet)
			{
				fullWidth = displayWidth - dpToPx(120);
			}
			else
			{
				fullWidth = displayWidth - dpToPx(135);
			}
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende)
					.showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

			this.imageLoader = ImageLoader.getInstance();
			// The shared ImageLoader singleton is initialised with the default configuration every
			// time an adapter is built.
			this.imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) context.getActivity())));

			// sort by total score, highest first
			Collections.sort(objects, new Comparator<Object>()
			{
				@Override
				public int compare(Object o1, Object o2)
				{
					// TotalScore must parse as an integer or the sort throws
					// NumberFormatException; comparing s2 to s1 puts the higher score first.
					Leaders p1 = (Leaders) o1;
					Leaders p2 = (Leaders) o2;
					Integer s1 = Integer.parseInt(p1.TotalScore);
					Integer s2 = Integer.parseInt(p2.TotalScore);
					return s2.compareTo(s1);
				}
			});

		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Views are inflated and coloured only when no recycled view is given; recycled rows
			// reuse the ViewHolder stored in the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_leader, null);

				holder.ll_points = (LinearLayout) convertView.findViewById(R.id.ll_points);

				((LinearLayout) convertView.findViewById(R.id.ll_points1))
						.setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());

				convertView.findViewById(R.id.id_bar).setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());

				holder.ll_points.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvName.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

				holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
				holder.tvPoints = (TextView) convertView.findViewById(R.id.tvPoints);
				holder.id_image = (ImageView) convertView.findViewById(R.id.id_image);
				holder.id_bar = convertView.findViewById(R.id.id_bar);

				holder.sno = (TextView) convertView.findViewById(R.id.sno);
				TextView leaderboard_postion = (TextView) convertView.findViewById(R.id.sno);
				// The rank number is hidden, although it is still set for each row.
				leaderboard_postion.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final String points = object.get(pos).TotalScore;
			if (object.get(pos).TopScore != null && !object.get(pos).TopScore.trim().equals(""))
			{
				// MAXVALUE is a field, so a row with a blank TopScore reuses the value from the
				// last row that had one.
				MAXVALUE = Integer.parseInt(object.get(pos).TopScore);
			}
			EventBranding Branding = util.currentevents.Branding;
			holder.tvName.setText(object.get(pos).UserName);
			holder.tvScore.setText(points);

			holder.sno.setText((pos + 1) + "");
			// bar width proportional to this score relative to the top score
			double value = ((Integer.parseInt(points) * fullWidth) / ((double) MAXVALUE));

			// Imageloader
			imageLoader.clearMemoryCache();
			// A blank image path shows the placeholder drawable instead of starting a load.
			if (object.get(pos).UserImagePath.trim().length() > 0)
			{
				imageLoader.displayImage(object.get(pos).UserImagePath, holder.id_image, options);
			}
			else
			{
				holder.id_image.setImageResource(R.drawable.no_speaker_attende);
			}
			// The bar width scales the score against the top score, so 50 points out of 200 with
			// fullWidth 600 gives 150 px; the height is always 40 dp.
			LinearLayout.LayoutParams graphbar = new LinearLayout.LayoutParams((int) value, dpToPx(40));
			holder.id_bar.setLayoutParams(graphbar);
			holder.id_bar
					.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());

			// Tapping a row opens LeaderbrdDetailsFragment with this row's score, user data, top
			// score and its 1-based rank under the bundle keys below.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Bundle args = new Bundle();
					args.putString("POINTS", points);
					args.putString("USERID", object.get(pos).UserID);
					args.putString("USERIMAGE", object.get(pos).UserImagePath);
					args.putString("USERNAME", object.get(pos).UserName);
					args.putString("TOPSCORE", object.get(pos).TopScore);
					args.putString("POSITION", (pos + 1) + "");
					util.startFragment(LeaderBoardFragment.this, new LeaderbrdDetailsFragment(),
							"mLeaderbrdDetailsFragment", args);
				}
			});
			return convertView;
		}

		private class ViewHolder
		{
			TextView tvName, tvScore, tvPoints, sno;
			ImageView id_image;
			LinearLayout ll_points;
			View id_bar;
		}
	}

	/**
	 * Converts with the system display density and truncates, so 40 dp at density 2.75 gives 110
	 * px.
	 */
	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

	@Override
	public void onRefresh()
	{
		// Online refreshes reload through initleaderBoard, whose callback stops the spinner; if
		// starting the reload throws, the spinner is stopped here instead.
		if (UtilClass.isNetworkAvailable(m_activity))
		{
			try
			{
				initleaderBoard();
			}
			catch (Exception ex)
			{
				if (swipeLayout.isRefreshing())
				{
					swipeLayout.setRefreshing(false);
				}
			}

		}
		else
		{
			// Offline pulls show the no-network message and stop the spinner without reloading.
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			if (swipeLayout.isRefreshing())
			{
				swipeLayout.setRefreshing(false);
			}
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, the support Fragment's private child fragment manager field is set
			// to null through reflection; a missing or inaccessible field is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
