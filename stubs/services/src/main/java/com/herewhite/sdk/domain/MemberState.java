// Stand-in for the Herewhite whiteboard SDK (a service, not rebuilt): the current drawing tool and its settings.
package com.herewhite.sdk.domain;

import java.util.Arrays;

public class MemberState {
    private String currentApplianceName;
    private int[] strokeColor;
    private Double strokeWidth;
    private Double textSize;

    public MemberState() {
    }

    MemberState(MemberState other) {
        this.currentApplianceName = other.currentApplianceName;
        this.strokeColor = other.strokeColor == null ? null : other.strokeColor.clone();
        this.strokeWidth = other.strokeWidth;
        this.textSize = other.textSize;
    }

    /** A copy, so a caller changing its object later does not change the room's state. */
    public MemberState copy() {
        return new MemberState(this);
    }

    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    public int[] getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public Double getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Double getTextSize() {
        return textSize;
    }

    public void setTextSize(double textSize) {
        this.textSize = textSize;
    }

    @Override
    public String toString() {
        return "MemberState{appliance=" + currentApplianceName + ", strokeColor=" + Arrays.toString(strokeColor)
                + ", strokeWidth=" + strokeWidth + ", textSize=" + textSize + "}";
    }
}
