/*
 * Outcome of a download task: the resulting file and an error code and message, with accessors and
 * a toString for logging.
 */
package app.download.model;

import java.io.File;

public class DownloadTaskState {
    public int errorCode;
    public String errorMsg;
    /**
     * Stays null until setFile is called, and toString then prints file=null.
     */
    public File file;

    public void setFile(File file) {
        this.file = file;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "DownloadTaskState{" +
                "file=" + file +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
