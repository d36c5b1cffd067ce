/*
 * Reads the "PollSurveyStatus" object of a poll or survey reply into MessageCode and MessageText;
 * unlike the sibling parsers, it takes these values as plain text with no decryption.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParseVerifyPollSurveyResponse {
    /**
     * The defaults "0" and "" remain whenever the response, the object or a value is missing or
     * blank, or when the JSON fails to parse.
     */
    public String MessageCode = "0", MessageText = "";

    public void doParse(String response) {

        if (!UtilClass.isNullOrBlank(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject olObj = jsonObject.optJSONObject("PollSurveyStatus");

                if(olObj!=null) {
                    String messageCode = olObj.optString("MessageCode");

                    if (!UtilClass.isNullOrBlank(messageCode)) {
                        MessageCode = messageCode;
                        System.out.println("-----MessageCode-----"+MessageCode);
                    }
                    String messageText = olObj.optString("MessageText");

                    if (!UtilClass.isNullOrBlank(messageText)) {
                        MessageText = messageText;
                        System.out.println("-----MessageText-----"+MessageText);
                    }

                }

            } catch (Exception e) {
            }
        }
    }
}
