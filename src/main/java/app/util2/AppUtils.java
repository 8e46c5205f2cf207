/*
 * Groups small helpers behind one lazily created singleton: lenient parsing of strings into
 * numbers, number and text formatting, URL and file-name checks, version, device and network
 * queries, and dialog sizing. Most public methods are thin aliases that funnel into a few core
 * ones, such as parseInt, parseLong, parseDouble, intToString, formatCount and setDialogLayout, so
 * changing a core method changes every alias at once. Int, long and float parsing is handed to
 * ValueParser, while parseDouble is done here. The only mutable state is lastBackTime, which
 * confirmExit carries across successive calls. Methods without a Context parameter take the
 * application Context from LibApplication.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ScreenUtils;

import app.util.FileUtils;
import app.util.Md5Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 应用通用工具：宽松的数字解析和转换、版本和网络信息、弹窗尺寸等。
 * 解析方法遇到 null 或无法解析的字符串时返回默认值，不抛异常。
 */
public class AppUtils {

    /**
     * 两次返回键间隔小于这个值（毫秒）才退出
     */
    public static final long EXIT_INTERVAL = 2000;

    /**
     * 居中弹窗左右各留出的边距（dp）
     */
    public static final float DIALOG_MARGIN_DP = 30f;

    /**
     * Assigned once under the class lock in getInstance; volatile so a thread passing the unlocked
     * first check never sees a partly built instance.
     */
    public static volatile AppUtils instance = null;

    /**
     * 上一次按返回键的时间（elapsedRealtime），0 表示还没按过
     */
    private long lastBackTime = 0;

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static AppUtils getInstance() {
        if (instance == null) {
            synchronized (AppUtils.class) {
                if (instance == null) {
                    instance = new AppUtils();
                }
            }
        }
        return instance;
    }

    // ------------------------------ 辅助对象 ------------------------------

    /**
     * 底部 tab 的 tag 与下标互转（getTabTag/getTabIndex）
     */
    public static AppUtils getTabHelper() {
        // All helper getters return the same singleton, so state such as lastBackTime is shared
        // among them.
        return getInstance();
    }

    /**
     * HTML 文本转换（fromHtml）
     */
    public static AppUtils getTextHelper() {
        return getInstance();
    }

    public static AppUtils getHtmlHelper() {
        return getInstance();
    }

    public static AppUtils getHtmlUtils() {
        return getInstance();
    }

    /**
     * Tags are the decimal form of the index, so getTabIndex(getTabTag(3)) gives back 3.
     */
    public String getTabTag(int index) {
        return intToString(index);
    }

    public int getTabIndex(String tag) {
        return parseInt(tag);
    }

    /**
     * null 按空字符串处理
     */
    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        String source = safeString(html);
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the single-argument
        // form, hence the deprecation suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    // ------------------------------ 字符串转数字 ------------------------------

    public int parseInt(String value) {
        // 0 is the fallback for every alias built on this overload, including toInt, parseNumber,
        // getCardCount and getTabIndex.
        return parseInt(value, 0);
    }

    public int parseInt(String value, int defaultValue) {
        // Every int parse in this class ends here, with the caller's fallback passed along to
        // ValueParser.
        return ValueParser.getInstance().getInt(value, defaultValue);
    }

    public int toInt(String value) {
        return parseInt(value);
    }

    public int parseNumber(String value) {
        return parseInt(value);
    }

    public int getCardCount(String count) {
        return parseInt(count);
    }

    /**
     * 节拍器每分钟拍数，无效或不大于 0 时按 60 处理，调用方可以放心做除数
     */
    public int parseBpm(String beats) {
        int bpm = parseInt(beats);
        // For example "0", "-5" or "abc" all give 60, while "120" gives 120.
        return bpm > 0 ? bpm : 60;
    }

    public long parseLong(String value) {
        return ValueParser.getInstance().getLong(value);
    }

    public long toLong(String value) {
        return parseLong(value);
    }

    public long stringToLong(String value) {
        return parseLong(value);
    }

    public long parseTimeMillis(String time) {
        return parseLong(time);
    }

    public float parseFloat(String value) {
        return ValueParser.getInstance().getFloat(value);
    }

    public double parseDouble(String value) {
        // TextUtils.isEmpty covers both null and "", so neither reaches Double.parseDouble;
        // whitespace-only text trims to "" and is then rejected through the catch.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 宽高等尺寸，允许带小数，例如 "1080.0" 得到 1080
     */
    public int parseSize(String size) {
        // The cast truncates toward zero, so "1080.9" gives 1080 and "-2.5" gives -2.
        return (int) parseDouble(size);
    }

    /**
     * 价格（魔豆），带小数时向上取整，例如 "9.5" 得到 10
     */
    public long parsePrice(String price) {
        // Math.ceil rounds toward positive infinity, so "9.01" gives 10 while "-9.5" gives -9;
        // unparseable text gives 0.
        return (long) Math.ceil(parseDouble(price));
    }

    /**
     * HTTP 或接口错误码转数字，无法解析时返回 -1
     */
    public int codeToInt(String code) {
        // The -1 fallback lets callers tell an unparseable code apart from a real 0.
        return parseInt(code, -1);
    }

    // ------------------------------ 数字转字符串 ------------------------------

    public String intToString(int value) {
        return String.valueOf(value);
    }

    public String longToString(long value) {
        return String.valueOf(value);
    }

    public String numberToString(int value) {
        return intToString(value);
    }

    public String formatInt(int value) {
        return intToString(value);
    }

    public String formatNumber(int value) {
        return intToString(value);
    }

    /**
     * 分页参数 page
     */
    public String formatPage(int page) {
        return intToString(page);
    }

    /**
     * 通过 Intent 传递的列表位置，接收方用 parseInt 取回
     */
    public String formatPosition(int position) {
        return intToString(position);
    }

    public String convertPosition(int position) {
        return formatPosition(position);
    }

    public String codeToString(int code) {
        return intToString(code);
    }

    /**
     * 毫秒时间戳转字符串，调用方去掉末尾三位得到秒
     */
    public String formatTime(long timeMillis) {
        return longToString(timeMillis);
    }

    public String formatDouble(double value) {
        return String.valueOf(value);
    }

    public String formatFloat(float value) {
        return String.valueOf(value);
    }

    /**
     * 数量显示。useUnit 为 true 且不少于一万时以“万”为单位保留一位小数，例如 12345 得到 "1.2万"
     */
    public String formatCount(long count, boolean useUnit) {
        if (useUnit && count >= 10000) {
            // The division happens in float and %.1f rounds the shown digit, so 99999 prints
            // "10.0万"; Locale.CHINA keeps the decimal mark a dot regardless of device settings.
            return String.format(Locale.CHINA, "%.1f万", count / 10000f);
        }
        return longToString(count);
    }

    public String formatCoinsText(long coins, boolean useUnit) {
        return formatCount(coins, useUnit);
    }

    public String formatTitle(long coins, boolean useUnit) {
        return formatCount(coins, useUnit);
    }

    /**
     * 魔豆余额，完整显示
     */
    public String formatCoins(long coins) {
        return formatCount(coins, false);
    }

    /**
     * 接口返回的魔豆数量，无效时为 "0"
     */
    public String formatCoins(String coins) {
        // Text that parseLong cannot read becomes 0, which is why an invalid value shows as "0".
        return formatCoins(parseLong(coins));
    }

    // ------------------------------ 文本 ------------------------------

    /**
     * null 转成 ""
     */
    public String safeString(String text) {
        return text == null ? "" : text;
    }

    public String formatString(String text) {
        return safeString(text);
    }

    public String formatText(String text) {
        return safeString(text);
    }

    public String formatName(String name) {
        return safeString(name);
    }

    public String formatNickname(String nickname) {
        return safeString(nickname);
    }

    public String formatVersion(String versionName) {
        return safeString(versionName).trim();
    }

    /**
     * 超过 maxLength 个字符时截掉后面的部分
     */
    public String subString(String text, int maxLength) {
        // null passes through unchanged, and maxLength must not be negative, because substring
        // rejects a negative end index.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }

    public String truncate(String text, int maxLength) {
        return subString(text, maxLength);
    }

    /**
     * 取 URL 中参数 key 的值，没有这个参数时原样返回 url
     */
    public String getUrlParam(String url, String key) {
        String value = null;
        try {
            // Uri.parse throws on null, and getQueryParameter throws on opaque URIs such as a
            // mailto: URI; both are caught and lead to the whole url being returned, as for a
            // missing key.
            value = Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value == null ? url : value;
    }

    public boolean isVideoUrl(String url) {
        String ext = getUrlExtension(url);
        // The extension is already lowercased, so "CLIP.MP4?x=1" matches mp4.
        return "mp4".equals(ext) || "3gp".equals(ext) || "m3u8".equals(ext) || "flv".equals(ext)
                || "mov".equals(ext) || "avi".equals(ext) || "mkv".equals(ext) || "webm".equals(ext);
    }

    public boolean isImageUrl(String url) {
        String ext = getUrlExtension(url);
        return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext)
                || "webp".equals(ext) || "bmp".equals(ext);
    }

    /**
     * 地址路径部分的小写扩展名（不含查询参数），没有时返回 ""
     */
    private String getUrlExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : FileUtils.getInstance().getFileName(path);
        if (name.indexOf('.') < 0) {
            return "";
        }
        return FileUtils.getFileExtension(name).toLowerCase(Locale.US);
    }

    /**
     * 声网等引擎回调的 uid 是无符号 32 位整数，转成业务用户 ID 字符串
     */
    public String getUserIdOf(int uid) {
        // Masking with 0xFFFFFFFFL widens to long without sign extension, so an int of -1 becomes
        // "4294967295" instead of "-1".
        return String.valueOf(uid & 0xFFFFFFFFL);
    }

    public String md5(String text) {
        return Md5Utils.getInstance().toMd5(text);
    }

    // ------------------------------ 文件路径 ------------------------------

    public String getFileName(String url) {
        return ChannelManager.getInstance().getFileName(url);
    }

    /**
     * 目录下的图片文件：时间戳_序号.jpg
     */
    public String buildFilePath(String dir, int index) {
        // The millisecond timestamp keeps names from separate calls apart, and index separates
        // files created within the same millisecond, such as a batch.
        return dir + File.separator + System.currentTimeMillis() + "_" + index + ".jpg";
    }

    public String buildPhotoPath(String dir) {
        return buildFilePath(dir, 0);
    }

    /**
     * 录音文件（AAC/MPEG-4）：id_时间戳.m4a
     */
    public String getRecordFilePath(String dir, int id) {
        return dir + File.separator + id + "_" + System.currentTimeMillis() + ".m4a";
    }

    // ------------------------------ 应用和设备信息 ------------------------------

    public Context getContext() {
        // The application Context is used so no Activity is held; every method here without a
        // Context parameter requires LibApplication to be set up first.
        return LibApplication.getInstance().getContext();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public int getVersionCode() {
        try {
            // 0 signals that the package lookup failed.
            return getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前安装的版本名
     */
    public String getVersionName() {
        return getVersionName(getContext());
    }

    public String getVersionName(Context context) {
        try {
            // On lookup failure "" is returned rather than null, although versionName itself can
            // still be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 服务端版本号转版本名：主版本*100000 + 次版本*1000 + 修订号，例如 "303001" 得到 "3.3.01"。
     * 传入本应用包名时返回当前安装的版本名；无法解析时原样返回。
     */
    public String getVersionName(String code) {
        // The package-name check runs first so that the app's own package name returns the
        // installed version name and never reaches the numeric branch.
        if (getPackageName().equals(code)) {
            return getVersionName();
        }
        long value = parseLong(code);
        // Codes that parse to zero or less are returned as given, with null becoming "".
        if (value <= 0) {
            return safeString(code);
        }
        // Traced for "303001": 303001 / 100000 = 3, 303001 / 1000 = 303 and 303 % 100 = 3, 303001
        // % 1000 = 1 padded to "01", giving "3.3.01"; a revision above 99 prints all its digits,
        // e.g. 303123 gives "3.3.123".
        return String.format(Locale.US, "%d.%d.%02d", value / 100000, value / 1000 % 100, value % 1000);
    }

    public String toVersionName(String code) {
        return getVersionName(code);
    }

    public String getDeviceId(Context context) {
        try {
            return DeviceInfo.getInstance().getDeviceId(context);
        } catch (SecurityException e) {
            // Android 10 以后普通应用拿不到 IMEI
            return "";
        }
    }

    public String getCpuName() {
        return DeviceInfo.getInstance().getCpuInfo();
    }

    /**
     * 通知权限是否开启
     */
    public boolean hasPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    // ------------------------------ 网络 ------------------------------

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is treated as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*）：1 为 Wi-Fi，0 为移动网络，未联网返回 -1
     */
    public int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // Uses the same connected test as isNetworkConnected, so a network that is still
        // connecting reports -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    // ------------------------------ 界面 ------------------------------

    /**
     * 按两次返回键退出：第一次提示 msg 并返回 false，两秒内再次调用返回 true
     */
    public boolean confirmExit(String msg) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // adjusting the clock cannot distort the interval.
        long now = SystemClock.elapsedRealtime();
        // The lastBackTime > 0 test keeps the very first press from being compared with 0.
        // Resetting to 0 on success means a third quick press starts over with the toast. Example:
        // a press at 5000 then one at 6500 differ by 1500, under 2000, so the second returns true.
        if (lastBackTime > 0 && now - lastBackTime < EXIT_INTERVAL) {
            lastBackTime = 0;
            return true;
        }
        lastBackTime = now;
        ToastUtils.showToast(msg);
        return false;
    }

    public void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // "text" is only the clip's descriptive label; the copied content is the text
            // argument.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // The view's window token tells the input method which window's keyboard to close; a
            // null view leaves the keyboard as it is.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 从 Context（可能被包装过）中找到所在的 AppCompatActivity，找不到返回 null
     */
    public AppCompatActivity getActivity(Context context) {
        // Each wrapper layer is unwrapped through getBaseContext. The loop stops at the first
        // Context that is not a ContextWrapper and returns null there. A plain Activity that is
        // not an AppCompatActivity is unwrapped past as well.
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 把 View 从原来的父布局中移除，之后可以加到新的父布局里
     */
    public void bindSurfaceView(View view) {
        // A view that still has a parent cannot be added to another one, so this must run before
        // re-adding it; a detached view is left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 侧滑关闭前把窗口转成半透明，滑动时能看到下面的界面
     */
    public void onActivityFinish(Activity activity) {
        // setTranslucent is public only from API 30 (R); earlier devices reach the hidden
        // convertToTranslucent through reflection below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> listener = null;
            // The hidden listener interface cannot be referenced directly, so it is found by
            // simple name among Activity's nested types and then serves as the first parameter
            // type for the method lookup.
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            method.setAccessible(true);
            // Both arguments are null, so no callback and no options are passed; any reflection
            // failure, such as a missing method, is printed and the window stays as it was.
            method.invoke(activity, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------ 弹窗尺寸 ------------------------------

    private void setDialogLayout(Dialog dialog, int width) {
        // When getWindow returns null the dialog is left unchanged.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Callers choose only the width; the height is WRAP_CONTENT in every case.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 居中弹窗：宽度为屏幕宽度减去两侧边距，高度自适应
     */
    public void setDialogWidth(Dialog dialog) {
        int margin = ScreenUtils.getInstance().dpToPxInt(DIALOG_MARGIN_DP);
        // For example, on a 1080 px wide screen where 30dp is 90 px, the width is 1080 - 180 = 900
        // px.
        setDialogLayout(dialog, ScreenUtils.getInstance().getScreenWidth() - margin * 2);
    }

    public void initDialog(Dialog dialog) {
        setDialogWidth(dialog);
    }

    public void setupDialog(Dialog dialog) {
        setDialogWidth(dialog);
    }

    public void addDialog(Dialog dialog) {
        setDialogWidth(dialog);
    }

    /**
     * 横竖屏都适用：按屏幕较短的一边计算宽度，横屏时不会拉得过宽
     */
    public void adaptDialog(Dialog dialog) {
        int margin = ScreenUtils.getInstance().dpToPxInt(DIALOG_MARGIN_DP);
        // For example, a landscape screen of 2340 by 1080 px with 90 px margins gives 1080 - 180 =
        // 900 px, the same width as in portrait.
        int shortSide = Math.min(ScreenUtils.getInstance().getScreenWidth(), ScreenUtils.getInstance().getScreenHeight());
        setDialogLayout(dialog, shortSide - margin * 2);
    }

    /**
     * 按 index 选择宽度：0 为默认宽度（同 setDialogWidth），1 为屏幕全宽，其他为自适应内容
     */
    public void setDialogSize(Dialog dialog, int index) {
        if (index == 0) {
            setDialogWidth(dialog);
        } else if (index == 1) {
            setDialogLayout(dialog, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Any index other than 0 and 1, negatives included, sizes the width to the content.
            setDialogLayout(dialog, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
