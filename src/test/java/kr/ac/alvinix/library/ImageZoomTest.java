/*
 * Starts the zoom activity with an ID-card code and reads back the bitmap shown in its image view.
 * The pixels are decoded with ZXing's QR reader to prove that the 800-pixel-wide image encodes
 * exactly the given text. The window brightness must also be at its maximum of 1.0.
 */
package kr.ac.alvinix.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class ImageZoomTest extends ServerTest {

    @Test
    public void showsTheIdCardsQrCodeLargeAtFullBrightness() throws Exception {
        ImageZoom zoom = start(ImageZoom.class, new Intent(app, ImageZoom.class).putExtra("barcodeID", "QR-20261234-7781").putExtra("idcardTYPE", "type1"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.zoomImg)).getDrawable()).getBitmap();
        assertEquals(800, qr.getWidth());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The int ARGB pixels are turned into luminance, binarized by the hybrid binarizer and
        // decoded as a QR code.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("QR-20261234-7781", read);
        assertEquals(1.0f, zoom.getWindow().getAttributes().screenBrightness, 0f);
    }
}
