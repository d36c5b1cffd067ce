/*
 * Refreshes one event's data in the local database by running a fixed series of blocking HTTP
 * requests on a background thread, then reports back through ProcessTask. For each endpoint,
 * doInBackground reads a stored revision marker from DataBaseHandler and builds a JSON body, plus
 * headers where needed. It hands a non-empty response to the matching parser and saves the
 * returned revision, so a later run asks only for changes. Most steps sit in their own try, so a
 * failure in one does not stop the ones after it, and exceptionMsg keeps only the last
 * CS_Exception message. onPreExecute may show a progress dialog; onPostExecute dismisses it, may
 * toast exceptionMsg and calls completeTask.
 */
package ws.e2m.main.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericAttendeParser;
import ws.e2m.main.parser.GenericHomeMenuTemplateParser;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.parser.GenericTutorialDataParser;
import ws.e2m.main.parser.ParseAttendeeDataByEventID;
import ws.e2m.main.parser.ParseCountryList;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericDataDownloadTask extends AsyncTask<Void, String, Void> {
	ProgressDialog progDialog;
	Context context;
	DataBaseHandler dbHandler;
	/**
	 * exceptionMsg starts as null and is overwritten by every CS_Exception caught in
	 * doInBackground, so onPostExecute sees only the last one.
	 */
	String eventID,exceptionMsg=null,userID;
	UtilClass util;
	/**
	 * This field is public, static and mutable. A stored revision equal to it, ignoring case,
	 * counts as no revision, the same as "0", and makes the step do a full initial download.
	 */
	public static String LAST_UPDATED_DATE="2014-03-07 19:42:40";

	/**
	 * The constructor replaces this default only with a non-blank token. Only the CountryInfo and
	 * Tutorial headers use the field; the other steps pass the same literal the field starts with.
	 */
	String postLoginAccessToken = "YOUR_ACCESS_TOKEN";
	/**
	 * When true, a dialog is shown and errors are toasted. When false, parsers are marked
	 * screen-updateable and menu changes are flagged in screenUpdateEntity.
	 */
	boolean isLoaderEnable = false;
	TextView tv_text;
	ProcessTask processTask;
	AppPreferences pref;
String encKey;
	public GenericDataDownloadTask(Context ctx,Boolean isLoaderEnable,String postloginaccesstoken,DataBaseHandler db,String evtID,String userID,ProcessTask ptaskobj) {
		context=ctx;
		dbHandler=db;
		eventID=evtID;
		this.userID  = userID;
		processTask=ptaskobj;
		this.isLoaderEnable=isLoaderEnable;
		util= UtilClass.getInstance();

		pref=new AppPreferences(context);
		 // The random 16-character key is made once per task and passed to every getCustomHeader
		 // call, so all requests of one run share it.
		 encKey=EncryptionDecryption.RandomString(16);

		if(postloginaccesstoken != null && postloginaccesstoken.trim().length() > 0)
		{
			postLoginAccessToken = postloginaccesstoken;	
		}

	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Without the loader, progDialog stays null, so onProgressUpdate and onPostExecute skip
		// all dialog work.
		if(isLoaderEnable){
			progDialog = new ProgressDialog(context,R.style.CustomDialogTheme);  

			if(!progDialog.isShowing()){
				// show runs before setContentView so that the custom layout replaces the one the
				// dialog sets up when first shown.
				progDialog.show();
			}
			progDialog.setContentView(R.layout.customdialog);
			tv_text=((TextView) progDialog.findViewById(R.id.tv_text));
			tv_text.setText("Downloading...\nEvent Data");

			progDialog.setIndeterminate(false);
			progDialog.setCancelable(false);
			progDialog.setCanceledOnTouchOutside(false);
		}

	}
	

	@Override
	protected void onProgressUpdate(String... values) {

		// tv_text is set whenever progDialog was created, so checking the dialog is enough; only
		// the first value passed is shown.
		if(progDialog!=null && progDialog.isShowing()){
			tv_text.setText(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if(progDialog!=null && progDialog.isShowing()){
				if(context instanceof Activity){  

					// Dismissing a dialog whose Activity is finishing or destroyed can throw, so
					// the dismiss is skipped then. progDialog is still cleared below.
					if(!((Activity)context).isFinishing()  && !((Activity)context).isDestroyed()){  
						progDialog.dismiss();  
					} 

				}else{
					progDialog.dismiss();
				}
				progDialog = null;
			}	

			// Silent runs never show errors; the loader run toasts the last CS_Exception message,
			// if any.
			if(isLoaderEnable){
				if(!UtilClass.isNullOrBlank(exceptionMsg)){
					Toast.makeText(context, exceptionMsg,Toast.LENGTH_LONG).show();
				}	
			}
			// This runs after the dialog handling inside the same try, so an exception thrown
			// earlier in the block skips it and the empty catch gives no sign.
			if(processTask!=null){
				processTask.completeTask();
			}
		} catch (Exception e) {
			
		}
	}

	

	@Override
	protected Void doInBackground(Void... params) {
		System.out.println("--------------doInBackground------------");
		int isshowhomemenu=0;
		String scrollmode = "0";
		ArrayList<Event> eventList =dbHandler.getAllEvent(eventID,null);
		// The home-menu step runs only when exactly one event row is found and its isHomeMenuType
		// equals "true", ignoring case. With zero or two rows, isshowhomemenu stays 0 and
		// scrollmode stays "0".
		if(eventList != null && eventList.size() == 1){
		 if (eventList.get(0) != null) {
			scrollmode=eventList.get(0).homeScrollType;
			if (eventList.get(0).isHomeMenuType.equalsIgnoreCase("true")) {
				isshowhomemenu=1;
			} 
		 }

		}
		
		if(isshowhomemenu!=0){ //for get home menu
			try {
				HttpManager httpmgr = new HttpManager();
				try {
					JSONObject js_entity=new JSONObject();
					js_entity.put("EventID",eventID);
					js_entity.put("ScrollMode",scrollmode);
					js_entity.put("ScreenX",UtilClass.SCREEN_X);
					js_entity.put("ScreenY",  UtilClass.SCREEN_Y);

					// This request carries only the JSON body; unlike the later steps, no custom
					// header is set.
					httpmgr.setRequestEntity(js_entity);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				try {
					String response = httpmgr.sendHttpRequest("/E2MService.svc/GetCustomHomeMenu",1);

					if(response!=null && response.length()>0){

						GenericHomeMenuTemplateParser ghmtp=new GenericHomeMenuTemplateParser();
						ghmtp.doParseHomeMenuTemplate(dbHandler, response, eventID);
						// In silent mode a database change sets the "Menu" flag, so the screen can
						// tell that its menu needs redrawing.
						if(!isLoaderEnable && ghmtp.getIsDbChanged())
							UtilClass.screenUpdateEntity.put("Menu", true);

					}
				} catch (CS_Exception e) {

					exceptionMsg=e.getMessage();
					e.printStackTrace();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}}
		try { //for InitialData5
			
			 // This revision is keyed by "INITIAL_DATA5", the event and the user slot "0", so all
			 // users of the event share it, while INITIAL_DATA5U below is keyed by userID.
			 String revisionNo=dbHandler.getLastUpdateTime("INITIAL_DATA5",eventID,"0");

			 HttpManager httpmgr = new HttpManager();

			try {
				JSONObject js_entity=new JSONObject();
				js_entity.put("userID",Integer.parseInt(userID));
				js_entity.put("eventID",Integer.parseInt(eventID));
				js_entity.put("requestID","default");
				// A stored revision equal to LAST_UPDATED_DATE, or a blank one, is sent as 0. Any
				// other value must parse as an int, and so must userID and eventID. Otherwise the
				// NumberFormatException skips the JSONException catch and the outer catch
				// drops the whole step.
				js_entity.put("revisionNo",Integer.parseInt((revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(revisionNo)) ? "0" : revisionNo));
				httpmgr.setRequestEntity(js_entity);
				
			} catch (JSONException e) {

				e.printStackTrace();
			}
			//for request header
			String emailid="";
			if(UtilClass.getInstance().user != null)
				emailid=UtilClass.getInstance().user.email;
			
			httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,"YOUR_ACCESS_TOKEN"));

			try {

				String response = httpmgr.sendHttpRequest("/api/E2MEventData/InitialData5",1);

				if(response!=null && response.length()>0){
					//for update access token
					String refreshToken=httpmgr.getResponseHeader().get("RefreshToken");
					if(refreshToken!= null && !refreshToken.isEmpty())
					{
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
					}
					
					
					JSONObject mainobj=new JSONObject(response);

					mainobj.optJSONObject("EventData");
					String revNo = "";
					
					if(mainobj != null)
					{
						// Here RevisionNo is read from the top level of the response, while the
						// Data2 and Data3 steps read it from inside EventData.
						revNo = mainobj.optString("RevisionNo");
					}
					
					GenericParser gp=new GenericParser();
					if(!isLoaderEnable)
						gp.setIsScreenUpdateable(true);
					gp.doParse(dbHandler, response, eventID,userID,"/api/E2MEventData/InitialData5");
					// The revision is saved only after doParse returns, and only when it is
					// non-blank and not "0". An exception in parsing reaches the outer catch
					// first, leaving the old revision, so the next run repeats the request.
					if(!UtilClass.isNullOrBlank(revNo) && !revNo.equalsIgnoreCase("0"))
						dbHandler.insertLastUpdateTime("INITIAL_DATA5",revNo,eventID,null);
				
				}
			} catch (CS_Exception e) {
				
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try { //for InitialData5U
			
			 // This revision is per user: the last argument is userID rather than "0".
			 String revisionNo=dbHandler.getLastUpdateTime("INITIAL_DATA5U",eventID,userID);

			 HttpManager httpmgr = new HttpManager();

			try {
				JSONObject js_entity=new JSONObject();
				js_entity.put("userID",Integer.parseInt(userID));
				js_entity.put("eventID",Integer.parseInt(eventID));
				js_entity.put("requestID","default");
				js_entity.put("revisionNo",Integer.parseInt((revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) || UtilClass.isNullOrBlank(revisionNo)) ? "0" : revisionNo));
				httpmgr.setRequestEntity(js_entity);
				
			} catch (JSONException e) {

				e.printStackTrace();
			}
			//for request header
			String emailid="";
			if(UtilClass.getInstance().user != null)
				emailid=UtilClass.getInstance().user.email;
			
			httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,"YOUR_ACCESS_TOKEN"));
			try {

				String response = httpmgr.sendHttpRequest("/api/E2MEventData/InitialData5U",1);

				if(response!=null && response.length()>0){
					//for update access token
					String refreshToken=httpmgr.getResponseHeader().get("RefreshToken");
					if(refreshToken!= null && !refreshToken.isEmpty())
					{
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
					}
					
					JSONObject mainobj=new JSONObject(response);
					
					GenericParser gp=new GenericParser();
					if(!isLoaderEnable)
						gp.setIsScreenUpdateable(true);
					// As with InitialData5, parsing comes before the revision is stored.
					gp.doParse(dbHandler, response, eventID,userID,"/api/E2MEventData/InitialData5U");
					
					if(mainobj!=null){
						String revNo = mainobj.optString("RevisionNo");
						if(!UtilClass.isNullOrBlank(revNo) && !revNo.equalsIgnoreCase("0"))
							dbHandler.insertLastUpdateTime("INITIAL_DATA5U",revNo,eventID,userID);
					}
				
				}
			} catch (CS_Exception e) {
				
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//for get attendee sync ,old app
		try {
			
			// The handler is opened and closed around each pagination read and write in this step.
			dbHandler.open();	
			HashMap<String, Object> pagigonationMap=dbHandler.getAttendeePagination(eventID, userID);
			dbHandler.close();
			// Attendee paging is only restarted when the stored NextPage is 0. A missing NextPage
			// unboxes null, and the outer catch skips the step.
			if(pagigonationMap!=null && ((Integer) pagigonationMap.get("NextPage")) == 0){

				String revisionNo=(String)pagigonationMap.get("RevisionNo");
				String sortType=(String)pagigonationMap.get("SortType");

				// Page 0 is always requested, so this step restarts attendee paging from the first
				// page.
				String pageNo="0";

				HttpManager httpmgr = new HttpManager();

				try {
					JSONObject js_entity=new JSONObject();
					js_entity.put("eventID",Integer.parseInt(eventID));
					js_entity.put("pageindex",Integer.parseInt(pageNo));
					js_entity.put("revisionNo",Integer.parseInt(revisionNo));
					js_entity.put("sorttype",Integer.parseInt(sortType));

					httpmgr.setRequestEntity(js_entity);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				try {

					String response = httpmgr.sendHttpRequest("/api/E2MEventData/AttendeeDataByEventID",1);

					if(!UtilClass.isNullOrBlank(response)){

						ParseAttendeeDataByEventID padbe=new ParseAttendeeDataByEventID();
						padbe.doParse(dbHandler, response, eventID);


						// All four paging strings must be non-blank; otherwise the stored
						// pagination row stays as it was. If a non-zero nextPage is stored, for
						// example 2, the next run skips this step, because the check above needs
						// NextPage to be 0.
						if(!UtilClass.isNullOrBlank(padbe.recordCount) && !UtilClass.isNullOrBlank(padbe.totalPage) && !UtilClass.isNullOrBlank(padbe.currentPage) && !UtilClass.isNullOrBlank(padbe.nextPage)){
							int recordCount=Integer.parseInt(padbe.recordCount);
							int totalPage=Integer.parseInt(padbe.totalPage);
							int currentPage=Integer.parseInt(padbe.currentPage);
							int nextPage=Integer.parseInt(padbe.nextPage);

							dbHandler.open();
							dbHandler.insertOrUpdateAttendeePagination(eventID,userID,recordCount,totalPage,currentPage,nextPage,padbe.revisionNo,padbe.sortType);
							dbHandler.close();
						}
					}
				} catch (CS_Exception e) {
					
					exceptionMsg=e.getMessage();
					e.printStackTrace();
				} catch (Exception e) {
					

				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		//for initial data 2
		try {
			String initialData2="EVENT_DATA2";
			// The Data2 revision uses user slot "0", so it is shared across users like
			// INITIAL_DATA5.
			String revisionNo=dbHandler.getLastUpdateTime(initialData2,eventID,"0");
			HttpManager httpmgr = new HttpManager();
			try {
				JSONObject js_entity=new JSONObject();
				// userID and eventID go as strings here, while the InitialData5 steps send them as
				// parsed ints.
				js_entity.put("userID",userID);
				js_entity.put("eventID",eventID);
				js_entity.put("requestID","default");
				// Unlike InitialData5, the revision goes as a string and is left out when it is
				// the default. The same test below picks the Initial or the Incremental endpoint,
				// so the two must stay in step.
				if(!revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revisionNo.equalsIgnoreCase("0"))
					js_entity.put("revisionNo",revisionNo);

				httpmgr.setRequestEntity(js_entity);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			//for request header
			String emailid="";
			if(UtilClass.getInstance().user != null)
				emailid=UtilClass.getInstance().user.email;
			
			httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,"YOUR_ACCESS_TOKEN"));
			try {

				String response = null;
				// A revision of the default value or "0" selects InitialData2; any other revision
				// selects IncrementalData2, sent with the revisionNo field set above.
				if(revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) || revisionNo.equalsIgnoreCase("0")){
					response = httpmgr.sendHttpRequest("/E2MService.svc/InitialData2",1);

				}else{
					response = httpmgr.sendHttpRequest("/E2MService.svc/IncrementalData2",1);

				}

				if(response!=null && response.length()>0){
					//for update access token
					String refreshToken=httpmgr.getResponseHeader().get("RefreshToken");
					if(refreshToken!= null && !refreshToken.isEmpty())
					{
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
					}
					
					
					JSONObject mainobj=new JSONObject(response);
					
					JSONObject eventobj = mainobj.optJSONObject("EventData");
					if(eventobj != null)
					{
						// Here the revision is stored before GenericParser runs, the reverse of
						// the order in the InitialData5 steps.
						String revNo = eventobj.optString("RevisionNo");
						if(!UtilClass.isNullOrBlank(revNo) && !revNo.equalsIgnoreCase("0"))
							dbHandler.insertLastUpdateTime(initialData2,revNo,eventID,"0");
						
						
					}

					GenericParser gp=new GenericParser();
					if(!isLoaderEnable)
						gp.setIsScreenUpdateable(true);
					// An empty path string is passed here, while the InitialData5 steps pass their
					// endpoint path.
					gp.doParse(dbHandler, response, eventID,userID,"");

				}
			} catch (CS_Exception e) {
				
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		/*******Attendee IDs that don't exist in attendee table*********/
		String missingAttendeeIDs = UtilClass.getMissingAttendeIds(eventID,dbHandler);
		//Check logged in User exist in present in Attendee Table or not
		if(dbHandler.getAttendeeByID(eventID, userID) == null && ("," + missingAttendeeIDs + ",").indexOf("," + userID + ",")==-1 ){
			// An empty list takes userID alone, so no leading comma appears.
			if(missingAttendeeIDs.length()==0)
				missingAttendeeIDs = userID;
			else
				missingAttendeeIDs = missingAttendeeIDs+","+userID;
		}
		
		
		if(!UtilClass.isNullOrBlank(missingAttendeeIDs))
		{
			/**********Attendee Data By ID*****************/
			try {
				HttpManager httpmgr = new HttpManager();
				try {
					JSONObject js_entity=new JSONObject();
					// The "userID" field carries the whole comma list, not a single ID.
					js_entity.put("userID",missingAttendeeIDs);
					js_entity.put("eventID",Integer.parseInt(eventID));


					httpmgr.setRequestEntity(js_entity);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				
				//for request header
				String emailid="";
				if(UtilClass.getInstance().user != null)
					emailid=UtilClass.getInstance().user.email;
				
				httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,"YOUR_ACCESS_TOKEN"));
				
				try {

					String response = httpmgr.sendHttpRequest("/api/E2MEventData/AttendeeDataByID",1);

					if(!UtilClass.isNullOrBlank(response)){

					JSONObject reqobj=new JSONObject(response);
					
					
					if(reqobj!=null){
						// Only the "Attendees" object is parsed; a response without it stores
						// nothing.
						JSONObject attendeeObj = reqobj.optJSONObject("Attendees");
						
						if(attendeeObj !=null)
						{
							GenericAttendeParser gap=new GenericAttendeParser();
							gap.doParseAttende(dbHandler, attendeeObj, eventID,false);
						}
					}
					}
				} catch (CS_Exception e) {
					
					exceptionMsg=e.getMessage();
					e.printStackTrace();
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}




		//for initial/incremental data3
		try {
			String initialData3="EVENT_DATA_USER_ONLY";
			// Like InitialData5U, this revision is per user.
			String revisionNo=dbHandler.getLastUpdateTime(initialData3,eventID,userID);
			HttpManager httpmgr = new HttpManager();
			try {
				JSONObject js_entity=new JSONObject();
				js_entity.put("userID",userID);
				js_entity.put("eventID",eventID);
				js_entity.put("requestID","default");
				if(!revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revisionNo.equalsIgnoreCase("0"))
					js_entity.put("revisionNo",revisionNo);

				httpmgr.setRequestEntity(js_entity);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			//for request header
			String emailid="";
			if(UtilClass.getInstance().user != null)
				emailid=UtilClass.getInstance().user.email;
			
			httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,"YOUR_ACCESS_TOKEN"));
			try {

				String response = null;
				if(revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) || revisionNo.equalsIgnoreCase("0")){
					response = httpmgr.sendHttpRequest("/E2MService.svc/InitialData3",1);

				}else{
					response = httpmgr.sendHttpRequest("/E2MService.svc/IncrementalData3",1);

				}

				if(response!=null && response.length()>0){
					//for update access token
					String refreshToken=httpmgr.getResponseHeader().get("RefreshToken");
					if(refreshToken!= null && !refreshToken.isEmpty())
					{
						pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
					}
					
					
					JSONObject mainobj=new JSONObject(response);
					JSONObject eventobj = mainobj.optJSONObject("EventData");
					if(eventobj != null)
					{
						String revNo = eventobj.optString("RevisionNo");
						if(!UtilClass.isNullOrBlank(revNo) && !revNo.equalsIgnoreCase("0"))
							dbHandler.insertLastUpdateTime(initialData3,revNo,eventID,userID);
						
						/**************************/
						try{
							String userPushGroup = eventobj.optString("UserGroupIDForPush");
							String dbUserPushGroup = dbHandler.getUserPushGroupSubscribe(eventID, userID);
							
							
							// Any difference between the incoming and stored push-group lists,
							// ignoring case, or a null on either side, triggers a resync of
							// subscriptions.
							if(userPushGroup == null || dbUserPushGroup == null ||!userPushGroup.equalsIgnoreCase(dbUserPushGroup) ){ //new UserPush Group came
								 //Unsubscribe all groups that are not there
								
								if(!UtilClass.isNullOrBlank(dbUserPushGroup)){
									// Each stored group ID missing from the comma-wrapped new list
									// is unsubscribed; if the new list is blank, all stored IDs
									// are. Topic names are eventID + "_G" + group ID. For event 10
									// with stored "1,2" and incoming "2,3", only "10_G1" is
									// unsubscribed here.
									String[] grpIDArray = dbUserPushGroup.split(",");
									if(grpIDArray != null){
										for(String grpID : grpIDArray){

											if(grpID.length() > 0){

												if(userPushGroup != null && userPushGroup.trim().length() > 0)
												{
													if(("," + userPushGroup + ",").indexOf("," + grpID + ",") == -1)
														UtilClass.getInstance().firebaseTopicUnsubscribe(eventID+"_G"+grpID);
												}else{
													UtilClass.getInstance().firebaseTopicUnsubscribe(eventID+"_G"+grpID);
												}
											}

										}
									}
								}
								
								//Subscribe the incoming Groups

								if(!UtilClass.isNullOrBlank(userPushGroup)){
									String[] grpIDArray = userPushGroup.split(",");
									if(grpIDArray != null){


										// Every incoming ID is subscribed, including ones already
										// held; in the example above, that is "10_G2" and "10_G3".
										for(String grpID : grpIDArray){
											if(grpID.length() > 0){
												UtilClass.getInstance().firebaseTopicSubscribe(eventID+"_G"+grpID);
											}
										}
									}
									
									// The stored list is replaced only when the incoming list is
									// non-blank. A blank list unsubscribes the groups but leaves
									// the stored list unchanged.
									dbHandler.insertOrUpdateUserPushGroupSubscribe(userPushGroup, eventID, userID);
								}
							}
							
							

						}catch(Exception e){
							
							// Push-group errors are caught here so that the parse below still
							// runs.
							e.printStackTrace();
						}
						/**************************/
					}	
					

					GenericParser gp=new GenericParser();
					if(!isLoaderEnable)
						gp.setIsScreenUpdateable(true);
					gp.doParse(dbHandler, response, eventID,userID,"");

				}
			} catch (CS_Exception e) {
				
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}

			
			
			/*********************Download Banner************************/
			UtilClass.downloadEventBanner(dbHandler, eventID);
			/****************************************************************/
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		/*Country Info request*/
		
		try {

			HttpManager httpmgr = new HttpManager();

			try {
				JSONObject js_entity=new JSONObject();
				// The CountryInfo body holds only requestID, with nothing specific to the event or
				// user; the header uses postLoginAccessToken.
				js_entity.put("requestID","default");

				httpmgr.setRequestEntity(js_entity);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			//for request header
			String emailid="";
			if(UtilClass.getInstance().user != null)
				emailid=UtilClass.getInstance().user.email;
			
			httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,postLoginAccessToken));
			try {

				String response = httpmgr.sendHttpRequest("/E2MService.svc/CountryInfo",1);

				if(!UtilClass.isNullOrBlank(response)){

					ParseCountryList padbe=new ParseCountryList();
					padbe.doParse(response, "", dbHandler);

				}
			} catch (CS_Exception e) {
				
				exceptionMsg=e.getMessage();
				e.printStackTrace();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		//for tutorial
		HttpManager httpmgr = new HttpManager();

		
		String tutorialKey = "EVENT_DATA_TUTORIAL";
		// The tutorial revision is shared across users, with user slot "0".
		String revisionNo=dbHandler.getLastUpdateTime(tutorialKey,eventID,"0");
		
		try {
			JSONObject js_entity=new JSONObject();
			js_entity.put("eventID",eventID);
			js_entity.put("deviceType","3");
			js_entity.put("requestID","default");
			if(!revisionNo.equalsIgnoreCase(LAST_UPDATED_DATE) && !revisionNo.equalsIgnoreCase("0"))
				js_entity.put("revisionNo",revisionNo);

			httpmgr.setRequestEntity(js_entity);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		//for request header
		String emailid="";
		if(UtilClass.getInstance().user != null)
			emailid=UtilClass.getInstance().user.email;
		
		httpmgr.setCustomHeader(UtilClass.getInstance().getCustomHeader(context,encKey,pref,emailid,eventID,postLoginAccessToken));
		try {

			String response = httpmgr.sendHttpRequest("/E2MService.svc/Tutorial",1);

			if(!UtilClass.isNullOrBlank(response)){

				try {
					JSONObject headobj = new JSONObject(response);
					
					if(headobj != null)
					{
						JSONObject resultSet = headobj.optJSONObject("ResultSet");
						if(resultSet != null)
						{
							String revNo = resultSet.optString("RevisionNo");
							// Unlike the other steps, the revision is stored whenever ResultSet
							// exists, even when it is blank or "0", and before the tutorial data
							// is parsed.
							dbHandler.insertLastUpdateTime(tutorialKey,revNo,eventID,"0");
						}
					}
					GenericTutorialDataParser ggp=new GenericTutorialDataParser();
					ggp.doParse(dbHandler, response, eventID);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}


			}
		} catch (CS_Exception e) {
			
			exceptionMsg=e.getMessage();
			e.printStackTrace();
		}
		
		

		// AsyncTask<..., Void> needs a return value, and null is the only one Void allows.
		return null;
	}
}
