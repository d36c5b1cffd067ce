package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseSessionCheckIn;

/**
 * Checks the user in to (checkIn "1") or out of (checkIn "2") a session. params: event ID, session
 * ID, user ID, checkIn.
 */
public class SessionCheckInTask extends SessionServiceTask<ParseSessionCheckIn> {

    public SessionCheckInTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable) {
        super(activity, postLoginAccessToken, processTask, isLoaderEnable, "/E2MService.svc/SessionCheckIn",
                "eventID", "sessionID", "userID", "checkIn");
    }

    @Override
    ParseSessionCheckIn parse(String responseStr, String responseID) {
        ParseSessionCheckIn checkIn = new ParseSessionCheckIn();
        checkIn.doParse(responseStr, responseID);
        return checkIn;
    }

    @Override
    String statusCode(ParseSessionCheckIn result) {
        return result.statusCode;
    }

    @Override
    String message(ParseSessionCheckIn result) {
        return result.message;
    }
}
