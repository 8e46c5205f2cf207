/*
 * Builds its layout in code: an endless spinner, a horizontal bar hidden until setMax, and a
 * message line, all in a white padded box. Outside touches never close it; back closes it only
 * when no Listener is set.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The waiting dialog: a spinner and a message, and a progress bar once setMax is called. With a
 * listener set, back does not close it but tells the listener to wait.
 */
public class ProgressDialog extends AppCompatDialog {

    public interface Listener {
        void onWait();
    }

    private final TextView messageView;
    private final ProgressBar progressBar;
    private Listener listener;

    public ProgressDialog(Context context) {
        super(context);
        // Requested before setContentView, because window features must be set before content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Padding values are raw pixels, so the box looks smaller on denser screens.
        root.setPadding(48, 40, 48, 40);
        root.setBackgroundColor(Color.WHITE);
        root.addView(new ProgressBar(context));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(android.view.View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setPadding(0, 24, 0, 0);
        root.addView(messageView);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Showing the bar is part of setMax, so setProgress before setMax updates a hidden bar.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
        progressBar.setVisibility(android.view.View.VISIBLE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // With a listener, back is consumed and only onWait is called; setting the listener back
        // to null restores the default back handling.
        if (listener != null) {
            listener.onWait();
        } else {
            super.onBackPressed();
        }
    }
}
