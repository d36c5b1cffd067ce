/*
 * Parses a "CountryInfo" array into CountryList records and passes the full list to
 * DataBaseHandler.insertCountryList in one call, after every entry has been read. getCountryList
 * copies the code, ID and name strings of each entry and leaves blank ones unset. Parse failures
 * print a stack trace, and countryList stays null when the array is missing.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.util.UtilClass;

public class ParseCountryList {

	public ArrayList<CountryList> countryList;

	public String CountryID;
	public String CountryName;

	public void doParse(String parseResponse, String eventIdentifier,
			DataBaseHandler databaseHandler) {
		if (!UtilClass.isNullOrBlank(parseResponse)) {
			try {
				JSONObject jsonobject = new JSONObject(parseResponse);

				JSONArray countryInfoSet = jsonobject
						.optJSONArray("CountryInfo");

				// The handler has to be open before insertCountryList is called below.
				databaseHandler.open();

				if (countryInfoSet != null) {
					int length = countryInfoSet.length();

					// Non-object entries are skipped, so the list can be shorter than the array.
					// An empty array still leads to an insert call with an empty list.
					countryList = new ArrayList<CountryList>(length);

					for (int i = 0; i < length; i++) {
						JSONObject countryInfo = countryInfoSet.optJSONObject(i);
						if (countryInfo != null) {

							CountryList countryInfoMemberDetail = this
									.getCountryList(countryInfo);
							countryList.add(countryInfoMemberDetail);

						}

					}

					databaseHandler.insertCountryList(countryList);

				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Each non-blank string is copied as it is; no value is trimmed or checked for format.
	 */
	private CountryList getCountryList(JSONObject countryInfo) {
		CountryList countryInfoDetail = new CountryList();

		String callingCode = countryInfo.optString("CallingCode");

		if (!UtilClass.isNullOrBlank(callingCode)) {
			countryInfoDetail.CallingCode = callingCode;
		}
		String countryCode = countryInfo.optString("CountryCode");
		if (!UtilClass.isNullOrBlank(countryCode)) {
			countryInfoDetail.CountryCode = countryCode;
		}
		String countryCode3 = countryInfo.optString("CountryCode3");
		if (!UtilClass.isNullOrBlank(countryCode3)) {
			countryInfoDetail.CountryCode3 = countryCode3;
		}
		String countryID = countryInfo.optString("CountryID");
		if (!UtilClass.isNullOrBlank(countryID)) {
			countryInfoDetail.CountryID = countryID;
		}
		String countryName = countryInfo.optString("CountryName");
		if (!UtilClass.isNullOrBlank(countryName)) {
			countryInfoDetail.CountryName = countryName;

		}

		System.out.println("--COUNTRY LIST------" + countryInfoDetail.toString());

		return countryInfoDetail;
	}

}
