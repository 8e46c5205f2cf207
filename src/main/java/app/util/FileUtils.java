/*
 * File helpers, reached through a lazily created shared instance or static methods: deleting
 * single files or whole trees, summing folder sizes, formatting byte counts, extracting names and
 * extensions, and writing text. Errors are printed and turned into false, 0 or the unchanged input
 * rather than thrown.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * 返回单列模式的FileUtils
     */
    public static volatile FileUtils instance = null;

    /**
     * Double-checked locking relies on the volatile field so that a second thread never sees a
     * half-built object.
     */
    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 删除文件
     *
     * @param myFilePath 要删除的文件
     */
    public boolean deleteFile(File myFilePath) {
        // Only plain files are deleted. A directory or a missing path returns false without being
        // touched; deleteRecursively handles folders.
        if (null != myFilePath && myFilePath.isFile()) {
            return myFilePath.delete();
        }
        return false;
    }

    /**
     * 递归删除文件夹
     *
     * @param folder 文件或文件夹
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File folder) {
        if (null != folder && folder.exists()) {
            try {
                if (null != folder && folder.isFile()) {
                    return folder.delete();
                }
                if (null != folder && folder.isDirectory()) {
                    // Children are removed depth first before the folder itself. Their individual
                    // results are ignored, so the result is that of the final delete, which fails
                    // while any child remains.
                    File[] files = folder.listFiles();
                    if (files == null || files.length == 0) {
                        return folder.delete();
                    } else {
                        for (int i = 0; i < files.length; i++) {
                            deleteRecursively(files[i]);
                        }
                        return folder.delete();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取文件夹大小
     *
     * @param folderPath 文件路径名字
     * @return 文件夹大小
     */
    public static long getFolderSize(String folderPath) {
        long size = 0;
        File file = new File(folderPath);
        try {
            // For a path that is not a listable directory, listFiles returns null. The exception
            // raised by the loop is caught, so the result is 0.
            File[] filesList = file.listFiles();
            for (int i = 0; i < filesList.length; i++) {
                if (filesList[i].isDirectory()) {
                    size += getFolderSize(filesList[i].getAbsolutePath());
                } else {
                    size += filesList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 从路径中获取文件名
     */
    public String getFileName(String filePathName) {
        if (filePathName.isEmpty()) {
            return filePathName;
        }
        // Splits on the platform separator: "a/b/c.txt" gives "c.txt". A path without a separator
        // is returned whole, and an empty string comes back as is.
        int index = filePathName.lastIndexOf(File.separator);
        if (index != -1) {
            filePathName = filePathName.substring(index + 1);
        }
        return filePathName;
    }

    /**
     * 格式化文件大小，保留2位小数
     *
     * @param size 字节数
     * @return 带单位的大小
     */
    public String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Integer division picks the largest unit with a whole count of at least one, in steps of
        // 1024. 1536 gives 1536/1024 = 1, so "1.50KB"; 1023 gives "1023B" with no decimals;
        // 3221225472 gives "3.00GB".
        if (size / (1024 * 1024 * 1024) >= 1) {
            return decimalFormat.format((float) size / (1024 * 1024 * 1024)) + "GB";
        } else if (size / (1024 * 1024) >= 1) {
            return decimalFormat.format((float) size / (1024 * 1024)) + "MB";
        } else if (size / 1024 >= 1) {
            return decimalFormat.format((float) size / 1024) + "KB";
        } else {
            return size + "B";
        }
    }

    /**
     * 获取指定文件的扩展名
     *
     * @param filename 文件名
     * @return 指定文件的扩展名(无'.')
     */
    public static String getFileExtension(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int i = filename.lastIndexOf('.');
            // Requires a dot that is not the last character. "song.mp3" gives "mp3", while
            // "README", "name." or an empty string come back unchanged, and null returns null.
            if ((i > -1) && (i < (filename.length() - 1))) {
                return filename.substring(i + 1);
            }
        }
        return filename;
    }

    public static void writeText(String path, String text, boolean append) {
        try {
            // With append true the text is added to the end of an existing file; with false the
            // file is truncated first. The text is encoded with the platform default charset.
            FileOutputStream f = new FileOutputStream(path, append);
            f.write(text.getBytes());
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
