/*
 * Implements a bottom sheet that shows share targets in a four-column grid and reports the tapped
 * one to a ShareListener. The constructor inflates the layout and adjusts the window attributes.
 * setItems builds the grid, wires item taps and the close button, and falls back to a default list
 * when given null. Because all click handlers are attached in setItems, nothing in the sheet
 * responds to taps until it has been called.
 */
package app.ui.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.audiolive.R;
import com.android.audiolive.adapter.ShareAdapter;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomSheetDialog {

    public static final String TAG = "ShareDialog";
    /**
     * Read at tap time, so setListener may be called before or after setItems.
     */
    public ShareListener listener;

    public ShareDialog(Context context) {
        super(context, R.style.ButtomDialogAnimationStyle);
        setContentView(R.layout.dialog_share);
        setupWindow();
    }

    //窗口宽度铺满屏幕并靠底显示
    public void setupWindow() {
        Window window = getWindow();
        // A translucent status bar lets the window draw beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager wManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(metrics);
        // Height, width and gravity are written to the attributes object that getAttributes
        // returned. The width is the display's width in pixels.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = wManager.getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
    }

    public static ShareDialog create(Context context) {
        return new ShareDialog(context);
    }

    public ShareDialog setItems(List<ShareMenuItemInfo> items) {
        // The default set is QQ, WeChat, Moments and a copy entry. The copy entry carries no
        // SHARE_MEDIA value, so listeners receive a null platform for it.
        if (null == items) {
            items = new ArrayList<>();
            items.add(new ShareMenuItemInfo("QQ", R.drawable.ic_share_qq, SHARE_MEDIA.QQ));
            items.add(new ShareMenuItemInfo("微信", R.drawable.ic_share_weixin, SHARE_MEDIA.WEIXIN));
            items.add(new ShareMenuItemInfo("朋友圈", R.drawable.ic_share_firend, SHARE_MEDIA.WEIXIN_CIRCLE));
            items.add(new ShareMenuItemInfo("复制", R.drawable.ic_share_download, null));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four columns fit the four default items into a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        final ShareAdapter shareAdapter = new ShareAdapter(items);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener, taps neither dismiss the sheet nor report anything.
                if (listener != null) {
                    dismiss();
                    // The item is read from the adapter's own data by position, so it matches what
                    // the grid shows.
                    ShareMenuItemInfo itemInfo = (ShareMenuItemInfo) shareAdapter.getData().get(position);
                    listener.onShare(itemInfo);
                }
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    public ShareDialog setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ShareListener {

        void onShare(ShareMenuItemInfo item);

    }
}
