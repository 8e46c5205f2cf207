// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): the library's private storage folder.
package httplib.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    public static String getDir(Context context) {
        File dir = new File(context.getFilesDir(), "securityhttp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
