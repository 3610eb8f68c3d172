package com.belsanex.engola.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the profile pictures (stored as base64 text) and the class QR codes.
 */
public class ImageHelper {

    private static final int REDUCED_SIZE = 400;
    private static final int QR_CODE_SIZE = 400;

    /**
     * A null value throws NullPointerException, text that is not base64 IllegalArgumentException,
     * and bytes that are no image give null.
     */
    public static Bitmap base64Decode(String image) {
        byte[] decoded = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    public static String base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap getResizedRoundedBitmap(Bitmap bitmap, int size) {
        return getCroppedBitmap(bitmap, size);
    }

    /**
     * Cuts the centre square of the bitmap into a circle of the given width; a width of 0 keeps
     * the bitmap's own size.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int width) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int size = width > 0 ? width : side;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** Scales the bitmap down so that its longer side is at most REDUCED_SIZE. */
    public static Bitmap getReducedSizeBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= REDUCED_SIZE)
            return bitmap;
        float scale = (float) REDUCED_SIZE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap getQrCodeByString(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            Bitmap bitmap = Bitmap.createBitmap(QR_CODE_SIZE, QR_CODE_SIZE, Bitmap.Config.RGB_565);
            for (int x = 0; x < QR_CODE_SIZE; x++)
                for (int y = 0; y < QR_CODE_SIZE; y++)
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
