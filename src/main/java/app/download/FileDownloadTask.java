/*
 * Downloads a single URL into a file on a background thread and reports to a DownloadCallback
 * through the AsyncTask lifecycle. onPreExecute calls onStart, doInBackground streams the HTTP
 * body to disk and publishes percentages, and onProgressUpdate forwards them. onPostExecute
 * reports success when a file was returned and exists, otherwise an error. The target directory
 * comes from the constructor or falls back to the cache download directory, and the keepReading
 * flag lets another thread stop the copy loop between chunks.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.audio.CacheDirManager;
import app.util2.ChannelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类的描述: 简单的文件下载任务
 *
 */
public class FileDownloadTask extends AsyncTask<String, Integer, File> {
    public String saveDir;
    /**
     * Checked after each written chunk; setting it false ends the copy loop early, and the partial
     * file is still returned.
     */
    public boolean keepReading = true;
    public DownloadCallback listener;
    /**
     * The last percent sent with publishProgress, so an update goes out only when progress rises
     * by at least one whole point.
     */
    public int lastPercent = 0;

    public interface DownloadCallback {
        void onStart();
        void onProgress(int totalLength, int percent);
        void onSuccess(File file);
        void onError(String msg);
    }

    public FileDownloadTask() {
        this.saveDir = CacheDirManager.getInstance().getDownloadDir();
    }

    public FileDownloadTask(String saveDir, DownloadCallback listener) {
        if (!TextUtils.isEmpty(saveDir)) {
            this.saveDir = saveDir;
        } else {
            this.saveDir = CacheDirManager.getInstance().getDownloadDir();
        }
        this.listener = listener;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public File doInBackground(String... urls) {
        if (null == urls) {
            return null;
        } else if (urls.length <= 0) {
            return null;
        } else {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // ChannelManager derives the file name from the URL, so the same URL maps to the same
            // file, and FileOutputStream truncates any earlier copy.
            String OUT_NAME = ChannelManager.getInstance().getFileName(urls[0]);
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15 * 60 * 1000);
                urlConnection.setConnectTimeout(15 * 60 * 1000);
                urlConnection.setDoInput(true);
                urlConnection.setRequestMethod("GET");

                if (200 == urlConnection.getResponseCode()) {
                    int totalLength = urlConnection.getContentLength();
                    File targetDir = new File(dir.getAbsolutePath());
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    File file = new File(targetDir, OUT_NAME);
                    InputStream inputStream = urlConnection.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = -1;
                    int sumLen = 0;
                    byte[] buffer = new byte[1024];
                    do {
                        len = inputStream.read(buffer);
                        sumLen += len;
                        // Example: totalLength 2048 and 1024 bytes read gives (1024/2048)*100 =
                        // 50; since 50 >= 0+1, this publishes (2048, 50).
                        int progress = (int)((sumLen / (float)totalLength) * 100);
                        if (progress >= lastPercent + 1) {
                            lastPercent = progress;
                            publishProgress(totalLength, progress);
                        }
                        if (len <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    } while (keepReading);

                    inputStream.close();
                    fos.close();
                    return file;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.toString();
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            // values[0] is the total length and values[1] is the percent, in the order
            // publishProgress passed them.
            listener.onProgress(values[0], values[1]);
        }
    }

    @Override
    public void onPostExecute(File file) {
        super.onPostExecute(file);
        if (file != null && file.exists() && file.isFile()) {
            if (listener != null) {
                listener.onSuccess(file);
            }
        } else {
            if (listener != null) {
                listener.onError("下载失败");
            }
        }
    }

    public void setKeepReading(boolean keepReading) {
        this.keepReading = keepReading;
    }
}
