/*
 * Opens screens from custom-scheme URLs and from class names. A URL's type query parameter and its
 * JSON content payload are parsed into a string map. The type value is then looked up in the
 * static params map, which callers fill through putParams, to find the target activity class, and
 * every parsed entry travels as an intent extra. Only student or teacher scheme URLs with host
 * jump or navigation start anything, and every start goes through startIntent from the application
 * context.
 */
package app.manager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.comlib.manager.LibApplication;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 解析 scheme 链接中的参数并跳转到对应界面
 */

public class LiveRouter {
    public static final String TAG = "LiveController";

    /**
     * handleUrl accepts only these two schemes, compared case-insensitively; getScheme always
     * returns the student one.
     */
    public static String studentScheme = "edustudent";
    public static String teacherScheme = "eduteacher";
    public static String getScheme() {
        return studentScheme;
    }

    //跳转中间节点host
    public static final String jumpHost = "jump";

    //导航中间节点host
    public static final String navigationHost = "navigation";

    //参数key值
    public static final String actionKey = "action";
    public static final String typeKey = "type";
    public static final String contentKey = "content";
    public static final String sourceKey = "source";
    public static final String uriKey = "uri_cl";

    //type对应的实际目标界面
    public static final String targetIntentKey = "target_intent";

    /**
     * Shared routing table from type values to activity class names; putParams adds or overwrites
     * entries, nothing here removes them, and getParam reads it.
     */
    public static HashMap<String, String> params = new HashMap<>();

    /**
     * Returns the class name registered for the URL's type, not the raw type: a URL whose type is
     * course yields whatever putParams stored under course, or null when nothing was. A null or
     * empty url gives an empty string.
     */
    public static String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        HashMap<String, String> tempParams = parseParams(url);
        String type = getParam(tempParams.get(typeKey));
        return type;
    }

    /**
     * Opens a URL with no alternate target; openUrlDirect behaves identically.
     */
    public static void openUrl(String url) {
        handleUrl(url, false, "");
    }

    public static void openUrlDirect(String url) {
        openUrl(url);
    }

    public static String getParam(String key) {
        return params.get(key);
    }

    public static void putParams(HashMap<String, String> tempParams) {
        params.putAll(tempParams);
    }

    /**
     * Extras are given as alternating key and value strings; see createIntentWithExtras.
     */
    public static void startActivityWithExtras(String targetIntent, String... intentExtras) {
        Intent targetI = createIntentWithExtras(targetIntent, intentExtras);
        startIntent(targetI);
    }

    public static void startActivityByName(String targetIntentName) {
        Intent targetI = createIntent(targetIntentName);
        startIntent(targetI);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the start uses the application context rather
     * than an activity, and Android rejects such starts without it.
     */
    public static void startIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LibApplication.getInstance().getContext().startActivity(intent);
    }

    /**
     * Builds the map for one URL: the whole URL under uri_cl, the type query parameter, and each
     * field of the content JSON.
     */
    public static HashMap parseParams(String url) {
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put(uriKey, url);
        String type = Uri.parse(url).getQueryParameter(typeKey);
        urlParams.put(typeKey, type);
        String contentStr = null;
        try {
            // Matches the first occurrence of the text content anywhere in the URL, and the +1
            // skips the character after it. For a URL ending in content={"id":"5"} this yields the
            // entry id=5; everything after that point is taken, including any later parameters.
            int contentStartIdx = url.indexOf(contentKey);

            if (contentStartIdx > -1) {
                int contentIdx = contentKey.length(); //content的长度
                //截取content后的字符串
                contentStr = url.substring(contentStartIdx + contentIdx + 1);
                contentStr = URLDecoder.decode(contentStr, "UTF-8");
            }

            if (!TextUtils.isEmpty(contentStr)) {
                JSONObject contentJson = new JSONObject(contentStr);
                Iterator<String> keys = contentJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON fields are stored as strings via optString and overwrite uri_cl or type
                    // when they share a name.
                    urlParams.put(key, contentJson.optString(key));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // If decoding or JSON parsing fails after the text was cut out, that text, undecoded
            // if decoding failed, is kept under the content key. A failure before that, such as
            // content at the very end of the URL making substring run past the end, adds nothing.
            if (!TextUtils.isEmpty(contentStr)) {
                urlParams.put(contentKey, contentStr);
            }
        }

        return urlParams;
    }

    /**
     * Unknown schemes, hosts other than jump and navigation, and URLs without a type are ignored
     * silently. The jump branch parses the URL again inside createIntentFromUrl; the navigation
     * branch reuses tempParams and first adds intent=navigation as an extra.
     */
    public static void handleUrl(String url, boolean isDiffIntent, String diffTargetIntentKey) {
        if (TextUtils.isEmpty(url)) return;

        Uri uri = Uri.parse(url);

        if (!studentScheme.equalsIgnoreCase(uri.getScheme()) &&
                !teacherScheme.equalsIgnoreCase(uri.getScheme())) {
            return;
        }

        HashMap<String, String> tempParams = parseParams(url);
        if (jumpHost.equalsIgnoreCase(uri.getHost())) {
            String type = tempParams.get("type");
            if (!TextUtils.isEmpty(type)) {
                Intent intentFromUrl = createIntentFromUrl(url, isDiffIntent, diffTargetIntentKey);
                startIntent(intentFromUrl);
            }
        } else if (navigationHost.equalsIgnoreCase(uri.getHost())) {
            tempParams.put("intent", "navigation");
            String type = tempParams.get("type");
            if (!TextUtils.isEmpty(type)) {
                startIntent(createIntentFromParams(tempParams));
            }
        }
    }

    /**
     * When the type has no registered class, the intent falls back to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP; createIntentFromParams uses the same fallback without that flag.
     */
    public static Intent createIntentFromUrl(String url, boolean isDiffIntent, String diffTargetIntentKey) {
        Intent intentFromUrl = new Intent();
        HashMap<String, String> tempParams = parseParams(url);
        String target = getParam(tempParams.get(typeKey));
        if (!TextUtils.isEmpty(target)) {
            intentFromUrl.setClassName(LibApplication.getInstance().getContext(), target);
        } else {
            intentFromUrl.setClassName(LibApplication.getInstance().getContext(), "com.android.audiolive.index.ui.activity.MainActivity");
            intentFromUrl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        for (String key : tempParams.keySet()) {
            intentFromUrl.putExtra(key, tempParams.get(key));
        }
        return intentFromUrl;
    }

    public static Intent createIntentFromParams(HashMap<String, String> tempParams) {
        Intent intentFromUrl = new Intent();
        String target = getParam(tempParams.get(typeKey));
        if (!TextUtils.isEmpty(target)) {
            intentFromUrl.setClassName(LibApplication.getInstance().getContext(), target);
        } else {
            intentFromUrl.setClassName(LibApplication.getInstance().getContext(), "com.android.audiolive.index.ui.activity.MainActivity");
        }
        for (String key : tempParams.keySet()) {
            intentFromUrl.putExtra(key, tempParams.get(key));
        }
        return intentFromUrl;
    }

    public static Intent createIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName(LibApplication.getInstance().getContext(), className);
        return intent;
    }

    /**
     * Reads pairs as key then value. An odd count adds no extras at all, so (msg, hi, sub_text)
     * yields a bare intent, and a null array is treated the same way.
     */
    public static Intent createIntentWithExtras(String className, String... intentExtras) {
        Intent intent = createIntent(className);
        if (intentExtras != null && intentExtras.length % 2 == 0) {
            for (int i = 0; i < intentExtras.length; i += 2) {
                intent.putExtra(intentExtras[i], intentExtras[i + 1]);
            }
        }
        return intent;
    }


}
