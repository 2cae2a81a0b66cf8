/*
 * Drives the QR reader activity under Robolectric without real hardware. It fires the fake surface
 * callbacks so the activity sets up its camera, then feeds a flat grey preview frame that must
 * trigger nothing. Next it paints a ZXing-generated QR code into the same frame's luminance bytes
 * and feeds it again. It then checks that the activity starts the web page with the code's text
 * and finishes itself.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ClickerQrReadTest extends ServerTest {

    @Test
    public void scansPreviewFramesUntilAQrCodeThenOpensItsPage() throws Exception {
        ClickerQrRead reader = start(ClickerQrRead.class, new Intent(app, ClickerQrRead.class));
        SurfaceView preview = reader.findViewById(R.id.qrPreview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback the activity registered on the fake holder gets surfaceCreated, imitating
        // the preview surface appearing; the camera field is read only after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(reader, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer follows the YUV 4:2:0 preview layout: a full-size luminance plane plus half
        // as many chroma bytes, so 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so this first callback must leave the activity
        // running and start nothing.
        Arrays.fill(frame, (byte) 200);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(reader.isFinishing());
        assertEquals(null, nextStarted());

        // The code is drawn as a square as wide as the shorter preview side, so it always fits
        // inside the frame.
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode("SEAT-1012", BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luminance plane is written, row by row with a stride of size.width:
                // dark modules become 0 and light ones 255, and all other bytes stay grey.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Intent page = nextStarted();
        assertEquals(ClickerWebView.class.getName(), page.getComponent().getClassName());
        assertEquals(new LCCommon().ClickerTypeReadingQrcode, page.getStringExtra("searchpoint"));
        assertEquals("SEAT-1012", page.getStringExtra("qrcodeuid"));
        assertTrue(reader.isFinishing());
    }
}
