/*
 * Shows a form for a short title and a details message and sends them through
 * MarkAsSafeBroadcastTask. Behaviour depends on the fragment arguments. With ISADMIN, the attendee
 * picker is hidden and the header shows a count of attendees from the local database. Without it,
 * the picker stays visible and the chosen attendee's name is shown. The selectedAttendeeIDs field
 * links the picker result (setAttendeeAssistance) to the Submit handler, and the Submit button
 * lives in the activity's header. onResume and onPause show or hide that button and switch the
 * window's fullscreen flags.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MarkAsSafeBroadcastTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.parser.ParseMarkedAsSafeBroadcast;
import ws.e2m.main.screens.MainHome_Activity;

public class NeedAssistanceFragment extends Fragment implements ChangeBrand{
	MainHome_Activity activity;
	/**
	 * Stored in onAttach because onCreateView casts it to MainHome_Activity; any other host
	 * activity makes that cast throw ClassCastException.
	 */
	Activity m_activity;
	TextView txt_topHeading , tv_addNew,tv_need_assistance,tv_attendeename;
	EditText edit_shortTxt,edit_detailsTxt;
	LinearLayout ll_attendee_assistance;
    boolean isAdmin=false;
    private InputMethodManager imm;
    
    boolean isForSafeUser=false;
    /**
     * The value "0" stands for the current user ("Myself"). Submit replaces "0" with the user's
     * own userID before sending, and the value is passed to the picker as ATTENDEEIDS.
     */
    String selectedAttendeeIDs="0";
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.need_assistance_fragment, container, false);
   
        // Every database, utility and header access below goes through this cast reference, so
        // onAttach must have run before this line.
        activity = (MainHome_Activity) m_activity;
        
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        LinearLayout ll_need_assistance = (LinearLayout) view.findViewById(R.id.ll_need_assistance);
        activity.setBackground(ll_need_assistance);
        
        // Check administrator or not
  		Bundle bundle = getArguments();
  		if (bundle != null) {
  			if (bundle.containsKey("ISADMIN")) {
  				isAdmin = bundle.getBoolean("ISADMIN", false);  				
  			}
  			if(bundle.containsKey("IS_SAFE_USER")){
  				isForSafeUser=bundle.getBoolean("IS_SAFE_USER",false);
  			}
  		}
        
        
        txt_topHeading.setText("I need assistance");
        tv_need_assistance=(TextView)view.findViewById(R.id.tv_need_assistance);
        ll_attendee_assistance=(LinearLayout)view.findViewById(R.id.ll_attendee_assistance);
        // Measuring with spec 0 (UNSPECIFIED) gives the row a measured height before any layout
        // pass, so getMeasuredHeight further down is not 0.
        ll_attendee_assistance.measure(0,0);
        ll_attendee_assistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// To open AttendeeMarkSafeFragment
				Bundle b = new Bundle();
				// The picker is opened with IS_APPUSER set and the current selection, so it can
				// mark the attendee already chosen.
				AttendeeMarkSafeFragment fragment = new AttendeeMarkSafeFragment();
				b.putBoolean("IS_APPUSER", true);
				if(selectedAttendeeIDs!=null && selectedAttendeeIDs.length()>0)
					b.putString("ATTENDEEIDS", selectedAttendeeIDs);
				fragment.setArguments(b);

				// On tablets the picker opens in the details pane; on phones it replaces this
				// fragment through startFragment.
				if (activity.util.isTablet) {
					activity.util.startTabletDetailsFragment(activity,
							fragment, "AttendeeMarkSafeFragment", true,
							true);
				} else {
					activity.util.startFragment(NeedAssistanceFragment.this, fragment,
							"AttendeeMarkSafeFragment");
				}	
			}
		});
        
        if(isAdmin){
  			ll_attendee_assistance.setVisibility(View.GONE);
  			txt_topHeading.setText("Broadcast message");
  			activity.databaseHandler.open();
  			// The count query uses 1 to count attendees who marked themselves safe and 0 to count
  			// those who took no action.
  			int buttonTaken=isForSafeUser ? 1 : 0;
  			long count=activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID,buttonTaken,null);
  			
  			MarkSafeSettings settings=activity.databaseHandler.getMarkSafeSettingsByID
  					(activity.util.currentevents.eventID);
  			activity.databaseHandler.close();
  			if(isForSafeUser) {
  				String title = "$$$ Attendees have marked them as safe";
  				if(settings !=null && settings.actionTakenCntMsg!=null) {
  					title=settings.actionTakenCntMsg;
  				}
  				// Replaces "$$$" with the count. For example, count 12 turns the default text into
  				// "12 Attendees have marked them as safe"; a template without "$$$" is shown as it
  				// is.
  				if (title.indexOf("$$$") > -1) {
  					title=title.replace("$$$", count+"");
  				}
  				tv_need_assistance.setText(title);
  			}
  			else {
  				String title = "$$$ Attendees who didn't take action";
  				if(settings !=null && settings.yetToTakenCntMsg!=null) {
  					title=settings.yetToTakenCntMsg;
  				}
  				if (title.indexOf("$$$") > -1) {
  					title=title.replace("$$$", count+"");
  				}
  				tv_need_assistance.setText(title);
  			}
  		}
        
        // These heights come from activity views measured earlier. Any view not yet measured adds
        // 0 to the total.
        int headerheight = activity.include_header.getMeasuredHeight();
        int footerheight = activity.include_footer.getMeasuredHeight();
        int bannerheight = activity.include_banner.getMeasuredHeight();
        int toptextheight =ll_attendee_assistance.getMeasuredHeight(); 
        
        System.out.println("----HEIGHT-----"+toptextheight+" HEADER "+headerheight+" "+footerheight+" "+bannerheight);
        
        tv_attendeename=(TextView)view.findViewById(R.id.tv_attendeename);
        
        LinearLayout ll_editbox_container =(LinearLayout)view.findViewById(R.id.ll_editbox_container);
        android.widget.LinearLayout.LayoutParams ll_editbox_containerparams=(android.widget.LinearLayout.LayoutParams)ll_editbox_container.getLayoutParams();
        
        System.out.println("----HEIGHT EDITCONTAINER ----- "+ll_editbox_containerparams.topMargin+" "+ll_editbox_containerparams.bottomMargin);
        
        edit_shortTxt=(EditText)view.findViewById(R.id.edit_shortTxt);
		edit_shortTxt.measure(0,0);
        android.widget.LinearLayout.LayoutParams edit_shortTxtparams = (android.widget.LinearLayout.LayoutParams) edit_shortTxt.getLayoutParams();        
        int shorttxtheight = edit_shortTxt.getMeasuredHeight() + edit_shortTxt.getPaddingTop() + edit_shortTxt.getPaddingBottom();
        
        System.out.println("----HEIGHT EDIT -----"+shorttxtheight+" "+edit_shortTxtparams.topMargin+" "+edit_shortTxtparams.bottomMargin);
                    
        // Total height taken by the header, footer, banner, picker row, short-title box and the
        // margins of both containers.
        int occupiedheight = headerheight + footerheight + bannerheight + toptextheight + 
        		ll_editbox_containerparams.topMargin + ll_editbox_containerparams.bottomMargin + 
        		shorttxtheight + edit_shortTxtparams.topMargin + edit_shortTxtparams.bottomMargin ;
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels is the display height in pixels, so the space left for the details box is
        // measured against the whole screen.
        int heightuptoview = metrics.heightPixels;
       
        int buttonheight =convertDPtoPixel(30);
        
        // Worked example: a 1920 px screen with 900 px occupied and a 30 dp button at density 3
        // (90 px) leaves 1920 - 900 - 90 = 930 px for the details box.
        int remaingheight = heightuptoview - occupiedheight - buttonheight; 
        
        System.out.println("---------"+heightuptoview+" "+occupiedheight+" "+remaingheight);
        
        edit_detailsTxt=(EditText)view.findViewById(R.id.edit_detailsTxt);
        android.widget.LinearLayout.LayoutParams edit_detailsTxtparams = (android.widget.LinearLayout.LayoutParams) edit_detailsTxt.getLayoutParams();
        edit_detailsTxtparams.height = remaingheight;
        edit_detailsTxt.setLayoutParams(edit_detailsTxtparams);
        
        
        // While a finger is down, the parent is told not to intercept touch events, so drags
        // scroll the text inside the details box. Returning false lets the EditText still handle
        // the touch normally.
        edit_detailsTxt.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		          v.getParent().requestDisallowInterceptTouchEvent(true);
		          break;
		        case MotionEvent.ACTION_UP:
		          v.getParent().requestDisallowInterceptTouchEvent(false);
		          break;
		        }
				return false;
			}
		});
              
        
        // Submit button in the header
        tv_addNew = (TextView)activity.findViewById(R.id.tv_rightButton);
        tv_addNew.setText("Submit");
        tv_addNew.setVisibility(View.VISIBLE);                
        tv_addNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before validation so any Toast and the focused field can be
				// seen.
				if (activity.getCurrentFocus() != null) {			
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}
				
				String shorttxt = edit_shortTxt.getText().toString();
				// Both fields are checked in order: an empty or whitespace-only title stops at the
				// first one, which gets focus and a Toast.
				if(shorttxt.trim().length()==0){
					edit_shortTxt.setFocusableInTouchMode(true);
					edit_shortTxt.requestFocus();
					Toast.makeText(activity, "Please enter short title", Toast.LENGTH_LONG).show();
					return;
				}				
				
				String details = edit_detailsTxt.getText().toString();
				if(details.trim().length()==0){
					edit_detailsTxt.setFocusableInTouchMode(true);
					edit_detailsTxt.requestFocus();
					Toast.makeText(activity, "Please enter details message", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Admin sends isForSafeUser as the fifth task argument ("true" or "false").
				// Non-admin sends the attendee id string in that position instead.
				if(isAdmin) {					
					new MarkAsSafeBroadcastTask(activity, "", isAdmin, new CompleteTask() {
						@Override
						public void completeTask(Object result) {
							if(result instanceof ParseMarkedAsSafeBroadcast ){					
								// Only statusCode "1" moves on, by calling the activity's dynamic
								// menu handler with 59. Any other result leaves the form as it is.
								if(((ParseMarkedAsSafeBroadcast) result).statusCode.equalsIgnoreCase("1")){
									activity.onOptionsItemSelectedForDynamicMenu(59, false);
								}
							}
						}
					}).execute(activity.util.currentevents.eventID,
							activity.util.user.userID, shorttxt,
							details,String.valueOf(isForSafeUser));
				}
				else {
					if (selectedAttendeeIDs != null && selectedAttendeeIDs.length() > 0) {
						
						String attendeestr=selectedAttendeeIDs;
						// The "0" placeholder is swapped for the logged-in user's own userID
						// before sending.
						if (selectedAttendeeIDs.equalsIgnoreCase("0")) {
							attendeestr = activity.util.user.userID;
						}
						new MarkAsSafeBroadcastTask(activity, "", isAdmin, new CompleteTask() {
							@Override
							public void completeTask(Object result) {
								if(result instanceof ParseMarkedAsSafeBroadcast ){					
									if(((ParseMarkedAsSafeBroadcast) result).statusCode.equalsIgnoreCase("1")){
										activity.onOptionsItemSelectedForDynamicMenu(59, false);
									}
								}
							}
						}).execute(activity.util.currentevents.eventID,
								activity.util.user.userID, shorttxt,
								details,attendeestr);
					}
					else {
						Toast.makeText(activity, "Please select one attendee", Toast.LENGTH_LONG).show();
					}
				}
					
				
			}
		});
        
        // In non-admin mode, the stored caption replaces the header text, but only when settings
        // exist and the caption is non-empty.
        if(!isAdmin) {
	        activity.databaseHandler.open();	
	        MarkSafeSettings settings = activity.databaseHandler.getMarkSafeSettingsByID(activity.util.currentevents.eventID);
	        activity.databaseHandler.close();
	        
	        if(settings!=null && settings.assistButtonCaption.length()>0) {
	        	txt_topHeading.setText(settings.assistButtonCaption);
	        }
	        
	        // Restores the attendee label from the current selection, so an id chosen before the
	        // view was rebuilt is still shown.
	        if(selectedAttendeeIDs!=null){
	        	if (selectedAttendeeIDs.equalsIgnoreCase("0")) {
					tv_attendeename.setText("Myself");
				}
				else {
					activity.databaseHandler.open();
					Attendee selectedattendee = activity.databaseHandler
							.getAttendeeByID(activity.util.currentevents.eventID, selectedAttendeeIDs);
					activity.databaseHandler.close();
					if (selectedattendee != null) {
						tv_attendeename.setText(selectedattendee.attendeeName);
					}
				}
	        }
        }
        
        branding(view);
        
        return view; 
    }
    
    /**
     * Receives the picker's result. "0" sets the label to "Myself". Any other id is looked up for
     * the current event; if it is not found, both the label and selectedAttendeeIDs stay
     * unchanged. The view must already exist, because tv_attendeename is set in onCreateView.
     */
    public void setAttendeeAssistance(String attendeeids) {
    	if (attendeeids.equalsIgnoreCase("0")) {
			tv_attendeename.setText("Myself");
			selectedAttendeeIDs="0";
		}
		else {
			activity.databaseHandler.open();
			Attendee selectedattendee = activity.databaseHandler
					.getAttendeeByID(activity.util.currentevents.eventID, attendeeids);
			activity.databaseHandler.close();
			if (selectedattendee != null) {
				tv_attendeename.setText(selectedattendee.attendeeName);
				selectedAttendeeIDs = attendeeids;
			}
		}
    }
    
    @Override
	public void branding(View linearlayout) {
				
	}
    
    
    @Override
	public void onResume() {
    	super.onResume();
    	// While this fragment is resumed the window is forced out of fullscreen. onPause reverses
    	// both flags in the opposite order.
    	getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    	getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	tv_addNew.setVisibility(View.VISIBLE);
		
	}
    
    @Override
	public void onPause() {
		super.onPause();
		tv_addNew.setVisibility(View.GONE);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
    
    
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the private mChildFragmentManager field of the support
            // Fragment to null. If the field is missing or can't be accessed, onDetach throws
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
    
    /**
     * Converts dp to pixels with the resources' display density, dropping the fraction. For
     * example, 30 dp at density 2.0 gives 60 px, and at density 1.5 gives 45 px.
     */
    private int convertDPtoPixel(int dpvalue) {
	    int value=0;
	   
	    value =(int) TypedValue.applyDimension(
	    		TypedValue.COMPLEX_UNIT_DIP, dpvalue, getResources().getDisplayMetrics());
	
	    return value;
	}
    
}
