/*
 * Decodes the whole picture named by the intent's data Uri and keeps its largest centred square in
 * cropped. onClick saves that square as a JPEG at UtilClass.IMAGE_QUALITY in the cache directory.
 * If decoding fails, the activity closes at once; if cropped is null, Done returns no result.
 */
package ws.e2m.main.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

/**
 * Crops the picture of the intent's data Uri to its centre square; Done writes the square to the
 * cache and answers its path as CROPIMAGE_PATH, Cancel answers nothing.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_edit);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			// The side is the shorter edge, and the offset is half the excess on the longer one. A
			// 4000x3000 picture gives side 3000, starting at x 500, y 0.
			int side = Math.min(picture.getWidth(), picture.getHeight());
			cropped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
			((ImageView) findViewById(R.id.iv_image)).setImageBitmap(cropped);
		} catch (Exception e) {
			Toast.makeText(this, "Cannot open this picture", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_done && cropped != null) {
			// A timestamp in the name puts each crop in its own file, so a path handed out earlier
			// is not overwritten.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				cropped.compress(Bitmap.CompressFormat.JPEG, UtilClass.IMAGE_QUALITY, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("CROPIMAGE_PATH", file.getAbsolutePath()));
			} catch (Exception e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		// This finish runs for both buttons and after a failed save. Without setResult, the caller
		// receives RESULT_CANCELED.
		finish();
	}
}
