/*
 * Builds the lists, URIs and strings that screens in this app display, each from one of three
 * sources: literal values written here, JSON asset files parsed with Gson through readAssetFile,
 * or other managers such as AppSessionManager, StartManager and DateUtil. Several methods branch
 * on the current session: the build type picks which tab fragments and tab labels the main screen
 * gets, and the teacher and simple-menu flags pick the personal-menu rows. getMainFragments and
 * getMainTabs must stay in step, because each tab is matched to the fragment at the same position.
 * All access goes through the lazily created shared instance.
 */
package app.manager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.android.audiolive.R;
import com.android.audiolive.bean.MainTabInfo;
import com.android.audiolive.index.bean.BannerInfo;
import com.android.audiolive.index.bean.CourseScheduleInfo;
import com.android.audiolive.index.bean.DateSchooItem;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.bean.TeachReportItem;
import com.android.audiolive.index.ui.fragment.IndexCourseFragment;
import com.android.audiolive.index.ui.fragment.IndexCoursePublishFragment;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.index.ui.fragment.IndexReportFragment;
import com.android.audiolive.molde.BUILD_TYPE;
import com.android.audiolive.room.bean.RoomTipsText;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.start.bean.PhoneZone;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.android.audiolive.student.bean.CourseValuesPending;
import com.android.audiolive.student.bean.ImageInfo;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMicrosFragment;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.audiolive.teacher.bean.WeekInfo;
import com.android.audiolive.web.ui.fragment.WebViewFragment;
import com.android.comlib.manager.LibApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config2.ApiConfig;
import app.image.DateUtil;
import app.start.manager.StartManager;
import app.util2.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DataFactory {
    public static final String TAG = "DataFactory";

    /**
     * 单例模式 start
     **/
    public static volatile DataFactory instance;

    /**
     * Every call takes the class monitor before checking the field, so the first caller creates
     * the instance and all later callers get that same object. The inner block locks the same
     * monitor again, which Java allows because monitors are reentrant.
     */
    public static DataFactory getInstance() {
        synchronized (DataFactory.class) {
            synchronized (DataFactory.class) {
                if (null == instance) {
                    instance = new DataFactory();
                }
            }
            return instance;
        }
    }

    /**
     * 单例模式 end
     **/


    public List<CourseMakeMenus> getCourseMakeMenus(int classIndex) {
        List<CourseMakeMenus> menus = new ArrayList<>();
        if (classIndex == 0) {
            // The instrument list is iterated directly, so the session must return a non-null list
            // here; an empty list yields an empty menu.
            List<InstrumentInfo> infos = AppSessionManager.getInstance().getInstruments();
            for (InstrumentInfo f : infos) {
                menus.add(new CourseMakeMenus(f.getName(), f.getId()));
            }
        } else {
            // Each slot's value is its start and end hour joined by a comma. For example, "08：00 -
            // 12：00" is stored as "8,12".
            menus.add(new CourseMakeMenus("06：00 - 08：00", "6,8"));
            menus.add(new CourseMakeMenus("08：00 - 12：00", "8,12"));
            menus.add(new CourseMakeMenus("12：00 - 14：00", "12,14"));
            menus.add(new CourseMakeMenus("14：00 - 18：00", "14,18"));
            menus.add(new CourseMakeMenus("18：00 - 21：00", "18,21"));
        }
        return menus;
    }

    /**
     * Returns ten default-constructed schedule entries, so callers always get a list of that size.
     */
    public List<CourseScheduleInfo> getCourseSchedules(String curDate) {
        List<CourseScheduleInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(new CourseScheduleInfo());
        }
        return list;
    }


    /**
     * Returns the banners carried by the startup config, or null when no config has been loaded
     * yet. Callers must handle null as well as an empty list.
     */
    public List<BannerInfo> getBanners() {
        List<BannerInfo> list = null;
        ConfigBean configBean = StartManager.getInstance().getConfig();
        if (configBean != null) {
            list = configBean.getBanner();
        }

        return list;
    }

    /**
     * Parses the instrument asset as a JSON array. If readAssetFile failed and returned null,
     * Gson's fromJson yields null, so this method returns null rather than throwing.
     */
    public List<InstrumentInfo> getInstrumentInfos() {
        List<InstrumentInfo> list = null;
        String json_course = readAssetFile("class_time_type.json");
        Gson gson = new Gson();
        list = gson.fromJson(json_course, new TypeToken<List<InstrumentInfo>>() {
        }.getType());
        return list;
    }

    /**
     * Returns three fixed entries whose fields depend on their type. Type "1" sets only z_num and
     * a description, type "2" sets only p_num and a description, and type "3" sets both numbers
     * with no description. All three share the same order number.
     */
    public List<CourseValuesPending> getCourseValuesPending() {
        List<CourseValuesPending> list = new ArrayList<>();
        CourseValuesPending courseInfo = new CourseValuesPending();
        courseInfo.setType("1");
        courseInfo.setZ_num("265165");
        courseInfo.setDesp("无门槛使用");
        courseInfo.setOrder_sn("202006280951317965");
        list.add(courseInfo);
        courseInfo = new CourseValuesPending();
        courseInfo.setType("2");
        courseInfo.setP_num("4357");
        courseInfo.setDesp("无门槛使用");
        courseInfo.setOrder_sn("202006280951317965");
        list.add(courseInfo);

        courseInfo = new CourseValuesPending();
        courseInfo.setType("3");
        courseInfo.setZ_num("456778");
        courseInfo.setP_num("34556");
        courseInfo.setOrder_sn("202006280951317965");
        list.add(courseInfo);
        return list;
    }


    /**
     * Passes the call straight to DateUtil, which builds the date items.
     */
    public List<DateSchooItem> getDateSchoolItems() {
        List<DateSchooItem> items = null;
        items = DateUtil.getInstance().getDateSchoolItems();
        return items;
    }

    /**
     * Builds the rows of the personal menu. The branches are checked in order, teacher first, so a
     * teacher session gets the teacher list even when simple menu mode is also on. Every branch
     * assigns a new list, so the result is never null.
     */
    public List<MineItem> getMineItems() {
        List<MineItem> list = null;

        // The icons used in more than one branch are held once as locals; the other icons are
        // passed as resource ids inline.
        Integer ic_mine_shezhi = R.drawable.ic_mine_shezhi;
        Integer ic_mine_kefu = R.drawable.ic_mine_kefu;
        Integer ic_mine_yijian = R.drawable.ic_mine_yijian;
        Integer ic_mine_shebei = R.drawable.ic_mine_shebei;
        Integer ic_mine_tuijian = R.drawable.ic_mine_tuijian;

        // The teacher list has ten rows. Only its second row, online teaching, uses item category
        // "2"; every other row in all three branches uses "1".
        if (AppSessionManager.getInstance().isTeacher()) {
            MineItem item;
            list = new ArrayList<>();
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            // The int type identifies the row, and each number keeps the same meaning across
            // branches. For example, 4 is always the online service row and 6 is always the
            // settings row, so click handling can switch on it.
            item.setType(1);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("2");
            item.setIcon(R.drawable.ic_mine_zhibo);
            item.setTitle("在线授课");
            item.setIsLine("1");
            item.setType(2);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_tearcher);
            item.setTitle("关注老师");
            item.setIsLine("1");
            item.setType(7);
            list.add(item);


            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_course);
            item.setTitle("微课收藏");
            item.setIsSpace("1");
            item.setType(8);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_upload);
            item.setTitle("上传乐谱");
            item.setIsLine("1");
            item.setType(9);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_about);
            item.setTitle("关于我们");
            item.setIsLine("1");
            item.setType(11);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsLine("1");
            item.setType(4);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shezhi);
            item.setTitle("系统设置");
            // The settings row is the last row in every branch and sets neither the space flag nor
            // the line flag, while each earlier row sets exactly one of them.
            item.setType(6);
            list.add(item);

        } else if (AppSessionManager.getInstance().isSimpleMenuMode()) {
            MineItem item;
            list = new ArrayList<>();
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            item.setType(1);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_traecher_identify);
            item.setTitle("教师入驻");
            item.setIsLine("1");
            item.setType(10);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);


            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsSpace("1");
            item.setType(4);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_micro);
            item.setTitle("视频秀");
            item.setIsSpace("1");
            item.setType(12);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shezhi);
            item.setTitle("系统设置");
            item.setType(6);
            list.add(item);

        } else {
            MineItem item;
            list = new ArrayList<>();
            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_tuijian);
            item.setTitle("推荐有奖");
            item.setIsSpace("1");
            item.setType(1);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shebei);
            item.setTitle("设备检测");
            item.setIsLine("1");
            item.setType(3);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_tearcher);
            item.setTitle("关注老师");
            item.setIsLine("1");
            item.setType(7);
            list.add(item);


            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_follow_course);
            item.setTitle("视频收藏");
            item.setIsSpace("1");
            item.setType(8);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_upload);
            item.setTitle("上传乐谱");
            item.setIsLine("1");
            item.setType(9);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_traecher_identify);
            item.setTitle("教师入驻");
            item.setIsLine("1");
            item.setType(10);
            list.add(item);


            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_yijian);
            item.setTitle("意见反馈");
            item.setIsLine("1");
            item.setType(5);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(R.drawable.ic_mine_about);
            item.setTitle("关于我们");
            item.setIsLine("1");
            item.setType(11);
            list.add(item);

            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_kefu);
            item.setTitle("在线客服");
            item.setIsLine("1");
            item.setType(4);
            list.add(item);


            item = new MineItem();
            item.setItemCategory("1");
            item.setIcon(ic_mine_shezhi);
            item.setTitle("系统设置");
            item.setType(6);
            list.add(item);

        }

        return list;
    }

    /**
     * Returns the main-screen fragments for the current build type: seven for DEBUG and four each
     * for STUDENT and TEACHER. Any other build type gives an empty list. equals is called on the
     * build type, so it must not be null.
     */
    public List<Fragment> getMainFragments() {
        List<Fragment> list = new ArrayList<>();
        BUILD_TYPE type = AppSessionManager.getInstance().getBuildType();
        if (type.equals(BUILD_TYPE.DEBUG)) {
            list.add(new IndexCourseFragment());
            list.add(new IndexReportFragment());
            list.add(new IndexCourseMicrosFragment());
            list.add(new IndexCourseBeginFragment());
            list.add(new IndexCourseMakesFragment());
            // The web fragment is created with a URL from ApiConfig. In the DEBUG set it loads the
            // ranking page, which matches the "排行" tab.
            list.add(WebViewFragment.newInstance(ApiConfig.getInstance().getRankingUrl()));
            list.add(new IndexMineFragment());
        } else if (type.equals(BUILD_TYPE.STUDENT)) {
            list.add(new IndexCourseMakesFragment());
            list.add(new IndexCourseBeginFragment());
            list.add(WebViewFragment.newInstance(ApiConfig.getInstance().getCourseUrl()));
            list.add(new IndexMineFragment());
        } else if (type.equals(BUILD_TYPE.TEACHER)) {
            list.add(new IndexCourseFragment());
            list.add(new IndexCoursePublishFragment());
            list.add(new IndexReportFragment());
            list.add(new IndexMineFragment());
        }
        return list;
    }

    /**
     * Returns the tab bar entries in the same order and count as getMainFragments for the same
     * build type. For example, in STUDENT the third tab "课后单" pairs with the web fragment that
     * loads the course URL. The post-increment numbers the tabs 0, 1, 2 and so on in the order
     * they are added.
     */
    public List<MainTabInfo> getMainTabs() {
        int index = 0;
        List<MainTabInfo> list = new ArrayList<>();
        BUILD_TYPE type = AppSessionManager.getInstance().getBuildType();

        if (type.equals(BUILD_TYPE.DEBUG)) {
            list.add(new MainTabInfo("课程表", R.drawable.tab_course_selector, index++));
            list.add(new MainTabInfo("陪练单", R.drawable.tab_teachs_selector, index++));
            list.add(new MainTabInfo("微课", R.drawable.tab_course_offers_selector, index++));
            list.add(new MainTabInfo("上课", R.drawable.tab_course_begin_selector, index++));
            list.add(new MainTabInfo("约课", R.drawable.tab_course_make_selector, index++));
            list.add(new MainTabInfo("排行", R.drawable.tab_course_top_selector, index++));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, index++));
        } else if (type.equals(BUILD_TYPE.STUDENT)) {
            list.add(new MainTabInfo("约课", R.drawable.tab_course_make_selector, index++));
            list.add(new MainTabInfo("上课", R.drawable.tab_course_begin_selector, index++));
            list.add(new MainTabInfo("课后单", R.drawable.tab_course_report_selector, index++));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, index++));
        } else if (type.equals(BUILD_TYPE.TEACHER)) {
            list.add(new MainTabInfo("课程表", R.drawable.tab_course_selector, index++));
            list.add(new MainTabInfo("发布课程", R.drawable.tab_course_publish_selector, index++));
            list.add(new MainTabInfo("陪练单", R.drawable.tab_teachs_selector, index++));
            list.add(new MainTabInfo("我的", R.drawable.tab_mine_selector, index++));
        }
        return list;
    }

    /**
     * Loads the phone-zone list from its JSON asset in the same way as getInstrumentInfos, so the
     * result is null if the asset cannot be read.
     */
    public List<PhoneZone> getPhoneZones() {
        List<PhoneZone> infos = null;
        String json = readAssetFile("phone_zone.json");
        Gson gson = new Gson();
        infos = gson.fromJson(json, new TypeToken<List<PhoneZone>>() {
        }.getType());
        return infos;
    }

    /**
     * Loads the media entries from the teachers JSON asset, returning null on a failed read.
     */
    public List<MediaInfo> getMediaInfos() {
        List<MediaInfo> infos = null;
        String json = readAssetFile("teachers.json");
        Gson gson = new Gson();
        infos = gson.fromJson(json, new TypeToken<List<MediaInfo>>() {
        }.getType());
        return infos;
    }


    /**
     * Returns ten default-constructed report items whatever the dataType.
     */
    public List<TeachReportItem> getTeachReportItems(int dataType) {
        List<TeachReportItem> list = new ArrayList<>();
        TeachReportItem teachReportItem;
        for (int j = 0; j < 10; j++) {
            teachReportItem = new TeachReportItem();
            list.add(teachReportItem);
        }
        return list;
    }


    /**
     * Gives a fixed path string under /assets for the beats setting audio.
     */
    public String getBeatsSettingPath() {
        return "/assets/beats_setting.mp3";
    }

    public String getDefaultValue() {
        return "0";
    }

    /**
     * Uses the same comma-separated start and end form as the time-slot values in
     * getCourseMakeMenus, here covering 0 to 24.
     */
    public String getDefaultRange() {
        return "0,24";
    }

    /**
     * Returns six image entries that all share the same icon URL.
     */
    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> list = new ArrayList<>();
        for (int j = 0; j < 6; j++) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setIcon("http://cdn.example/zb/image/09ce692069f16a66bac31dec56e44df0.jpg");
            list.add(imageInfo);
        }
        return list;
    }

    /**
     * Builds an android.resource URI from the app's package name and a fixed numeric resource id,
     * so the URI resolves only within this package.
     */
    public Uri getDefaultCoverUri(Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/2131623938");
    }

    public List<WeekInfo> getWeekInfos() {
        return DateUtil.getInstance().getWeekInfos();
    }

    /**
     * DateUtil combines the given courses with the week list; this method adds nothing.
     */
    public List<PublishInto> getPublishInfos(List<CourseInfo> list, List<WeekInfo> weekInfos) {
       return DateUtil.getInstance().getPublishInfos(list,weekInfos);
    }

    /**
     * Uses the same URI form as getDefaultCoverUri but with a different fixed resource id.
     */
    public Uri getDefaultIconUri(Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/2131623936");
    }

    /**
     * Chooses one of two timed tip schedules for the live room, based on cutdown compared with
     * 1500 (25 * 60) in the same units as setSecond. The comparison is strict, so a cutdown of
     * exactly 1500 gets the short schedule and 1501 gets the long one. Within each list the tips
     * are in ascending order of their second value.
     */
    public List<RoomTipsText> getRoomTips(long cutdown) {
        Logger.debug(TAG, "getRoomTips-->" + cutdown);
        List<RoomTipsText> list = null;
        // The long schedule has seven tips at seconds 1, 300, 420, 900, 2700, 2880 and 3000. The
        // five-minute end warning sits at 2700, which is 300 seconds before the final tip at 3000.
        if (cutdown > 25 * 60) {
            list = new ArrayList<>();
            RoomTipsText textInfo = new RoomTipsText();
            textInfo.setContent("1.课程开始了，记得和学生打招呼哦。 \n2.对音。 \n3.请老师询问学生的练习情况并给到练习指令。");
            textInfo.setSecond(1);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("老师记得在上课时完成以下内容： \n1.在谱面及视频框中圈画 \n2.分段练习 \n3.慢速练习 \n4.模唱示范 \n5.注意演奏技法 \n6.表扬学生");
            textInfo.setSecond(5 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("学生不熟练的时候，注意分段、慢速练习。\n圈画能让学生更好地理解老师的话哦。");
            textInfo.setSecond(7 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("学生不熟悉时，模唱示范效果更好。别忘记表扬学生哦。\n实时的互动会让学生更有积极性哦。");
            textInfo.setSecond(15 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("课程将于5分钟后结束，请老师把控好授课时间，做好课程总结及与学生/家长的沟通交流");
            textInfo.setSecond(45 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("课程即将结束，请老师整理好仪容仪表，和学生说再见吧。");
            textInfo.setSecond(48 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("已到下课时间，将在10分钟后自动结束课程");
            textInfo.setSecond(50 * 60);
            list.add(textInfo);
        } else {
            // The short schedule has five tips at seconds 1, 300, 1200, 1380 and 1500. Its
            // five-minute warning at 1200 is likewise 300 seconds before the final tip, and that
            // final tip lands exactly on the 1500 threshold.
            list = new ArrayList<>();
            RoomTipsText textInfo = new RoomTipsText();
            textInfo.setContent("1.课程开始了，记得和学生打招呼哦。 \n2.对音。 \n3.请老师询问学生的练习情况并给到练习指令。");
            textInfo.setSecond(1);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("老师记得在上课时完成以下内容： \n1.在谱面及视频框中圈画 \n2.分段练习 \n3.慢速练习 \n4.模唱示范 \n5.注意演奏技法 \n6.表扬学生");
            textInfo.setSecond(5 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("课程将于5分钟后结束，请老师把控好授课时间，做好课程总结及与学生/家长的沟通交流");
            textInfo.setSecond(20 * 60);
            list.add(textInfo);
            textInfo = new RoomTipsText();
            textInfo.setContent("课程即将结束，请老师整理好仪容仪表，和学生说再见吧。");
            textInfo.setSecond(23 * 60);
            list.add(textInfo);

            textInfo = new RoomTipsText();
            textInfo.setContent("已到下课时间，将在10分钟后自动结束课程");
            textInfo.setSecond(25 * 60);
            list.add(textInfo);
        }
        return list;
    }

    /**
     * Reads a file from the app's assets, using the context from LibApplication, and returns its
     * whole text. Line breaks are dropped because each line is appended without its terminator.
     * JSON still parses after this, but any text that depends on newlines does not survive. Bytes
     * are decoded with the platform default charset.
     */
    public String readAssetFile(String file) {
        String result = null;
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            is = LibApplication.getInstance().getContext().getAssets().open(file);
            inputStreamReader = new InputStreamReader(is);
            reader = new BufferedReader(inputStreamReader);
            // result starts as an empty string only after the file opens, so an empty asset
            // returns "" while a file that fails to open never gets past null.
            result = "";
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                result += tmp;
            }
            // Closing the BufferedReader closes the readers and stream it wraps, which is why the
            // InputStream itself is not closed separately.
            reader.close();
            inputStreamReader.close();
        } catch (Exception e) {
            // a failed read yields null, never a partial result
            result = null;
            // Any failure, from opening through reading, is caught here. Whichever readers were
            // already created are then closed one by one, and a failure while closing is only
            // printed, so this method never throws.
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }
}
