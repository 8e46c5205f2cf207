/*
 * Asks the system media scanner to index a batch of files so other apps can see them. scanFiles
 * stores the paths and MIME types and then connects. The connection callback submits every path,
 * and each completion callback counts toward the batch, disconnecting once all paths are done.
 */
package app.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import app.util2.Logger;

/**
 * 类的描述: 使用MediaScanner扫描文件，刷新系统媒体库，便于其他应用可以扫描到文件
 *
 */
public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    public static final String TAG = "MediaScanner";

    public MediaScannerConnection scanner = null;
    public String [] paths;
    public String [] mimeTypes;

    //已经扫描成功的文件数量
    public int scannedCount = 0;

    public MediaScanHelper (Context context) {
        scanner = new MediaScannerConnection(context, this);
    }

    public void scanFiles (String [] paths, String [] mimeTypes) {
        if (scanner != null) {
            this.paths = paths;
            this.mimeTypes = mimeTypes;
            scanner.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        scannedCount = 0;
        if (scanner != null) {
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    // mimeTypes is read at the same index as paths, so it must be at least as long
                    // as paths.
                    scanner.scanFile(paths[i], mimeTypes[i]);
                }
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.log(TAG, "onScanCompleted-->path:" + path + ",uri:" + uri);
        if (scanner != null) {
            scannedCount++;
            if (null != paths && paths.length > 0) {
                // Example: with three paths, the third onScanCompleted disconnects and resets the
                // count for the next batch.
                if (scannedCount >= paths.length) {
                    scanner.disconnect();
                    scannedCount = 0;
                }
            }
        }
    }
}
