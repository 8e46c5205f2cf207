/*
 * Describes one list entry, either teacher data with tags, covers and course fields or a carousel
 * banner, and carries it between Android components as a Parcelable. getItemType maps
 * item_category to a row type for a multi-type list adapter and stores it in itemType.
 * writeToParcel and the Parcel constructor move 21 fields in one fixed order, with show_video and
 * is_recommand last, so a new field must go into both at the same position.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.audiolive.index.bean.BannerInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class MediaInfo implements MultiItemEntity, Parcelable {

    /**
     * Keeps the declared defaults; the Parcel constructor replaces every one of them, null values
     * included.
     */
    public MediaInfo() {
    }

   public String show_video;

    /**
     * A string flag defaulting to "0"; this class never interprets it.
     */
    public String is_recommand = "0";

    public String getIs_recommand() {
        return is_recommand;
    }

    public void setIs_recommand(String is_recommand) {
        this.is_recommand = is_recommand;
    }

    //item_category 等于0或为空对应 TEACHER0，等于1对应 TEACHER1，等于item_banner 代表的是轮播item
    public String item_category = "0";
    /**
     * Starts at ITEM_TYPE_TEACHER0, matching the default item_category of "0".
     */
    public int itemType = ITEM_TYPE_TEACHER0;
    public static final int ITEM_TYPE_TEACHER0 = 0;
    public static final int ITEM_TYPE_TEACHER1 = 1;
    public static final int ITEM_TYPE_BANNER = 2;
    //宽度
    public String width = "726";
    //高度
    public String height = "200";

    public List<BannerInfo> banners;
    public List<TeacherTag> tags;
    public String college;
    public String course_fee;
    public String course_title;
    public String course_type;
    public List<String> covers;
    public String experience;
    public String id;
    public String instrument_id;
    /**
     * level defaults to "1.0" and online to "0"; both are strings, and a parcel round trip can
     * replace them with null.
     */
    public String level = "1.0";
    public String master;

    public String true_name;
    public String online = "0";
    public String userid;

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public String getCollege() {
        return college;
    }

    public String getCourse_fee() {
        return course_fee;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getCourse_type() {
        return course_type;
    }

    public List<String> getCovers() {
        return covers;
    }

    public String getExperience() {
        return experience;
    }

    public String getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    /**
     * Recomputes and stores itemType on each call: null, empty or "0" gives 0, "1" gives 1, and
     * "item_banner" gives 2. Any other value leaves itemType unchanged. For example, category "2"
     * does not map to ITEM_TYPE_BANNER even though that constant equals 2.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(item_category)) {
            itemType = ITEM_TYPE_TEACHER0;
        } else if (item_category.equals("0")) {
            itemType = ITEM_TYPE_TEACHER0;
        } else if (item_category.equals("1")) {
            itemType = ITEM_TYPE_TEACHER1;
        } else if (item_category.equals("item_banner")) {
            itemType = ITEM_TYPE_BANNER;
        }
        return itemType;
    }

    public String getItem_category() {
        return item_category;
    }

    public String getLevel() {
        return level;
    }

    public String getMaster() {
        return master;
    }

    public String getOnline() {
        return online;
    }

    public String getShow_video() {
        return show_video;
    }

    public List<TeacherTag> getTags() {
        return tags;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getUserid() {
        return userid;
    }

    public String getWidth() {
        return width;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setCourse_fee(String course_fee) {
        this.course_fee = course_fee;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    /**
     * A value set here is replaced on the next getItemType call when item_category is null, empty,
     * "0", "1" or "item_banner".
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItem_category(String item_category) {
        this.item_category = item_category;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setShow_video(String show_video) {
        this.show_video = show_video;
    }

    public void setTags(List<TeacherTag> tags) {
        this.tags = tags;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "MakesDataItem{" +
                "item_category='" + item_category + '\'' +
                ", itemType=" + itemType +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", banners=" + banners +
                ", tags=" + tags +
                ", id='" + id + '\'' +
                ", true_name='" + true_name + '\'' +
                ", course_title='" + course_title + '\'' +
                ", course_type='" + course_type + '\'' +
                ", master='" + master + '\'' +
                ", college='" + college + '\'' +
                ", experience='" + experience + '\'' +
                ", userid='" + userid + '\'' +
                ", level='" + level + '\'' +
                ", course_fee='" + course_fee + '\'' +
                ", instrument_id='" + instrument_id + '\'' +
                ", covers=" + covers +
                ", online='" + online + '\'' +
                ", show_video='" + show_video + '\'' +
                ", is_recommand='" + is_recommand + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the wire format. The Parcel constructor must read in exactly this order, or
     * every later field receives another field's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item_category);
        dest.writeInt(this.itemType);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeTypedList(this.banners);
        dest.writeTypedList(this.tags);
        dest.writeString(this.id);
        dest.writeString(this.true_name);
        dest.writeString(this.course_title);
        dest.writeString(this.course_type);
        dest.writeString(this.master);
        dest.writeString(this.college);
        dest.writeString(this.experience);
        dest.writeString(this.userid);
        dest.writeString(this.level);
        dest.writeString(this.course_fee);
        dest.writeString(this.instrument_id);
        // covers is a plain string list, so it uses writeStringList, paired with
        // createStringArrayList on read.
        dest.writeStringList(this.covers);
        dest.writeString(this.online);
        dest.writeString(this.show_video);
        dest.writeString(this.is_recommand);
    }

    /**
     * Mirrors writeToParcel's order; itemType comes back as written rather than re-derived from
     * item_category.
     */
    public MediaInfo(Parcel in) {
        this.item_category = in.readString();
        this.itemType = in.readInt();
        this.width = in.readString();
        this.height = in.readString();
        this.banners = in.createTypedArrayList(BannerInfo.CREATOR);
        // tags needs TeacherTag.CREATOR to rebuild its elements, the same way banners uses
        // BannerInfo.CREATOR.
        this.tags = in.createTypedArrayList(TeacherTag.CREATOR);
        this.id = in.readString();
        this.true_name = in.readString();
        this.course_title = in.readString();
        this.course_type = in.readString();
        this.master = in.readString();
        this.college = in.readString();
        this.experience = in.readString();
        this.userid = in.readString();
        this.level = in.readString();
        this.course_fee = in.readString();
        this.instrument_id = in.readString();
        this.covers = in.createStringArrayList();
        this.online = in.readString();
        this.show_video = in.readString();
        this.is_recommand = in.readString();
    }

    /**
     * The framework uses this entry point to rebuild single instances and arrays of this class
     * from a Parcel.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
