/*
 * Lets the user set a beats value with a seek bar and plus/minus buttons and switch it on or off,
 * reporting each change as (beats, status) to a BeatsListener. The submit button toggles the int
 * status between 0 and 1 and swaps its own icon to match. While the status is 1, programmatic
 * progress changes are reported at once, but a drag is reported only once, when the finger lifts,
 * using the touching flag. updateBeats pushes a value and status in from outside. seekBar and
 * progressText stay null until initViews assigns them, which is why the handlers check them.
 */
package app.room.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.ToastUtils;

import com.android.audiolive.R;

/**
 * 节拍设置弹框
 */
public class BeatsSettingDialog extends BaseDialog {

    private BeatsListener listener;
    private SeekBar seekBar;
    private TextView progressText;
    /**
     * This class only toggles it between 0 and 1; both the submit icon and whether progress
     * changes are reported depend on it.
     */
    private int beatsStatus;

    private boolean touching = false;//是否在滑动seekbar中


    public BeatsSettingDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_beats_setting);
        AppUtils.getInstance().adaptDialog(this);
    }

    public static BeatsSettingDialog create(Context context) {
        return new BeatsSettingDialog(context);
    }


    public BeatsSettingDialog setListener(BeatsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public BeatsSettingDialog cancelable(boolean b) {
        setCancelable(b);
        return this;
    }

    @Override
    public BeatsSettingDialog canceledOnTouchOutside(boolean b) {
        setCanceledOnTouchOutside(b);
        return this;
    }

    @Override
    public void initViews() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.dialog_quit:
                        dismiss();
                        break;
                    case R.id.dialog_submit:
                        // Submitting a value below 10 shows a toast and returns before the status
                        // flips, so nothing is reported.
                        int progress = ((SeekBar) findViewById(R.id.seek_bar)).getProgress();
                        if (progress < 10) {
                            ToastUtils.showToast("进度值不能小于10");
                            return;
                        }
                        // Flips 0 to 1 and any other value to 0, then reports the current progress
                        // with the new status.
                        beatsStatus = beatsStatus == 0 ? 1 : 0;
                        ImageView icSubmit = (ImageView) findViewById(R.id.dialog_submit);
                        icSubmit.setImageResource(beatsStatus == 0 ? R.drawable.ic_room_beats_stop : R.drawable.ic_room_beats_start);
                        if (BeatsSettingDialog.this.listener != null) {
                            BeatsSettingDialog.this.listener.onEvent(
                                    progress, beatsStatus);
                        }
                        break;
                    case R.id.dialog_add://增加进度，最大300
                        if (seekBar != null) {
                            // Values at or above 300 are pinned to 300; for example, 299 steps to
                            // 300 and the next press stays at 300.
                            if (seekBar.getProgress() >= 300) {
                                seekBar.setProgress(300);
                            } else {
                                seekBar.setProgress(seekBar.getProgress() + 1);
                            }
                        }
                        break;
                    case R.id.dialog_min://减少进度，最小10
                        if (seekBar != null) {
                            // At 10 the step would give 9, so the toast appears and the value is
                            // held at 10.
                            if (seekBar.getProgress() - 1 < 10) {
                                ToastUtils.showToast("进度值不能小于" + 10);
                                seekBar.setProgress(10);
                            } else {
                                seekBar.setProgress(seekBar.getProgress() - 1);
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.dialog_quit).setOnClickListener(listener);
        findViewById(R.id.dialog_submit).setOnClickListener(listener);
        findViewById(R.id.dialog_add).setOnClickListener(listener);
        findViewById(R.id.dialog_min).setOnClickListener(listener);
        progressText = (TextView) findViewById(R.id.tv_progress);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        //设置滑动监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//滚动条滚动触发的方法
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText != null) {
                    progressText.setText(AppUtils.getInstance().formatNumber(progress));
                }
                Logger.log("BaseDialog", "onProgressChanged-->isTouch:" + touching + ",mBeatsStatus:" + beatsStatus + ",progress:" + progress);
                // Reports only when no drag is in progress and the status is 1, which covers the
                // plus/minus buttons and updateBeats; values below 10 are not reported.
                if (!touching && beatsStatus == 1) {
                    if (BeatsSettingDialog.this.listener != null && progress >= 10) {
                        BeatsSettingDialog.this.listener.onEvent(progress, beatsStatus);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.log("BaseDialog", "onStartTrackingTouch");
                touching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.log("BaseDialog", "onStopTrackingTouch");
                touching = false;
                // A drag ends with one report of the final position instead of one per
                // intermediate value.
                if (beatsStatus == 1) {
                    if (BeatsSettingDialog.this.listener != null && seekBar.getProgress() >= 10) {
                        BeatsSettingDialog.this.listener.onEvent(
                                seekBar.getProgress(), beatsStatus);
                    }
                }
            }
        });
    }

    /**
     * The status is stored before setProgress, so with status 1 a changed value also fires
     * onProgressChanged and reaches the listener; the submit icon is then synced to the status.
     */
    public BeatsSettingDialog updateBeats(int beats, int beatsStatus) {
        this.beatsStatus = beatsStatus;
        if (progressText != null) {
            progressText.setText(AppUtils.getInstance().formatNumber(beats));
        }
        ((SeekBar) findViewById(R.id.seek_bar)).setProgress(beats);
        ImageView icSubmit = (ImageView) findViewById(R.id.dialog_submit);
        icSubmit.setImageResource(beatsStatus == 0 ? R.drawable.ic_room_beats_stop : R.drawable.ic_room_beats_start);
        return this;
    }


    public interface BeatsListener {
        void onEvent(int beats, int beatsStatus);
    }

    private Runnable placeholderRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };
}
