/*
 * Parses a poll-results reply into public fields and a local store. Message and StatusCode are
 * copied from the PollResult object. Each entry of its "data" value, which may be an array or a
 * single object, is mapped to a PollResults by getPollResults. The stored results for the question
 * are then deleted and replaced with the parsed ones. The database is opened before the data step
 * and closed after it. Any exception is printed and ends the parse at that point.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.PollResults;
import ws.e2m.main.util.UtilClass;

public class ParsePollResult {

	public ArrayList<PollResults> mPollResultsList;
	public String message;
	public String statusCode;
	/**
	 * Kept across calls: it holds the QuestionID of the last entry parsed, and starts as "".
	 */
	private String QuestionID="";

	public void doParse(String json,DataBaseHandler db)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				JSONObject jObject=new JSONObject(json);
				JSONObject PollResult=jObject.optJSONObject("PollResult");

				if(PollResult!=null)
				{
					// parse message
					String strMessage=PollResult.optString("Message");

					if(!UtilClass.isNullOrBlank(strMessage))
					{
						message= strMessage;
						System.out.println("-----Message-----"+message);
					}						
					strMessage=null;
					// end message

					// parse status code
					String strStatusCode=PollResult.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(strStatusCode))
					{
						statusCode=strStatusCode;
						System.out.println("-----StatusCode-----"+statusCode);
					}
					strStatusCode=null;
					// Opened here so the delete and insert below share one open handle, which is
					// closed after both branches.
					db.open();
					// end status code

					// if data is an array
					JSONArray PollResultData = PollResult.optJSONArray("data");
					if(PollResultData!=null)
					{  						
						mPollResultsList=new ArrayList<PollResults>();
						int noOfPollResults=PollResultData.length();
						for(int i=0;i<noOfPollResults;i++)
						{
							JSONObject pollResultObj=PollResultData.optJSONObject(i);
							if(pollResultObj!=null)
							{
								PollResults mPollResults=getPollResults(pollResultObj);
								// Each entry overwrites QuestionID, so only the last entry's ID is
								// used for the delete. For entries with IDs 5, 5, 7, results for
								// question 7 are removed.
								QuestionID =mPollResults.QuestionID;
								mPollResultsList.add(mPollResults);
							}
						}
						// This runs even when the array is empty, using whatever QuestionID is
						// left from earlier.
						db.deletePollResults(QuestionID);
						if(mPollResultsList!=null && !mPollResultsList.isEmpty())
							db.insertorupdatePollResults(mPollResultsList);
					}
					else
					{
						// This is the fallback when "data" is a single object rather than an
						// array.
						JSONObject pollResultObj=PollResult.optJSONObject("data");
						if(pollResultObj!=null)
						{
							PollResults mPollResults=getPollResults(pollResultObj);
							QuestionID=mPollResults.QuestionID;
							mPollResultsList=new ArrayList<PollResults>();
							mPollResultsList.add(mPollResults);
						}
						db.deletePollResults(QuestionID);
						if(mPollResultsList!=null && !mPollResultsList.isEmpty())
							db.insertorupdatePollResults(mPollResultsList);
					}
					db.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}

	private PollResults getPollResults(JSONObject jObj)
	{
		PollResults mPollResults=new PollResults();
		String tmpValue;

		// save QuestionText
		tmpValue=jObj.optString("QuestionText");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			mPollResults.QuestionText= tmpValue;
		}
		tmpValue=null;
		// end QuestionText

		// save QuestionID
		mPollResults.QuestionID=Integer.toString(jObj.optInt("QuestionID"));
		tmpValue=null;
		// end QuestionID

		// save OptionValue
		tmpValue=jObj.optString("OptionValue");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			mPollResults.OptionValue= tmpValue;
		}
		tmpValue=null;
		// end OptionValue

		// save AnswerCount
		mPollResults.AnswerCount=Integer.toString(jObj.optInt("AnswerCount"));
		tmpValue=null;
		// end AnswerCount

		// save OptionColor
		tmpValue=jObj.optString("OptionColor");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			mPollResults.OptionColor= tmpValue;
		}
		tmpValue=null;

		System.out.println("----PollResults---------"+mPollResults.toString());
		return mPollResults;
	}

}
