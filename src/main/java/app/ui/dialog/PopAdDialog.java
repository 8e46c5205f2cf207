/*
 * A full-window popup that shows an advertisement image from the start config and reports taps on
 * it. getInstance keeps one dialog per owner activity in a static field. initViews wires up the
 * image and the close button, and sizes the image from the configured pop_ads dimensions. Tapping
 * the image closes the dialog and then calls the AdClickListener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.UserStatus;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.comlib.utils.ScreenUtils;

import app.dialog.BaseDialog;
import app.image.ImageLoader2;
import app.start.manager.StartManager;
import app.util2.AppUtils;

public class PopAdDialog extends BaseDialog {


    /**
     * Holds the most recently created dialog. It is replaced when getInstance is called with a
     * different activity.
     */
    public static PopAdDialog instance;
    public static final String TAG = "ActivityDialog";

    /**
     * Returns the cached dialog while it belongs to the given activity; another activity (a new
     * main screen after the first was destroyed) gets a dialog of its own.
     */
    public static PopAdDialog getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new PopAdDialog(activity);
        }
        return instance;
    }

    public PopAdDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setOwnerActivity(context);
        setContentView(R.layout.dialog_activity_layout);

        // The window fills the screen in both directions. The image inside is sized separately in
        // initViews.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void initViews() {

        findViewById(R.id.ic_dialog_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The click listener runs after dismiss, and only if one was set.
                if (clickListener != null) {
                    clickListener.onAdClick();
                }

            }
        });


        findViewById(R.id.icon_hongbao_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ConfigBean config = StartManager.getInstance().getConfig();
        // If there is no config, no pop_ads or no image URL, nothing is sized or loaded.
        if (config != null && config.getPop_ads() != null) {
            UserStatus popAds = config.getPop_ads();
            if (!TextUtils.isEmpty(popAds.getImg())) {
                ImageView icon = (ImageView) findViewById(R.id.ic_dialog_bg);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                // 图片宽度为屏幕宽度减去两侧边距，高度按图片宽高比计算
                int width = ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPxInt(84.0F);
                // Missing or unparsable sizes fall back to 1227 high by 930 wide. Multiplying
                // before dividing truncates only once: for example, width 828 gives 1227 * 828 /
                // 930 = 1092.
                int height = AppUtils.getInstance().parseInt(popAds.getHeight(), 1227) * width / AppUtils.getInstance().parseInt(popAds.getWidth(), 930);
                params.width = width;
                params.height = height;
                icon.setLayoutParams(params);
                ImageLoader2.getInstance().loadCover2(icon, popAds.getImg());
            }
        }
    }

    public PopAdDialog.AdClickListener clickListener;

    public interface AdClickListener {
        void onAdClick();
    }

    public PopAdDialog setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
