/*
 * Turns a string into a QR code bitmap. zxing's QRCodeWriter encodes the text into a BitMatrix of
 * dark and light modules, which is copied pixel by pixel into an Android Bitmap. The class keeps
 * no state.
 */
package com.obranor.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes as bitmaps with zxing, for the share pictures.
 */
public class CreateZxing {

    /** Side of the generated QR bitmap in pixels. */
    private static final int QR_SIZE = 400;

    /**
     * Returns a black-on-white QR code of text, QR_SIZE pixels square, or null when text is empty
     * or cannot be encoded. Safe to call off the UI thread.
     */
    public static Bitmap generateQRCode(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Makes non-ASCII text, such as Chinese, encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module instead of zxing's larger default, so the code fills more of
        // the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            // Read back rather than assumed, because the matrix can be larger than QR_SIZE when
            // the code needs more modules than fit.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) lands at y * width + x, which is the layout
                    // setPixels reads with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 takes 2 bytes per pixel instead of 4. It has no alpha, which a two-colour
            // code does not need.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
