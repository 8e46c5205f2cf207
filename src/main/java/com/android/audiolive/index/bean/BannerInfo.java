/*
 * Describes a banner with five text fields and can travel either as a Java Serializable or as an
 * Android Parcelable. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them: img, url, width, height, playimg. Because a Parcel has no field names, the two
 * methods must change together, or values land in the wrong fields.
 */
package com.android.audiolive.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A banner: image, target url and the image size the server gives (strings, may be empty), plus
 * playimg, the cover shown by the player's ad layer. Serializable for the cached home config,
 * Parcelable for the student beans that carry banners.
 */
public class BannerInfo implements Serializable, Parcelable {

    public String img;
    public String url;
    public String width;
    public String height;
    public String playimg;

    public BannerInfo() {
    }

    /**
     * Read order must match writeToParcel one to one. A new field goes at the same position in
     * both methods.
     */
    protected BannerInfo(Parcel in) {
        this.img = in.readString();
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.playimg = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable contract needs to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel source) {
            return new BannerInfo(source);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.img);
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.playimg);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPlayimg() {
        return playimg;
    }

    public void setPlayimg(String playimg) {
        this.playimg = playimg;
    }
}
