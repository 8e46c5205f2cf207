/*
 * Lists course-value change records with a description, date and time, a count and a status label
 * that comes from the record's type code.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util2.TimeFormatter;

import java.util.List;

public class CourseValuesLinesAdapter extends BaseQuickAdapter<CourseValuesLines, BaseViewHolder> {

    public CourseValuesLinesAdapter(@Nullable List<CourseValuesLines> data) {
        super(R.layout.item_course_values_lines_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CourseValuesLines item) {
        if (item != null) {
            helper.setText(R.id.item_title, item.getDesp())
                    .setText(R.id.item_time, TimeFormatter.getInstance().formatDateString(item.getUpdtime() + "000", "yyyy年MM月dd日  HH:mm"))
                    .setText(R.id.item_num, String.format("%s张", item.getNum()))
                    .setText(R.id.item_status, getStatusText(item.getType()));
        }
    }

    /**
     * Maps codes "1" to "4" to 发放, 使用, 退回 and 过期; any other string gives 未知.
     */
    private String getStatusText(String number) {
        String text;
        switch (number) {
            case "1":  //1， 发放
                text = "发放";
                break;
            case "2":  //2， 使用
                text = "使用";
                break;
            case "3":  //3， 退回
                text = "退回";
                break;
            case "4":  //4， 过期
                text = "过期";
                break;
            default:
                text = "未知";
        }
        return text;
    }
}
