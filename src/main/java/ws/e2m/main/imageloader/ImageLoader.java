/*
 * Shows pictures from file paths or web addresses in ImageViews, decoding them on a pool of three
 * workers and handing results back to the main thread through a Handler. A memory cache shared by
 * all instances is checked first. Web pictures are also written to a disk folder, named by the
 * address's hash code. The views map keeps the latest address asked for each view, so that a late
 * result for a reused view is dropped.
 */
package ws.e2m.main.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from a web address or a file in ImageViews. Pictures are kept in memory and,
 * when they came from the web, in a cache folder on disk.
 */
public class ImageLoader {

	/**
	 * Sized in bytes, since sizeOf returns each bitmap's byte count: with a 256 MB heap limit the
	 * cache holds up to 32 MB.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private final File cacheDir;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The address each view is to show, so that a recycled view does not get an older picture. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so that even a cache hit or an empty address makes any
		// pending load for this view's earlier address lose its claim.
		views.put(imageView, url);
		Bitmap cached = url == null ? null : memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (url == null || url.trim().isEmpty())
			return;
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				memory.put(url, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread, right before the picture is set.
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// Anything not starting with "http" is decoded as a local path and skips the disk cache.
		if (!url.startsWith("http"))
			return BitmapFactory.decodeFile(url);
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			// The download goes to a temp file named by thread id and is then renamed, so the
			// cache file appears only once it is fully written.
			File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			InputStream in = null;
			FileOutputStream out = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				in = connection.getInputStream();
				out = new FileOutputStream(tmp);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				out.close();
				if (!tmp.renameTo(file))
					tmp.delete();
			} catch (Exception e) {
				closeQuietly(out);
				tmp.delete();
				return null;
			} finally {
				closeQuietly(out);
				closeQuietly(in);
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	/** Forgets every kept picture, in memory and on disk. */
	public void clearCache() {
		memory.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
