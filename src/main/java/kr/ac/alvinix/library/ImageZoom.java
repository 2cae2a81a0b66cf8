/*
 * Shows the barcodeID extra as an 800×800 QR code bitmap, with the window at full brightness. If
 * encoding fails, the image stays empty.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * 모바일 학생증의 QR코드를 크게 보여준다.
 */
public class ImageZoom extends Activity {
	LCCommon LC = new LCCommon();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// 1.0 is the top of the 0 to 1 window brightness range, and it applies only while this
		// window is shown.
		params.screenBrightness = 1.0f;
		getWindow().setAttributes(params);

		try {
			ImageView zoomImg = (ImageView) findViewById(R.id.zoomImg);
			zoomImg.setImageBitmap(new NativeIDcard().encodeAsBitmap(getIntent().getStringExtra("barcodeID"), BarcodeFormat.QR_CODE, 800, 800));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
