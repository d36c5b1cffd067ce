/*
 * Each row is the TextView that the base ArrayAdapter inflates. The link title is its text, and
 * the link image, loaded asynchronously by the supplied ImageLoader, becomes its left compound
 * drawable. The row's tag holds the URL it was last bound to. The load callback checks that tag,
 * so a recycled row does not receive an image meant for another link.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ws.e2m.main.models.SocialLink;
import ws.e2m.main.util.UtilClass;

/** Social link rows: the link's image, loaded from its URL, beside its title. */
public class SocialLinksAdapter extends ArrayAdapter<SocialLink> {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SocialLinksAdapter(Fragment fragment, int layout, ArrayList<SocialLink> items, ImageLoader imageLoader,
			DisplayImageOptions options) {
		super(fragment.getActivity(), layout, items);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout must have a TextView at its root, because ArrayAdapter's view is cast to one.
		final TextView tv = (TextView) super.getView(position, convertView, parent);
		final SocialLink link = getItem(position);
		tv.setText(link.title);
		tv.setTag(link.imageurl);
		// Clears the drawable left by the row's previous binding. The row stays without an image
		// when the link has no URL.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if (!UtilClass.isNullOrBlank(link.imageurl))
			imageLoader.loadImage(link.imageurl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The row may have been rebound by now. For example, a row shows link A, is
					// scrolled and rebound to B, then A's image arrives. The tag is B's URL, so
					// A's image is dropped.
					if (imageUri.equals(tv.getTag()))
						tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(tv.getResources(), loadedImage), null, null, null);
				}
			});
		return tv;
	}
}
