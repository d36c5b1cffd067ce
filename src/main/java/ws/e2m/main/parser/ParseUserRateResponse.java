/*
 * Parses a rating response whose Message and StatusCode are plain text. It builds one
 * UserRateResponse per Data entry, stamped with the caller's event, user and group IDs, and then
 * replaces the contents of the UserRateResponse table. Data may be an array or a single object.
 * Rows are inserted only when the list is non-empty and StatusCode is not "0".
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.UserRateResponse;
import ws.e2m.main.util.UtilClass;

public class ParseUserRateResponse {

	/**
	 * Both hold the last parsed ResultSet and Data array between calls and are only used by
	 * doParse.
	 */
	private JSONObject rateSetObj;
	private JSONArray listObj;

	/**
	 * Both start as "" and keep an earlier call's value when a later response leaves them blank.
	 */
	public String message = "";
	public String StatusCode = "";
	private String deleted;

	/**
	 * Not reset between calls, so when a response has no Data, the list from an earlier call is
	 * inserted again after the delete.
	 */
	public ArrayList<UserRateResponse> rateResponseList;

	/**
	 * Message and StatusCode are used as sent here, without decryption. A blank response still
	 * reaches the table delete below; a parse failure returns before it.
	 */
	public void doParse(DataBaseHandler DB,String response,String eID,String userID,String GID) {
		if (!UtilClass.isNullOrBlank(response)) {
			try {
				JSONObject resObj = new JSONObject(response);
				rateSetObj = resObj.optJSONObject("ResultSet");
				if (rateSetObj != null) {
					String str = rateSetObj.optString("Message");
					if (!UtilClass.isNullOrBlank(str)) {
						message = str;
						System.out.println("-----message-----" + message);
					}

					str = rateSetObj.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(str)) {
						StatusCode = str;
						System.out.println("-----StatusCode-----" + StatusCode);
					}

					listObj = rateSetObj.optJSONArray("Data");
					if (listObj != null) {
						int len = listObj.length();
						rateResponseList = new ArrayList<UserRateResponse>(len);
						for (int i = 0; i < len; i++) {
							// getJSONObject throws for a non-object element, and the catch then
							// returns before the table is cleared.
							JSONObject alertObj = listObj.getJSONObject(i);
							if (alertObj != null) {
								UserRateResponse alert = getRateResponses(alertObj);
								// getRateResponses reads only QuestionID, Rate and Comment, so the
								// three IDs come from the arguments.
								alert.EventID=eID;
								alert.UserID=userID;
								alert.GroupID=GID;
								rateResponseList.add(alert);
							}
						}
					} else {
						JSONObject alertObj = rateSetObj.optJSONObject("Data");
						if (alertObj != null) {
							rateResponseList = new ArrayList<UserRateResponse>(1);
							UserRateResponse alert = getRateResponses(alertObj);
							alert.EventID=eID;
							alert.UserID=userID;
							alert.GroupID=GID;
							rateResponseList.add(alert);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		{
			// The table is cleared on every call but a parse failure, even when parsing produced
			// nothing, so a failed fetch leaves it empty.
			DB.ExecuteRequest("DELETE FROM\t UserRateResponse");
		}

		if ((rateResponseList != null) && (!rateResponseList.isEmpty())) {

			// The comparison ignores case. Example: StatusCode "0" with two rows clears the table
			// and inserts nothing, while a missing StatusCode stays "" and the rows are inserted.
			if(!StatusCode.equalsIgnoreCase("0"))
				DB.insertorupdateTableUserRateResponse(rateResponseList);
		}
	}

	/**
	 * Values are copied without decryption, and Rate goes into Rating.
	 */
	private UserRateResponse getRateResponses(JSONObject alertObj) {
		UserRateResponse userRateResponse = new UserRateResponse();

		String str = alertObj.optString("QuestionID");
		if (!isNullOrBlank(str)) {
			userRateResponse.QuestionID = str;
		}
		str = alertObj.optString("Rate");
		if (!isNullOrBlank(str)) {
			userRateResponse.Rating = str;
		}
		str = alertObj.optString("Comment");
		if (!isNullOrBlank(str)) {
			userRateResponse.Comment = str;
		}
		return userRateResponse;
	}

}
