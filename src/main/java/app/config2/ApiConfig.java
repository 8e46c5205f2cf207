/*
 * Builds the full request URLs for the client's server endpoints and holds shared response codes,
 * messages and fixed base addresses. Each endpoint has a public path-segment field and a getter
 * that asks ServerConfig for a base at call time and appends that segment. Most getters use
 * getApiUrl plus apiPrefix, several page getters use getH5Host with no prefix, and the log getter
 * uses getApiHost. Because nothing is cached, a change to a field on the shared instance, or to
 * what ServerConfig returns, shows up in the next URL built. getErrorMessage turns a possibly
 * missing ResultInfo message into displayable text.
 */
package app.config2;

import com.kk.securityhttp.domain.ResultInfo;

import app.manager.ServerConfig;

/**
 * One shared object, reached through getInstance, whose mutable public fields supply path segments
 * to the URL getters below.
 */
public class ApiConfig {
    /**
     * Public and not final, so code elsewhere can replace or clear it; getInstance creates a new
     * object only while this is null.
     */
    public static ApiConfig instance;
    /**
     * Starts with a slash because getLogUrl joins it straight onto getApiHost, with no apiPrefix
     * or other separator between them.
     */
    public String logPath = "/llzlogs.json";
    /**
     * Has slashes on both sides, so the API getters can join base, prefix and segment with plain
     * concatenation and add no separators of their own.
     */
    public String apiPrefix = "/api/";
    /**
     * From here on each field is a bare segment with no leading or trailing slash, read only when
     * its getter runs, so assigning a new value changes every later URL built from it.
     */
    public String activation = "activation";                //开机激活
    public String userConfig = "user_config";               //获取用户配置
    public String versionCompare = "versioncompare";        //版本比较校验
    public String inCourse = "incourse";                    //进入课程页面,同时进行分班
    public String login = "login";
    public String autoLogin = "auto_login";                 //自动登录
    public String uploadUserInfo = "uploaduserinfo";
    public String getUserInfo = "getuserinfo";              //获取用户信息
    public String sendCode = "sendcode";                    //发送验证码
    public String reportPosition = "report_position";       //定位
    public String inviteIndex = "invite_index";             //app学生邀请页面跳转
    public String userInviteInfo = "get_user_invite_info";
    public String vClassList = "vclasslist";                //可购买的网课列表
    public String teacherVClass = "teachervclass";          //老师可上线网课
    public String browseVClass = "browsevclass";            //网课详情预览
    public String isBuyVClass = "isbuyvclass";              //用户是否购买网课
    public String buyVClass = "buyvclass";                  //购买网课
    public String buyOnlineCourse = "buyonlinecourse";      //购买多次网课
    public String cancelOnlineCourse = "cancelonlinecourse";//取消多次购买
    public String collectVClass = "collectvclass";          //收藏网课
    public String cancelCollect = "cancelcollect";          //取消收藏网课
    public String collectVClassList = "collectvclasslist";  //收藏网课列表
    public String coinsDetail = "coinsdetail";              //网币流水明细
    public String teacherList = "teacherlist";              //用户筛选老师列表
    public String teacherInfo = "teacherinfo";              //老师个人信息
    /**
     * Holds the same string as teacherCourseAlt below, so getTeacherCourseUrl and
     * getTeacherCourseAltUrl return identical URLs.
     */
    public String teacherCourse = "teachercourse";          //验证老师课程是否发布，并返回老师的类型(定时、网课、上下课)
    public String publishCourse = "publishcourse";          //发布课程
    public String cancelCourse = "cancelcourse";            //取消课程
    public String teacherCourseAlt = "teachercourse";       //老师预约课程表
    public String bookCourse = "bookcourse";                //预约课程
    public String couponBookCourse = "couponbookcourse";    //抵用券预约课程
    public String teacherShow = "teachershow";              //老师个人空间课表
    public String remarks = "remarks";                      //老师发布点评
    public String showRemarks = "showremarks";              //展示老师点评
    public String remarkPoints = "remarkpoints";            //老师点评要点
    public String teacherRemark = "teacherremark";          //老师点评
    public String comment = "comment";                      //学生评价点评
    public String showComment = "showcomment";              //展示学生评价点评
    public String attentTeacher = "attentteacher";          //关注老师
    public String attentionList = "attentionlist";          //关注列表
    public String getCourse = "getcourse";                  //课程记录
    public String checkStatus = "checkstatus";              //上课时学生端验证状态
    public String uploadToken = "uploadtoken";              //获取上传token
    public String teacherSchedule = "teacherschedule";      //老师可上课程表
    public String teacherDaySchedule = "teacherdayschedule";//老师日可上课程表
    public String coursePaper = "coursepaper";              //获取课件
    public String uploadAvatar = "uploadavatar";
    public String userPaper = "userpaper";                  //获取用户课件
    public String uploadPaper = "uploadpaper";              //上传课件
    public String setCoursePaper = "setcoursepaper";        //选择课件
    public String delPaper = "delpaper";                    //删除课件
    public String studentSchedule = "studentschedule";      //学生课程表
    public String setCourseRequire = "setcourserequire";    //布置课后任务
    public String getMasterRecommendUser = "get_master_recommand_user";//师傅推荐学生
    public String getCourseToken = "getcoursetoken";
    public String exchangeSubviewToken = "exchange_subview_token";//交换分班码和token
    public String finishSubview = "finish_subview";         //结束分班
    /**
     * Same value as inCourse, so getInCourseUrl and getInCourseAltUrl build the same URL; changing
     * one field alone makes them differ.
     */
    public String inCourseAlt = "incourse";
    public String startCourseRecord = "startcourserecord";
    public String stopCourseRecord = "stopcourserecord";
    /**
     * Equal to finishCourseAlt; getFinishCourseUrl reads finishCourseAlt while
     * getFinishCourseAltUrl reads this field, so editing either one changes the other getter, not
     * the one with the matching name.
     */
    public String finishCourse = "finishcourse";
    public String upTeacherIntoCourseTime = "upteacherintocoursetime";
    public String setOnline = "setonline";                  //同意上线
    public String closeOnline = "closeonline";              //结束上线
    public String finishCourseAlt = "finishcourse";         //结束课程
    public String heartbeat = "heartbeat";                  //心跳
    public String onlineCourse = "onlinecourse";            //在线课程
    public String setTemRemark = "settemremark";            //保存临时点评的课堂标签、内容
    public String getTemRemark = "gettemremark";            //获取临时点评
    public String agencyCourses = "agencycourses";          //教务机构课表
    public String getAgencyCourseInfo = "get_angency_courseinfo";//获取课程信息
    public String getSubviewTicket = "get_subview_ticket";  //获取分班后和主房间交换的票据
    public String searchTeacher = "search_teacher";         //搜索老师
    public String userCoupons = "usercoupons";              //用户抵用券
    public String couponOrder = "couponorder";              //抵用券充值
    public String couponsDetail = "couponsdetail";          //抵额券充值信息
    public String goodsList = "goodslist";                  //在线充值商品列表
    public String userMoney = "usermoney";                  //我的钱包(钱包余额)
    public String orderInit = "orderinit";                  //在线订单支付
    public String orderQuery = "orderquery";                //验证在线订单充值状态
    public String uploadList = "uploadlist";                //我发布的网课列表
    public String uploadVClass = "uploadvclass";            //发布网课
    public String deleteVClass = "deletevclass";            //删除网课
    public String reviewConfig = "reviewconfig";            //审核版本配置
    public String publishAgencyCourse = "publishagencycourse";      //发布机构课程
    public String agencyOrder = "agencyorder";              //机构课程充值
    public String agencyQuery = "agencyquery";              //验证机构课程充值是否成功
    /**
     * Same segment as couponOrder, so getCouponOrderPayUrl and getCouponOrderUrl currently give
     * the same address.
     */
    public String couponOrderPay = "couponorder";           //抵用券充值
    public String couponOrderDetail = "couponorderdetail";  //查询抵用券详情
    public String couponOrderInit = "couponorderinit";      //校验抵用券充值状态
    public String userAgreement = "useragreement";          //用户服务协议
    public String teacherJoin = "teacherjoin";              //加入我们
    public String spread = "spread";                        //推广
    public String inviteInfo = "inviteinfo";                //邀请信息
    public String salary = "salary";                        //薪酬
    public String ranking = "ranking";                      //排行
    public String feedback = "feedback";                    //反馈
    public String teacherAgreement = "teacheragreement";    //老师服务协议
    public String studentInfo = "studentinfo";              //学生信息
    public String aboutUs = "aboutus";                      //关于我们
    public String message = "message";                      //消息通知
    public String course = "course";                        //课程
    public String teacherEvaluate = "teacherevaluate";      //老师评价
    public String appraise = "appraise";                    //老师评分
    public String editStudent = "editstudent";              //修改学生话题，主话题和小对抗
    /**
     * The only segment that has an inner slash, so getCourseBagUrl points one level deeper than
     * the other page URLs on the same host.
     */
    public String courseBagIndex = "coursebag/index";        //h5课程包地址
    /**
     * Absolute bases that do not depend on ServerConfig; the first two end without a slash and the
     * next two end with one, so a caller appending a path must add a separator only to the first
     * two.
     */
    public static final String Y_API_BASE_URL = "https://y-api.vendor.example";
    public static final String MUSIC_API_BASE_URL = "https://api.music.vendor.example";
    public static final String TEST_BASE_URL = "http://mtest.studio.example/";
    public static final String MAPP_MUSIC_BASE_URL = "https://mapp.music.vendor.example/";

    /**
     * Integer codes, unlike most status constants further down, which are strings, so they only
     * compare equal to int values.
     */
    public static final int CODE_TOKEN_INVALID = 10007;
    public static final int CODE_ACCOUNT_BLOCKED = 10008;
    public static final int CODE_VERSION_OUTDATED = 11001;
    public static final int CODE_FORCE_LOGOUT = 10009;


    /**
     * Lazily creates the single object; locking on the class object means threads calling this at
     * the same moment get one shared instance and do not each create their own.
     */
    public static ApiConfig getInstance() {
        synchronized (ApiConfig.class) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
            return instance;
        }
    }

    /**
     * With a base of B from getApiUrl this yields B/api/couponorder, the same string
     * getCouponOrderUrl returns.
     */
    public String getCouponOrderPayUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponOrderPay;
    }

    /**
     * ServerConfig.getInstance() is called on every use rather than stored, so a base change made
     * between two calls is picked up at once.
     */
    public String getSetTemRemarkUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + setTemRemark;
    }

    public String getCouponOrderInitUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponOrderInit;
    }

    public String getInviteIndexUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + inviteIndex;
    }

    public String getCouponOrderDetailUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponOrderDetail;
    }

    /**
     * Reads the userInviteInfo field, whose value differs in spelling from the getter name; the
     * URL follows the field value.
     */
    public String getUserInviteInfoUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + userInviteInfo;
    }

    public String getShowRemarksUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + showRemarks;
    }

    public String getCommentUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + comment;
    }

    public String getVClassListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + vClassList;
    }

    public String getUploadUserInfoUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadUserInfo;
    }

    public String getAgencyOrderUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + agencyOrder;
    }

    public String getBookCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + bookCourse;
    }

    public String getAgencyQueryUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + agencyQuery;
    }

    public String getCancelCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + cancelCourse;
    }

    public String getAgencyCoursesUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + agencyCourses;
    }

    public String getCouponBookCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponBookCourse;
    }

    public String getPublishAgencyCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + publishAgencyCourse;
    }

    /**
     * Returns the same URL as getTeacherCourseAltUrl while the two fields stay equal.
     */
    public String getTeacherCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherCourse;
    }

    /**
     * Uses the field named getAgencyCourseInfo, not a method; the segment it holds is what ends up
     * in the URL.
     */
    public String getAgencyCourseInfoUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getAgencyCourseInfo;
    }

    public String getRemarksUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + remarks;
    }

    public String getStudentScheduleUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + studentSchedule;
    }

    public String getAttentTeacherUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + attentTeacher;
    }

    public String getTeacherVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherVClass;
    }

    public String getTeacherInfoUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherInfo;
    }

    public String getTeacherRemarkUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherRemark;
    }

    public String getTeacherListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherList;
    }

    public String getUserCouponsUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + userCoupons;
    }

    /**
     * Paired with getCloseOnlineUrl; both share the API base and prefix and differ only in the
     * last segment.
     */
    public String getSetOnlineUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + setOnline;
    }

    public String getCouponsDetailUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponsDetail;
    }

    public String getPublishCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + publishCourse;
    }

    public String getDelPaperUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + delPaper;
    }

    public String getTeacherShowUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherShow;
    }

    public String getUpTeacherIntoCourseTimeUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + upTeacherIntoCourseTime;
    }

    public String getCloseOnlineUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + closeOnline;
    }

    public String getUploadTokenUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadToken;
    }

    /**
     * Built from teacherCourseAlt; see the note on teacherCourse for why it matches
     * getTeacherCourseUrl.
     */
    public String getTeacherCourseAltUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherCourseAlt;
    }

    public String getTeacherScheduleUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherSchedule;
    }

    public String getCancelCollectUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + cancelCollect;
    }

    public String getTeacherDayScheduleUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + teacherDaySchedule;
    }

    public String getUploadAvatarUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadAvatar;
    }

    public String getShowCommentUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + showComment;
    }

    public String getUploadPaperUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadPaper;
    }

    public String getCoursePaperUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + coursePaper;
    }

    public String getSetCoursePaperUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + setCoursePaper;
    }

    /**
     * Reads finishCourseAlt, not finishCourse; the two hold equal strings, so the result matches
     * getFinishCourseAltUrl.
     */
    public String getFinishCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + finishCourseAlt;
    }

    public String getUserPaperUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + userPaper;
    }

    public String getAttentionListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + attentionList;
    }

    public String getUserMoneyUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + userMoney;
    }

    public String getRemarkPointsUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + remarkPoints;
    }

    public String getUserConfigUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + userConfig;
    }

    /**
     * The segment comes from the getCourse field, so the method name and the field name differ.
     */
    public String getCourseRecordUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getCourse;
    }

    public String getReportPositionUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + reportPosition;
    }

    /**
     * Returns a fixed fallback message when the result or its message is null; an empty message is
     * not null, so it is returned as the empty string.
     */
    public String getErrorMessage(ResultInfo resultInfo) {
        if (resultInfo == null || resultInfo.getMsg() == null) return "未知错误";
        return resultInfo.getMsg();
    }

    public String getTemRemarkUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getTemRemark;
    }

    public String getCoinsDetailUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + coinsDetail;
    }

    /**
     * Page URL: the H5 host is joined directly to the segment with no apiPrefix and no added
     * slash, so any separator must already be at the end of what getH5Host returns.
     */
    public String getMessageUrl() {
        return ServerConfig.getInstance().getH5Host() + message;
    }

    public String getUserInfoUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getUserInfo;
    }

    public String getSendCodeUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + sendCode;
    }

    /**
     * With H5 host H the result is H followed by coursebag/index, two path levels below the host.
     */
    public String getCourseBagUrl() {
        return ServerConfig.getInstance().getH5Host() + courseBagIndex;
    }

    public String getGoodsListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + goodsList;
    }

    public String getVersionCompareUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + versionCompare;
    }

    /**
     * Like the other H5 getters, this never goes through getApiUrl, so changing apiPrefix has no
     * effect on it.
     */
    public String getCourseUrl() {
        return ServerConfig.getInstance().getH5Host() + course;
    }

    public String getHeartbeatUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + heartbeat;
    }

    public String getTeacherEvaluateUrl() {
        return ServerConfig.getInstance().getH5Host() + teacherEvaluate;
    }

    public String getOrderInitUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + orderInit;
    }

    public String getFeedbackUrl() {
        return ServerConfig.getInstance().getH5Host() + feedback;
    }

    public String getIsBuyVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + isBuyVClass;
    }

    public String getRankingUrl() {
        return ServerConfig.getInstance().getH5Host() + ranking;
    }

    public String getLoginUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + login;
    }

    public String getSalaryUrl() {
        return ServerConfig.getInstance().getH5Host() + salary;
    }

    /**
     * Differs from every other getter: it uses getApiHost and logPath, so apiPrefix is not part of
     * the result.
     */
    public String getLogUrl() {
        return ServerConfig.getInstance().getApiHost() + logPath;
    }

    public String getInviteInfoUrl() {
        return ServerConfig.getInstance().getH5Host() + inviteInfo;
    }

    public String getSetCourseRequireUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + setCourseRequire;
    }

    public String getSpreadUrl() {
        return ServerConfig.getInstance().getH5Host() + spread;
    }

    public String getDeleteVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + deleteVClass;
    }

    public String getStudentInfoUrl() {
        return ServerConfig.getInstance().getH5Host() + studentInfo;
    }

    public String getUploadVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadVClass;
    }

    public String getEditStudentUrl() {
        return ServerConfig.getInstance().getH5Host() + editStudent;
    }

    public String getUploadListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + uploadList;
    }

    public String getTeacherAgreementUrl() {
        return ServerConfig.getInstance().getH5Host() + teacherAgreement;
    }

    public String getOnlineCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + onlineCourse;
    }

    public String getAppraiseUrl() {
        return ServerConfig.getInstance().getH5Host() + appraise;
    }

    public String getOrderQueryUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + orderQuery;
    }

    public String getTeacherJoinUrl() {
        return ServerConfig.getInstance().getH5Host() + teacherJoin;
    }

    /**
     * Reads the field getMasterRecommendUser; the segment it holds is used exactly as stored.
     */
    public String getMasterRecommendUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getMasterRecommendUser;
    }

    public String getUserAgreementUrl() {
        return ServerConfig.getInstance().getH5Host() + userAgreement;
    }

    public String getCancelOnlineCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + cancelOnlineCourse;
    }

    public String getActivationUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + activation;
    }

    public String getReviewConfigUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + reviewConfig;
    }

    public String getAutoLoginUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + autoLogin;
    }

    public String getExchangeSubviewTokenUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + exchangeSubviewToken;
    }

    public String getBrowseVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + browseVClass;
    }

    /**
     * Reads the getSubviewTicket field; with base B the result is B/api/get_subview_ticket.
     */
    public String getSubviewTicketUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getSubviewTicket;
    }

    public String getBuyVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + buyVClass;
    }

    /**
     * Reads finishCourse, while getFinishCourseUrl reads finishCourseAlt; both yield
     * B/api/finishcourse for base B.
     */
    public String getFinishCourseAltUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + finishCourse;
    }

    public String getBuyOnlineCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + buyOnlineCourse;
    }

    public String getFinishSubviewUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + finishSubview;
    }

    /**
     * Built from inCourse; see the note on inCourseAlt for why it equals getInCourseAltUrl.
     */
    public String getInCourseUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + inCourse;
    }

    public String getSearchTeacherUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + searchTeacher;
    }

    public String getCheckStatusUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + checkStatus;
    }

    public String getStartCourseRecordUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + startCourseRecord;
    }

    public String getCollectVClassListUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + collectVClassList;
    }

    public String getStopCourseRecordUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + stopCourseRecord;
    }

    public String getCollectVClassUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + collectVClass;
    }

    /**
     * Reads inCourseAlt; reassigning only inCourse would leave this URL unchanged.
     */
    public String getInCourseAltUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + inCourseAlt;
    }

    /**
     * Reads couponOrder, which holds the same value as couponOrderPay used by
     * getCouponOrderPayUrl.
     */
    public String getCouponOrderUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + couponOrder;
    }

    /**
     * Reads the getCourseToken field; the URL is B/api/getcoursetoken for base B.
     */
    public String getCourseTokenUrl() {
        return ServerConfig.getInstance().getApiUrl() + apiPrefix + getCourseToken;
    }

    /**
     * The last H5 page getter; like the others it adds nothing between host and segment.
     */
    public String getAboutUsUrl() {
        return ServerConfig.getInstance().getH5Host() + aboutUs;
    }

    // 常量定义:错误码
    public static final String STATUS_CODE_MINUS_TWO = "-2";
    /**
     * These codes are strings, so they must be compared with equals against string fields, not as
     * numbers.
     */
    public static final String STATUS_CODE_MINUS_ONE = "-1";
    public static final String STATUS_CODE_SUCCESS = "1";
    public static final String STATUS_CODE_208 = "208";
    public static final String STATUS_CODE_308 = "308";
    public static final String STATUS_CODE_408 = "408";
    public static final String STATUS_CODE_508 = "508";
    public static final String STATUS_CODE_608 = "608";
    public static final String STATUS_CODE_708 = "708";
    /**
     * Stored as text; a code parsed to an int will not be equal to these until it is turned back
     * into a string.
     */
    public static final String STATUS_CODE_9019 = "9019";
    public static final String STATUS_CODE_9020 = "9020";
    public static final String STATUS_CODE_9021 = "9021";
    public static final String STATUS_CODE_9022 = "9022";
    /**
     * The only status constant in this group declared as an int, so it compares against int
     * values, unlike the string codes around it.
     */
    public static final int STATUS_CODE_1010 = 1010;

    // 常量定义:特定错误码
    public static final String STATUS_CODE_1702 = "1702";
    /**
     * Also stored as strings, matching the type of the codes above.
     */
    public static final String STATUS_CODE_3001 = "3001";
    public static final String STATUS_CODE_9001 = "9001";

    // 常量定义:错误消息
    public static final String MSG_REQUEST_FAILED = "请求失败,请检查网络连接状态";
    /**
     * Fixed messages kept alongside the codes so callers can reuse the same display text.
     */
    public static final String MSG_BAD_RESPONSE_FORMAT = "服务器返回数据格式不正确";

    /**
     * Fixed host constants that do not go through ServerConfig; both currently hold the same
     * value.
     */
    public static final String TECH_HOST_PRIMARY = "http://t.tech.studio.example";
    public static final String TECH_HOST_SECONDARY = "http://t.tech.studio.example";
}
