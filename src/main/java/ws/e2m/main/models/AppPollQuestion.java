package ws.e2m.main.models;

import java.util.ArrayList;

/**
 * A poll question with its answer options.
 */
public class AppPollQuestion {

	public PollQuestion mPollQuestion;
	public ArrayList<PollAnswer> lPollAnswers;
}
