package ws.e2m.main.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ws.e2m.main.R;

/**
 * Shows the picture at the IMAGEPATH extra (a URL or a file path) on its own; a tap closes it.
 */
public class DisplayImageActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_image);
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		String path = getIntent().getStringExtra("IMAGEPATH");
		if (path != null) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
			ImageLoader.getInstance().displayImage(path.startsWith("/") ? "file://" + path : path, iv_image);
		}
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
