/*
 * Describes one instrument category: an id, a display name, the instruments in it, and a span
 * weight kept as a string. The constructor gives span_weight the value "4", so a category built
 * without that value still carries one until a setter or direct write replaces it.
 */
package com.android.audiolive.start.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 乐器分类
 */
public class InstrumentClass implements Serializable {

    public String c_id;
    public String c_name;
    public List<InstrumentInfo> instruments;
    public String span_weight;

    /**
     * Every object made through this constructor starts with span weight "4". The value holds
     * unless the field is set afterwards.
     */
    public InstrumentClass() {
        span_weight = "4";
    }

    public String getC_id() {
        return c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public List<InstrumentInfo> getInstruments() {
        return instruments;
    }

    public String getSpan_weight() {
        return span_weight;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setInstruments(
            List<InstrumentInfo> instruments) {
        this.instruments = instruments;
    }

    public void setSpan_weight(String span_weight) {
        this.span_weight = span_weight;
    }

    @Override
    public String toString() {
        // span_weight prints without quotes, unlike c_id and c_name.
        return "InstrumentClass{" +
                "c_id='" + c_id + '\'' +
                ", c_name='" + c_name + '\'' +
                ", instruments=" + instruments +
                ", span_weight=" + span_weight +
                '}';
    }
}
