/*
 * Compound control that acts as one selectable recharge button: an icon, a title and a check box,
 * inflated from view_pay_selected_layout into this LinearLayout. When it is declared in XML, the
 * constructor reads text, color, size, icon and initial check state from the PaySelectedLayout
 * attributes. After that, callers change it through the setters or reach the check box through
 * getViewCheck.
 */
package com.android.audiolive.recharge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;

/**
 * 描    述：充值的图片+复选框+文字作为一个单独的button
 */
public class PaySelectedLayout extends LinearLayout {

  private ImageView icon;
  private TextView title;
  private CheckBox check;

  public PaySelectedLayout(Context context) {
    this(context, null);
  }

  public PaySelectedLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The other two constructors pass null attrs and style 0, so only XML inflation applies the
   * styled attributes. The child views exist only once the layout has been inflated.
   */
  public PaySelectedLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    View.inflate(context, R.layout.view_pay_selected_layout, this);
    icon = findViewById(R.id.view_icon);
    title = findViewById(R.id.view_title);
    check = findViewById(R.id.view_check);

    if (null != attrs) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PaySelectedLayout);
      String text = ta.getString(R.styleable.PaySelectedLayout_text);
      // The color is read as a plain int, and the default is black when the attribute is absent.
      int textColor = ta.getInt(R.styleable.PaySelectedLayout_textColor, ContextCompat.getColor(getContext(), R.color.black));
      // The size is in pixels, with a default of 16 px. It is applied with COMPLEX_UNIT_PX so the
      // platform does not scale it again.
      int textSize = ta.getDimensionPixelSize(R.styleable.PaySelectedLayout_textSize, 16);
      Drawable iconDrawable = ta.getDrawable(R.styleable.PaySelectedLayout_icon);
      title.setText(text);
      title.setTextColor(textColor);
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      boolean isCheck = ta.getBoolean(R.styleable.PaySelectedLayout_isCheck, false);
      check.setChecked(isCheck);
      icon.setImageDrawable(iconDrawable);
      // The TypedArray is recycled once every attribute has been read.
      ta.recycle();
    }
  }

  /**
   * Returns false when the check box was not found in the inflated layout.
   */
  public boolean isChecked() {
    if (null != check) {
      return check.isChecked();
    }
    return false;
  }

  public void setChecked(boolean checked) {
    if (null != check) {
      this.check.setChecked(checked);
    }
  }

  /**
   * Resolves the resource against this view's context, then delegates to setIcon(Drawable).
   */
  public void setIcon(@DrawableRes int iconId) {
    setIcon(ContextCompat.getDrawable(getContext(), iconId));
  }

  public void setIcon(Drawable icon) {
    if (null != this.icon) {
      this.icon.setImageDrawable(icon);
    }
  }

  public void setTitle(String title) {
    if (null != this.title) {
      this.title.setText(title);
    }
  }

  /**
   * Exposes the check box so callers can, for example, attach listeners or group several of these
   * buttons.
   */
  public CheckBox getViewCheck() {
    return check;
  }
}
