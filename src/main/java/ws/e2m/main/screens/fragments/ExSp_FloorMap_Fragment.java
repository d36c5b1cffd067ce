/*
 * Shows one floor map as a zoomable image. onCreateView reads the floor id, room id and name, and
 * an x/y position from the arguments. It loads the floor map record and its booth list from the
 * database, then createView builds the image file's path, decodes it and passes the bitmap to
 * setImageBitmap. That method wraps the bitmap in a FloorMapTouchImageView inside rl_imageView
 * and, 500 ms later, zooms to the x/y position unless an event setting turns this off. onResume
 * and onPause switch the sliding menu's touch mode while the map is visible.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.FloorMapTouchImageView;
import ws.e2m.main.util.UtilClass;

@SuppressLint("NewApi")
public class ExSp_FloorMap_Fragment extends Fragment implements ChangeBrand{

    FloorMapTouchImageView imageView;	
	DataBaseHandler dbHandler;
	
	ArrayList<DynamicBooth> thisDBooth;
	ArrayList<DynamicFloorMap> dfMapList;
	ImageView iv_floor;
	UtilClass util=UtilClass.getInstance();
	String floorID="",roomID="",roomName="";
	DynamicFloorMap floorMap=null;
	String path = "";

	Bitmap  bmp = null;
	Activity m_activity;

	private ImageView homebtn;

	 private TextView  topHeading,txtSubHeader;

	/**
	 * Target point for the delayed zoom; it stays 0 when the argument is missing or not an
	 * integer.
	 */
	private int xPos=0;
	private int yPos=0;
	public  RelativeLayout rl_imageView;
	String eventID="";
	/**
	 * When true, setImageBitmap re-adds the existing imageView instead of building a new one, and
	 * resets the flag.
	 */
	public boolean  isDetailClick=false;
	/**
	 * Set only from the optional "isShowLocationBooth" argument; it decides whether location
	 * booths are handed to the image view.
	 */
	boolean showLocationBotth=false;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity){
			m_activity=(Activity) context;
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	View v= inflater.inflate(R.layout.floorplan_click,container, false);
    	UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		txtSubHeader = (TextView)getActivity().findViewById(R.id.txt_topHeading);
    	dbHandler = DataBaseHandler.getInstance(getActivity());

		homebtn=(ImageView)getActivity().findViewById(R.id.btn_home);		
		if(UtilClass.isShowSlidingSideMenu)			
		   homebtn.setVisibility(View.VISIBLE);
		else
		   homebtn.setVisibility(View.GONE);

		homebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainHome_Activity)m_activity).toggle();
			}
		});
		
		Bundle args=getArguments();
		floorID=args.getString("FloorMapID");
		roomID=args.getString("RoomID");
		roomName=args.getString("RoomName");

		try {
			// Integer.parseInt(null) also throws NumberFormatException, so a missing "Xpos" key
			// leaves xPos at 0 rather than crashing.
			xPos = Integer.parseInt(args.getString("Xpos"));
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		try{
			yPos = Integer.parseInt(args.getString("Ypos"));
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		if (args.containsKey("isShowLocationBooth"))
			showLocationBotth=args.getBoolean("isShowLocationBooth");

    	// The database is opened only around these two reads. The booth query uses the loaded
    	// map's own EventId and FloorMapID, not the raw argument.
    	eventID=((MainHome_Activity)getActivity()).util.currentevents.eventID;
    	dbHandler.open();
		floorMap=dbHandler.getDynamicFloorMapByName(eventID, "", floorID);
		thisDBooth=dbHandler.getDynamicBooth(floorMap.EventId, "", floorMap.FloorMapID);

		dbHandler.close();
			
		rl_imageView=(RelativeLayout)v.findViewById(R.id.rl_imageView);
		createView(v);
	
		branding(v);
       	return v;
    }
      
	@SuppressLint("WrongCall")
	void createView(View v) {		
		if (getActivity() == null) {
			return;
		}
		
		// The path is the cache directory, then "<EventId>_<FloorMapID>/", then FloorMapName plus
		// the trimmed text after the last '.' in ImageFilePath. For example, EventId 5, id 7, name
		// Hall and file "m/map.PNG " give ".../5_7/Hall.PNG".
		path = UtilClass.getInstance().getCSDirpath("") + floorMap.EventId+"_"+floorMap.FloorMapID+"/"+floorMap.FloorMapName+"."+(floorMap.ImageFilePath.substring(floorMap.ImageFilePath.lastIndexOf(".")+1)).trim();
		System.out.println("assetPath: " + path);		

		if (floorMap != null) {
			txtSubHeader.setText(roomName);
			if (path != null && path.length() > 0) {
				// decodeFile returns null for a missing or unreadable file; in that case nothing
				// is added to rl_imageView and the screen shows no map.
				bmp = BitmapFactory.decodeFile(path);
				
				if (bmp != null) {
					setImageBitmap(bmp);
				} else {
					Log.e("", "floormap bitmap is null");
				}

			}
		}
	}
   
	 @Override
    public void onResume() {
        super.onResume();
       // touch mode 2: no sliding-menu swipe while the map is shown
       ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
    }
	 @Override
	 public void onPause() {
		 super.onPause();
		 // touch mode 1: full-screen swipe again
		 ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(1);
	}
	 
	    @SuppressLint("NewApi")
		private void setImageBitmap(final Bitmap image) {
    		if (isDetailClick) {
    			isDetailClick = false;
    			rl_imageView.addView(imageView);
    		} else {
    	
	    		imageView = new FloorMapTouchImageView(ExSp_FloorMap_Fragment.this,floorID,roomID);
	    		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    		imageView.setdBoothList(thisDBooth);

				// Location booths are the booths whose boothEntity equals "2", ignoring case. The
				// list is set on the view only when at least one such booth matches.
				if (showLocationBotth&&thisDBooth!=null&& !thisDBooth.isEmpty()){
					ArrayList<DynamicBooth> locationBoothList=new ArrayList<>();
					for (DynamicBooth dynamicBooth:thisDBooth){
						if (dynamicBooth.boothEntity.equalsIgnoreCase("2"))
							locationBoothList.add(dynamicBooth);
					}
					if (!locationBoothList.isEmpty())
						imageView.setLocationBoothList(locationBoothList);
				}

	    		imageView.setImageBitmap(image);
	    		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	    		imageView.setFloorId(floorID);
	    		rl_imageView.addView(imageView);
		
				// The zoom runs 500 ms after the view is added and exits if the fragment has lost
				// its activity by then. Only a setting value of "False" (any case) skips the zoom;
				// an empty or other value zooms.
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						String isLocationMarkerZoomValue="";
						MainHome_Activity activity=(MainHome_Activity)getActivity();
						if (activity==null)
							return;
						isLocationMarkerZoomValue=activity.databaseHandler.getSettingValuebyName(String.valueOf("event_floormap_IsEnableLocationZoom"),
								activity.util.currentevents.eventID);
						if (!"False".equalsIgnoreCase(isLocationMarkerZoomValue)){
							imageView.zoomExhibitor(xPos, yPos);
						}
					}
				},500);
	    	}
	    }
		/**
		 * Colours the header with the event's top-bar colour and the title's background with its
		 * font colour.
		 */
		@Override
		public void branding(View view) 
		{
			((RelativeLayout)view.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getTopBar());
			((TextView)view.findViewById(R.id.tv_title)).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		}

		/**
		 * After detaching, clears the support Fragment's private mChildFragmentManager field by
		 * reflection; if the field is missing or inaccessible, the error is rethrown unchecked.
		 */
		@Override
		public void onDetach() {
			super.onDetach();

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
