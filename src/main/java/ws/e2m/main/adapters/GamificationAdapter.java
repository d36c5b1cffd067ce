/*
 * Fills the shared game item rows with badges, loading each icon through the Universal Image
 * Loader singleton. The status reads Won when IsSuccess is "true" in any case, and otherwise shows
 * completed items over total items, such as 3/5.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.BadgeUserSpecific;

/** The gamification badges: icon, title and the user's progress (items done of all, or won). */
public class GamificationAdapter extends GameItemListAdapter<BadgeUserSpecific> {
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public GamificationAdapter(ArrayList<BadgeUserSpecific> badges, Activity activity) {
		super(badges, activity);
		// The singleton must be initialised before bindRow's displayImage calls, so the adapter
		// does it here from the activity's default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	protected void bindRow(View view, BadgeUserSpecific badge) {
		imageLoader.displayImage(badge.BadgeIconUrl, (ImageView) view.findViewById(R.id.iv_game_icon));
		((TextView) view.findViewById(R.id.tv_game_title)).setText(badge.BadgeTitle);
		((TextView) view.findViewById(R.id.tv_game_status)).setText("true".equalsIgnoreCase(badge.IsSuccess) ? "Won"
				: badge.badgeCompleteItem + "/" + badge.badgeTotalItem);
	}
}
