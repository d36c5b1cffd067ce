package ws.e2m.main.asynctask;

import android.app.Activity;

import ws.e2m.main.parser.ParseRateSession;

/**
 * Posts the user's rating of a session. params: user ID, event ID, session ID, rating (1-5) and
 * comment. Any parsed reply goes to the callback.
 */
public class RateSessionTask extends SessionServiceTask<ParseRateSession> {

    public RateSessionTask(Activity activity, String postLoginAccessToken, CompleteTask processTask, boolean isLoaderEnable) {
        super(activity, postLoginAccessToken, processTask, isLoaderEnable, "/E2MService.svc/RateSession",
                "userID", "eventID", "sessionID", "rating", "comment");
    }

    @Override
    ParseRateSession parse(String responseStr, String responseID) {
        ParseRateSession rate = new ParseRateSession();
        rate.doParse(responseStr, responseID);
        return rate;
    }

    @Override
    String statusCode(ParseRateSession result) {
        return result.statusCode;
    }

    @Override
    String message(ParseRateSession result) {
        return result.message;
    }

    @Override
    boolean delivers(ParseRateSession result) {
        return true;
    }
}
