/*
 * Builds one FIT_CENTER ImageView per URL in instantiateItem and loads it with the given
 * ImageLoader and display options; destroyItem removes that view again.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One page per image URL of a session's banner images, each loaded into a full-size ImageView.
 */
public class ImagePagerAdapter extends PagerAdapter {

	Fragment fragment;
	Activity activity;
	ArrayList<String> images;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public ImagePagerAdapter(Fragment fragment, Activity activity, ArrayList<String> images, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.fragment = fragment;
		this.activity = activity;
		this.images = images;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageLoader.displayImage(images.get(position), imageView, options);
		// The view must be added to the container here, because the pager keeps only the returned
		// key and expects the page to be attached already.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing by the key works because the key is the page's own view.
		container.removeView((View) object);
	}
}
