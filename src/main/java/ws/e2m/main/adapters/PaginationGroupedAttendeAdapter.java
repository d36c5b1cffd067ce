package ws.e2m.main.adapters;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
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

import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class PaginationGroupedAttendeAdapter extends ArrayAdapter<GroupedAttendee> {
	Animation animZoomout;
	UtilClass util = UtilClass.getInstance();
	String displayFormat = "";
	DataBaseHandler databaseHandler;
	MainHome_Activity mActivity;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	AppSettings mBookmarkAppSettings;

	public PaginationGroupedAttendeAdapter(Context context, int textViewResourceId, List<GroupedAttendee> objects, String displayFormat, AppSettings mBookmarkAppSettings) {
		super(context, textViewResourceId, objects);
		this.mActivity = (MainHome_Activity) context;
		databaseHandler = DataBaseHandler.getInstance(mActivity);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		this.displayFormat = displayFormat;
		this.mBookmarkAppSettings = mBookmarkAppSettings;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = null;
		final GroupedAttendee attendeePojo = getItem(position);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.row_speaker_amazing, null);

		} else {
			rowView = convertView;
		}
		((RelativeLayout) rowView.findViewById(R.id.rl_speakerdetail_cont)).setVisibility(View.GONE);
		((RelativeLayout) rowView.findViewById(R.id.rl_attendeedetail_cont)).setVisibility(View.VISIBLE);
		final TextView attendeeNameText = (TextView) rowView.findViewById(R.id.tv_attendee_name);
		attendeeNameText.setTextColor(mActivity.util.currentevents.Branding.getFont());
		final ImageView iv_bookmrk = (ImageView) rowView.findViewById(R.id.iv_bookmrk);
		animZoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
		String attendeeName = null;
		if (!UtilClass.isNullOrBlank(attendeePojo.attendeeName))
			attendeeName = attendeePojo.attendeeName;
		String fullname = attendeePojo.firstName + " " + attendeePojo.lastName;

		attendeeNameText.setText(displayFormat.equalsIgnoreCase("1") ? attendeePojo.lastName + " " + attendeePojo.firstName : attendeePojo.firstName + " " + attendeePojo.lastName);
		((TextView) rowView.findViewById(R.id.tv_attendee_desig)).setText(removeHTML(attendeePojo.designation));
		((TextView) rowView.findViewById(R.id.tv_attendee_company)).setText(attendeePojo.company);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(270);
		gd.setColor(mActivity.util.currentevents.Branding.getIconback());
		final TextView txt_noimg = (TextView) rowView.findViewById(R.id.txt_noimg);
		txt_noimg.setBackground(gd);
		if (displayFormat.equalsIgnoreCase("1")) {
			txt_noimg.setText(UtilClass.manipulateStringNoImage(attendeePojo.lastName, attendeePojo.firstName));
		} else {
			txt_noimg.setText(UtilClass.manipulateStringNoImage(attendeePojo.firstName, attendeePojo.lastName));
		}
		txt_noimg.setVisibility(View.GONE);
		final ImageView id_image1 = (ImageView) rowView.findViewById(R.id.iv_speakerimage);
		final ProgressBar spinner = (ProgressBar) rowView.findViewById(R.id.loading);
		final LinearLayout ll_loading = (LinearLayout) rowView.findViewById(R.id.ll_loading);
		 imageLoader.clearMemoryCache();
		if (!UtilClass.isNullOrBlank(attendeePojo.attendeeImage)) {

			imageLoader.displayImage(attendeePojo.attendeeImage, id_image1, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.VISIBLE);
					id_image1.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					ll_loading.setVisibility(View.GONE);
					id_image1.setVisibility(View.GONE);
					txt_noimg.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					ll_loading.setVisibility(View.GONE);
					id_image1.setVisibility(View.VISIBLE);
				}

			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					spinner.setProgress(Math.round(100.0f * current / total));
				}
			});

			System.out.println("URL:" + attendeePojo.attendeeImage);
		} else {
			id_image1.setVisibility(View.GONE);
			txt_noimg.setVisibility(View.VISIBLE);
		}
		iv_bookmrk.setVisibility(View.GONE);
		if ((this.mBookmarkAppSettings != null) && (!UtilClass.isNullOrBlank(this.mBookmarkAppSettings.isActive)) && (this.mBookmarkAppSettings.isActive.equalsIgnoreCase("true"))) {
			try {
				mActivity.databaseHandler.open();
				if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendeePojo.attendeeID)) {
					if (!UtilClass.isNullOrBlank(this.mBookmarkAppSettings.imageUrl)) {
						iv_bookmrk.setVisibility(View.VISIBLE);
						iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(this.mBookmarkAppSettings.imageUrl));
						iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
					} else {
						iv_bookmrk.setVisibility(View.GONE);
					}
				} else if (!UtilClass.isNullOrBlank(this.mBookmarkAppSettings.OffsetImageURL)) {
					iv_bookmrk.setVisibility(View.VISIBLE);
					iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(this.mBookmarkAppSettings.OffsetImageURL));
					iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
				} else {
					iv_bookmrk.setVisibility(View.GONE);
				}
				mActivity.databaseHandler.close();
			} catch (NullPointerException e) {
				iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
			}
		}
		iv_bookmrk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String accessToken = (mActivity.util.user != null) && (mActivity.util.user.userID.trim().length() > 0) ? mActivity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;
				if (UtilClass.isNetworkAvailable(mActivity)) {
					if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendeePojo.attendeeID)) {
						if (!UtilClass.isNullOrBlank(PaginationGroupedAttendeAdapter.this.mBookmarkAppSettings.OffsetImageURL)) {
							iv_bookmrk.setVisibility(View.VISIBLE);
							iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(PaginationGroupedAttendeAdapter.this.mBookmarkAppSettings.OffsetImageURL));
							iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
						} else {
							iv_bookmrk.setVisibility(View.GONE);
						}
						iv_bookmrk.startAnimation(animZoomout);
						mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendeePojo.attendeeID);
						mActivity.getResources().getString(R.string.bookmark_message_removed);
					} else {
						if (!UtilClass.isNullOrBlank(PaginationGroupedAttendeAdapter.this.mBookmarkAppSettings.imageUrl)) {
							iv_bookmrk.setVisibility(View.VISIBLE);
							iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(PaginationGroupedAttendeAdapter.this.mBookmarkAppSettings.imageUrl));
							iv_bookmrk.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
						} else {
							iv_bookmrk.setVisibility(View.GONE);
						}
						iv_bookmrk.startAnimation(animZoomout);
						mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "5", attendeePojo.attendeeID, mActivity.util.user.userID);
						mActivity.getResources().getString(R.string.bookmark_message_added);
					}
					new BookmarkNew_Task(mActivity, accessToken, new CompleteTask() {
						@Override
						public void completeTask(Object result) {
							if ((result instanceof ParseBookmarkNew)) {
								ParseBookmarkNew pbn = (ParseBookmarkNew) result;
								if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
									int statusCode = Integer.parseInt(pbn.statusCode);
									if (statusCode > 0) {
										try {
											mActivity.databaseHandler.open();
											if (statusCode == 1) {
												MyApplication.setGATracking(mActivity, "Attendee", attendeePojo.attendeeName, "Bookmark", null);
											} else if (statusCode == 2) {
												MyApplication.setGATracking(mActivity, "Attendee", attendeePojo.attendeeName, "Remove Bookmark", null);
												
											}
										} catch (SQLException sqlException) {
											sqlException.printStackTrace();
										} finally {
											if (mActivity.databaseHandler != null) {
												mActivity.databaseHandler.close();
											}
										}
									} else if ((pbn.message != null) && (pbn.message.trim().length() > 0)) {
									}
								} else if ((pbn.message != null) && (pbn.message.trim().length() > 0)) {
								}
							}
						}
					}).execute(new String[] { mActivity.util.currentevents.eventID, mActivity.util.user.userID, attendeePojo.attendeeID, "5" });
				} else {
					Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rowView;
	}

	public static String removeHTML(String html) {
		String content = html != null ? html.replaceAll("\\<.*?\\>", "") : "";
		return content.replaceAll("\r", "<br/>").replaceAll("<([bip])>.*?</\\1>", "").replaceAll("\n", " ").replaceAll("<(.*?)\\>", " ").replaceAll("<(.*?)\\\n", " ").replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&");
	}
}
