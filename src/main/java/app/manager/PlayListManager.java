/*
 * Holds the single shared player queue: the media list, the index to play, a saved progress value
 * and a label for where the list came from. Setters return the instance so that calls can be
 * chained. setPlayList replaces the queue, appendMedia extends it, and reset clears all state.
 */
package app.manager;

import com.android.audiolive.student.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  播放器播放列表管理者
 */
public class PlayListManager {

    public List<MediaInfo> mediaList;//媒体列表

    public int currentIndex;//索引
    public int position;//进度

    public String sourceName;//列表来源

    public static PlayListManager instance;

    /**
     * 获取单例引用
     */
    public static PlayListManager getInstance() {
        // The class lock is taken on every call, so concurrent first calls still create only one
        // instance.
        synchronized (PlayListManager.class) {
            if (instance == null) {
                instance = new PlayListManager();
            }
        }
        return instance;
    }

    /**
     * 设置播放列表
     *
     * @param mediaList 列表
     * @param index     设置当前索引
     */
    public PlayListManager setPlayList(List<MediaInfo> mediaList, int index) {
        // The entries are copied into a list this manager owns, so later changes to the caller's
        // list object do not change the queue.
        if (this.mediaList == null) {
            this.mediaList = new ArrayList<>();
        }
        this.mediaList.clear();
        this.mediaList.addAll(mediaList);
        this.currentIndex = index;
        return this;
    }

    /**
     * 设置当前需要播放的索引
     */
    public PlayListManager setCurrentIndex(int index) {
        this.currentIndex = index;
        return this;
    }

    /**
     * 获取列表来源标识
     */
    public String getSourceName() {
        return this.sourceName;
    }

    /**
     * 获取播放列表
     */
    public List<MediaInfo> getMediaList() {
        // Returns the live internal list, which is null before the first set and after reset.
        return mediaList;
    }

    public void reset() {
        currentIndex = 0;
        position = 0;
        sourceName = null;
        if (mediaList != null) {
            mediaList.clear();
            // Setting the list to null makes the next setPlayList or appendMedia build a fresh
            // one.
            mediaList = null;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Appends at the end and leaves currentIndex and position unchanged.
     */
    public PlayListManager appendMedia(List<MediaInfo> moreInfoList) {
        if (this.mediaList == null) {
            this.mediaList = new ArrayList<>();
        }
        this.mediaList.addAll(moreInfoList);
        return this;
    }

    public PlayListManager setSourceName(String sourceName) {
        this.sourceName = sourceName;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public PlayListManager setPosition(int position) {
        this.position = position;
        return this;
    }
}
