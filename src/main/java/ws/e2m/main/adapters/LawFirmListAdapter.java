/*
 * Binds law firms into row_people_lawfirm rows with the layout's header hidden. bindFirm is
 * shared, so LawFirmAdapter fills its sectioned rows the same way.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LawFirm;
import ws.e2m.main.util.UtilClass;

/** A plain list of law firms: logo, name and website. */
public class LawFirmListAdapter extends ArrayAdapter<LawFirm> {
	private final Activity activity;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public LawFirmListAdapter(Activity activity, int resource, ArrayList<LawFirm> firms, ImageLoader imageLoader, DisplayImageOptions options) {
		super(activity, resource, firms);
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_people_lawfirm, parent, false);
		LawFirm firm = getItem(position);
		// The same row layout carries a section header, which this plain list never shows.
		row.findViewById(R.id.header).setVisibility(View.GONE);
		bindFirm(row, firm, imageLoader, options);
		return row;
	}

	/** Fills a row_people_lawfirm row with the firm's name, website and logo (hidden when it has none). */
	static void bindFirm(View row, LawFirm firm, ImageLoader imageLoader, DisplayImageOptions options) {
		((TextView) row.findViewById(R.id.tv_title)).setText(firm.title);
		((TextView) row.findViewById(R.id.tv_detail)).setText(firm.website);
		ImageView logo = (ImageView) row.findViewById(R.id.iv_logo);
		// Visibility is set on every bind, so a row recycled from a firm with a logo does not keep
		// the logo shown for a firm without one.
		logo.setVisibility(UtilClass.isNullOrBlank(firm.imageurl) ? View.GONE : View.VISIBLE);
		// The image is requested only when a URL exists, and the hidden logo view keeps any old
		// bitmap out of sight.
		if (!UtilClass.isNullOrBlank(firm.imageurl))
			imageLoader.displayImage(firm.imageurl, logo, options);
	}
}
