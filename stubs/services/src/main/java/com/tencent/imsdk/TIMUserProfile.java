// Stand-in for the Tencent IM SDK v4 (a service, not rebuilt): a user's profile; only the identifier is known in-process.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    public TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Always empty here, unlike the SDK, which returns the profile's stored nickname.
     */
    public String getNickName() {
        return "";
    }

    public String getLocation() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }

    public int getGender() {
        return 0;
    }

    public long getLevel() {
        return 0;
    }

    public long getRole() {
        return 0;
    }
}
