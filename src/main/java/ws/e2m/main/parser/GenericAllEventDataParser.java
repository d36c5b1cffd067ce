/*
 * Parses the all-event-data response and hands each section it finds (events, media files,
 * disclaimers, event types) to its own parser as a task on a fixed thread pool. It then blocks
 * until every task has finished and logs the elapsed time. The revision number is recorded on the
 * calling thread before any task is submitted. The database handler and preferences sit in fields
 * that all worker methods read, so the section parsers use the same handler at the same time.
 */
package ws.e2m.main.parser;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericAllEventDataParser {
	

	/**
	 * Read once at class load from the processor count the runtime reports.
	 */
	public static final int N_THREADS = Runtime.getRuntime().availableProcessors();

	private DataBaseHandler dbHandler;
	private AppPreferences pref;
	private String revisonno="";

	/**
	 * One pool per parser instance, created with the instance and shut down inside doParse.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(N_THREADS);
	
	public void doParse(AppPreferences preferences, DataBaseHandler  dQuery,String jsonString, final String uID) 
	{
		if (!UtilClass.isNullOrBlank(jsonString)) 
		{
			try {
				Date startTime = Calendar.getInstance().getTime();
				
				JSONObject response = new JSONObject(jsonString);
				
				JSONObject alleventDataObject = response.optJSONObject("EventData");
				if (alleventDataObject != null) 
				{
					
					// Assigned before any task is submitted; handing a task to an executor makes
					// these writes visible to the worker thread that runs it.
					this.dbHandler = dQuery;
					this.pref = preferences;
					
					revisonno = alleventDataObject.optString("RevisionNo");
					if(!UtilClass.isNullOrBlank(revisonno))
					{
						// Stored under ALL_EVENT_DATA with event ID "0" and the caller's user ID.
						dQuery.insertLastUpdateTime("ALL_EVENT_DATA", revisonno, "0", uID);
					}
					
					//-----    Event Info        --------//
					final JSONObject event_JSONObject = alleventDataObject.optJSONObject("Events");
					if (event_JSONObject != null) 
					{
						// The section objects are final so the anonymous Runnables can capture
						// them; the sections run independently, in no fixed order relative to each
						// other.
						executor.execute(new Runnable() {
				            public void run() {
				            	readEventInfo(event_JSONObject,uID);
				            }
				        });
					}
					
					//----All Event Media Info -----------//
					final JSONObject all_event_mediainfo_JSONObject = alleventDataObject.optJSONObject("MediaFiles");
					if (all_event_mediainfo_JSONObject != null) 
					{
						executor.execute(new Runnable() {
				            public void run() {
				            	readAllEventMediaiInfo(all_event_mediainfo_JSONObject);
				            }
				        });
					}
					
					
					//----Disclaimer Info -----------//
					final JSONObject disclaimer_JSONObject = alleventDataObject.optJSONObject("Disclaimers");
					if (disclaimer_JSONObject != null) 
					{
						executor.execute(new Runnable() {
				            public void run() {
				            	readDisclaimerInfo(disclaimer_JSONObject);
				            }
				        });
					}
					
					//----EventTypes Info-----//
					final JSONObject event_types_JSONObject = alleventDataObject.optJSONObject("EventTypes");
					if (event_types_JSONObject != null) 
					{
						executor.execute(new Runnable() {
				            public void run() {
				            	readEventTypesInfo(event_types_JSONObject);
				            }
				        });
					}
					
					
					// shutdown lets tasks already submitted run to completion but accepts no new
					// ones, and the loop below spins until all of them have ended, so doParse
					// returns only after every section has been processed.
					executor.shutdown();
					while(!executor.isTerminated());
					
					Date endTime = Calendar.getInstance().getTime();
					 
					// For example, a diff of 3723000 ms gives seconds 3723 % 60 = 3, minutes 62 %
					// 60 = 2 and hours 1, so the formatted string is "1:2:3"; the raw millisecond
					// value is what gets printed.
					long diff = Math.abs(endTime.getTime() - startTime.getTime());
					 
					int seconds = (int)(diff / 1000L) % 60;
					int minutes = (int)(diff / 60000L) % 60;
					int hours = (int)(diff / 3600000L);
					String strtime = hours + ":" + minutes + ":" + seconds;
					
					System.out.println("All Event Data Parse Time := " + diff);
					
				}
				
				 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
       
	}

	private void readEventInfo(JSONObject jsonObject, String uId) {
		System.out.println("---------Reading Event Info--------------");
		new GenericEventInfoParser().doParseEventInfo(pref,dbHandler, jsonObject, uId);
	}

	private void readAllEventMediaiInfo(JSONObject jsonObject) {
		System.out.println("---------Reading All Event Info--------------");
		new GenericAllEventMediaParser().doParseAllEventMediaInfo(dbHandler, jsonObject);
	}

	private void readDisclaimerInfo(JSONObject jsonObject) {
		System.out.println("---------Reading Disclaimer Info--------------");
		new GenericDisclaimerParser().doParseDisclaimerInfo(dbHandler, jsonObject);
		
	}
	
	
	private void readMediaFiles(JSONObject jsonObject) {
		System.out.println("---------Reading MediaFiles Info--------------");
		new GenericMediaInfoParser().doParseMediaInfo(dbHandler, jsonObject);
	}

	private void readEventTypesInfo(JSONObject jsonObject) {
		System.out.println("---------Reading EventTypes Info--------------");
		new GenericEventTypesParser().doParseEventTypesInfo(pref,dbHandler, jsonObject);
	}

	

}
