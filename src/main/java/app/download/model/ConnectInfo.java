/*
 * Plain holder for a connection result: the URL, the reported file length, and an error code and
 * message. It has getters, setters and a toString that prints all four values.
 */
package app.download.model;

public class ConnectInfo {
    public long fileLength;
    public String url;
    /**
     * Until they are set, errorCode reads 0 and errorMsg reads null.
     */
    public int errorCode;
    public String errorMsg;

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ConnectInfo{" +
                "url='" + url + '\'' +
                ", fileLength=" + fileLength +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
