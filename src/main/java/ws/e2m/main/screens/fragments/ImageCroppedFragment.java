/*
 * Shows a cropped photo and lets the user choose a photo category and a caption, then uploads the
 * image. onCreateView decodes a scaled preview from ImageTransform.cropUri on a single-thread
 * executor, loads the categories from the database, and decodes the crop file again into the bmp
 * field that the upload reads. Tapping the header's right button runs UploadPhotoAsyn, which
 * writes bmp to a JPEG and takes one of two paths. One posts it as multipart to the services
 * endpoint; the other, chosen by UtilClass.isAmazonServerUse, sends the file and a thumbnail
 * through the activity's util helper and then reports the file info. The reply fills statusCode
 * and message, and the screen then goes back twice.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class ImageCroppedFragment extends Fragment
		implements View.OnClickListener, ChangeBrand {
	private TextView tv_header, tv_next, tv_cat;
	Activity m_activity;
	private RelativeLayout rl_Category;
	private ImageView result_image;
	/**
	 * After setBitmap both fields point at the same bitmap; the upload sets bmp to null once the
	 * file has been written.
	 */
	private Bitmap bmp, rotatedBMP;
	static int orientation;
	MainHome_Activity activity;
	private ExecutorService mExecutor;
	private EditText et_image_caption;
	private AlertDialog dialog;
	/**
	 * Index into photoCatList, starting at 0, so both the checked row and the Cancel button use
	 * the first category until the user picks another.
	 */
	int selectedfilterIndex = 0;
	InputMethodManager imm;
	/**
	 * Rebuilt from photoCatList every time the category dialog opens; the list rows come from
	 * photoCatList, not from this map.
	 */
	HashMap<String, String> filterKeyMap = new HashMap<String, String>();
	private ArrayList<LayoutChild> photoCatList;
	/**
	 * catName starts null and catID starts empty; both change only through the category dialog,
	 * and catID is sent with the upload.
	 */
	private String catName, catID = "";
	private File imgFile = null;
	/**
	 * Set from the server reply; any value other than "1" when the upload ends makes the failure
	 * toast appear.
	 */
	private String statusCode;
	private String message;
	private String captionString;
	private static String mCurrentPhotoPath;
	private String systemCurrentTime;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the whole attachment; onCreateView casts it to MainHome_Activity, so the host
		// must be that activity.
		m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_cropped,
				container, false);

		result_image = (ImageView) view.findViewById(R.id.result_image);
		// The header views belong to the activity, not to this layout, so the texts set here stay
		// until another screen changes them; onStop hides tv_next again.
		tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		tv_next = (TextView) m_activity.findViewById(R.id.tv_rightButton);
		tv_next.setOnClickListener(this);
		rl_Category = (RelativeLayout) view.findViewById(R.id.rl_Category);
		rl_Category.setOnClickListener(this);
		tv_header.setText("Upload Image");
		tv_next.setText("Upload");
		tv_cat = (TextView) view.findViewById(R.id.tv_cat);
		et_image_caption = (EditText) view
				.findViewById(R.id.et_image_caption);
		Drawable editTextBackground = et_image_caption.getBackground();
		// mutate() gives this EditText its own drawable state, so the tint does not spread to
		// other views sharing the same background.
		editTextBackground.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		activity = ((MainHome_Activity) m_activity);
		imm = (InputMethodManager) m_activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the view is recreated, the old executor is shut down; shutdown still lets an already
		// submitted preview task finish.
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
		mExecutor = Executors.newSingleThreadExecutor();
		((MainHome_Activity)m_activity).setNotificationLayout(0);
		// cropUri is a static set elsewhere and must point to the cropped file before this screen
		// opens; setBitmap reads the same URI.
		Uri inputUri = ImageTransform.cropUri;
		// The preview is decoded off the main thread and is a separate bitmap from bmp, which is
		// what gets uploaded.
		mExecutor.submit(new LoadScaledImageTask(m_activity, inputUri,
				result_image, calcImageSize()));

		// setBitmap decodes the full image on the main thread, so opening the screen waits for
		// that decode; branding needs tv_cat, which was found above.
		initDB();
		setBitmap();
		branding(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainHome_Activity)m_activity).setNotificationLayout(0);
		tv_next.setVisibility(View.VISIBLE);
		// This screen shows the status bar while in front; onPause sets the flags back the other
		// way.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	@Override
	public void onPause(){
		super.onPause();
		((MainHome_Activity)m_activity).setNotificationLayout(28);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	@Override
	public void onStop() {
		super.onStop();
		tv_next.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
	}

	/**
	 * Loads the photo categories from the database
	 */
	private void initDB() {
		// The database is opened only for this query and closed right after; the query is filtered
		// by the current event's ID.
		activity.databaseHandler.open();
		photoCatList = activity.databaseHandler.getMultipleLayoutChild(
				((MainHome_Activity)m_activity).util.currentevents.eventID, "31", null);

		activity.databaseHandler.close();
	}

	/**
	 * Image scaling
	 * @return the larger screen dimension, capped at 2048 pixels
	 */
	public int calcImageSize() {
		// Example: a 1080x1920 display gives max 1920 and min(1920, 2048) = 1920; a 1440x2960
		// display gives 2960, capped to 2048.
		DisplayMetrics metrics = new DisplayMetrics();
		m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		return Math.min(width, 2048);
	}

	public boolean isLargeImage(Bitmap bitmap) {
		// Either side above 2048 counts; a 2048x2048 bitmap is not large.
		return (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048);
	}
	/**
	 * Branding method
	 */
	@Override
	public void branding(View view) {
		RelativeLayout include_header = (RelativeLayout) m_activity
				.findViewById(R.id.include_header);
		// Top bar and category text take their colors from the current event's Branding.
		include_header.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding
				.getTopBar());
		tv_cat.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding
				.getFont());
	}

	@Override
	public void onClick(View v) {
		// hide_software_keypad
		if (m_activity.getCurrentFocus() != null) {
			// The keyboard is hidden first so it does not cover the category dialog or the
			// progress dialog.
			imm.hideSoftInputFromWindow(
					m_activity.getCurrentFocus().getWindowToken(), 0);
		}

		switch (v.getId()) {
			case R.id.btn_home:
				m_activity.onBackPressed();
				break;

			case R.id.rl_Category:
				openCategoryDialog();
				break;
			case R.id.tv_rightButton:
				try {
					// getBytes() uses the platform default charset, which is UTF-8 on Android, so
					// this round trip returns the same text; if it throws, captionString keeps its
					// previous value.
					captionString = new String(et_image_caption.getText()
							.toString().getBytes(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Network is checked before the task is built, because the task's constructor
				// shows the progress dialog at once.
				if (UtilClass.isNetworkAvailable(activity)) {
					UploadPhotoAsyn myTask = new UploadPhotoAsyn(m_activity);
					myTask.execute();
				} else {
					Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Decodes the cropped image file into the bitmap that gets uploaded.
	 */
	private void setBitmap() {
		imgFile = new File(ImageTransform.cropUri.getPath());
		// If the crop file is missing, nothing is decoded and bmp keeps whatever it held before.
		if (imgFile.exists()) {
			// Old bitmaps are recycled and gc requested before a full-size decode, to lower memory
			// pressure.
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
			if (rotatedBMP != null) {
				rotatedBMP.recycle();
				rotatedBMP = null;
			}
			System.gc();

			// The first word of UtilClass.getDeviceName() chooses between a plain decode and
			// UtilClass.setPic, which takes the static orientation and the file path.
			String[] androidDevice = UtilClass.getDeviceName().split(" ");
			if ((androidDevice[0].equalsIgnoreCase("")
					|| androidDevice[0].equalsIgnoreCase("")) != true) {
				rotatedBMP = decodeSampledBitmapFromResource(imgFile);

			} else {
				mCurrentPhotoPath = imgFile.getAbsolutePath();
				rotatedBMP = UtilClass.setPic(orientation, mCurrentPhotoPath);
			}
			// bmp and rotatedBMP now alias one bitmap, so recycling either frees both.
			bmp = rotatedBMP;
		}
	}

	public static Bitmap decodeSampledBitmapFromResource(File imgFile) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image bounds; inSampleSize is not set, so the second pass
		// decodes at full resolution.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

		options.inJustDecodeBounds = false;
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
		// returned as is.
		Bitmap mBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
				options);

		return mBitmap;
	}

	/**
	 * Asyntask class for photo upload
	 */
	class UploadPhotoAsyn extends AsyncTask<Void, Void, Void> {
		/**
		 * Built with m_activity when the task is constructed, so the task must be created on the
		 * main thread.
		 */
		private ProgressDialog progdialog = new ProgressDialog(
				m_activity, R.style.CustomDialogTheme);
		TextView tv_text;
		File file;
		AppPreferences pref;
		Context context;
		public UploadPhotoAsyn(Context context) {
			// The dialog is shown before setContentView, since the custom layout and tv_text
			// lookup need the dialog to exist.
			progdialog.show();
			progdialog.setContentView(R.layout.customdialog);
			tv_text = (TextView) progdialog.findViewById(R.id.tv_text);

			tv_text.setText("Uploading Photo...");
			progdialog.setCanceledOnTouchOutside(false);
			progdialog.setIndeterminate(false);
			progdialog.setCancelable(false);
			pref = new AppPreferences(context);
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on the background thread; the returned file is null if writing the JPEG failed,
			// which makes both branches skip the upload.
			file = saveBitmaptoFile(bmp);

			if (file != null && file.isFile() && file.exists()) {
				// Size in megabytes, e.g. 2,621,440 bytes / 1024 / 1024 = 2.5.
				double fileSize = file.length() / 1024.0 / 1024.0;
				System.out.println("Uploaded Photo Size:" + fileSize);
			}

			String response_string = null;

			if (!UtilClass.isAmazonServerUse) {

				if (file != null && file.isFile() && file.exists()) {
					// Drops the field's reference to the bitmap once it is on disk, before the
					// network transfer.
					bmp = null;

					response_string = uploadFileToserver(file, catID,
							captionString);

					if (response_string != null
							&& response_string.length() > 0) {
						System.out.println("PHOTOUPLOAD resp: "
								+ response_string.toString());

						activity.util
								.refreshIncrementalServiceByType(
										activity.databaseHandler, 2, context,
										pref);

						try {
							JSONObject jObj_Main = new JSONObject(
									response_string);

							// The reply's PublicKey is decrypted with the "default" key, and the
							// result is the key used to decrypt Message and StatusCode below.
							String number = jObj_Main.optString("PublicKey");
							number = EncryptionDecryption.decryptString(number,
									"default");

							String message_string = jObj_Main
									.optString("Message");
							if (!UtilClass.isNullOrBlank(message_string)) {
								message = EncryptionDecryption.decryptString(
										message_string, number);

								System.out
										.println("-----PHOTOUPLOAD Message-----"
												+ message);
							}

							String statusCode_string = jObj_Main
									.optString("StatusCode");
							if (!UtilClass.isNullOrBlank(statusCode_string)) {
								statusCode = EncryptionDecryption.decryptString(
										statusCode_string, number);

								System.out
										.println("-----PHOTOUPLOAD StatusCode-----"
												+ statusCode);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

			} else {

				if (file != null && file.isFile() && file.exists()) {

					// ThumbnailUtils.extractThumbnail scales and center-crops bmp to exactly
					// 394x170 before it is saved as the thumbnail file.
					Bitmap mBitmap = ThumbnailUtils.extractThumbnail(bmp, 394,
							170);

					File thumbFile = saveThumbNailBitmaptoFile(mBitmap);

					// Network is checked again before each transfer; returning early here still
					// runs onPostExecute, which closes the dialog and goes back.
					if (UtilClass.isNetworkAvailable(m_activity)) {
						activity.util.uploadFiletoAmazonServer(m_activity,
								file.getName(), file, ".jpeg");
					} else {
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(m_activity, R.string.nonet,
										Toast.LENGTH_SHORT).show();
							}
						});
						return null;
					}

					// Only the thumbnail upload's returned URI is kept and reported to the server;
					// the first upload's return value is not read.
					String thumnailImageuri = "";

					if (UtilClass.isNetworkAvailable(m_activity)) {
						thumnailImageuri = activity.util.uploadFiletoAmazonServer(
								m_activity, thumbFile.getName(), thumbFile,
								".jpeg");
					} else {
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(m_activity, R.string.nonet,
										Toast.LENGTH_SHORT).show();
							}
						});
						return null;
					}

					System.out.println("thumnailImageuri:" + thumnailImageuri);
					bmp = null;
					if (UtilClass.isNetworkAvailable(m_activity)
							&& thumnailImageuri != null) {
						// Reports the file with type "1", the same type the multipart path sends,
						// plus the chosen category and caption.
						response_string = activity.util.updateFileInfoToserver(
								thumnailImageuri, "1", catID, captionString, context);
					}

					if (response_string != null
							&& response_string.length() > 0) {
						System.out.println("PHOTOUPLOAD resp: "
								+ response_string.toString());

						activity.util
								.refreshIncrementalServiceByType(
										activity.databaseHandler, 2, context,
										pref);

						try {
							JSONObject jObj_Main = new JSONObject(
									response_string);

							// In this path Message and StatusCode sit in a ResultSet object and
							// are read as plain text, with no decryption step.
							JSONObject jObj_ResultSet = jObj_Main
									.optJSONObject("ResultSet");

							String message_string = jObj_ResultSet
									.optString("Message");
							if (!UtilClass.isNullOrBlank(message_string)) {
								message = message_string;

								System.out
										.println("-----PHOTOUPLOAD Message-----"
												+ message);
							}

							String statusCode_string = jObj_ResultSet
									.optString("StatusCode");
							if (!UtilClass.isNullOrBlank(statusCode_string)) {
								statusCode = statusCode_string;

								System.out
										.println("-----PHOTOUPLOAD StatusCode-----"
												+ statusCode);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}

			// An upload the server did not confirm (a network or server error, or a refusal) is
			// told to the user, as the missing connection is above.
			if (!"1".equals(statusCode)) {
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(m_activity, R.string.upload_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the main thread after doInBackground returns, whether the upload succeeded,
			// failed or returned early.
			if (progdialog != null && progdialog.isShowing())
				progdialog.dismiss();

			// The back presses are posted so they run after this callback; isAdded() skips them if
			// the fragment is already detached, and any exception they throw is caught and
			// ignored.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						try {
							activity.onBackPressed();
							activity.onBackPressed();
						} catch (Exception e) {
						}
					}
				}
			});

		}

	}

	/**
	 * Uploads the file with its category and caption to the server
	 *
	 * @param file
	 * @param catID
	 * @param caption
	 * @return the server response
	 */

	public String uploadFileToserver(File file, String catID, String caption) {
		// Returns "" if anything fails before the body is read, since every exception is caught
		// below.
		String response = "";
		AppPreferences pref = new AppPreferences(activity);
		ClientConnectionManager cm = null;
		try {

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// A new client and connection manager are built for each call, registering plain HTTP
			// on port 80 and HTTPS on port 443.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry
					.register(new Scheme("https",
							SSLSocketFactory.getSocketFactory(), 443));

			HttpParams params = new BasicHttpParams();
			params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 30);
			params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
					new ConnPerRouteBean(30));
			// 100000 ms, i.e. 100 seconds, is used for the pool wait, socket read and connect
			// timeouts.
			params.setParameter(ConnManagerPNames.TIMEOUT, 100000L);

			// With Expect: 100-continue off, the body is sent at once without waiting for an
			// interim reply from the server.
			params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			HttpConnectionParams.setSoTimeout(params, 100000);
			HttpConnectionParams.setConnectionTimeout(params, 100000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			HttpClient client = new DefaultHttpClient(cm, params);

			// A fresh 16-character key is made per request; it is sent encrypted with "default" as
			// requestID, encrypts the eventID part, and is passed to getCustomHeader.
			String public_key = EncryptionDecryption.RandomString(16);
			String url = ws.e2m.main.networkhandler.HttpManager.SERVICES_BASE + "/FileUploader.ashx";

			HttpPost pos = new HttpPost(url);

			Log.d("fileLength", "fileLength " + file.length());
			FileBody bin1 = new FileBody(file);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			StringBody key = new StringBody(EncryptionDecryption
					.encryptString(public_key, "default"));
			reqEntity.addPart("requestID", key);
			reqEntity.addPart("uploadedFile", bin1);
			reqEntity.addPart("caption", new StringBody(caption, Charset
					.forName("UTF-8")));
			reqEntity.addPart("userID", new StringBody(
					activity.util.user.userID));
			reqEntity.addPart("catID", new StringBody(catID));
			reqEntity.addPart("fileType", new StringBody("1"));
			reqEntity.addPart("eventID", new StringBody(
					EncryptionDecryption.encryptString(
							activity.util.currentevents.eventID, public_key)));
			pos.setEntity(reqEntity);
			String userEmail = UtilClass.getInstance().user != null ? UtilClass
					.getInstance().user.email : "";
			String eventID = UtilClass.getInstance().currentevents != null ? UtilClass
					.getInstance().currentevents.eventID : "";

			HashMap<String, String> customHeader = UtilClass.getInstance()
					.getCustomHeader(activity, public_key, pref, userEmail,
							eventID, "YOUR_HEADER_KEY");

			customHeader.put("projectName", UtilClass.PROJECT_NAME);
			customHeader.put("currentVersion", UtilClass.CURRENT_VERSION);
			customHeader.put("currentBuildVersion",
					UtilClass.CURRENT_BUILD_VERSION);
			customHeader.put("os", UtilClass.OS_TYPE);
			// setHeader replaces any earlier header of the same name, so each key in the map is
			// sent once.
			for (Map.Entry<String, String> entrySet : customHeader.entrySet()) {
				pos.setHeader(entrySet.getKey(), entrySet.getValue());
			}

			HttpResponse response_pos = client.execute(pos);
			HttpEntity resEntity = response_pos.getEntity();
			if (resEntity != null) {
				response = EntityUtils.toString(resEntity);

				if (response != null) {
					String accessToken = null;
					Header[] headers = response_pos
							.getAllHeaders();

					if (headers != null && headers.length > 0) {
						// Header names are matched without regard to case; if RefreshToken appears
						// more than once, the last value wins.
						for (Header header : headers) {
							if (header.getName().equalsIgnoreCase(
									"RefreshToken")) {
								accessToken = header.getValue();
							}
						}
					}

					// Only a non-empty token is stored, so an absent header leaves the saved
					// access token unchanged.
					if (accessToken != null && !accessToken.isEmpty()) {
						pref
								.SavePreferences(
										AppPreferences.Storage.WF_ACCESSTOKEN
												.name(), accessToken);
					}
				}
				Log.i("RESPONSE", response);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cm != null) {
				// Runs on success and on failure, releasing the connections this call opened.
				cm.shutdown();
			}
		}

		return response;
	}

	/**
	 * To create the Bitmap to File
	 *
	 * @param bitmap
	 */
	public File saveBitmaptoFile(Bitmap bitmap) {
		// Store picture
		String dirPath = UtilClass.context.getCacheDir().toString() + "/"
				+ UtilClass.rootName;
		// Names use the current time in milliseconds; systemCurrentTime is recorded for the
		// thumbnail's file name.
		String fileName = "E2M_Capture_" + System.currentTimeMillis();
		systemCurrentTime = System.currentTimeMillis() + "";
		File originalFile = new File(fileName + ".jpeg");
		if (originalFile.exists()) {
			originalFile.delete();
		}
		// Saved under the cache directory in the UtilClass.rootName folder; any failure, such as a
		// missing folder, returns null.
		File mFile = new File(dirPath, fileName + ".jpeg");
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			try {
				// JPEG quality comes from UtilClass.IMAGE_QUALITY; closing in finally releases the
				// stream even if compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG,
						UtilClass.IMAGE_QUALITY, out);
				out.flush();
			} finally {
				out.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			mFile = null;
		}

		return mFile;
	}

	/**
	 * To create the thumbnail Image from Bitmap to File
	 *
	 * @param bitmap
	 */

	public File saveThumbNailBitmaptoFile(Bitmap bitmap) {
		// Store picture
		String dirPath = UtilClass.getInstance().setDirpath("temp_photowall");
		// The thumbnail goes to the folder set up by setDirpath, named
		// E2M_Capture_<time>_thumb.jpeg, and the method returns null on any failure.
		String fileName = "E2M_Capture_" + systemCurrentTime + "_thumb";
		File originalFile = new File(fileName + "_thumb.jpeg");
		if (originalFile.exists()) {
			originalFile.delete();
		}
		File mFile = new File(dirPath, fileName + ".jpeg");
		try {
			FileOutputStream out = new FileOutputStream(mFile);

			bitmap.compress(Bitmap.CompressFormat.JPEG,
					UtilClass.IMAGE_QUALITY, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			mFile = null;
		}

		return mFile;
	}

	/**
	 * Opendialog for category
	 */
	private void openCategoryDialog() {

		final ArrayList<String> filterArray = new ArrayList<String>(
				filterKeyMap.keySet());

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_activity);
		LayoutInflater inflater = m_activity.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.filter_dialog, null);
		dialogBuilder.setView(dialogView);

		ListView listView = (ListView) dialogView.findViewById(R.id.listView);

		Button cancelbtn = (Button) dialogView
				.findViewById(R.id.btn_csdialog_cancel);
		cancelbtn.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding
				.getFont());
		dialogView.findViewById(R.id.view_bottom).setBackgroundColor(
				((MainHome_Activity)m_activity).util.currentevents.Branding
						.getFont());
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		tv_title.setTextColor(((MainHome_Activity)m_activity).util.currentevents.Branding
				.getFont());
		dialogView.findViewById(R.id.view_sep).setBackgroundColor(
				((MainHome_Activity)m_activity).util.currentevents.Branding
						.getFont());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int filterindex, long id) {

				// Positions map straight into photoCatList, since the adapter shows that list in
				// order.
				if (filterindex > -1) {
					// dialog is assigned when the dialog is created, before any row can be
					// clicked.
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();

					selectedfilterIndex = filterindex;
					// Setting textValues to categories
					tv_cat.setText(photoCatList.get(filterindex).value);

					catName = photoCatList.get(filterindex).value;

					catID = photoCatList.get(filterindex).key;

				}
			}
		});

		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel applies the row at selectedfilterIndex; with no earlier choice it sets
				// the first category, index 0.
				tv_cat.setText(photoCatList.get(selectedfilterIndex).value);

				catName = photoCatList.get(selectedfilterIndex).value;

				catID = photoCatList.get(selectedfilterIndex).key;

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		tvTitle.setText("Select Category");

		filterKeyMap.clear();

		if (photoCatList != null) {
			for (LayoutChild childLayout : photoCatList) {
				try {
					filterKeyMap.put(childLayout.key, childLayout.value);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// The adapter reads photoCatList directly and is attached only when that list has rows.
		StringAdapter adapter = new StringAdapter(ImageCroppedFragment.this,
				android.R.layout.simple_list_item_single_choice, photoCatList);

		if (photoCatList != null && photoCatList.size() > 0) {
			listView.setAdapter(adapter);
		} else {
			// With no categories the list keeps no adapter, its count stays 0, and the dialog
			// below is not shown.
			Toast.makeText(m_activity, "No category found", Toast.LENGTH_SHORT)
					.show();
		}

		// Marks the previous choice, or the first row by default, as checked.
		if (selectedfilterIndex > -1)
			listView.setItemChecked(selectedfilterIndex, true);

		dialog = dialogBuilder.create();

		if (listView.getCount() >= 1) {
			dialog.show();
			// The window size is set after show() so it applies to the window that is now showing.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Loads a scaled version of the image and shows it in the image view
	 */
	public static class LoadScaledImageTask implements Runnable {

		Context context;
		Uri uri;
		int width;
		private Handler mHandler = new Handler(Looper.getMainLooper());

		ImageView imageView;

		public LoadScaledImageTask(Context context, Uri uri,
								   ImageView imageView, int width) {
			this.context = context;
			this.uri = uri;
			this.imageView = imageView;
			this.width = width;
		}

		@Override
		public void run() {

			// The EXIF orientation is read first so the view can be rotated to match, since the
			// decoded pixels are not rotated.
			final int exifOrientation = Utils.getExifOrientation(context, uri);
			Bitmap resultBitmap = null;
			int maxImageSize = Utils.getMaxSize();
			// The target size is the smaller of the requested width and Utils.getMaxSize(); e.g. a
			// width of 1920 stays 1920 unless the maximum is lower.
			int size = Math.min(width, maxImageSize);

			try {

				resultBitmap = Utils.decodeSampledBitmapFromUri(context, uri,
						size);

				final Bitmap b = resultBitmap;
				// Views may only be changed on the main thread, so the matrix and bitmap are
				// posted to the main looper.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageMatrix(Utils
								.getMatrixFromExifOrientation(exifOrientation));
						imageView.setImageBitmap(b);
					}
				});

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * row display class for Photowall Categories
	 */
	class StringAdapter extends BaseAdapter {
		private Activity context;
		private ArrayList<LayoutChild> objects;

		StringAdapter(Fragment context, int textViewResourceId,
					  ArrayList<LayoutChild> objects) {
			this.objects = objects;
			this.context = context.getActivity();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// New rows are inflated only when no recycled view is offered; recycled rows reuse the
			// ViewHolder kept in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						android.R.layout.simple_list_item_single_choice, null);

				holder.tv_text = (TextView) convertView
						.findViewById(android.R.id.text1);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LayoutChild mChild = objects.get(position);
			holder.tv_text.setText(mChild.value);
			// Text is forced black for every row.
			holder.tv_text.setTextColor(Color.BLACK);
			return convertView;
		}

		private class ViewHolder {
			TextView tv_text;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0; click handling uses the position, not this ID.
			return 0;
		}
	}

}
