/*
 * Opens the camera, streams its preview into a surface and tries to decode a QR code from every
 * preview frame. The first frame that decodes releases the camera and opens the web view with the
 * code's text as qrcodeuid. Frames without a code are skipped. The camera is also released on
 * destroy.
 */
package kr.ac.alvinix.library;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 카메라 미리보기에서 QR코드를 읽어 QR 페이지(ClickerWebView)를 연다.
 */
public class ClickerQrRead extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	LCCommon LC = new LCCommon();
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LC.MenuSetting(this);
		Main.actList.add(this);
		LC.actLists = Main.actList;

		// Camera.open throws a RuntimeException when the camera is in use or unavailable, and can
		// return null when there is no back camera. Both cases end the screen before the surface
		// callback is added.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			LC.clickerToast(this, "카메라를 사용할 수 없습니다.");
			finish();
			return;
		}
		((SurfaceView) findViewById(R.id.qrPreview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		Result result;
		try {
			// The source treats the frame's first width×height bytes as luminance, over the full
			// preview with no crop offset and no mirroring. A failed decode throws, and that frame
			// is dropped.
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (Exception e) {
			return; // QR코드가 없는 화면: 계속 찾는다
		}
		releaseCamera();
		Intent intent = new Intent(this, ClickerWebView.class);
		intent.putExtra("searchpoint", LC.ClickerTypeReadingQrcode);
		intent.putExtra("qrcodeuid", result.getText());
		intent.putExtra("customtitle", "QR코드");
		startActivity(intent);
		finish();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}
}
