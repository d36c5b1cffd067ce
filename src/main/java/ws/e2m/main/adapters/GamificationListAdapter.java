package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.GameLocation;

/** A badge's games (locations): title and the user's state (done with its score, no tries left, or its points). */
public class GamificationListAdapter extends BaseAdapter {
	private final ArrayList<GameLocation> gameLocations;
	private final Activity activity;

	public GamificationListAdapter(ArrayList<GameLocation> gameLocations, Activity activity) {
		this.gameLocations = gameLocations;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return gameLocations.size();
	}

	@Override
	public Object getItem(int position) {
		return gameLocations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_game_item, parent, false);
		GameLocation game = gameLocations.get(position);
		view.findViewById(R.id.iv_game_icon).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_game_title)).setText(game.gameTitle);
		((TextView) view.findViewById(R.id.tv_game_status)).setText("true".equalsIgnoreCase(game.isSuccess) ? "Done: " + game.score + " points"
				: "0".equals(game.retriesLeft) ? "No tries left" : game.gameScore + " points");
		return view;
	}
}
