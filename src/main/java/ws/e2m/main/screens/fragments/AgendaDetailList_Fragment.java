/*
 * Shows the current event's agenda items for the date passed under "SESSIONDATE". onCreateView
 * loads the items from the local database and sorts them by start date and time, with longer items
 * first on ties. It then moves the first item titled "registration…" to the top and binds the list
 * through the inner adapter, which shows a time range and title per row. The home button clears
 * the whole back stack.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.models.Agenda;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/** 
 * This class displays the list of agenda items for a session date
 * 
 */
public class AgendaDetailList_Fragment extends Fragment implements
		OnClickListener, ChangeBrand {
	private TextView tv_scheddate_title, tv_taplink, tv_webview;
	private ListView lvmyschedule;
	private ImageView homebtn;
	private LayoutInflater li;
	private View v;
	private ArrayList<Agenda> dataObject;
	Activity m_activity;
	/**
	 * Stays null when the argument is missing or empty and is passed to the query as is.
	 */
	String sessionDate;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			this.m_activity = (Activity) context;

		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.agenda_detail_list_screen, container, false);

		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);

		// Unlike the note screen, the home button is looked up in this fragment's own view.
		homebtn = (ImageView) v.findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		tv_scheddate_title = (TextView) v
				.findViewById(R.id.tv_scheddate_title);

		if (((MainHome_Activity) m_activity).util.isTablet) {
			RelativeLayout rl_header_main = (RelativeLayout) v
					.findViewById(R.id.include_header);
			rl_header_main.setVisibility(View.GONE);

		}

		lvmyschedule = (ListView) v
				.findViewById(R.id.lv_myscheduledetaillist);

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("SESSIONDATE")) {
				if (bundle.getString("SESSIONDATE") != null
						&& bundle.getString("SESSIONDATE").length() > 0) {
					sessionDate = bundle.getString("SESSIONDATE");
					tv_scheddate_title
							.setText(((MainHome_Activity) m_activity).util
									.displayDate(sessionDate));
				}
			}
		}

		((MainHome_Activity) m_activity).databaseHandler.open();
		// The database is opened only for this query; a null or empty result leaves the list
		// without an adapter.
		dataObject = ((MainHome_Activity) m_activity).databaseHandler
				.getAgendaByDate(
						((MainHome_Activity) m_activity).util.currentevents.eventID,
						sessionDate);
		((MainHome_Activity) m_activity).databaseHandler.close();
		if (dataObject != null) {
			if (!dataObject.isEmpty()) {
				// Items are compared by their combined "startDate startTime". When those are equal
				// the longer item comes first: lengths 60 and 30 give -1 for the 60 one. A parse
				// failure of either date or length returns -1.
				Collections.sort(dataObject, new Comparator<Agenda>() {

					@Override
					public int compare(Agenda lhs, Agenda rhs) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm", new Locale("en"));
						try {
							Date begin_dAndT = sdf
									.parse(lhs.startDate + " "
											+ lhs.startTime);
							Date end_dAndT = sdf.parse(rhs.startDate
									+ " " + rhs.startTime);
							if (begin_dAndT.compareTo(end_dAndT) == 0) {

								if (Integer.parseInt(lhs.length) < Integer
										.parseInt(rhs.length)) {
									return 1;
								} else if (Integer.parseInt(lhs.length) > Integer
										.parseInt(rhs.length)) {
									return -1;
								} else {
									return 0;
								}

							}
							return begin_dAndT.compareTo(end_dAndT);
						} catch (Exception e) {
							return -1;
						}
					}
				});

				// Move the first registration item to the top of the list
				if (!dataObject.isEmpty()) {
					// Matching trims and lowercases the title. With titles Keynote, Registration
					// desk, Lunch, the item at index 1 moves to the front and the rest keep their
					// order. Nothing moves when the first item already matches.
					int ind = -1;

					Agenda ag = dataObject.get(0);
					if (ag.title == null
							|| !ag.title.trim().toLowerCase()
									.startsWith("registration")) {

						for (int j = 0; j < dataObject.size(); j++) {
							ag = dataObject.get(j);
							if (ag.title != null) {
								if (ag.title
										.trim()
										.toLowerCase()
										.startsWith("registration")) {
									ind = j;
									break;
								}
							}
						}

						if (ind > -1) {
							ag = dataObject.get(ind);
							dataObject.remove(ind);
							dataObject.add(0, ag);
						}

					}
				}
				// The adapter reads from the same list that was just sorted.
				AgendaAdapter ad = new AgendaAdapter(this,
						android.R.layout.simple_list_item_1, dataObject);
				lvmyschedule.setAdapter(ad);
			}
		}

		branding(v);
		return v;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:

			((MainHome_Activity) m_activity).getSupportFragmentManager()
					.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			break;

		default:
			break;
		}

	}

	@Override
	public void branding(View v) {
		// The header gets the top-bar colour and the title strip below it gets the font colour.
		RelativeLayout rl_topheader = (RelativeLayout) v
				.findViewById(R.id.include_header);
		rl_topheader
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getTopBar());

		RelativeLayout rl_under_title_header = (RelativeLayout) v
				.findViewById(R.id.rl_title_container);
		rl_under_title_header
				.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
						.getFont());
	}

	/**
	 * Adapter over the sorted agenda list; each row shows "start - end" times and the title.
	 */
	class AgendaAdapter extends ArrayAdapter<Agenda> {
		private ArrayList<Agenda> objects;
		private Activity context;
		SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d, yyyy");
		SimpleDateFormat sdfDay = new SimpleDateFormat("EEEE");

		public AgendaAdapter(Fragment context, int textViewResourceId,
				ArrayList<Agenda> objects) {
			super(context.getActivity(), textViewResourceId, objects);
			this.objects = objects;
			this.context = context.getActivity();
		}

		/**
		 * Recycles rows through a ViewHolder tag. The font colour is set only when a row is
		 * inflated, since reused rows keep it. The bounds check leaves a row unchanged when
		 * position is past the list's end.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater
						.inflate(R.layout.row_myschedule, null);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_schedule_date);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_schedule_day);
				holder.tv_date
						.setTextColor(((MainHome_Activity) context).util.currentevents.Branding
								.getFont());
				convertView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();
			}

			if (objects != null) {
				if (objects.size() > position) {
					Agenda seObj = objects.get(position);
					// Both ends go through displayTime and are joined with " - ".
					holder.tv_date
							.setText(((MainHome_Activity) context).util
									.displayTime(seObj.startTime)
									+ " - "
									+ ((MainHome_Activity) context).util
											.displayTime(seObj.endTime));
					holder.tv_title.setText(seObj.title);
				}
			}

			return convertView;

		}

		private class ViewHolder {
			TextView tv_date, tv_title;
		}

	}

	/**
	 * Clears Fragment's private mChildFragmentManager through reflection; a lookup or access
	 * failure is rethrown as a RuntimeException.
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
