/*
 * Shows the photo-upload instructions screen and opens the upload dialog from it. onCreateView
 * inflates the layout, fills the heading and the HTML instruction text, and shows or hides the
 * home button according to UtilClass.isShowSlidingSideMenu. It then applies the current event's
 * colours through branding. onCreateView and onConfigurationChanged both derive displayWidth from
 * the screen metrics, and tablets use only part of the width. m_activity is stored in onAttach and
 * must be a MainHome_Activity, because every later step casts it.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CSDialogFrag;
import ws.e2m.main.util.UtilClass;

public class UploadPhoto_Fragment extends Fragment implements View.OnClickListener,ChangeBrand {
	Activity m_activity;
	TextView txt_topHeading;
	private TextView webview;
	TextView tv_taplink,tv_webview;
	ImageView homebtn;
	Button btn_proceed;
	private LinearLayout progressView;
	int displayWidth;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the later casts to MainHome_Activity, so onCreateView depends on onAttach
		// having already run.
		m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.upload_photo_fragment, container, false);
		/******************* Initialize View Elements ******************/
		
		homebtn=(ImageView) view.findViewById(R.id.btn_home);
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		
		txt_topHeading=(TextView) view.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText(getResources().getString(R.string.photowall_uploadphoto_title));
		progressView = (LinearLayout) view.findViewById(R.id.loading);
		webview = (TextView) view.findViewById(R.id.webview);
		// The string resource holds HTML markup, so Html.fromHtml turns it into styled text
		// instead of showing the raw tags.
		webview.setText(Html.fromHtml(m_activity.getResources().getString(R.string.photo_upload_content)));
		btn_proceed = (Button) view.findViewById(R.id.btn_proceed);
		btn_proceed.setOnClickListener(this);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		m_activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// Tablets get a third of the screen width, with the integer division done after the
		// multiply: 1200 px gives 1200*2/6 = 400. Phones use the full width.
		if (((MainHome_Activity)m_activity).util.isTablet) {
			displayWidth =((displaymetrics.widthPixels) * 2) / 6;
		} else {
			displayWidth = displaymetrics.widthPixels;
		}
		
		tv_taplink=(TextView) view.findViewById(R.id.tv_taplink);
		tv_webview=(TextView) view.findViewById(R.id.tv_webview);
		
		// Runs after btn_proceed and the header exist in this view, because branding looks them up
		// by id in the same view.
		branding(view);
		MyApplication.setScreenNameGa(((MainHome_Activity)m_activity), UtilClass.CURRENT_EVENT_NAME_GA+"-Upload Photo");
		return view;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		m_activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			if (((MainHome_Activity)m_activity).util.isTablet) {
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					// Portrait tablets use 1.6/5 of the width, truncated to int: 800 px gives 256.
					// Landscape keeps the 2/6 ratio from onCreateView, and any other orientation
					// leaves displayWidth unchanged.
					displayWidth =  (int) (((displaymetrics.widthPixels* 1.6 / 5)));
				} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					displayWidth =  ((displaymetrics.widthPixels) * 2) / 6;
				}
			} else {
				displayWidth = displaymetrics.widthPixels;
			}
	
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_home:
			((MainHome_Activity)m_activity).toggle();
			break;
		case R.id.btn_proceed:
			// A new dialog is built on each tap. The "KeyDialogType" value tells CSDialogFrag
			// which upload flow this is, and "MediaUploadDialog" is its fragment-manager tag.
			CSDialogFrag lDialog = new CSDialogFrag();
			Bundle args = new Bundle();
			args.putString("KeyDialogType", "Upload Photo");
			lDialog.setArguments(args);
			lDialog.show(getFragmentManager(), "MediaUploadDialog");
			
			break;

		}
	}
	@Override
	public void branding(View view) {
		
		RelativeLayout rl_headerBanner = (RelativeLayout) view.findViewById(R.id.include_header);
		EventBranding eventBranding=((MainHome_Activity)m_activity).util.currentevents.Branding;
		// The header takes the event's top-bar colour, while the tv_top label and the proceed
		// button take its font colour.
		rl_headerBanner.setBackgroundColor(eventBranding.getTopBar());
		TextView tv_photo = ((TextView) view.findViewById(R.id.tv_top));
		tv_photo.setBackgroundColor(eventBranding.getFont());
		((Button)view.findViewById(R.id.btn_proceed)).setBackgroundColor(eventBranding.getFont());
		
	
	}
    @Override
    public void onDetach() {
        super.onDetach();
        // After the base detach, reflection sets the support Fragment's private
        // mChildFragmentManager field to null. If the field is missing or can't be accessed, the
        // checked exception is rethrown as a RuntimeException rather than ignored.
        try {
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
