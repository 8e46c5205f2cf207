/*
 * Pairs a MoneyInfo with a list of strings named success_course; both start null, and toString
 * prints each through its own toString, showing null when unset.
 */
package com.android.audiolive.student.bean;

import com.android.audiolive.recharge.bean.MoneyInfo;

import java.util.List;

public class MakeCourseResult {
    public MoneyInfo money;
    /**
     * Stays null until set, which is not the same as an empty list, so iteration needs a null
     * check.
     */
    public List<String> success_course;

    public MoneyInfo getMoney() {
        return money;
    }

    public List<String> getSuccess_course() {
        return success_course;
    }

    public void setMoney(MoneyInfo money) {
        this.money = money;
    }

    public void setSuccess_course(List<String> success_course) {
        this.success_course = success_course;
    }

    @Override
    public String toString() {
        return "MakeCourseResult{" +
                "money=" + money +
                ", success_course=" + success_course +
                '}';
    }

}
