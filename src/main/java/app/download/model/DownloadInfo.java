/*
 * Mutable record of one download's state: id, URL, file name, bytes received, total size, last
 * update time and a progress value. Its fields are public and also reachable through getters and
 * setters. getDownloadedLength returns the same value as getCurrentLength. Nothing here derives
 * one value from another, so callers must set each of them.
 */
package app.download.model;

public class DownloadInfo {
    public long id;
    public String url;
    public long currentLength;
    public long totalLength;
    public String fileName;
    public long updateTime;
    /**
     * Stored exactly as given and not linked to the lengths: setting 512 of 1024 bytes leaves
     * progress unchanged rather than making it 50.
     */
    public int progress;

    /**
     * 已下载的字节数，同 getCurrentLength
     */
    public long getDownloadedLength() {
        return getCurrentLength();
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The labels use snake_case names that differ from the field names, such as current_length
        // for currentLength.
        return "DownloadInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", current_length=" + currentLength +
                ", total_length=" + totalLength +
                ", file_name='" + fileName + '\'' +
                ", update_Time=" + updateTime +
                ", progress=" + progress +
                '}';
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public int getProgress() {
        return progress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
