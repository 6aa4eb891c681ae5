// Stand-in for the camera QR scanner: decodes the image file named by the setting zsyct.scan.image with zxing core.
package com.baozi.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStream;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("zsyct.scan.image"));
		if (text == null) {
			Toast.makeText(this, "未扫描到二维码", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			try (InputStream in = new FileInputStream(path)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				return null;
			}
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}
}
