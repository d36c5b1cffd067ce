// Stand-in for zxing's Android-client ResultHandlerFactory (not in zxing core): parses a scan with zxing core's ResultParser.
package com.google.zxing.client.result;

import android.app.Activity;

import com.google.zxing.Result;

public final class ResultHandlerFactory {

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		return new ResultHandler(ResultParser.parseResult(rawResult), rawResult.getText());
	}
}
