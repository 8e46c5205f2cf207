package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.android.comlib.manager.LibApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static volatile DeviceInfo instance = null;
    /**
     * These operator codes are the MCC followed by the MNC, in the form
     * TelephonyManager.getNetworkOperator returns.
     */
    public final String mobileCodeMain = "46000"; //中国移动
    public final String mobileCodeAlt = "46002"; //中国移动
    public final String unicomCode = "46001"; //中国联通
    public final String telecomCode = "46003"; //中国电信

    /**
     * Lazily creates the shared instance under the class lock, so every call takes the lock.
     */
    public static DeviceInfo getInstance() {
        Class lock = DeviceInfo.class;
        synchronized(DeviceInfo.class) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new DeviceInfo();
                }
            }
            return instance;
        }
    }


    /** Compute the number of pixels equivalent to dp for this device */
    public int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 and becomes 28. dipToPx
        // truncates the same value to 27.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Get the IMEI of this device.
     * <p>Requires the {@link android.Manifest.permission#READ_PHONE_STATE} permission in API 23 and above.</p>
     */
    public String getDeviceId(Context context ) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the id is never read and "" is returned.
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getDeviceId();
    }


    public String getModel() {
        return Build.MODEL;
    }

    /** SDK version for example Build.VERSION_CODES.LOLLIPOP. */
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Operator name. */
    public String getOperatorName(final Context context) {
        if(null == context)
            return "";

        String operatorname = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperator();

        if (operator != null) {
            // Both China Mobile codes must match exactly, while the other two codes only need to
            // be a prefix. Unknown or empty codes give "".
            if (operator.equals(mobileCodeMain) || operator.equals(mobileCodeAlt)) {
                operatorname = "中国移动";
            } else if (operator.startsWith(unicomCode)) {
                operatorname = "中国联通";
            } else if (operator.startsWith(telecomCode)) {
                operatorname = "中国电信";
            }
        }

        return operatorname;
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public  int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public  int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns true if this device is a tablet.
     *
     * @param context A context.
     */
    public boolean isTablet(Context context) {
        // Requires both API 11 or higher and a large or extra-large screen layout.
        return (isAtLeastHoneycomb() && isLargeScreen(context));
    }

    /**
     * Is at least froyo boolean.
     *
     * @return the boolean
     */
/* API 8 */
    public boolean isAtLeastFroyo() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Is at least gingerbread boolean.
     *
     * @return the boolean
     */
/* API 9 */
    public boolean isAtLeastGingerbread() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Is at least honeycomb boolean.
     *
     * @return the boolean
     */
/* API 11 */
    public boolean isAtLeastHoneycomb() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Builds a description of the display metrics and returns the metrics.
     *
     * @param context the context
     * @return the display metrics
     */
    public DisplayMetrics logDisplayMetrics(Context context) {
        DisplayMetrics dm = getDisplayMetrics2(context);
        StringBuilder sb = new StringBuilder();
        sb.append("\ndensity         :").append(dm.density);
        sb.append("\ndensityDpi      :").append(dm.densityDpi);
        sb.append("\nheightPixels    :").append(dm.heightPixels);
        sb.append("\nwidthPixels     :").append(dm.widthPixels);
        sb.append("\nscaledDensity   :").append(dm.scaledDensity);
        sb.append("\nxdpi            :").append(dm.xdpi);
        sb.append("\nydpi            :").append(dm.ydpi);
        return dm;
    }

/* API 12 */

    /**
     * Is at least honeycomb mr 1 boolean.
     *
     * @return the boolean
     */
    public boolean isAtLeastHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Is at least ice cream sandwich boolean.
     *
     * @return the boolean
     */
/* API 14 */
    public boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

/* API 16 */

    /**
     * Is at least jelly bean boolean.
     *
     * @return the boolean
     */
    public boolean isAtLeastJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

/* API 17 */

    /**
     * Is at least jelly bean mr 1 boolean.
     *
     * @return the boolean
     */
    public boolean isAtLeastJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= 17;
    }

/* API 18 */

    /**
     * Is at least jelly bean mr 2 boolean.
     *
     * @return the boolean
     */
    public boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= 18;
    }


    /**
     * Is at least kitkat boolean.
     *
     * @return the boolean
     */
    public boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Is htc boolean.
     *
     * @return the boolean
     */
    public boolean isHtc() {
        // Case-insensitive substring match on the manufacturer as cleaned by AppUtils.safeString.
        return getSafeManufacturer().toLowerCase().indexOf("htc") != -1;
    }

    /**
     * Is samsung boolean.
     *
     * @return the boolean
     */
    public boolean isSamsung() {
        return getSafeManufacturer().toLowerCase().indexOf("samsung") != -1;
    }

    /**
     * Is zte boolean.
     *
     * @return the boolean
     */
    public boolean isZte() {
        // Checks the model, not the manufacturer, case-insensitively.
        return getSafeModel().toLowerCase().indexOf("zte") != -1;
    }

    /**
     * Gets available memory.
     *
     * @param context A context to use.
     * @return the available memory
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public String getAvailableMemory(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // formatFileSize produces a localised, human-readable size such as "1.50 GB".
        return Formatter.formatFileSize(context, mi.availMem);
    }

    /**
     * Gets the first value of the first line of /proc/cpuinfo.
     *
     * @return the cpu info
     */
    public String getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        try {
            if (new File(str1).exists()) {
                FileReader fr = new FileReader(str1);
                BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
                str2 = localBufferedReader.readLine();
                localBufferedReader.close();
                if (str2 != null) {
                    // Keeps the first word after the first colon, so "Processor : AArch64
                    // Processor rev 4" yields "AArch64". A line without a colon throws here, and
                    // the whole raw line is returned.
                    str2 = str2.split(":")[1].trim().split(" ")[0];
                }
            }
        } catch (Exception e) {
            // ignored, returns what was read so far
        }
        return str2;
    }


    /**
     * Gets the subscriber id.
     *
     * @param context A context to use.
     * @return the subscriber id
     */
    public String getSubscriberId(Context context){
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Uses the same permission gate as getDeviceId: without READ_PHONE_STATE it returns "".
        if (res != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getSubscriberId();
    }

    /**
     * Gets the wifi mac address.
     *
     * @param context A context to use.
     * @return the mac address
     */
    public String getMacAddress2(Context context){
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo winfo = wifi.getConnectionInfo();
        String mac = winfo.getMacAddress();
        return mac;
    }

    /**
     * Converts dip to pixel.
     *
     * @param context A context to use.
     * @param dp      the dip value
     * @return the pixels
     */
    public int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Has flash boolean.
     *
     * @param pm A context.getPackageManager().
     * @return the boolean
     */
    @SuppressLint("NewApi")
    public boolean hasFlash(PackageManager pm) {
        if (pm != null) {
            FeatureInfo[] info = pm.getSystemAvailableFeatures();
            if (info != null) {
                for (FeatureInfo f : info) {
                    // Null entries in the feature list are skipped.
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) return true;
                }
            }
        }
        return false;


    }

    /**
     * Checks app op 24 (system alert window) for this app; always true below Lollipop.
     *
     * @return the boolean
     */

    @SuppressLint("NewApi")
    public boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOpsMgr = null;
        // mode stays -1 if any reflective step fails, so a failure reads as not granted.
        int mode = -1;
        try {
            appOpsMgr = (AppOpsManager) LibApplication.getInstance().getContext().getSystemService(Context.APP_OPS_SERVICE);
            Class<?> clazz = appOpsMgr.getClass();
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // checkOp is reached through reflection, and 0 is AppOpsManager.MODE_ALLOWED. Outside
            // a binder call, Binder.getCallingUid is this process's own uid.
            mode = (Integer) method.invoke(appOpsMgr, 24, Binder.getCallingUid(), LibApplication.getInstance().getContext().getPackageName());
        } catch (Exception e) {
        }
        return mode == 0;
    }

    /**
     * Has camera boolean.
     *
     * @param context A context to use.
     * @return the boolean
     */

    @SuppressLint("NewApi")
    public boolean hasCamera(Context context) {
        // A null context returns false.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);

    }

    /**
     * Is large screen boolean.
     *
     * @param context A context to use.
     * @return the boolean
     */
    public boolean isLargeScreen(Context context) {
        // Size classes are ordered, so an extra-large layout also passes.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Model string.
     *
     * @return the string
     */
    public String getSafeModel() {
        return AppUtils.getInstance().safeString(Build.MODEL);
    }

    /**
     * Sdk version string.
     *
     * @return the string
     */
    public String getSdkVersionName() {
        return Build.VERSION.SDK;
    }

    /**
     * Api level int.
     *
     * @return the int
     */
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Format uptime string.
     *
     * @return the string
     */
    public String formatUptime() {
        long time = SystemClock.elapsedRealtime() / 1000;
        // Hours do not wrap at a day and minutes are not zero-padded. For example, 90061 s of
        // uptime gives "25:1".
        return (int) (time / 3600) + ":" + (int) (time / 60 % 60);
    }

    public String getSafeManufacturer() {
        return AppUtils.getInstance().safeString(Build.MANUFACTURER);
    }

    /**
     * Whether the model contains any of the given substrings.
     *
     * @param substrings the substrings
     * @return the boolean
     */
    public boolean modelContainsAny(String... substrings) {
        String model = getSafeModel();
        // A null substrings array returns false.
        if ((substrings == null) || (model == null)) {
            return false;
        }
        for (String substring : substrings) {
            // This match is case-sensitive, unlike isZte.
            if (model.indexOf(substring) != -1) {
                return true;
            }
        }
        return false;
    }

}
