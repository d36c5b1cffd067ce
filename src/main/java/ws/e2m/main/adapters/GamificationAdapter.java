package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.BadgeUserSpecific;

/** The gamification badges: icon, title and the user's progress (items done of all, or won). */
public class GamificationAdapter extends BaseAdapter {
	private final ArrayList<BadgeUserSpecific> badges;
	private final Activity activity;
	private final ImageLoader imageLoader = ImageLoader.getInstance();

	public GamificationAdapter(ArrayList<BadgeUserSpecific> badges, Activity activity) {
		this.badges = badges;
		this.activity = activity;
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
	}

	@Override
	public int getCount() {
		return badges.size();
	}

	@Override
	public Object getItem(int position) {
		return badges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_game_item, parent, false);
		BadgeUserSpecific badge = badges.get(position);
		imageLoader.displayImage(badge.BadgeIconUrl, (ImageView) view.findViewById(R.id.iv_game_icon));
		((TextView) view.findViewById(R.id.tv_game_title)).setText(badge.BadgeTitle);
		((TextView) view.findViewById(R.id.tv_game_status)).setText("true".equalsIgnoreCase(badge.IsSuccess) ? "Won"
				: badge.badgeCompleteItem + "/" + badge.badgeTotalItem);
		return view;
	}
}
