/*
 * Runs one file upload at a time in three hops. The single executor thread hashes and classifies
 * the file, the main thread asks the session for an upload ticket, and the executor then posts the
 * file synchronously with OkHttp. Every upload takes a new generation number, and each later step
 * and callback checks isCurrent and quietly stops once a newer upload or cancel() has raised the
 * counter. The callback is the one set when upload was called, and results and progress reach it
 * through the main handler. The shared fields call and generation are guarded by the instance
 * lock.
 */
package app.upload.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.audiolive.upload.bean.UploadAuthenticationInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.contract.DataContract;
import app.dialog2.ProgressDialog;
import app.manager.AppSessionManager;
import app.upload.callback.OssUploadCallback;
import app.util2.Logger;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Stores a file on the API server: asks uploadtoken for an upload ticket (AppSessionManager.uploadObject),
 * then posts the file as multipart/form-data (token, dir, file) to the ticket's upload_url. The
 * answer is {"code":"1","msg":…,"data":{"path":["dir/name.ext"]}}; the path(s) and the ticket's
 * host reach the callback. All callbacks arrive on the main thread. One upload at a time: a new
 * upload or cancel() drops the one in flight. While uploading, a progress dialog is shown on the
 * given Activity; it closes with the result or with dismiss().
 */
public class OssUploadManager {

    private static final String TAG = "OssUploadManager";
    /**
     * Created once; getInstance also switches the Context used for the progress dialog.
     */
    private static volatile OssUploadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so the hashing and posting of different uploads never overlap; a new upload
     * cancels the running call so that the waiting task can start.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The 120 s write timeout gives slow uploads of large files time to send.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private Context context;
    private OssUploadCallback callback;
    private ProgressDialog progressDialog;
    /**
     * The request being executed, kept so that upload and cancel can abort it.
     */
    private Call call;
    /**
     * Raised by every upload and cancel; a task holding an older value is stale.
     */
    private int generation;

    private OssUploadManager() {
    }

    public static OssUploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OssUploadManager.class) {
                if (instance == null) {
                    instance = new OssUploadManager();
                }
            }
        }
        // Runs on every call, so the last caller's Context owns the progress dialog.
        instance.setContext(context);
        return instance;
    }

    public static OssUploadManager with(Context context) {
        return getInstance(context);
    }

    private void setContext(Context context) {
        // A different non-null context closes the old dialog and drops it, so the next upload
        // builds one on the new Activity; null keeps the current one.
        if (context != null && context != this.context) {
            dismiss();
            progressDialog = null;
            this.context = context;
        }
    }

    public OssUploadManager setCallback(OssUploadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * @param filePath local file
     * @param dir      storage directory on the server, e.g. "images/papers/"
     */
    public void upload(final String filePath, final String dir) {
        final int current;
        // Snapshot of the callback, so a later setCallback does not redirect this upload's events.
        final OssUploadCallback target = callback;
        synchronized (this) {
            generation++;
            current = generation;
            // Aborts the previous upload's request; its late results fail the generation check.
            if (call != null) {
                call.cancel();
                call = null;
            }
        }
        if (target != null) {
            // onStart comes before the file check, so a path that is no file gives onStart and
            // then onFail.
            target.onStart();
        }
        final File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            // When upload is called on the main thread, this onFail runs before upload returns.
            fail(current, target, -1, "文件不存在");
            return;
        }
        showProgress();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final UploadObjectInfo objectInfo = new UploadObjectInfo();
                objectInfo.setFilePath(file.getAbsolutePath());
                objectInfo.setDir(dir == null ? "" : dir);
                // Hashing reads the whole file off the main thread; a read error leaves an empty
                // md5.
                objectInfo.setFileMd5(fileMd5(file));
                objectInfo.setFileSourceType(fileType(dir, file.getName()));
                // Skips the ticket request when a newer upload or cancel came while hashing.
                if (!isCurrent(current)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrent(current)) {
                            return;
                        }
                        // The ticket is requested on the main thread; its success hops back to the
                        // executor because posting the file blocks.
                        AppSessionManager.getInstance().uploadObject(objectInfo, new DataContract.Callback() {
                            @Override
                            public void onSuccess(final Object object) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        postFile(current, target, (UploadAuthenticationInfo) object, objectInfo, file);
                                    }
                                });
                            }

                            @Override
                            public void onError(String code, String msg) {
                                // Non-numeric or null codes become -1.
                                fail(current, target, parseCode(code), msg);
                            }
                        });
                    }
                });
            }
        });
    }

    private void postFile(final int current, final OssUploadCallback target, UploadAuthenticationInfo auth,
                          final UploadObjectInfo objectInfo, File file) {
        if (!isCurrent(current)) {
            return;
        }
        // A ticket without upload_url fails before any network call.
        if (auth == null || TextUtils.isEmpty(auth.getUpload_url())) {
            fail(current, target, -1, "获取上传凭证失败");
            return;
        }
        // A null token is sent as an empty field; dir was already made non-null.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", auth.getToken() == null ? "" : auth.getToken())
                .addFormDataPart("dir", objectInfo.getDir())
                .addFormDataPart("file", file.getName(), new ProgressBody(file, current, target))
                .build();
        Request request = new Request.Builder().url(auth.getUpload_url()).post(body).build();
        Call newCall = client.newCall(request);
        synchronized (this) {
            // The call is recorded only while it is still current; if cancel won the race, the
            // request is never executed.
            if (current != generation) {
                return;
            }
            call = newCall;
        }
        try {
            Response response = newCall.execute();
            // An absent body reads as empty text, which Gson turns into a null result.
            String content = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // Example: a 500 answer fails with code 500 and that code in the message.
                fail(current, target, response.code(), "上传失败,错误码：" + response.code());
                return;
            }
            ResultInfo<UploadObjectInfo> result = new Gson().fromJson(content,
                    new TypeToken<ResultInfo<UploadObjectInfo>>() {
                    }.getType());
            // Success needs code "1" and a data object; any other code is handed on as a number,
            // or -1 when it is not numeric.
            if (result == null) {
                fail(current, target, -1, "上传失败");
            } else if (!"1".equals(result.getCode()) || result.getData() == null) {
                fail(current, target, parseCode(result.getCode()), result.getMsg());
            } else {
                List<String> path = result.getData().getPath();
                objectInfo.setPath(path);
                objectInfo.setHost(auth.getHost());
                // An answer without any path counts as a failure even with code "1".
                if (path == null || path.isEmpty()) {
                    fail(current, target, -1, "上传失败");
                } else {
                    succeed(current, target, objectInfo, result.getMsg());
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, "upload-->" + e.getMessage());
            // Network errors, a cancelled call and unparsable JSON all land here with code -1; for
            // a cancelled upload the generation check then drops it.
            fail(current, target, -1, "上传失败,请检查网络连接状态");
        } finally {
            synchronized (this) {
                // Clears the field only if it still holds this call, so a newer upload's call is
                // left alone.
                if (call == newCall) {
                    call = null;
                }
            }
        }
    }

    private void succeed(final int current, final OssUploadCallback target, final UploadObjectInfo objectInfo, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since cancel may run between the post and its
                // execution.
                if (!isCurrent(current)) {
                    return;
                }
                dismiss();
                if (target != null) {
                    target.onSuccess(objectInfo, msg);
                }
            }
        });
    }

    private void fail(final int current, final OssUploadCallback target, final int code, final String msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(current)) {
                    return;
                }
                dismiss();
                if (target != null) {
                    target.onFail(code, msg);
                }
            }
        };
        // Runs at once on the main thread and posts otherwise, so onFail always arrives on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void progress(final int current, final OssUploadCallback target, final long percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCurrent(current)) {
                    return;
                }
                if (progressDialog != null) {
                    // Percent is 0 to 100, so the narrowing cast loses nothing.
                    progressDialog.setProgress((int) percent);
                }
                if (target != null) {
                    target.onProgress(percent);
                }
            }
        });
    }

    /**
     * Synchronized on the same lock as upload and cancel, so it sees the latest counter from any
     * thread.
     */
    private synchronized boolean isCurrent(int current) {
        return current == generation;
    }

    private void showProgress() {
        // Only an Activity that is not finishing gets a dialog; with any other Context the upload
        // runs without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("上传中,请稍后...");
            progressDialog.setMax(100);
            // Back cannot close it; it closes through dismiss, which results, cancel and a context
            // switch call.
            progressDialog.setCancelable(false);
        }
        // Reset to zero so a reused dialog does not start at the last upload's percent.
        progressDialog.setProgress(0);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Closes the progress dialog; the upload itself goes on.
     */
    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException e) {
                // A failing dismiss is logged, not thrown, so result delivery goes on.
                Logger.log(TAG, "dismiss-->" + e.getMessage());
            }
        }
    }

    /**
     * Drops the upload in flight; its callback hears nothing more.
     */
    public void cancel() {
        synchronized (this) {
            // Raising the counter makes every pending step and posted callback of the old upload
            // stop silently.
            generation++;
            if (call != null) {
                call.cancel();
                call = null;
            }
        }
        dismiss();
    }

    /**
     * Cancels and forgets the callback and the screen.
     */
    public void release() {
        cancel();
        // After release, the next getInstance call must supply a Context again before a dialog can
        // show.
        callback = null;
        progressDialog = null;
        context = null;
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }

    private static int fileType(String dir, String name) {
        // Directory and name are joined and lower-cased; for example dir "images/papers/" and
        // "a.pdf" give "images/papers//a.pdf", an image by its prefix, while a null dir and
        // "clip.MP4" give "/clip.mp4", a video by its extension.
        String text = ((dir == null ? "" : dir) + "/" + name).toLowerCase();
        // Types are tested in order image, video, audio, each by prefix or extension, so the first
        // match wins.
        if (text.startsWith("images") || text.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
            return UploadObjectInfo.FILE_TYPE_IMAGE;
        }
        if (text.startsWith("videos") || text.matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) {
            return UploadObjectInfo.FILE_TYPE_VIDEO;
        }
        if (text.startsWith("audio") || text.matches(".*\\.(mp3|aac|amr|wav|m4a)$")) {
            return UploadObjectInfo.FILE_TYPE_AUDIO;
        }
        return UploadObjectInfo.FILE_TYPE_OTHER;
    }

    private static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, including an unreadable file, gives an empty string rather than an
            // exception.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file part; reports the percent sent.
     */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final int current;
        private final OssUploadCallback target;

        ProgressBody(File file, int current, OssUploadCallback target) {
            this.file = file;
            this.current = current;
            this.target = target;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long sent = 0;
            long lastPercent = -1;
            Source source = Okio.source(file);
            try {
                okio.Buffer buffer = new okio.Buffer();
                long read;
                // Reads at most 8192 bytes per step and moves them to the sink.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    sent += read;
                    // Example: for a 20000-byte file the steps report 40, 81 and 100; an empty
                    // file reports nothing.
                    long percent = total > 0 ? sent * 100 / total : 100;
                    // Only changed percents are posted, so large files do not flood the main
                    // thread.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(current, target, percent);
                    }
                }
            } finally {
                // The file is closed even when the network write fails.
                source.close();
            }
        }
    }
}
