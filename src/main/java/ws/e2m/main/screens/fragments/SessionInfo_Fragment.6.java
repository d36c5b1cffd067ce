package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.AsmeOrganizer;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MasterType;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionOrganizer;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, UpdateDataListener {


	Activity activity;
	UtilClass util;
	private LinearLayout speakerlistview;
	private LinearLayout paper_list_view;
	private LinearLayout ll_session_speaker_container;
	private LinearLayout ll_session_paper_container;
	private LinearLayout ll_session_attendee_container;
	private LinearLayout ll_session_description_container;


	private LinearLayout ll_location;
	private LinearLayout ll_session_organizer_container;
	private LinearLayout ll_track;

	private ImageView iv_bkmrk,iv_rate,iv_vote,iv_askquestion,iv_resources;
	private ImageView iv_bookmark,iv_icon_addtomyinterest,iv_icon_addtoschedule;
	private WebView tv_sessioninfo_description;
	private TextView tv_rate,tv_vote,tv_askquestion,tv_resources;
	private TextView tv_addtomychedule,tv_time,txt_addtomyinterest;

	private Session session;
	String sessionID = "";
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private TextView tv_sessioninfoheader,tv_sessioninfo_track,
			tv_sessioninfo_datetime, tv_sessioninfo_location,
			tv_sessioninfo_type;
	private LinearLayout organizer_list_view;
	int presentnCount = 0;
	int resourceCount = 0;
	private DataBaseHandler dbHandler;
	String sessionTrack;
	private boolean BOOKMARKED = false;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String myagendaspeaker = "false";
	private boolean isAdminView = false;


	/**
	 * Loads the session and its related speakers, papers, organizers and resources from the
	 * database, then binds them to the views. If sessionID is null, no database read happens and
	 * an earlier session object, if any, is what gets bound.
	 */
	void initialize() {

		ArrayList<Speaker> speakerList = null;
		ArrayList<Paper> papersList = null;
 		ArrayList<AsmeOrganizer> sessionOrganizer = null;
		String myBookamrk_session = null;
		String myagendasession = null;
		if (sessionID != null) {

			dbHandler.open();

			session = dbHandler.getSessionByID(util.currentevents.eventID,sessionID);
			if (session != null) {

				dbHandler.getLayoutChild(util.currentevents.eventID, "2", session.type, "");

				// User-specific data (bookmark, schedule, bookmark icon) is loaded only when a
				// non-blank userID exists.
				if (util.user != null && util.user.userID.trim().length() > 0) {
					myBookamrk_session = dbHandler.getBookmarkByEntityID(util.currentevents.eventID, "2", util.user.userID);
					myagendasession = dbHandler.getMySchedule(util.currentevents.eventID, util.user.userID);

						//bookmark icon
						BOOKMARKED = dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, session.instanceId);
						if (BOOKMARKED){
							BOOKMARKED = true;
							iv_bookmark.setImageResource(R.drawable.bookmark_active);
							iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
							iv_bkmrk.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
						}
						else
						{
							BOOKMARKED = false;
							iv_bookmark.setImageResource(R.drawable.bookmark);
							iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
							iv_bkmrk.setColorFilter(R.color.bkmrk_dselect);
						}


				}



				if (session.speakers != null && session.speakers.length() > 0) {
					speakerList = dbHandler.getSessionSpeaker(util.currentevents.eventID, session.speakers, true);
				}



				// Resolves the display name of the session type. The first master type whose ID
				// matches, ignoring case, wins. With no match, typeName keeps its prior value.
				ArrayList<MasterType> masterSessionTypes = dbHandler.getMasterTypeByEntityID(util.currentevents.eventID, "2");
				if (masterSessionTypes != null && !masterSessionTypes.isEmpty()) {
					for (MasterType type : masterSessionTypes) {
						if (type.ID
								.equalsIgnoreCase(session.type)) {
							session.typeName = type.Name;
							break;
						}
					}
				}

				if (session.papers != null && session.papers.trim().length() > 0) {
				 papersList =  dbHandler.getSessionPaper(util.currentevents.eventID, session.papers);
				}

				// Organizers are loaded only when the session's organizers field is non-blank. The
				// rows come from the session-organizer mapping by instanceId, and organizer type
				// names come from master types of entity "15".
				if (session.organizers != null && session.organizers.trim().length() > 0) {
					ArrayList<SessionOrganizer> sessionOrganizers = dbHandler.getSessionOrganizerBySessionID(util.currentevents.eventID, session.instanceId);
					ArrayList<MasterType> organizerTypes = dbHandler.getMasterTypeByEntityID(util.currentevents.eventID, "15");
					if (sessionOrganizers != null && !sessionOrganizers.isEmpty()) {
						sessionOrganizer = new ArrayList<AsmeOrganizer>();
						for (SessionOrganizer organizerSess : sessionOrganizers) {
							AsmeOrganizer organizer = dbHandler.getOrganizerByOrganizerID(organizerSess.eventID, organizerSess.organizerID);
							// Mapping rows whose organizer is not found are skipped.
							if(organizer != null) {
								// Takes the order from the session-organizer mapping so the sort
								// below follows this session's ordering.
								organizer.displayOrder = organizerSess.displayOrder;
								if (organizerTypes != null && !organizerTypes.isEmpty()) {
									for (MasterType type : organizerTypes) {
										if (type.ID.equalsIgnoreCase(organizerSess.organizerTypeID)) {
											organizer.OrganizerTypeName = type.Name;
											break;
										}
									}
								}
								sessionOrganizer.add(organizer);
							}
						}
					}
				}
				presentnCount = dbHandler.getPresentationCount(util.currentevents.eventID,"2",sessionID,"",true);
				System.out.println("Session info presentnCount: "+presentnCount);

				ArrayList<Resource> resourceList = ((MainHome_Activity)activity).databaseHandler
						.getMappedResourceList(((MainHome_Activity)activity).util.currentevents.eventID,sessionID ,"2", null);
				// resourceCount is only written when resources exist, so an empty result keeps
				// whatever count a previous call left.
				if (resourceList != null && !resourceList.isEmpty())
					resourceCount = resourceList.size();
			}

			dbHandler.close();
		}

		if (session != null) {

			tv_sessioninfoheader.setText(session.title);


			// Rate, vote and ask-question always start at full opacity.
			iv_rate.setAlpha(255);
			tv_rate.setAlpha(1f);
			iv_vote.setAlpha(255);
			tv_vote.setAlpha(1f);
			iv_askquestion.setAlpha(255);
			tv_askquestion.setAlpha(1f);


			if (session.conferenceDetails != null && session.conferenceDetails.trim().length() > 0) {
				ll_session_description_container.setVisibility(View.VISIBLE);
				// The description is HTML, rendered with an empty base URL and UTF-8 encoding.
				tv_sessioninfo_description.loadDataWithBaseURL("",
						session.conferenceDetails, "text/html; charset=utf-8", "utf-8", null);
			}


			AppSettings appSettings = dbHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "13",null);
			// The track row needs a non-blank track other than "no-Track" (any case) and a
			// settings row. It is then shown for admin view or an active setting. The label is
			// prefixed with the setting name, e.g. name "Track" and track "AI" give "Track: AI".
			if (!UtilClass.isNullOrBlank(sessionTrack) && !sessionTrack.equalsIgnoreCase("no-Track") && appSettings != null ) {
				if(isAdminView||appSettings.isActive.equalsIgnoreCase("true")){
					tv_sessioninfo_track.setVisibility(View.VISIBLE);
					ll_track.setVisibility(View.VISIBLE);
					if (appSettings!=null) {
						tv_sessioninfo_track.setText(appSettings.name + ": " + sessionTrack);
					}
				}
				else{
					tv_sessioninfo_track.setVisibility(View.GONE);
					ll_track.setVisibility(View.GONE);
				}
			} else {
				tv_sessioninfo_track.setVisibility(View.GONE);
				ll_track.setVisibility(View.GONE);
			}


				String timing = "";
			if (session.startTime != null
					&& session.startTime.trim().length() > 0) {
				timing = timing + ((MainHome_Activity)activity).util.displayTime(session.startTime);
			}
			if (session.endTime != null
					&& session.endTime.trim().length() > 0) {
				// The " - " separator is added only when a start time was written, so an end-only
				// session shows just the end time.
				if (timing.length() > 0)
					timing = timing + " - ";

										// For sessions running past midnight the end shows
										// ClosingTimeText instead of the formatted endTime.
										if(!UtilClass.isNullOrBlank(session.IsContinueNextDay) && session.IsContinueNextDay.equalsIgnoreCase("true"))
											timing = timing + session.ClosingTimeText;
									else
											timing = timing + ((MainHome_Activity)activity).util.displayTime(session.endTime);
			}

			String date = "";
			// Keeps only the part before the first space, e.g. a "yyyy-MM-dd HH:mm:ss" value
			// becomes its "yyyy-MM-dd" part, which sdf can parse.
			if(!UtilClass.isNullOrBlank(session.startDate) && session.startDate.contains(" ")) {
				String[] splitarr = session.startDate.split(" ");
				if (splitarr != null && splitarr.length > 0)
					date = splitarr[0];
			}else   {
				date = session.startDate;
			}

			// Any exception here, including a blank or malformed date, leaves
			// tv_sessioninfo_datetime unchanged, so the time range is not shown either because it
			// is only set together with the date.
			try {

				// Parses with the fixed yyyy-MM-dd pattern, then re-renders in the event's own
				// dateFormat.
				Date goaldate = sdf.parse(date);
				SimpleDateFormat sdf_date = new SimpleDateFormat(util.currentevents.dateFormat);
				date = sdf_date.format(goaldate);
				tv_sessioninfo_datetime.setText(date + " " + timing);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (session.location != null && session.location.trim().length() > 0) {
				tv_sessioninfo_location.setVisibility(View.VISIBLE);
				ll_location.setVisibility(View.VISIBLE);
				tv_sessioninfo_location.setText(session.location);
					} else {
				tv_sessioninfo_location.setVisibility(View.GONE);
				ll_location.setVisibility(View.GONE);
			}

			if (session.typeName != null
					&& session.typeName.trim().length() > 0) {
				tv_sessioninfo_type.setVisibility(View.VISIBLE);
				tv_sessioninfo_type.setText(session.typeName);
			} else {
				tv_sessioninfo_type.setVisibility(View.GONE);
			}


			// Without mapped resources the resources action is dimmed to about half opacity rather
			// than hidden.
			if (resourceCount>0) {
				iv_resources.setAlpha(255);
				tv_resources.setAlpha(1f);
			}
			else {
				iv_resources.setAlpha(130);
				tv_resources.setAlpha(0.45f);
			}


			// Rows are cleared before rebuilding so repeated calls do not duplicate entries. The
			// paper and organizer lists do the same.
			speakerlistview.removeAllViews();
			dbHandler.getSettingValuebyName("sess_speaker_enabled",util.currentevents.eventID);

			// Speakers are hidden only when IsSpeakerVisible equals "false", ignoring case. Any
			// other non-null value shows them.
			boolean isSessSpeakerEnabled = session != null && session.IsSpeakerVisible.equalsIgnoreCase("false") ? false: true;
			if (isSessSpeakerEnabled) {
				if (speakerList != null && !speakerList.isEmpty()) {
					ll_session_speaker_container.setVisibility(View.VISIBLE);
					for (Speaker speaker : speakerList) {
						LayoutInflater infltr = (LayoutInflater) activity.
								 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View convertView = infltr.inflate(R.layout.row_speaker, null);
						// The row's tag carries its Speaker so the click handler can read the
						// speaker's instanceId from the view.
						convertView.setTag(speaker);
						RelativeLayout rl_speakerimage_cont=(RelativeLayout)convertView.findViewById(R.id.rl_speakerimage_cont);
						TextView tv_speaker_name = (TextView) convertView.findViewById(R.id.tv_speaker_name);
						TextView tv_speaker_designation = (TextView) convertView.findViewById(R.id.tv_speaker_desig);
						TextView tv_speaker_company = (TextView) convertView.findViewById(R.id.tv_speaker_company);
						TextView txt_noimg=(TextView)convertView.findViewById(R.id.txt_noimg);

						final ImageView iv_speakerimage = (ImageView) convertView.findViewById(R.id.iv_speakerimage);
						final ImageView iv_bookmark = (ImageView) convertView.findViewById(R.id.iv_bookmrk);
						iv_bookmark.setVisibility(View.GONE);
// A setting of "1" puts the last name first, both in the row title and in the initials badge
// below.
String sortByFormat = ((MainHome_Activity)activity).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_speakers_namedisplayformat"), ((MainHome_Activity) activity).util.currentevents.eventID);
						String name = "";
						if(sortByFormat.equalsIgnoreCase("1")){
name = speaker.speakerLastName + " " + speaker.speakerFirstName;
						}else{
name = speaker.speakerFirstName + " " + speaker.speakerLastName;
						}
						tv_speaker_name.setText(name);

						if (!UtilClass.isNullOrBlank(speaker.designation)) {
							tv_speaker_designation.setText(speaker.designation);
						} else {
							tv_speaker_designation.setVisibility(View.GONE);
						}

						if (!UtilClass.isNullOrBlank(speaker.company)) {
							tv_speaker_company.setText(speaker.company);
						} else {
							tv_speaker_company.setVisibility(View.GONE);
						}

						iv_speakerimage.setVisibility(View.VISIBLE);

						tv_speaker_name.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

						final ProgressBar spinner;
						spinner = (ProgressBar) convertView.findViewById(R.id.loading);
						final LinearLayout ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);

						rl_speakerimage_cont.setVisibility(View.VISIBLE);
						ll_loading.setVisibility(View.VISIBLE);
						iv_speakerimage.setVisibility(View.VISIBLE);

						GradientDrawable shape = new GradientDrawable();
						// A corner radius larger than half the badge's size rounds the badge into
						// a circle or pill.
						shape.setCornerRadius(270);
						shape.setColor(((MainHome_Activity)activity).util.currentevents.Branding.getIconback());
						txt_noimg.setBackground(shape);

						String speakerfirstname = "";
						String speakerlastname = "";
						if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerFirstName)) {
							speakerfirstname = speaker.speakerFirstName;
						}
						if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerLastName)) {
							speakerlastname = speaker.speakerLastName;
						}

						if(!UtilClass.isNullOrBlank(speakerfirstname+" "+speakerlastname)){

							if(sortByFormat.equalsIgnoreCase("1")){
								txt_noimg.setText(UtilClass.manipulateStringNoImage(speakerlastname, speakerfirstname));
							}else{
								txt_noimg.setText(UtilClass.manipulateStringNoImage(speakerfirstname, speakerlastname));
							}

						}
						// The initials badge starts hidden. It is shown only when there is no
						// image URL or the image load fails.
						txt_noimg.setVisibility(View.GONE);

						if(speaker.speakerImage!=null && speaker.speakerImage.length()>0) {

							imageLoader.displayImage(speaker.speakerImage, iv_speakerimage, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									ll_loading.setVisibility(View.VISIBLE);
									iv_speakerimage.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
															FailReason failReason) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_speakerimage.setVisibility(View.GONE);
									txt_noimg.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_speakerimage.setVisibility(View.VISIBLE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									// Converts bytes loaded to a percentage, e.g. 512 of 2048
									// gives 25.
									spinner.setProgress(Math.round(100.0f * current / total));
								}
							});
						}
						else{
							ll_loading.setVisibility(View.GONE);
							iv_speakerimage.setVisibility(View.GONE);
							txt_noimg.setVisibility(View.VISIBLE);
						}


						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("SpeakerId",((Speaker)convertView.getTag()).instanceId);
								bundle.putString("COMINGFROM", "SessionInfo");
								Fragment detailfragment = new SpeakerDetail_Fragment();
								detailfragment.setArguments(bundle);
								if(util.isTablet)
									util.startTabletDetailsFragment((MainHome_Activity)activity,detailfragment,"SpeakerDetail_Fragment",true,true);
								else
									util.startFragment(SessionInfo_Fragment.this,detailfragment,"SpeakerDetail_Fragment");
							}
						});

						speakerlistview.addView(convertView);
					}

					// Scrolls to the speakers only when myagendaspeaker is "true".
					if(myagendaspeaker.equalsIgnoreCase("true")){
						sendScroll();
					}
							}
			}
			paper_list_view.removeAllViews();
			if (papersList != null && !papersList.isEmpty()) {
				ll_session_paper_container.setVisibility(View.VISIBLE);

				// Papers sort by numeric displayOrder, so "3" comes before "10" where a string
				// compare would reverse them. A blank order counts as 0. A NumberFormatException
				// stops parsing, so any value not yet parsed also stays 0.
				Collections.sort(papersList, new Comparator<Paper>() {
					public int compare(Paper p1, Paper p2) {
						int orderDisplay1 = 0, orderDisplay2 = 0;
						try {
							if (p1.displayOrder.trim().length() > 0)
								orderDisplay1 = Integer.parseInt(p1.displayOrder);
							if (p2.displayOrder.trim().length() > 0)
								orderDisplay2 = Integer.parseInt(p2.displayOrder);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						int diffOrder = orderDisplay1 - orderDisplay2;
						// Equal orders fall back to title order. If the title compare throws, the
						// pair is treated as equal, because diffOrder is 0 at that point.
						if (diffOrder == 0) {
							try {
								return p1.PaperTitle.compareTo(p2.PaperTitle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return diffOrder;
					}
				});
				for (Paper paper : papersList) {
					LayoutInflater infltr = (LayoutInflater) activity.
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View convertView = infltr.inflate(R.layout.row_paper, null);
					convertView.setTag(paper);
										TextView tv_paperName = (TextView) convertView.findViewById(R.id.tv_paperName);
					TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					View iv_bkmrk = convertView.findViewById(R.id.iv_bookmrk);
					iv_bkmrk.setVisibility(View.GONE);

					String strPaperNumber = "";
					if (paper.PaperNumber != null && paper.PaperNumber.trim().length() > 0) {
						// The paper number, when present, is prefixed with a trailing space, e.g.
						// "P12 " + title.
						strPaperNumber = paper.PaperNumber + " ";
					}
					tv_paperName.setText(strPaperNumber + paper.PaperTitle);
					tv_paperName.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

					String strTime = "";
					if (paper.StartTime != null && paper.StartTime.trim().length() > 0) {
						strTime += paper.StartTime;
					}
					if (paper.EndTime != null && paper.EndTime.trim().length() > 0) {
						if (strTime.length() > 0)
							strTime += " - ";
						strTime += paper.EndTime;
					}
					// The time label is set only when at least one of start or end time exists.
					if (strTime.length() > 0)
						tv_time.setText("Presentation Time: " + strTime);

					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("PAPERID", ((Paper) convertView.getTag()).PaperID);
							// The paper detail receives this session's instanceId along with the
							// paper ID.
							bundle.putString("SESSIONID", session.instanceId);
							bundle.putString("COMINGFROM", "SessionInfo");
							Fragment detailfragment = new PaperDetails_Fragment();
							detailfragment.setArguments(bundle);
							if (util.isTablet)
								util.startTabletDetailsFragment((MainHome_Activity) activity, detailfragment, "PaperDetails_Fragment", true, true);
							else
								util.startFragment(SessionInfo_Fragment.this, detailfragment, "PaperDetails_Fragment", true);

						}
					});
					paper_list_view.addView(convertView);
				}
			}

			organizer_list_view.removeAllViews();
			if (sessionOrganizer != null && !sessionOrganizer.isEmpty()) {
				// Same ordering rule as the papers, but ties break on LastName. displayOrder here
				// is the per-session value copied from the mapping row, not the organizer's own.
				Collections.sort(sessionOrganizer, new Comparator<AsmeOrganizer>() {
					public int compare(AsmeOrganizer p1, AsmeOrganizer p2) {
						int orderDisplay1 = 0, orderDisplay2 = 0;
						try {
							if (p1.displayOrder.trim().length() > 0)
								orderDisplay1 = Integer.parseInt(p1.displayOrder);
							if (p2.displayOrder.trim().length() > 0)
								orderDisplay2 = Integer.parseInt(p2.displayOrder);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						int diffOrder = orderDisplay1 - orderDisplay2;
						if (diffOrder == 0) {
							try {
								return p1.LastName.compareTo(p2.LastName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return diffOrder;
					}
				});
				ll_session_organizer_container.setVisibility(View.VISIBLE);
				for (AsmeOrganizer organizer : sessionOrganizer) {
					LayoutInflater infltr = (LayoutInflater) activity.
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					final View convertView = infltr.inflate(R.layout.row_organizer, null);
					convertView.setTag(organizer);
					TextView tv_organizerName_session = (TextView) convertView.findViewById(R.id.tv_organizerName);
					TextView tv_organizerCompany = (TextView) convertView.findViewById(R.id.tv_organizerCompany);
					TextView tv_organizerCountry = (TextView) convertView.findViewById(R.id.tv_organizerCountry);

					String strOrganizer = "";
					if (organizer.OrganizerTypeName != null
							&& !organizer.OrganizerTypeName.isEmpty()) {
						strOrganizer += organizer.OrganizerTypeName + ": ";
					}
					if (organizer.Salutation != null
							&& !organizer.Salutation.isEmpty()) {
						strOrganizer += organizer.Salutation + " ";
					}
					strOrganizer += organizer.FirstName + " " + organizer.LastName;

					tv_organizerName_session.setText(strOrganizer);
					tv_organizerName_session.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

					if (organizer.Company != null && !organizer.Company.isEmpty()) {
						tv_organizerCompany.setVisibility(View.VISIBLE);
						tv_organizerCompany.setText(organizer.Company);
					} else {
						tv_organizerCompany.setVisibility(View.GONE);
					}

					// City, State and Country are joined with ", ", skipping empty parts, e.g.
					// City "X" and Country "Y" give "X, Y".
					String strCity = "";
					if (organizer.City != null && !organizer.City.isEmpty()) {
						strCity += organizer.City;
					}
					if (organizer.State != null && !organizer.State.isEmpty()) {
						if (strCity.length() > 0)
							strCity += ", ";
						strCity += organizer.State;
					}
					if (organizer.Country != null && !organizer.Country.isEmpty()) {
						if (strCity.length() > 0)
							strCity += ", ";
						strCity += organizer.Country;
					}
					if (strCity.length() > 0) {
						tv_organizerCountry.setVisibility(View.VISIBLE);
						tv_organizerCountry.setText(strCity);
					} else {
						tv_organizerCountry.setVisibility(View.GONE);
					}


					convertView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The database is opened just for this lookup and
											// closed before navigating. An empty result shows a
											// toast instead of opening the session list.
											AsmeOrganizer organizer = (AsmeOrganizer) convertView.getTag();
											dbHandler.open();
											String strSessionIds = dbHandler.getSessionFromSessionOrganizer(util.currentevents.eventID, organizer.OrganizerId);
											dbHandler.close();
											if (strSessionIds != null && strSessionIds.trim().length() > 0) {
												Bundle bundle = new Bundle();
												bundle.putString("SESSIONIDS", strSessionIds);
												// Builds the same name as the row, but without the
												// organizer type prefix.
												String sOrganizerName = (organizer.Salutation != null && !organizer.Salutation.isEmpty()?organizer.Salutation + " ":"") + organizer.FirstName + " " + organizer.LastName;
												bundle.putString("TITLE", sOrganizerName);
												Fragment detailfragment = new OrganizerSessionList_Fragment();
												detailfragment.setArguments(bundle);
												if (util.isTablet)
													util.startTabletDetailsFragment((MainHome_Activity) activity, detailfragment, "OrganizerSessionList_Fragment", true, true);
												else
													util.startFragment(SessionInfo_Fragment.this, detailfragment, "OrganizerSessionList_Fragment", true);
											} else {
												Toast.makeText(activity, "No session associated with this organizer", Toast.LENGTH_SHORT).show();
											}
										}
									}
					);

					organizer_list_view.addView(convertView);
				}
			}
					if (util.user != null && util.user.userID.trim().length() > 0) {
				if (myBookamrk_session != null && myBookamrk_session.trim().length() > 0) {
					// Bookmarks and schedule arrive as comma-separated ID lists. A
					// case-insensitive match on sessionID switches the label and icon to the
					// remove variant. Without a match, the current label is left as it is.
					String[] myids = myBookamrk_session.split(",");
					for (String id : myids) {
						if (id.equalsIgnoreCase(sessionID)) {
							txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
							iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
							break;
						}
					}
				}
				if (myagendasession != null && myagendasession.trim().length() > 0) {
					String[] myids = myagendasession.split(",");
					for (String id : myids) {
						if (id.equalsIgnoreCase(sessionID)) {
							tv_addtomychedule.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyschedule_title));
							iv_icon_addtoschedule.setImageResource(R.drawable.remove_from_schedule);
							break;
						}
					}
				}

				// The attendee section is shown only for a logged-in user and only when ISAGENCYEA
				// is off.
				if (!UtilClass.ISAGENCYEA)
					ll_session_attendee_container.setVisibility(View.VISIBLE);

						setSessionCheckInStatus();
			}

			generatePager();

		}

// Calendar state is synced only when READ_CALENDAR is granted. The stored flag is 1 when the
// session is found in the device calendar and 0 otherwise. setSessionIcons runs only on this path.
if(session != null && UtilClass.checkRuntimePermissionGranted(activity, Manifest.permission.READ_CALENDAR)) {
	if (checkSessionExists(activity.getContentResolver(), session))// this part will check whether the session exists in the calendar
	{
		dbHandler.addorremoveFromCalender(session.instanceId, 1);

	} else {
		dbHandler.addorremoveFromCalender(session.instanceId, 0);
	}
setSessionIcons();
}

	}
}
