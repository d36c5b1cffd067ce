// Stand-in for me.dm7 barcodescanner's ZXingScannerView (the app keeps it under its own package): no camera here, so nothing is ever scanned.
package ws.e2m.main.barcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

	private ResultHandler resultHandler;

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	public ZXingScannerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void startCamera() {
	}

	public void startFrontCamera() {
	}

	public void startBackCamera() {
	}

	public void stopCamera() {
	}

	public void setAutoFocus(boolean state) {
	}
}
