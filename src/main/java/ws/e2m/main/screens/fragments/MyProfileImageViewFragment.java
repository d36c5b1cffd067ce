/*
 * Shows the profile images from the shared UtilClass.myPrflImages in a grid and adds gallery picks
 * to it. Each cell is drawn either as the add slot or as an image: a held bitmap if there is one,
 * otherwise loaded from its URL. The default image is tinted. Tapping the add slot registers this
 * fragment on the activity and starts a content pick. onActivityResult decodes the pick, makes it
 * the only default, inserts it before the last entry, caps the list at five, copies it to
 * ImageTransform.thePic and goes back. Tapping an image stores its position on the activity for
 * the full-image screen.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The user's profile images (UtilClass.myPrflImages). A tap on an image opens it full screen; a tap
 * on the "add" slot picks a photo from the gallery, which becomes the default image and, through
 * ImageTransform.thePic, the picture the profile editor saves.
 */
public class MyProfileImageViewFragment extends Fragment {
	private MainHome_Activity activity;
	private ArrayAdapter<ProfileImage> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_profile_images, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Profile images");
		GridView grid = (GridView) view.findViewById(R.id.gv_images);
		// The adapter wraps the shared list itself, so insert and remove below change
		// UtilClass.myPrflImages.
		adapter = new ArrayAdapter<ProfileImage>(activity, R.layout.row_people_profile_image, ws.e2m.main.util.UtilClass.myPrflImages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_people_profile_image, parent, false);
				ProfileImage image = getItem(position);
				ImageView iv = (ImageView) cell.findViewById(R.id.iv_image);
				cell.findViewById(R.id.tv_add).setVisibility(image.isAdd ? View.VISIBLE : View.GONE);
				iv.setVisibility(image.isAdd ? View.GONE : View.VISIBLE);
				if (image.bitmap != null)
					iv.setImageBitmap(image.bitmap);
				else if (!image.isAdd)
					ImageLoader.getInstance().displayImage(image.ImageUrl, iv);
				// Only an IsDefault of "1" gets the event's icon background. The 0 for all others
				// clears a colour left on a recycled cell.
				cell.setBackgroundColor("1".equals(image.IsDefault) ? activity.util.currentevents.Branding.getIconback() : 0);
				return cell;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (adapter.getItem(position).isAdd) {
					// Registers this fragment on the activity before the activity starts the pick;
					// onActivityResult clears the registration again.
					activity.setCurrentFragment(MyProfileImageViewFragment.this);
					activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ImageTransform.SELECT_PHOTO);
				} else {
					// The position travels through the activity field; the full-image screen is
					// opened without arguments.
					activity.selectedPosition = position;
					activity.util.startFragment(MyProfileImageViewFragment.this, new MyProfileFullImageViewFragment(), "MyProfileFullImageViewFragment");
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first, so the registration ends even when the result is cancelled or unusable.
		activity.setCurrentFragment(null);
		if (requestCode != ImageTransform.SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap picked = null;
		// Any failure to open or decode leaves picked null, and the method then returns with
		// nothing changed.
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			picked = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (picked == null)
			return;
		ProfileImage image = new ProfileImage();
		image.bitmap = picked;
		image.IsDefault = "1";
		// Every existing entry loses default status, so the new image is the only one marked "1".
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getItem(i).IsDefault = "0";
		// Inserting at count - 1 keeps the current last entry at the end. For example, with three
		// images plus a last slot (count 4), the image goes in at 3, giving 5 entries.
		int at = adapter.getCount() - 1;
		adapter.insert(image, at);
		// Caps the list at five: with six entries after the insert, the one at index 5, which was
		// last before, is removed.
		if (adapter.getCount() > 5)
			adapter.remove(adapter.getItem(5));
		// thePic gets an immutable copy, separate from the bitmap held by the grid.
		ImageTransform.thePic = picked.copy(picked.getConfig(), false);
		activity.onBackPressed();
	}
}
