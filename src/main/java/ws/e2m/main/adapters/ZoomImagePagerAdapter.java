/*
 * Builds one row_zoom_image page per ProfileImage. A page shows the image's bitmap if one is set,
 * otherwise it loads ImageUrl through the shared ImageLoader. Pages are added to the container in
 * instantiateItem and removed in destroyItem. The page view itself is the key object. Images
 * arrive only through addAll, which appends to the internal list.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;

/** One zoomable page per profile image: its picked bitmap when it has one, else its URL. */
public class ZoomImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<ProfileImage> images = new ArrayList<ProfileImage>();

	public ZoomImagePagerAdapter(Context context) {
		this.context = context;
	}

	public void addAll(List<ProfileImage> list) {
		// Appends without notifying. A ViewPager already bound to this adapter needs
		// notifyDataSetChanged after this call.
		images.addAll(list);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.row_zoom_image, container, false);
		PH_PhotoGalleryTouchImageView iv = (PH_PhotoGalleryTouchImageView) page.findViewById(R.id.iv_zoom_image);
		ProfileImage image = images.get(position);
		// A picked bitmap takes priority over the URL.
		if (image.bitmap != null)
			iv.setImageBitmap(image.bitmap);
		else
			ImageLoader.getInstance().displayImage(image.ImageUrl, iv);
		container.addView(page);
		// The page view is the key that ViewPager passes back to destroyItem and isViewFromObject.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity match works because the key object is the page view itself.
		return view == object;
	}
}
