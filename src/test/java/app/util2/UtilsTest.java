/*
 * Checks the util2 singletons TimeFormatter, ValueParser, BarcodeBitmaps and DeviceInfo with fixed
 * inputs and expected outputs. decode reads a generated bitmap back through the ZXing reader, so
 * the barcode test compares round-trip text rather than pixels. The operator test sets the shadow
 * TelephonyManager's operator code before each lookup.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.android.audiolive.AppTestCase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the util2 helpers: time formats, lenient parsing, barcodes, the operator name. */
public class UtilsTest extends AppTestCase {

    private static String decode(Bitmap bitmap) throws Exception {
        // The pixels are copied out row by row with a stride equal to the width, because
        // RGBLuminanceSource takes one packed int array.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void durationsAndRelativeTimesAreFormatted() {
        TimeFormatter time = TimeFormatter.getInstance();
        // 3723000 ms is 1 h 2 min 3 s. Hours appear only when non-zero, as 83000 ms (1 min 23 s)
        // shows, and minutes are padded to two digits.
        assertEquals("1小时02分钟03秒", time.formatDurationLong(3723000));
        assertEquals("01分钟23秒", time.formatDurationLong(83000));
        assertEquals("1:02:03", time.formatDurationColon(3723000));
        assertEquals("01:23", time.formatDurationColon(83000));
        assertEquals("01分23秒", time.formatDurationShort(83000));
        assertEquals("00:00", time.formatDurationColon(0));
        // A full day, 86400000 ms, formats as 00:00, the same as zero.
        assertEquals("00:00", time.formatDurationColon(24 * 3600 * 1000));

        long now = System.currentTimeMillis();
        // Under a minute reads as within a minute, then come minutes, then hours. Three days back,
        // the result equals formatDate's, so older times show a date.
        assertEquals("1分钟内", time.formatRelativeTime(now - 30 * 1000));
        assertEquals("5分钟前", time.formatRelativeTime(now - 5 * 60 * 1000));
        assertEquals("2小时前", time.formatRelativeTime(now - 2 * 3600 * 1000));
        assertEquals(time.formatDate(now - 3 * 86400 * 1000L), time.formatRelativeTime(now - 3 * 86400 * 1000L));
        long lesson = time.parseTime("2024-03-08 19:30", "yyyy-MM-dd HH:mm");
        assertEquals("03月08日 19:30", time.formatTime(lesson, "MM月dd日 HH:mm"));
        // A string that fails to parse with the pattern yields 未知 rather than an exception.
        assertEquals("未知", time.formatRelativeTimeFromString("明天", "yyyy-MM-dd"));
    }

    @Test
    public void badValuesFallBackToTheDefault() {
        ValueParser values = ValueParser.getInstance();
        assertEquals(42, values.getInt("42", 7));
        // 2147483648 is Integer.MAX_VALUE + 1, so it does not fit an int and falls back to the
        // default 7. A decimal and a blank string fall back the same way.
        assertEquals(7, values.getInt("2147483648", 7));
        assertEquals(7, values.getInt("12.5", 7));
        assertEquals(7, values.getInt("  ", 7));
        // getShort without a default returns 0 for 40000, which is above Short.MAX_VALUE (32767).
        assertEquals(0, values.getShort("40000"));
        assertEquals(1000f, values.getFloat("1e3"), 0f);
        assertTrue(values.getBoolean("TRUE"));
        // "0" gives false even with the default true, and "TRUE" matching shows the check ignores
        // case.
        assertFalse(values.getBoolean("0", true));
        assertTrue(values.getBoolean("yes", true));
        assertEquals(Color.RED, values.getColor("#FF0000", 7));
        assertEquals(7, values.getColor("red-ish", 7));
        // 10 dp is 20 px at the xhdpi density that AppTestCase's @Config sets.
        assertEquals(20, values.dpToPx(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void qrAndBarcodesReadBackTheirText() throws Exception {
        String invite = "https://h5.example/invite?code=琴童8848";
        assertEquals(invite, decode(BarcodeBitmaps.getInstance().encodeQrCode(invite, 300, 300)));
        // An empty string yields null instead of a bitmap.
        assertNull(BarcodeBitmaps.getInstance().encodeQrCode("", 300, 300));
        assertEquals("NO20240308", decode(BarcodeBitmaps.getInstance().encodeBarcode("NO20240308", BarcodeFormat.CODE_128, 400, 120)));
    }

    @Test
    public void operatorCodesAreNamed() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each case pairs an operator code with the name expected; an unknown code and an empty
        // one both give an empty name. The code is the assert message, so a failure shows which
        // case broke.
        String[][] cases = {{"46002", "中国移动"}, {"46001", "中国联通"}, {"46003", "中国电信"}, {"46007", ""}, {"", ""}};
        for (String[] c : cases) {
            shadowOf(phone).setNetworkOperator(c[0]);
            assertEquals(c[0], c[1], DeviceInfo.getInstance().getOperatorName(context));
        }
    }
}
