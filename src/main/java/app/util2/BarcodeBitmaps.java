/*
 * Renders barcode and QR code images as Android bitmaps using the ZXing library. encodeBarcode
 * turns a ZXing bit matrix into black and white ARGB_8888 pixels. createBarcodeWithText then
 * optionally renders the same contents as text through createTextBitmap and stacks it under the
 * barcode with combineBitmaps. encodeQrCode builds its own pixel buffer from a UTF-8 QR matrix. No
 * method keeps state between calls, so the shared instance from getInstance has nothing to set up
 * first.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BarcodeBitmaps {

    public static volatile BarcodeBitmaps instance = null;
    /**
     * Creates the single shared instance lazily while holding the class monitor, so every caller
     * gets the same object; the field is public and volatile, so other code can still read it or
     * replace it directly.
     */
    public static BarcodeBitmaps getInstance() {
        Class lock = BarcodeBitmaps.class;
        synchronized(BarcodeBitmaps.class) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new BarcodeBitmaps();
                }
            }
            return instance;
        }
    }


    /**
     * 将文字转化位图 填充条形码下面文字使用
     * @param contents
     * @param width
     * @param height
     * @param context
     * @return
     */
    public Bitmap createTextBitmap(String contents, int width, int height, Context context) {
        TextView tag = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tag.setLayoutParams(layoutParams);
        tag.setText(contents);
        tag.setHeight(height);
        tag.setGravity(Gravity.CENTER_HORIZONTAL);
        tag.setWidth(width);
        tag.setDrawingCacheEnabled(true);
        tag.setTextColor(Color.BLACK);
        // Measuring with UNSPECIFIED specs lets the fixed width and height set just above decide
        // the measured size, and the layout call then places the view at that size. Without a
        // measure and layout pass, a view that was never attached has no size to draw into the
        // cache.
        tag.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tag.layout(0, 0, tag.getMeasuredWidth(), tag.getMeasuredHeight());

        tag.buildDrawingCache();
        // The returned bitmap is the TextView's own drawing cache rather than a separately
        // allocated copy.
        Bitmap bitmap = tag.getDrawingCache();
        return bitmap;
    }



    /**
     * 将两个Bitmap 同时  绘制到  Bitmap
     * @param c
     * @param d
     * @param p
     * @return
     */
    public  Bitmap combineBitmaps(Bitmap c, Bitmap d, PointF p) {
        // A null input, such as the null that encodeBarcode returns after a WriterException, makes
        // the whole combination return null instead of throwing.
        if (c == null || d == null || p == null) {
            return null;
        }

        // The extra 20 pixels make room for the horizontal offset at which c is drawn. For
        // example, a 300×100 barcode and a 340×100 text bitmap give a 660×200 canvas.
        int width = c.getWidth() + d.getWidth()+20;
        int height = c.getHeight() + d.getHeight();

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(out);

        canvas.drawBitmap(c, 20, 0, null);
        canvas.drawBitmap(d, p.x, p.y, null);
        canvas.save();
        canvas.restore();


        return out;
    }

    /**
     * 创建条形码上有文字
     * @param context
     * @param contents
     * @param desiredWidth
     * @param desiredHeight
     * @param displayCode
     * @return
     */
    public Bitmap createBarcodeWithText(Context context, String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        Bitmap ordinaryBitmap = encodeBarcode(contents, BarcodeFormat.CODE_128, desiredWidth, desiredHeight);
        if (displayCode) {
            Bitmap codeBitmap = createTextBitmap(contents, desiredWidth + 40, desiredHeight, context);
            // The text is placed at y = desiredHeight, so it sits directly under the barcode only
            // when the encoded matrix is exactly desiredHeight tall.
            Bitmap resultBitmap = combineBitmaps(ordinaryBitmap, codeBitmap, new PointF(0, desiredHeight));
            return resultBitmap;
        }
        return ordinaryBitmap;
    }

    /**
     * 创建条形码
     * @param contents
     * @param format
     * @param desiredWidth
     * @param desiredHeight
     * @return
     */
    public Bitmap encodeBarcode(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) {
        final int WHITE = 0xFFFFFFFF;
        final int BLACK = 0xFF000000;

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result = null;
        try {
            // Passing no hints uses ZXing's defaults. The writer may return a matrix larger than
            // requested, which is why the loop below sizes itself from the result rather than from
            // desiredWidth and desiredHeight.
            result = writer.encode(contents, format, desiredWidth,
                    desiredHeight, null);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so pixel (x, y) is at index y * width + x. For a width
            // of 300, pixel (5, 2) is at index 605.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }


    /**
     * 创建二维码
     * @param url
     * @param QR_WIDTH
     * @param QR_HEIGHT
     * @return
     */
    public Bitmap encodeQrCode(String url, int QR_WIDTH, int QR_HEIGHT) {
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xFF000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
