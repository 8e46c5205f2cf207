/*
 * A LinearLayout base for instrument pickers that creates an InstrumentListPresenter and attaches
 * itself as its view during construction. Every InstrumentView callback is empty here, so
 * subclasses override only the ones they need and may call super without side effects.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;

import app.upload.contract.InstrumentContract;
import app.course.presenter.InstrumentListPresenter;

import java.util.List;

public class BaseCourseSelectedView extends LinearLayout implements InstrumentContract.InstrumentView {


    /**
     * Field initialisers run before the constructor body, so the presenter exists when onAttach is
     * called. Subclasses can therefore use it right after super().
     */
    public InstrumentListPresenter presenter = new InstrumentListPresenter();

    public BaseCourseSelectedView(Context context) {
        this(context, null);
    }

    public BaseCourseSelectedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCourseSelectedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter.onAttach(this);
    }


    @Override
    public void showInstrumentClasses(List<InstrumentClass> dataList) {

    }

    @Override
    public void showInstruments(List<InstrumentInfo> instruments) {

    }

    @Override
    public void showErrorView(String errorCode, String errorMessage) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void complete() {

    }
}
