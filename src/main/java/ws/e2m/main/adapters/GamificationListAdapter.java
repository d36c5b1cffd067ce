package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GameLocation;

/** A badge's games (locations): title and the user's state (done with its score, no tries left, or its points). */
public class GamificationListAdapter extends GameItemListAdapter<GameLocation> {

	public GamificationListAdapter(ArrayList<GameLocation> gameLocations, Activity activity) {
		super(gameLocations, activity);
	}

	@Override
	protected void bindRow(View view, GameLocation game) {
		view.findViewById(R.id.iv_game_icon).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_game_title)).setText(game.gameTitle);
		((TextView) view.findViewById(R.id.tv_game_status)).setText("true".equalsIgnoreCase(game.isSuccess) ? "Done: " + game.score + " points"
				: "0".equals(game.retriesLeft) ? "No tries left" : game.gameScore + " points");
	}
}
