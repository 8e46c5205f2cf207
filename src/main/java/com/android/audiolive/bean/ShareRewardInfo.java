/*
 * Holds one reward row of share details: nickname, time, amount and reason, all as strings.
 * ShareDetailsAdapter binds these four values into one list row.
 */
package com.android.audiolive.bean;

public class ShareRewardInfo {

    public String nickname;
    public String reward_time;
    public String reward;
    /**
     * Keeps the spelling reeard_reason, so a field-name-based JSON mapping only fills it from a
     * key spelled the same way; renaming the field or its accessors changes that mapping.
     */
    public String reeard_reason;

    public String getNickname() {
        return nickname;
    }

    public String getReeard_reason() {
        return reeard_reason;
    }

    public String getReward() {
        return reward;
    }

    public String getReward_time() {
        return reward_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReeard_reason(String reeard_reason) {
        this.reeard_reason = reeard_reason;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setReward_time(String reward_time) {
        this.reward_time = reward_time;
    }

    @Override
    public String toString() {
        // Formats all four fields quoted, for logging.
        return "ShareRewardInfo{" +
                "nickname='" + nickname + '\'' +
                ", reward_time='" + reward_time + '\'' +
                ", reward='" + reward + '\'' +
                ", reeard_reason='" + reeard_reason + '\'' +
                '}';
    }
}
