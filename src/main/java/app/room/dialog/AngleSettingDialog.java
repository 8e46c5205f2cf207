/*
 * Shows a dialog with a quit button and an image holding a QR code generated from a string that
 * the caller supplies. Callers create it, then chain setAngleImage to encode and display the code;
 * dismissing the dialog clears the image again.
 */
package app.room.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.BarcodeBitmaps;

import com.android.audiolive.R;

/**
 * 角度设置弹框，显示二维码
 */
public class AngleSettingDialog extends BaseDialog {

    public AngleSettingDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_angle_setting);
        AppUtils.getInstance().adaptDialog(this);
    }

    public static AngleSettingDialog create(Context context) {
        return new AngleSettingDialog(context);
    }

    /**
     * The image is cleared after the window is dismissed, so the dialog no longer holds the
     * bitmap; any exception from the lookup is caught and printed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            ImageView icBitmap = (ImageView) findViewById(R.id.ic_bitmap);
            icBitmap.setImageBitmap(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_quit) {
                    dismiss();
                }
            }
        };
        //退出
        findViewById(R.id.dialog_quit).setOnClickListener(listener);
    }

    /**
     * 根据内容生成二维码图片并显示
     */
    public AngleSettingDialog setAngleImage(String url) {
        // Encodes the string into a 300 by 300 pixel QR bitmap; when encoding returns null the
        // previously shown image stays, and this is returned either way for chaining.
        Bitmap mBitmap = BarcodeBitmaps.getInstance().encodeQrCode(url, 300, 300);
        if (mBitmap != null) {
            ImageView icBitmap = (ImageView) findViewById(R.id.ic_bitmap);
            icBitmap.setImageBitmap(mBitmap);
        }
        return this;
    }
}
