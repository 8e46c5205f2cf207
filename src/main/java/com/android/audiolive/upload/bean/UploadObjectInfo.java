/*
 * Describes one file across an upload. The caller fills filePath, dir, fileMd5 and fileSourceType
 * before the upload; afterwards path and host are filled, and host plus the first path entry is
 * the file's URL.
 */
package com.android.audiolive.upload.bean;

import java.util.List;

/**
 * One file to store on the server. Before the upload it carries the local file, the storage
 * directory (e.g. "images/papers/"), its md5 and its kind (sent to uploadtoken as fileMd5 and
 * file_type); after it, the stored path(s) relative to host, so host + path.get(0) is the file's URL.
 */
public class UploadObjectInfo {

    /**
     * FILE_TYPE_OTHER is 0, the default value of an int field, so a file whose fileSourceType is
     * never set counts as other.
     */
    public static final int FILE_TYPE_OTHER = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_AUDIO = 3;

    private String filePath;
    private String dir;
    private String fileMd5;
    private int fileSourceType;
    /**
     * May hold several entries, but the URL rule uses only the first; the list is null until set,
     * so check that it is non-empty before calling get(0).
     */
    private List<String> path;
    private String host;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getFileSourceType() {
        return fileSourceType;
    }

    public void setFileSourceType(int fileSourceType) {
        this.fileSourceType = fileSourceType;
    }

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
