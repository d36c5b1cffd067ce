/*
 * Runs a ZXing camera scanner and hands the decoded content back to the launching screen as result
 * code 1 with extras, then finishes. onCreate sets up image options and, in business-card mode,
 * picks an orientation layout. initializeViews then builds a fresh scanner view, and in that mode
 * also the camera-flip button and the user's own QR image. onResume starts the camera once camera
 * permission is held, and onPause stops it. Each decode arrives in handleResult, and
 * handleDecodeInternally chooses what to return from the parsed result type and the caller's
 * QRCOMINGFROM extra. The static flags UtilClass.ISBUSINESS_CARD and ISBUSINESS_CARD_BACK_CAMERA
 * are shared state, and swapCamera writes the second so the chosen camera survives view rebuilds.
 */
package ws.e2m.main.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultHandler;
import com.google.zxing.client.result.ResultHandlerFactory;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ws.e2m.main.R;
import ws.e2m.main.barcodescanner.ZXingScannerView;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

public class BarcodesScannerActivity extends Activity implements ZXingScannerView.ResultHandler {
	private ZXingScannerView mScannerView;
	ImageLoader ivLoader;
	private ImageView img,img_usr,img_bkwrd;
	DisplayImageOptions options;
	/**
	 * Singleton holding the current event and user, used to look up this user's attendee row and
	 * QR image.
	 */
	final UtilClass util=UtilClass.getInstance();
	
	 /**
	  * Separate request codes let onRequestPermissionsResult tell a prompt raised by onResume
	  * (start scanning) from one raised by the flip button (swap cameras).
	  */
	 private final int PERMISSION_REQ_CODE_CAMERA = 358;
	 private final int PERMISSION_REQ_CODE_CAMERA_SWAP = 359;
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mScannerView.stopCamera(); // the view below replaces this one, so its camera is let go first
		// Only business-card mode has orientation layouts; otherwise initializeViews replaces the
		// whole content with a new scanner view.
		if(UtilClass.ISBUSINESS_CARD){
			if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
				setContentView(R.layout.scanner_port);
			} 
			else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				
				setContentView(R.layout.scanner_land);
			}
		}
		initializeViews();
		// The camera is restarted here only when permission is already held, so the new view's
		// camera is not started without it.
		if (UtilClass.checkRuntimePermissionGranted(this, Manifest.permission.CAMERA))
			showScanner(); // the new view's camera, with this activity handling its results
	}

	/**
	 * method to get current screen orientation
	 * 
	 * @return screen orientation
	 */
	private int _getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Missing or failed images fall back to the noimage drawable; RGB_565 uses 2 bytes per
		// pixel, and the image fades in over 300 ms.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.noimage)
		.showImageOnFail(R.drawable.noimage)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		ivLoader=ImageLoader.getInstance();
		// The shared loader must be initialised before initializeViews calls displayImage on it.
		ivLoader.init(ImageLoaderConfiguration.createDefault(this));

		if(UtilClass.ISBUSINESS_CARD){
			if (_getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setContentView(R.layout.scanner_port);
			} else if (_getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				setContentView(R.layout.scanner_land);
			}
		} 
		initializeViews();
	}
	
	/**
	 * Each call creates a new ZXingScannerView and stores it in mScannerView, so after a rebuild
	 * every later start, stop and swap acts on the newest view.
	 */
	public void initializeViews(){
		if(UtilClass.ISBUSINESS_CARD){
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		 mScannerView = new ZXingScannerView(this);
		contentFrame.addView(mScannerView);
		img=(ImageView) findViewById(R.id.img);
		img_usr=(ImageView) findViewById(R.id.img_usr);
		img_bkwrd=(ImageView) findViewById(R.id.img_flip);
		
		// The permission check runs first with the swap request code, so a prompt granted later
		// still completes the swap in onRequestPermissionsResult.
		img_bkwrd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilClass.checkAndroidRuntimePermission(BarcodesScannerActivity.this,Manifest.permission.CAMERA,
						PERMISSION_REQ_CODE_CAMERA_SWAP,getString(R.string.permission_required),getString(R.string.permission_cam_barcode_scanner_msg)))
				{
					swapCamera();
				}
				
			}
		});
		// The icon and description name the camera a tap would switch to: back camera active shows
		// the front-camera icon and "Front Camera".
		if(UtilClass.ISBUSINESS_CARD_BACK_CAMERA)
		{
			img_bkwrd.setImageResource(R.drawable.camera_flip_front);
			img_bkwrd.setContentDescription("Front Camera");
		}
		else
		{
			img_bkwrd.setContentDescription("Rear Camera");
		}
		
		Attendee attendee=DataBaseHandler.getInstance(BarcodesScannerActivity.this).getAttendeeByID(util.currentevents.eventID,util.currentevents.userId);
		// An attendee's custom QR path takes precedence over the user's stored QR image; with
		// neither, both image views keep their layout defaults.
		if(attendee!=null&&!UtilClass.isNullOrBlank(attendee.UserProfileCustomQRPath))
		{
			img_usr.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			ivLoader.displayImage(attendee.UserProfileCustomQRPath,img_usr);
		}else if(util.user!=null&&util.user.qRImagePath!=null&& 
				util.user.qRImagePath.length()>0){
			Bitmap bitmap=util.user.getImageBitmapQRImage(util.user.qRImagePath);
			// A null bitmap leaves both image views unchanged.
			if(bitmap!=null)
			{
				img.setImageBitmap(bitmap);
				img_usr.setVisibility(View.GONE);
				img.setVisibility(View.VISIBLE);
			}
			
		}
		}else{
			// Outside business-card mode the scanner fills the whole screen, with no flip button
			// or QR image.
			mScannerView = new ZXingScannerView(this);   
		    setContentView(mScannerView); 
		}
	    
    
	}

	@Override
	public void onResume() {
	    super.onResume();
		// When permission is missing, showScanner is not called here; a granted answer with
		// PERMISSION_REQ_CODE_CAMERA starts it from onRequestPermissionsResult.
		if(UtilClass.checkAndroidRuntimePermission(BarcodesScannerActivity.this,Manifest.permission.CAMERA,
				PERMISSION_REQ_CODE_CAMERA,getString(R.string.permission_required),getString(R.string.permission_cam_barcode_scanner_msg)))
		{
			showScanner();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_REQ_CODE_CAMERA:
				// An empty grantResults array, as from a cancelled prompt, counts as denial and
				// closes the scanner.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//call camera setup
					showScanner();
				} else {
					// Permission Denied
					Toast.makeText(BarcodesScannerActivity.this, "Camera permission denied", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			case PERMISSION_REQ_CODE_CAMERA_SWAP:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					swapCamera();
				} else {
					// Permission Denied
					Toast.makeText(BarcodesScannerActivity.this, "Camera permission denied", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Stops the running camera before opening the other one, then stores the new choice in the
	 * static flag so the next showScanner starts the same camera.
	 */
	private void swapCamera()
	{
		mScannerView.stopCamera();
		if(UtilClass.ISBUSINESS_CARD_BACK_CAMERA)
		{
			mScannerView.startFrontCamera();
			UtilClass.ISBUSINESS_CARD_BACK_CAMERA=false;
			img_bkwrd.setImageResource(R.drawable.camera_flip);
			img_bkwrd.setContentDescription("Rear Camera");
		}
		else
		{
			mScannerView.startBackCamera();
			UtilClass.ISBUSINESS_CARD_BACK_CAMERA=true;
			img_bkwrd.setImageResource(R.drawable.camera_flip_front);
			img_bkwrd.setContentDescription("Front Camera");
		}
	}

	private void showScanner() {
		mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
		
		// Business-card mode respects the stored camera choice; otherwise the view's default
		// camera is started.
		if(UtilClass.ISBUSINESS_CARD)
		{
			if(UtilClass.ISBUSINESS_CARD_BACK_CAMERA)
			{
				mScannerView.startBackCamera();
			}
			else
			{
				mScannerView.startFrontCamera();
			}
			mScannerView.setAutoFocus(true);
		}
		else
		{
			mScannerView.startCamera();          // Start camera on resume
			mScannerView.setAutoFocus(true);
		}
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // onResume restarts the camera through showScanner, so pausing and resuming scans again.
	    mScannerView.stopCamera();           // Stop camera on pause
	}
	
	@Override
	public void handleResult(Result rawResult) {
			handleDecodeInternally(rawResult);
	}

	/**
	 * Static, so the formatted text of the last contact scan stays readable without this activity
	 * instance; only the contact branch sets it.
	 */
	public static String displayContents;

	private void handleDecodeInternally(Result rawResult) {

		// The parsed result type, and for text and URIs the caller's QRCOMINGFROM extra, decide
		// which branch below returns data.
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		if (resultHandler.getResult() instanceof AddressBookParsedResult) {
			AddressBookParsedResult result = (AddressBookParsedResult) resultHandler.getResult();
			String[] address = result.getAddresses();
			String[] name = result.getNames();
			String[] phone = result.getPhoneNumbers();
			String phno = "";
			if (phone != null) {
				// Keeps the last non-empty number: for phones ["123", "", "456"] the result is
				// "456".
				for (int i = 0; i < phone.length; i++) {
					if (phone[i] != null && !phone[i].equalsIgnoreCase("")) {
						phno = phone[i];
					}
				}
			}
			String[] email = result.getEmails();
			String title = result.getTitle();
			String company = result.getOrg();
			String userid = resultHandler.getUserId();
			String locId = resultHandler.getLocId();
			String sessionid = resultHandler.getSessionId();
			String eventid = resultHandler.getEventId();
			String emailadd = "", add = "", name_text = "", company_text = "", title_text = "";
			// Only the first address, name and email are returned; a null or empty array gives "".
			if (address != null && address.length >= 1) {
				add = address[0];
			}
			if (name != null && name.length >= 1) {
				name_text = name[0];
			}
			if (email != null && email.length >= 1) {
				emailadd = email[0];
			}
			if (title == null || title.length() < 1) {
				title_text = "";
			} else {
				title_text = title;
			}
			if (company == null || company.length() < 1) {
				company_text = "";
			} else {
				company_text = company;
			}

			displayContents = resultHandler.getDisplayContents().toString();
			try {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("EMAIL", emailadd);
				b.putString("ADDRESS", add);
				b.putString("NAME", name_text);
				b.putString("PHONE", phno);
				b.putString("COMPANY", company_text);
				b.putString("TITLE", title_text);
				b.putString("EMAIL", emailadd);
				b.putString("USERID", userid);
				b.putString("LOCATIONID", locId);
				b.putString("SESSIONID", sessionid);
				b.putString("EVENTID", eventid);
				intent.putExtras(b);
				// All branches, including the fallback, use result code 1, so the caller tells
				// outcomes apart by which extras are present.
				setResult(1, intent);
				finish();

			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		else if(resultHandler.getResult() instanceof TextParsedResult&&
				getIntent().getExtras()!=null&&getIntent().getExtras().getString("QRCOMINGFROM")==null)
		{
			TextParsedResult result = (TextParsedResult) resultHandler.getResult();
			System.out.println("getDisplayResultgetDisplayResult_2 " + result.getDisplayResult());
			String ID = result.getDisplayResult();
			System.out.println("Id::: " + ID);
			try {
				Intent intent = new Intent();
				Bundle bndl = new Bundle();
				bndl.putString("ID", ID);
				intent.putExtras(bndl);
				setResult(1, intent);
				finish();
			} catch (Exception e) {
			}
		}
		else if(resultHandler.getResult() instanceof URIParsedResult&&
				getIntent().getExtras()!=null&&getIntent().getExtras().getString("QRCOMINGFROM")!=null&&
				getIntent().getExtras().getString("QRCOMINGFROM").equalsIgnoreCase("Resource"))
		{
			URIParsedResult result=(URIParsedResult) resultHandler.getResult();
			
			try {
				String urlString=result.getDisplayResult();
				Intent intent = new Intent();
				Bundle bndl = new Bundle();
				bndl.putString("QR_URL", urlString);
				intent.putExtras(bndl);
				setResult(1, intent);
				finish();
			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "InValid QRImage", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
		else if(resultHandler.getResult() instanceof URIParsedResult&&
				getIntent().getExtras()!=null&&getIntent().getExtras().getString("QRCOMINGFROM")!=null&&
				getIntent().getExtras().getString("QRCOMINGFROM").equalsIgnoreCase("Voting"))
		{
			URIParsedResult result=(URIParsedResult) resultHandler.getResult();
			
			try {
				String urlString=result.getDisplayResult();
				Intent intent = new Intent();
				Bundle bndl = new Bundle();
				bndl.putString("QR_URL", urlString);
				intent.putExtras(bndl);
				setResult(1, intent);
				finish();
			} catch (Exception e) {
				Toast.makeText(BarcodesScannerActivity.this, "InValid QRImage", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
		else
		{
			// Any other combination ends here with no data, e.g. text scanned while QRCOMINGFROM
			// is "Resource", or a URI scanned with no extras.
			setResult(1, null);
			finish();

		}
	}
}
