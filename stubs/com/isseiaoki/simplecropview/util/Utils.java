// Stand-in for SimpleCropView's Utils: EXIF orientation and sampled decoding of an image Uri.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	public static int getExifOrientation(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException | RuntimeException e) {
			return ExifInterface.ORIENTATION_UNDEFINED;
		}
	}

	public static Matrix getMatrixFromExifOrientation(int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.postRotate(90);
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.postRotate(-90);
				matrix.postScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(-90);
				break;
		}
		return matrix;
	}

	// The largest bitmap side to decode; the GL texture limit is not queried here.
	public static int getMaxSize() {
		return 2048;
	}

	public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int requestSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
		options.inSampleSize = 1;
		while (requestSize > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= requestSize)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
