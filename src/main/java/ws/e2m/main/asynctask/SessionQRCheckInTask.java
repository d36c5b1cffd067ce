package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseSessionQRCheckIn;

/**
 * Checks the user in to (checkIn "1") or out of (checkIn "2") the session whose QR code was scanned.
 * params: event ID, session ID, user ID, checkIn.
 */
public class SessionQRCheckInTask extends SessionServiceTask<ParseSessionQRCheckIn> {

    public SessionQRCheckInTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable) {
        super(activity, postLoginAccessToken, processTask, isLoaderEnable, "/E2MService.svc/SessionQRCheckIn",
                "eventID", "sessionID", "userID", "checkIn");
    }

    @Override
    ParseSessionQRCheckIn parse(String responseStr, String responseID) {
        ParseSessionQRCheckIn checkIn = new ParseSessionQRCheckIn();
        checkIn.doParse(responseStr, responseID);
        return checkIn;
    }

    @Override
    String statusCode(ParseSessionQRCheckIn result) {
        return result.statusCode;
    }

    @Override
    String message(ParseSessionQRCheckIn result) {
        return result.message;
    }
}
