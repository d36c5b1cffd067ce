/*
 * Reads the DATA path of every external image once, in onCreate, ordered by DATE_ADDED descending,
 * and serves that list to a grid adapter. The list is never reloaded while the activity lives. The
 * tap listener returns the path at the tapped position, so list order and grid order must stay the
 * same.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import ws.e2m.main.R;

/**
 * The device's pictures, newest first, in a grid under a bar of the "color" extra; a tap answers
 * that picture's file path as img_path.
 */
public class ImageGalleryActivity extends AppCompatActivity {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		findViewById(R.id.include_header).setBackgroundColor(getIntent().getIntExtra("color", 0xFF3F51B5));
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the no-result text then shows in place of the
		// grid.
		if (c != null) {
			while (c.moveToNext())
				paths.add(c.getString(0));
			c.close();
		}
		findViewById(R.id.tv_no_result).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		GridView grid = (GridView) findViewById(R.id.gv_images);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is reused only when it is an ImageView, the only kind of cell
				// this adapter creates.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGalleryActivity.this);
				// Each cell is a square a third of the grid's width: a 1080 px wide grid gives 360
				// x 360 cells. CENTER_CROP fills each cell without distortion.
				int side = parent.getWidth() / 3;
				iv.setLayoutParams(new GridView.LayoutParams(side, side));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage("file://" + paths.get(position), iv);
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("img_path", paths.get(position)));
				finish();
			}
		});
	}
}
