// Stand-in for QRGen's QRCode: encodes the text with zxing's QRCodeWriter into a black-on-white bitmap.
package com.qrgen;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRCode {

	private final String text;
	private final int width = 125, height = 125;

	private QRCode(String text) {
		this.text = text;
	}

	public static QRCode from(String text) {
		return new QRCode(text);
	}

	public Bitmap bitmap() {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			// Thrown here as a plain RuntimeException; QRGen throws its QRGenerationException,
			// which is itself a RuntimeException.
			throw new RuntimeException("Failed to create QR image from: " + text, e);
		}
	}
}
