/*
 * Input row that combines an EditText with a leading icon, a clear button, an optional
 * verification-code button and an optional phone zone picker, all configured from XML attributes
 * in initView. Focus and text changes decide when the clear icon shows. The code area calls
 * OnGetCodeListener and stops responding during the 60-second countdown run by startCountDown;
 * stopCountDown and the timer's onFinish restore it. The zone picker writes "+<zone>" into
 * tv_zone, and getZoneCode reads that value back without the plus sign.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.PhoneZone;

import app.util2.Logger;
import app.start.manager.PhoneZoneManager;
import app.start.presenter.PhoneZoneListener;

public class EditInputView extends RelativeLayout {

    public static final String TAG = "EditInputView";

    public EditText editText;
    public ImageView cleanIcon;

    // code view
    public OnGetCodeListener codeListener;
    public TextView codeButton;
    public View codeLayout;
    public CountDownTimer countDownTimer;
    /**
     * Shared click handler for the code area; it is removed during a countdown and set to null by
     * reset.
     */
    public View.OnClickListener codeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (codeListener != null) {
                codeListener.onGetCode();
            }
        }
    };

    public String getEditContent() {
        // Returns the trimmed text, or null if the EditText was never found.
        return editText == null ? null : editText.getText().toString().trim();
    }


    public String getZoneCode(){
        // The label holds "+<zone>" as written by setZoneVisible; dropping the first character
        // turns "+44" into "44". An empty label yields an empty string.
        TextView zoneText =  findViewById(R.id.tv_zone);
        String zone = zoneText.getText().toString();
        if(!TextUtils.isEmpty(zone)){
            return zone.substring(1 , zone.length());
        }else{
            return "";
        }
    }

    public void setEditContent(String content) {
        if (editText != null) {
            editText.setText(content);

            // Places the cursor after the new text.
            if (!TextUtils.isEmpty(content)) {
                if (content.length() > 0) {
                    editText.setSelection(content.length());
                }
            }
        }
    }

    public void setHintText(String hintText) {
        if (editText != null) {
            editText.setHint(hintText);
        }
    }

    public void setOnGetCodeListener(OnGetCodeListener listener) {
        this.codeListener = listener;
    }

    public interface OnGetCodeListener {
        void onGetCode();
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 布局初始化
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.lib_view_input_layout, this);

        codeLayout = findViewById(R.id.ll_code);

        if (attrs != null) {
            // Styleable entries are read by position, as used below: 0 clean icon, 1 hint, 2 hint
            // colour, 3 leading icon, 4 input mode, 5 code mode, 6 zone picker, 7 text colour.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditInputView);
            int inputFlag = 0;// 输入类型
            int textColor = array.getColor(7, context.getResources().getColor(R.color.black));
            int hintColor = array.getColor(2, context.getResources().getColor(R.color.color_55));
            String hint = array.getString(1);
            Drawable iconDrawable = array.getDrawable(3);
            Drawable cleanDrawable = array.getDrawable(0);
            // Mode 0, the default, gives a number keyboard; values outside 0 to 3 keep the input
            // type set in the layout.
            int inputMode = array.getInt(4, 0);

            ImageView inputIcon = findViewById(R.id.ic_input_icon);
            cleanIcon = findViewById(R.id.iv_clean_icon);
            editText = findViewById(R.id.et_input);
            editText.setHint(hint);
            editText.setHintTextColor(hintColor);
            editText.setTextColor(textColor);

            switch (inputMode) {
                case 0:// 数字键盘
                    inputFlag = InputType.TYPE_CLASS_NUMBER;
                    editText.setInputType(inputFlag);
                    break;
                case 1:// 普通文本
                    inputFlag = InputType.TYPE_CLASS_TEXT;
                    editText.setInputType(inputFlag);
                    break;
                case 2:// 密码
                    inputFlag = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    editText.setInputType(inputFlag);
                    break;
                case 3:// 电话键盘
                    inputFlag = InputType.TYPE_CLASS_PHONE;
                    editText.setInputType(inputFlag);
                    break;
            }

            inputIcon.setImageDrawable(iconDrawable);
            cleanIcon.setImageDrawable(cleanDrawable);

            boolean codeMode = array.getBoolean(5, false);
            boolean hasZone = array.getBoolean(6, false);
            // GONE rather than INVISIBLE, so a hidden code area takes no space.
            codeLayout.setVisibility(codeMode ? VISIBLE : GONE);
            setZoneVisible(hasZone);
            array.recycle();
        }

        // 输入框焦点
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and its trimmed text is
                // non-blank; INVISIBLE keeps its space in the row.
                if (editText != null && cleanIcon != null) {
                    if (hasFocus) {
                        if (editText.getText().toString().trim().length() > 0) {
                            cleanIcon.setVisibility(VISIBLE);
                        } else {
                            cleanIcon.setVisibility(INVISIBLE);
                        }
                    } else {
                        cleanIcon.setVisibility(INVISIBLE);
                    }
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cleanIcon != null) {
                    // While typing, any non-empty text shows the icon, even whitespace only,
                    // unlike the trimmed check on focus.
                    cleanIcon.setVisibility(!TextUtils.isEmpty(s) && s.length() > 0 ? VISIBLE : INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 清除
        cleanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText != null) {
                    // Clearing the text also fires onTextChanged, which hides the icon.
                    editText.setText("");
                }
            }
        });

        codeButton = findViewById(R.id.btn_get_code);
        // The whole code area, not just codeButton, receives the click.
        codeLayout.setOnClickListener(codeClickListener);
    }

    public void startCountDown() {
        // Cancels any running timer first, so only one countdown drives the label.
        stopCountDown();
        // Runs for 60 seconds and ticks once per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeButton != null) {
                    // Whole seconds left: 59400 ms gives 59400 / 1000 = 59, and 59 % 60 = 59.
                    long sed = millisUntilFinished / 1000 % 60;
                    codeButton.setText(String.format("%sS后重试", sed));
                }
            }

            @Override
            public void onFinish() {
                if (codeButton != null) {
                    codeButton.setText("获取验证码");
                }
                if (codeLayout != null) {
                    codeLayout.setOnClickListener(codeClickListener);
                }
            }
        };
        countDownTimer.start();
        if (codeLayout != null) {
            // With the listener removed, the code area cannot request another code until onFinish
            // or stopCountDown restores it.
            codeLayout.setOnClickListener(null);
        }
    }

    /**
     * Cancels the countdown and restores the label and click handler; also works when no timer is
     * running.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (codeButton != null) {
            codeButton.setText("获取验证码");
        }

        if (codeLayout != null) {
            codeLayout.setOnClickListener(codeClickListener);
        }
    }

    private void setZoneVisible(boolean visible){
        View zoneLayout = findViewById(R.id.view_zone);
        zoneLayout.setVisibility(visible ? VISIBLE : GONE);
        // The picker is wired even when the zone row is hidden.
        zoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneZoneManager.getInstance().startPhoneZone(new PhoneZoneListener() {
                    @Override
                    public void onPhoneZoneSelected(PhoneZone data) {
                        // The manager's listener is cleared on each selection before the result is
                        // used; a null result leaves the label unchanged.
                        PhoneZoneManager.getInstance().clearListener();
                        if (data != null){
                            Logger.print(TAG, "onRequst-->data:" + data.toString());
                            TextView zoneText = findViewById(R.id.tv_zone);
                            zoneText.setText(String.format("+%s",data.getZone()));
                        }
                    }
                });

            }
        });
    }

    /**
     * 重置view，清空状态
     */
    public void reset() {
        // stopCountDown restores the click handler, so it is removed again here; with
        // codeClickListener null, later countdowns reattach nothing and the code area stops
        // responding to taps.
        stopCountDown();
        if (codeButton != null) {
            codeButton.setText("获取验证码");
        }
        if (codeLayout != null) {
            codeLayout.setOnClickListener(null);
        }
        codeClickListener = null;
    }
}
