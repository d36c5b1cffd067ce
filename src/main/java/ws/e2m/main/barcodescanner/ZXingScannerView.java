/*
 * Owns a SurfaceView preview and at most one open Camera. startCamera opens a camera and registers
 * this view for preview frames; the display is attached once both the camera and the surface
 * exist, whichever comes second. Each frame goes to zxing, and a hit unregisters the frame
 * callback and posts the result to the main thread. To scan again, callers start the camera again;
 * stopCamera releases it.
 */
package ws.e2m.main.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes its frames with zxing until one holds a code, which goes to
 * the ResultHandler once per start of the camera.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private final SurfaceView preview;
	/**
	 * One reader is reused for every frame and reset after each attempt, so no state carries over.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private ResultHandler resultHandler;
	/**
	 * autoFocus is remembered so that a later startCamera can apply it; surfaceReady follows the
	 * SurfaceHolder callbacks.
	 */
	private boolean autoFocus, surfaceReady;

	public ZXingScannerView(Context context) {
		super(context);
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void startCamera() {
		startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void startBackCamera() {
		startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void startFrontCamera() {
		startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private void startCamera(int facing) {
		stopCamera();
		int id = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Keeps the last camera with the wanted facing. If none faces that way, id stays 0, the
		// first camera.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				id = i;
		}
		try {
			// Camera.open throws a RuntimeException when it cannot connect; camera then stays null
			// and the view shows nothing.
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			camera = null;
			return;
		}
		setAutoFocus(autoFocus);
		camera.setPreviewCallback(this);
		// If the surface is not created yet, surfaceCreated attaches the display later.
		if (surfaceReady)
			showPreview();
		camera.startPreview();
	}

	public void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		String mode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
		// An unsupported mode changes nothing, so the camera keeps its current focus mode.
		if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(mode)) {
			parameters.setFocusMode(mode);
			camera.setParameters(parameters);
		}
	}

	private void showPreview() {
		try {
			camera.setPreviewDisplay(preview.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// With no handler set, frames are ignored but the callback stays registered.
		if (resultHandler == null || data == null)
			return;
		// The whole frame is read as a luminance plane of the preview size, cropped from (0,0) to
		// (width,height), without mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			// Unregistering before posting gives at most one result per start of the camera;
			// startCamera registers the callback again.
			camera.setPreviewCallback(null);
			final ResultHandler handler = resultHandler;
			// The handler is captured now, so a later setResultHandler does not change who
			// receives this result.
			mainHandler.post(() -> handler.handleResult(result));
		} catch (ReaderException | IllegalArgumentException e) {
			// no code in this frame: wait for the next one
		} finally {
			// Runs after a hit and after a miss alike.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (camera != null) {
			showPreview();
			camera.startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera keeps running; the next surfaceCreated attaches the display again and
		// restarts the preview.
		surfaceReady = false;
	}
}
