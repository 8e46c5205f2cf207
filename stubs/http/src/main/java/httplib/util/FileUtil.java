// Stand-in for the kk "securityhttp" HTTP library (not served by any registry): writes a text file.
package httplib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean write(String content, String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.log("write " + name + " failed: " + e, 3);
            return false;
        }
    }
}
