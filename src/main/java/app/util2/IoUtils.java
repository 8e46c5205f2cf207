/*
 * Offers two small file-system helpers through a shared lazily created instance: closing a
 * Closeable while ignoring IOException after printing it, and deleting a single regular file.
 */
package app.util2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件操作类
 */
public class IoUtils {

    public IoUtils(){}

    public static volatile IoUtils instance = null;
    public static IoUtils getInstance() {
        Class lock = IoUtils.class;
        synchronized(IoUtils.class) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new IoUtils();
                }
            }
            return instance;
        }
    }


    /**
     * 安静的关闭资源
     * @param closeable
     */
    public void closeQuietly(Closeable closeable) {
        try {
            // A null closeable does nothing, and an IOException from close is printed rather than
            // thrown to the caller.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除文件
     * @param filePath 文件路径
     * @return true 操作成功  false操作失败
     */
    public boolean deleteFile(String filePath) {
        File f = new File(filePath);
        // The checks short-circuit, so a missing path or a directory returns false without trying
        // to delete anything. The result is true only when delete itself succeeds.
        return f.exists() && f.isFile() && f.delete();
    }
}
