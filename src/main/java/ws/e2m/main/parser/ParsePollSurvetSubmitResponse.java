/*
 * Reads MessageCode and MessageText from the SubmitStatus object of a JSON reply into public
 * fields. A missing object, blank value or parse error leaves the defaults.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParsePollSurvetSubmitResponse {

	/**
	 * The defaults "0" and "" remain when SubmitStatus lacks a field, has a blank one, or the JSON
	 * fails to parse, because the catch ignores the error.
	 */
	public String  MessageCode="0";
	public String  MessageText="";

	public void doParse(String json)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				JSONObject jObject=new JSONObject(json);
				JSONObject SubmitStatus=jObject.optJSONObject("SubmitStatus");

				if(SubmitStatus!=null)
				{
					// parse MessageCode
					String strMessageCode=SubmitStatus.optString("MessageCode");

					if(!UtilClass.isNullOrBlank(strMessageCode))
					{
						MessageCode= strMessageCode;
						System.out.println("-----MessageCode-----"+MessageCode);
					}						
					strMessageCode=null;
					// end MessageCode

					// parse MessageText
					String strMessageText=SubmitStatus.optString("MessageText");
					if(!UtilClass.isNullOrBlank(strMessageText))
					{
						MessageText=strMessageText;
						System.out.println("-----MessageText-----"+MessageText);
					}
					strMessageText=null;
					// end MessageText
				}
			}
			catch (Exception e) {

			}				
		}
	}
}
