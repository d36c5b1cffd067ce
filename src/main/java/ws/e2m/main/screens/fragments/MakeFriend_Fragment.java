/*
 * Shows the user's own QR code and lets them scan another person's card to add that person as a
 * friend. The scan button launches the barcode scanner through the host activity with request code
 * 362. The scanned name, title, company, address, phone, email and URL come back in
 * onActivityResult, which passes them to addFriend. addFriend rejects the user's own email, then
 * runs AddFriendTask with the stored access token, and on a success status saves the person as a
 * device contact. Every method reaches shared state through the host cast to MainHome_Activity, so
 * the fragment works only inside that activity.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.AddFriendTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.parser.ParseAddFriend;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class MakeFriend_Fragment extends Fragment implements View.OnClickListener, ChangeBrand {
	private ImageView homebtn;
	private TextView tv_title,tv_taplink,tv_webview;
	private Button btn_scancard;
	private ImageView qrImage;		 
	ImageLoader ivLoader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cardexchange_fragment, container, false);
		
		homebtn = (ImageView) v.findViewById(R.id.btn_home);

		// The home button is shown only when the sliding side menu is enabled; the static flag is
		// read each time the view is created.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		
		homebtn.setOnClickListener(this);
		// On tablets the whole header bar is hidden, but branding still looks it up and colours
		// it, so the layout must contain it.
		if(((MainHome_Activity)getActivity()).util.isTablet){
			RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.include_header);
			rl_title_container.setVisibility(View.GONE);
		}
		
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_title.setText("Make a friend");
		
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);
		btn_scancard = (Button) v.findViewById(R.id.btn_scancard);
		btn_scancard.setText("Make a friend");
		btn_scancard.setOnClickListener(this);
		qrImage = (ImageView) v.findViewById(R.id.img);
		ivLoader=new ImageLoader(getActivity());
		
		init();
		
		branding(v);
		return v;
	}
	
	private void init() {

		// The QR image is set only when the user has a non-empty path and the bitmap loads;
		// otherwise the layout's default image stays.
		if (((MainHome_Activity)getActivity()).util.user.qRImagePath != null && ((MainHome_Activity)getActivity()).util.user.qRImagePath.length() > 0){
			Bitmap image = ((MainHome_Activity)getActivity()).util.user.getImageBitmapQRImage(((MainHome_Activity)getActivity()).util.user.qRImagePath);
			if (image != null) {
				qrImage.setImageBitmap(image);
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.btn_home:
			// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, returning to
			// the root screen rather than only the previous one.
			getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		case R.id.btn_scancard:
			((MainHome_Activity)getActivity()).setCurrentFragment(this);
			
			// This static flag is reset before each scan, so a value left by another screen does
			// not carry into this one.
			UtilClass.ISBUSINESS_CARD = false;
			Intent intent = new Intent(getActivity(), BarcodesScannerActivity.class);
			// The scan is launched from the activity rather than the fragment, so the result is
			// delivered to the activity with code 362 unmasked. This fragment's onActivityResult
			// runs only if the activity passes the result on.
			getActivity().startActivityForResult(intent, 362);                    
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null && data.getExtras() != null) {
			System.out.println("data: " + data.getExtras().keySet().toString());
		}

		// Only result code 1 is handled; any other code, including a cancelled scan, does nothing.
		switch(resultCode)
		{
		case 1:
			if(data != null){

				if (requestCode == 362) {

					String DisplayName = data.getStringExtra("NAME");
					String jobTitle = data.getStringExtra("TITLE");
					String company = data.getStringExtra("COMPANY");
					String address = data.getStringExtra("ADDRESS"); 
					String MobileNumber = data.getStringExtra("PHONE");
					String mailID = data.getStringExtra("EMAIL");
					String url = data.getStringExtra("URL"); 


					System.out.println("DisplayName: " + DisplayName +
							" jobTitle: " + jobTitle + " company: " + company + " address: " + address + " MobileNumber: " + MobileNumber + " emailID: " + mailID + " url: " + url);

					addFriend(DisplayName, jobTitle, company, address, MobileNumber, mailID, url);
				}
			}else{
				// Reached when the scanner returns code 1 without any data.
				Toast.makeText(getActivity(), "Can't Open the Url", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	private void addFriend(final String DisplayName, final String jobTitle, final String company,
			final String address, final String MobileNumber, final String mailID, String url){
		
		System.out.println("mailID: " + mailID);
		
		// The token stays null when the userID is blank; the task then runs without a token and
		// the self-add check is skipped.
		String accestoken = null;
		if(((MainHome_Activity)getActivity()).util.user != null && ((MainHome_Activity)getActivity()).util.user.userID.trim().length() > 0){
			accestoken = ((MainHome_Activity)getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			
			// Adding yourself as a friend is not allowed
			if(((MainHome_Activity)getActivity()).util.user.email != null && ((MainHome_Activity)getActivity()).util.user.email.trim().length() > 0 && 
					((MainHome_Activity)getActivity()).util.user.email.equalsIgnoreCase(mailID)){
				Toast.makeText(getActivity(), R.string.make_frnd, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		AddFriendTask addFriendTask = new AddFriendTask(getActivity(),
				accestoken, new CompleteTask() {
					
					@Override
					public void completeTask(Object result) {
						// The task completes asynchronously, and isAdded stops the callback from
						// using getActivity after the fragment has been detached.
						if(isAdded()){
							System.out.println("======AddFriendTask completeTask==============");

							ParseAddFriend response = (ParseAddFriend) result;
							Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
							// A status of "1" means success, and only then is the scanned person
							// written to the device contacts. parseInt throws on a non-numeric
							// status.
							if(Integer.parseInt(response.statusCode) == 1){
								if(((MainHome_Activity)getActivity()).util.createNewContact(getActivity(), DisplayName, MobileNumber, mailID, company, jobTitle, address)){
									Toast.makeText(getActivity(), R.string.add_contact, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
		// The task receives, in order, "24", the user's ID, the scanned email and the current
		// event ID.
		addFriendTask.execute("24", ((MainHome_Activity)getActivity()).util.user.userID, mailID,
				((MainHome_Activity)getActivity()).util.currentevents.eventID);
	
	}
	
	@Override
	public void branding(View v) {

		RelativeLayout rl_title_container = (RelativeLayout) v.findViewById(R.id.include_header);
		// The header takes the event's top bar colour, while the title strip and the scan button
		// take its font colour.
		rl_title_container.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
		RelativeLayout tv_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);
		tv_title_container.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		Button scancard = (Button) v.findViewById(R.id.btn_scancard);
		scancard.setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		
	}
	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// After detach, reflection sets the support Fragment's private mChildFragmentManager
			// field to null. If the field is missing or cannot be accessed, the error is rethrown
			// as a RuntimeException rather than ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

}
