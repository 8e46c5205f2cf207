/*
 * Runs one pick at a time through a shared singleton: with (or its two aliases) resets every
 * option and binds the activity, the setters configure the pick, start opens the system chooser,
 * and the activity must forward onActivityResult here. A result carries either a content Uri,
 * which is copied or re-encoded into cacheDir/picker, or a camera Bitmap extra, which is saved
 * there as JPEG. Either way, deliver hands the file to all three success callbacks or reports an
 * error code. Because the state is shared, a new with call before a result arrives drops the
 * earlier listener.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image or video through the system picker (and the camera, when allowed), copies it
 * to the app's cache and hands the file to the listener. Crop keeps the centred square of an
 * image; compress re-encodes it as JPEG no wider than MAX_SIZE. Results arrive through
 * TopBaseActivity.onActivityResult.
 */
public class ImagePicker {

    /**
     * Request code used by start and checked in onActivityResult; results with other codes are
     * ignored.
     */
    public static final int REQUEST_PICK = 10086;
    /**
     * Widest allowed width in pixels when compressing; the height keeps the aspect ratio.
     */
    private static final int MAX_SIZE = 1280;
    private static volatile ImagePicker instance;

    private Activity activity;
    private PickerListener listener;
    private String mimeType = "image/*";
    private boolean crop;
    private boolean compress;
    private boolean showCamera;
    private boolean disableCamera;

    /**
     * Every callback is optional; callers override the one they use.
     */
    public abstract static class PickerListener {
        public void onPicked(File file) {
        }

        public void onImagePicked(File file) {
        }

        public void onSuccess(File file) {
        }

        public void onError(int code, String errorMsg) {
        }
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * clear runs first, so options and the listener must be set after each with, not before it.
     */
    public ImagePicker with(Activity activity) {
        clear();
        this.activity = activity;
        return this;
    }

    public ImagePicker withActivity(Activity activity) {
        return with(activity);
    }

    public ImagePicker setContext(Activity activity) {
        return with(activity);
    }

    public ImagePicker setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public ImagePicker setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setDisableCamera(boolean disableCamera) {
        this.disableCamera = disableCamera;
        return this;
    }

    public ImagePicker setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** One file is picked at a time. */
    public ImagePicker setMultiMode(boolean multiMode) {
        return this;
    }

    public ImagePicker setListener(PickerListener listener) {
        this.listener = listener;
        return this;
    }

    public ImagePicker setPickerListener(PickerListener listener) {
        return setListener(listener);
    }

    public void start() {
        if (activity == null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType(mimeType);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, null);
        // The camera entry needs showCamera set and disableCamera unset, so disableCamera wins; a
        // video mime type selects video capture.
        if (showCamera && !disableCamera) {
            String action = mimeType.startsWith("video") ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE;
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(action)});
        }
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || listener == null || activity == null) {
            return;
        }
        // A cancelled pick reaches no callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // No Uri but a "data" Bitmap extra means a camera image; it goes through saveBitmap, so
        // crop and compress still apply.
        if (uri == null && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            deliver(saveBitmap((Bitmap) data.getExtras().get("data")));
            return;
        }
        if (uri == null) {
            // Code -1: neither a Uri nor a Bitmap came back.
            listener.onError(-1, "未选择文件");
            return;
        }
        deliver(copy(uri));
    }

    private void deliver(File file) {
        if (file == null) {
            // Code -2: opening, decoding or writing the file failed.
            listener.onError(-2, "文件读取失败");
            return;
        }
        // The listener is read once, so all three callbacks reach the same object even if one of
        // them calls clear.
        PickerListener l = listener;
        l.onPicked(file);
        l.onImagePicked(file);
        l.onSuccess(file);
    }

    private File copy(Uri uri) {
        // Image handling follows the requested mime type, not the picked content's actual type.
        boolean image = mimeType.startsWith("image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // Only images with crop or compress on are decoded; everything else is copied byte for
            // byte.
            if (image && (crop || compress)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap == null ? null : saveBitmap(bitmap);
            }
            // Raw copies get .jpg for image types and .mp4 otherwise, whatever the source format.
            File out = newFile(image ? ".jpg" : ".mp4");
            try (OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
            return out;
        } catch (Exception e) {
            Logger.log("ImagePicker", "copy-->" + e);
            return null;
        }
    }

    private File saveBitmap(Bitmap bitmap) {
        if (crop) {
            // Keeps the centred square: for 4000x3000, size is 3000 and the crop starts at x 500,
            // y 0.
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        }
        // Uses integer scaling; for example, 1920x1080 becomes 1280x720 (1080 * 1280 / 1920).
        // Images 1280 wide or less keep their size.
        if (compress && bitmap.getWidth() > MAX_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, MAX_SIZE, bitmap.getHeight() * MAX_SIZE / bitmap.getWidth(), true);
        }
        File out = newFile(".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, os);
            return out;
        } catch (Exception e) {
            Logger.log("ImagePicker", "saveBitmap-->" + e);
            return null;
        }
    }

    private File newFile(String suffix) {
        // Files are named by the current time in milliseconds plus the suffix, inside
        // cacheDir/picker.
        File dir = new File(activity.getCacheDir(), "picker");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /** Forgets the screen and listener of the last pick. */
    public void clear() {
        activity = null;
        listener = null;
        mimeType = "image/*";
        crop = compress = showCamera = disableCamera = false;
    }

    public void release() {
        clear();
    }
}
