/*
 * Pairs one ShareInfo summary with a list of ShareRewardInfo rows; ShareDetailsAdapter displays
 * that list, one row each.
 */
package com.android.audiolive.bean;

import java.util.List;

public class ShareDetails {

    public ShareInfo info;
    public List<ShareRewardInfo> detail;

    public List<ShareRewardInfo> getDetail() {
        return detail;
    }

    public ShareInfo getInfo() {
        return info;
    }

    public void setDetail(List<ShareRewardInfo> detail) {
        this.detail = detail;
    }

    public void setInfo(ShareInfo info) {
        this.info = info;
    }
}
