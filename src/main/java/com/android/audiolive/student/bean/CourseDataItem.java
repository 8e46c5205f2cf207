/*
 * Describes one list entry, either a room item or a carousel banner, and carries it between
 * Android components as a Parcelable. getItemType turns itemCategory into a row type for a
 * multi-type list adapter and stores the result in itemType. writeToParcel and the Parcel
 * constructor move the same 23 fields in the same order, so a new field must be added to both at
 * the same position.
 */
package com.android.audiolive.student.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.audiolive.index.bean.BannerInfo;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CourseDataItem implements  MultiItemEntity, Parcelable {

    /**
     * Keeps the field defaults declared below; the Parcel constructor instead overwrites every
     * field, defaults included, with whatever was written.
     */
    public CourseDataItem() {
    }

    //itemCategory 为空或等于0的是房间item  等于item_banner 代表的是轮播item
    public String itemCategory = "";
    /**
     * Used as-is when getItemType finds no recognized category; this class never assigns
     * ITEM_TYPE_UNKNOWN itself, so that value arrives only through setItemType or a parcel.
     */
    public int itemType = ITEM_TYPE_ROOM;
    public static final int ITEM_TYPE_UNKNOWN = 0;
    public static final int ITEM_TYPE_ROOM = 1;
    public static final int ITEM_TYPE_BANNER = 2;

    //宽度
    public String width = "726";
    //高度
    public String height = "200";
    /**
     * Written with writeTypedList and read back with BannerInfo.CREATOR, so a null list stays null
     * after a round trip.
     */
    public List<BannerInfo> banners;

    public String title;
    /**
     * This field and is_private, price and collect are strings defaulting to "0"; this class never
     * parses them, so any arithmetic needs a conversion by the caller.
     */
    public String browse_num = "0";
    public String cover;
    public String id;
    public String instrument;
    public String is_private = "0";
    public String path;
    public String price = "0";
    public String publish_time;
    public String userid;
    public String collect = "0";
    public String teacher;
    public String true_name;
    public String avatar;
    public String college;
    public String  experience;
    public String intro;
    public String instrument_id;

    public String getAvatar() {
        return avatar;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public String getCollect() {
        return collect;
    }

    public String getCollege() {
        return college;
    }

    public String getCover() {
        return cover;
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

    public String getInstrument() {
        return instrument;
    }

    public String getInstrument_id() {
        return instrument_id;
    }

    public String getIntro() {
        return intro;
    }

    public String getIs_private() {
        return is_private;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    /**
     * Recomputes and stores itemType on each call: null, empty or "0" gives ITEM_TYPE_ROOM, and
     * "item_banner" gives ITEM_TYPE_BANNER. Any other category leaves itemType untouched; for
     * example, category "x" after setItemType(2) returns 2. Matching is case-sensitive, so
     * "Item_Banner" falls into that last case.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(itemCategory)) {
            itemType = ITEM_TYPE_ROOM;
        } else if (itemCategory.equals("0")) {
            itemType = ITEM_TYPE_ROOM;
        } else if (itemCategory.equals("item_banner")) {
            itemType = ITEM_TYPE_BANNER;
        }
        return itemType;
    }

    public String getPath() {
        return path;
    }

    public String getPrice() {
        return price;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTitle() {
        return title;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public void setInstrument_id(String instrument_id) {
        this.instrument_id = instrument_id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    /**
     * A value set here is replaced on the next getItemType call whenever itemCategory is null,
     * empty, "0" or "item_banner".
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Prints the stored itemType field, which can differ from what getItemType would return until
     * that method has run.
     */
    @Override
    public String toString() {
        return "CourseDataItem{" +
                "itemCategory='" + itemCategory + '\'' +
                ", itemType=" + itemType +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", banners=" + banners +
                ", title='" + title + '\'' +
                ", browse_num='" + browse_num + '\'' +
                ", cover='" + cover + '\'' +
                ", id='" + id + '\'' +
                ", instrument='" + instrument + '\'' +
                ", is_private='" + is_private + '\'' +
                ", path='" + path + '\'' +
                ", price='" + price + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", userid='" + userid + '\'' +
                ", collect='" + collect + '\'' +
                ", teacher='" + teacher + '\'' +
                ", true_name='" + true_name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", college='" + college + '\'' +
                ", experience='" + experience + '\'' +
                ", instrument_id='" + instrument_id + '\'' +
                ", intro='" + intro + '\'' +
                '}';
    }

    /**
     * Zero: none of the flattened fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the wire format. The Parcel constructor must read field for field in the
     * same order, or every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemCategory);
        dest.writeInt(this.itemType);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeTypedList(this.banners);
        dest.writeString(this.title);
        dest.writeString(this.browse_num);
        dest.writeString(this.cover);
        dest.writeString(this.id);
        dest.writeString(this.instrument);
        dest.writeString(this.is_private);
        dest.writeString(this.path);
        dest.writeString(this.price);
        dest.writeString(this.publish_time);
        dest.writeString(this.userid);
        dest.writeString(this.collect);
        dest.writeString(this.teacher);
        dest.writeString(this.true_name);
        dest.writeString(this.avatar);
        dest.writeString(this.college);
        dest.writeString(this.experience);
        dest.writeString(this.instrument_id);
        dest.writeString(this.intro);
    }

    /**
     * Reads in writeToParcel's exact order; itemType is restored as written rather than
     * recomputed, although getItemType re-derives it from itemCategory when called.
     */
    public CourseDataItem(Parcel in) {
        this.itemCategory = in.readString();
        this.itemType = in.readInt();
        this.width = in.readString();
        this.height = in.readString();
        this.banners = in.createTypedArrayList(BannerInfo.CREATOR);
        this.title = in.readString();
        this.browse_num = in.readString();
        this.cover = in.readString();
        this.id = in.readString();
        this.instrument = in.readString();
        this.is_private = in.readString();
        this.path = in.readString();
        this.price = in.readString();
        this.publish_time = in.readString();
        this.userid = in.readString();
        this.collect = in.readString();
        this.teacher = in.readString();
        this.true_name = in.readString();
        this.avatar = in.readString();
        this.college = in.readString();
        this.experience = in.readString();
        this.instrument_id = in.readString();
        this.intro = in.readString();

    }

    /**
     * The framework uses this entry point to rebuild single instances and arrays of this class
     * from a Parcel.
     */
    public static final Creator<CourseDataItem> CREATOR = new Creator<CourseDataItem>() {
        @Override
        public CourseDataItem createFromParcel(Parcel source) {
            return new CourseDataItem(source);
        }

        @Override
        public CourseDataItem[] newArray(int size) {
            return new CourseDataItem[size];
        }
    };

}
