/*
 * Holds the signed-in user's session in memory and keeps part of it in SpUtils preferences and in
 * UserInfoDao. Server requests go through an AppApiRepository. Construction reads the stored id,
 * token, nickname, avatar and phone. updateLoginInfo then overwrites fields, hosts and stored
 * values from a LoginInfo answer, and clearSession wipes memory, preferences and cached users.
 * Most request methods only forward their arguments and callback to a repository method, so
 * results reach the caller's DataContract.Callback and not this object. Build-type checks read the
 * app.type system property on each call, and the chat URL and device report are built from session
 * fields and device data.
 */
package app.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.audiolive.index.bean.ActionLogInfo;
import com.android.audiolive.molde.BUILD_TYPE;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.CourseVoucher;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.manager.LibApplication;
import com.android.comlib.utils.ScreenUtils;
import com.kk.securityhttp.domain.GoagalInfo;

import app.contract.DataContract;
import app.presenter.AppApiRepository;
import app.start.manager.StartManager;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.SpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSessionManager implements DataContract.NoOpView {
  public static final String TAG = "i";
  /**
   * Created lazily by getInstance; the constructor is also public, so other instances can exist.
   */
  public static volatile AppSessionManager instance;
  /**
   * These strings start empty, so TextUtils checks and string concatenation see "" before login;
   * sessionKey starts null.
   */
  public String userId = "", nickname = "", avatar = "", userToken = "", phone = "", sessionKey;
  /**
   * Role, online and agency flags default to "0" and are reset to "0" by clearSession; money stays
   * null until getMoney2 or setMoney fills it.
   */
  public String roleType = "0", online = "0", money, isAgency = "0", age = "0", sex = "m";
  public long loginTime;
  public AppApiRepository api;

  /**
   * Takes the class lock on every call (the nested block locks the same monitor again), so the
   * first caller creates the instance and later callers get the same one.
   */
  public static AppSessionManager getInstance() {
    synchronized (AppSessionManager.class) {
      synchronized (AppSessionManager.class) {
        if (instance == null) {
          instance = new AppSessionManager();
        }
      }
      return instance;
    }
  }


  /**
   * Reads the five stored fields before creating the repository and attaching this object as its
   * view. A RuntimeException is printed and may leave api null, in which case getApi creates one
   * later.
   */
  public AppSessionManager() {
    try {
      loadPrefs();
      api = new AppApiRepository();
      api.onAttach(this);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the repository on demand when the constructor did not; unlike the constructor, this
   * path does not call onAttach.
   */
  private AppApiRepository getApi() {
    if (api == null) {
      api = new AppApiRepository();
    }
    return api;
  }

  /**
   * Reads only the first line of /proc/meminfo and keeps its digits, so "MemTotal: 3809960 kB"
   * gives 3809960 and a result of 3901399040 bytes. Any failure, including a missing file, returns
   * 0.
   */
  private long getTotalMemory() {
    long total;
    try {
      FileInputStream stream = new FileInputStream(new File("/proc/meminfo"));
      String firstLine = new BufferedReader(new InputStreamReader(stream)).readLine();
      StringBuffer digits = new StringBuffer();
      for (char c : firstLine.toCharArray()) {
        if (c >= '0' && c <= '9') {
          digits.append(c);
        }
      }
      total = AppUtils.getInstance().parseLong(digits.toString());
    } catch (Exception e) {
      e.printStackTrace();
      return 0L;
    }
    // /proc/meminfo 的数值以 kB 为单位
    return total * 1024L;
  }

  /**
   * Only these five keys are restored; role, online, agency, age, sex and money keep their
   * in-memory defaults after a restart.
   */
  private void loadPrefs() {
    userId = SpUtils.getInstance().getString("user_id");
    userToken = SpUtils.getInstance().getString("user_token");
    nickname = SpUtils.getInstance().getString("nickname");
    avatar = SpUtils.getInstance().getString("avatar");
    phone = SpUtils.getInstance().getString("phone");

  }

  public void cancelAll() {
    if (api != null) {
      api.onDetach();
    }
  }

  /**
   * Synchronized so two reloads do not interleave; the log shows "***" instead of a non-empty
   * token.
   */
  public synchronized void refreshPrefs() {
    loadPrefs();
    Logger.debug(TAG, "USERID:" + userId + ",TOKEN:" + (TextUtils.isEmpty(userToken) ? "" : "***"));
  }

  /**
   * Reads the fields directly rather than through the lazy getters, so a session counts only once
   * both were filled by loadPrefs, the setters or updateLoginInfo.
   */
  public boolean isLoggedIn() {
    return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userToken);
  }

  /**
   * Refills an empty id from preferences and keeps it in the field for later calls.
   */
  public String getUserId() {
    if (TextUtils.isEmpty(userId)) {
      userId = SpUtils.getInstance().getString("user_id");
    }
    return userId;
  }

  /**
   * An empty id becomes "0" before parsing, so a logged-out user yields the parse of "0".
   */
  public int getUserIdNumber() {
    String current = this.getUserId();
    if (TextUtils.isEmpty(current)) {
      current = "0";
    }
    return AppUtils.getInstance().parseInt(current);
  }

  public String getNickname2() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getAvatar2() {
    return avatar;
  }

  public String getNickname() {
    return nickname;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getAge2() {
    return age;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public String getSex2() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getPhone2() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }


  /**
   * Uses the device id from AppUtils unless it is empty or "0", in which case the uid from
   * GoagalInfo is returned instead.
   */
  public String getImei() {
    String deviceID = AppUtils.getInstance().getDeviceId(LibApplication.getInstance().getContext());

    if (TextUtils.isEmpty(deviceID) || deviceID.equals("0")) {
      deviceID = GoagalInfo.get().getUid(LibApplication.getInstance().getApplicationContext());
    }
    Logger.debug(TAG, "getImei-->deviceID:" + deviceID);

    return deviceID;
  }

  public String getOnline2() {
    return online;
  }

  public void setOnline(String online) {

    this.online = online;
  }


  /**
   * Null or empty is normalized to "0" and written back, so later reads and direct field reads see
   * "0" too.
   */
  public String getRoleType() {
    if (TextUtils.isEmpty(roleType)) {
      roleType = "0";
    }
    return roleType;
  }

  public void setRoleType(String roleType) {
    this.roleType = roleType;
  }

  public String getIsAgency() {
    if (TextUtils.isEmpty(isAgency)) {
      isAgency = "0";
    }
    return isAgency;
  }

  public void setIsAgency(String isAgency) {
    this.isAgency = isAgency;
  }

  /**
   * Same normalization: a null money becomes "0" on first read and stays so.
   */
  public String getMoney2() {
    if (TextUtils.isEmpty(money)) {
      money = "0";
    }
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
    Logger.debug(TAG, "setMoney-->mMoney;" + money);
  }

  public long getLoginTime() {
    return loginTime;
  }

  public void setLoginTime(long loginTime) {
    this.loginTime = loginTime;
  }

  /**
   * Like getUserId, refills an empty token from preferences.
   */
  public String getUserToken() {
    if (TextUtils.isEmpty(userToken)) {
      userToken = SpUtils.getInstance().getString("user_token");
    }
    return userToken;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  /**
   * Applies a login answer in a fixed order: token, API host, H5 host, account fields, money,
   * role, then the local user row. The token and hosts are stored only when non-empty, so an
   * answer without them keeps the earlier values.
   */
  public void updateLoginInfo(LoginInfo loginInfo, boolean isReset) {
    Logger.debug(TAG, "updateLoginInfo-->resetHost:" + isReset);
    if (!TextUtils.isEmpty(loginInfo.getUser_token())) {
      SpUtils.getInstance().putString("user_token", loginInfo.getUser_token());
      setUserToken(loginInfo.getUser_token());
    }
    String mHost = loginInfo.getHost();
    String mH5Host = loginInfo.getH5host();

    if (!TextUtils.isEmpty(mHost)) {
      if (mHost.endsWith("/")) {
        mHost = mHost.substring(0, mHost.lastIndexOf("/"));
      }
      ServerConfig.getInstance().setApiHost(mHost);
      SpUtils.getInstance().putString("host", mHost);
    }else if( isReset && ServerConfig.getInstance().getApiUrl().equals("https://api.music.example")){
      SpUtils.getInstance().putString("host", "");
      ServerConfig.getInstance().setApiHost("https://api.music.example");
    }

    // The H5 host is stored as sent, trailing slash included.
    if (!TextUtils.isEmpty(mH5Host)) {
      ServerConfig.getInstance().setH5Host(mH5Host);
      SpUtils.getInstance().putString("h5host", mH5Host);
    }else if( isReset && ServerConfig.getInstance().getH5Host().equals("https://mapp.music.example/")){
      SpUtils.getInstance().putString("h5host", "");
      ServerConfig.getInstance().setH5Host("https://mapp.music.example/");
    }

    // Six account fields go to memory, but only id, nickname, avatar and phone are persisted,
    // matching what loadPrefs reads back.
    if (loginInfo.getAccount() != null) {
      loginInfo.getAccount().setUser_token(loginInfo.getAccount().getUser_token());
      setUserId(loginInfo.getAccount().getUserid());
      setNickname(loginInfo.getAccount().getNickname());
      setPhone(loginInfo.getAccount().getPhone());
      setAvatar(loginInfo.getAccount().getAvatar());
      setAge(loginInfo.getAccount().getAge());
      setSex(loginInfo.getAccount().getSex());

      SpUtils.getInstance().putString("user_id", loginInfo.getAccount().getUserid());
      SpUtils.getInstance().putString("nickname", loginInfo.getAccount().getNickname());
      SpUtils.getInstance().putString("avatar", loginInfo.getAccount().getAvatar());
      SpUtils.getInstance().putString("phone", loginInfo.getAccount().getPhone());
    }
    if (loginInfo.getMoney() != null) {
      setMoney(loginInfo.getMoney().getMoney());
      // loginTime takes the parsed coins value of the money block.
      setLoginTime(AppUtils.getInstance().parseLong(loginInfo.getMoney().getCoins()));
    }
    if (loginInfo.getRole() != null) {
      setRoleType(loginInfo.getRole().getType());
      setOnline(loginInfo.getRole().getOnline());
      setIsAgency(loginInfo.getRole().getIs_agency());
    }

    // Passes the account even when it is null; saveUser returns false for null, so no row is
    // written then.
    UserInfoDao.getInstance().insertUser(loginInfo.getAccount());
  }


  public String getSessionKey() {
    return sessionKey;
  }

  public void setSessionKey(String sessionKey) {
    this.sessionKey = sessionKey;
  }

  /**
   * The first check that returns true decides the result. The build type is the system property
   * app.type ("student" by default, "teacher", "debug"), set by the build or the start.
   */
  public BUILD_TYPE getBuildType() {
    // Order matters: isStudent is also true for "debug", so the debug check must come first. With
    // app.type unset, "student" is used, isDebug and isTeacher fail, and STUDENT is returned;
    // "teacher" gives TEACHER.
    if (isDebug()) {
      return BUILD_TYPE.DEBUG;
    } else if (isStudent()) {
      return BUILD_TYPE.STUDENT;
    } else if (isTeacher()) {
      return BUILD_TYPE.TEACHER;
    } else if (isTeacherVariant()) {
      return BUILD_TYPE.TEACHER;
    } else if (isLegacyStudent()) {
      return BUILD_TYPE.STUDENT;
    } else {
      return BUILD_TYPE.DEBUG;
    }
  }

  public boolean isStudent() {
    // True for any app.type other than "teacher", including "debug".
    return !isTeacher();
  }

  public boolean isTeacher() {
    // The property is read on every call, so changing it at runtime changes the result at once.
    return "teacher".equals(System.getProperty("app.type", "student"));
  }

  public boolean isTeacherVariant() {
    return false;
  }

  public boolean isDebug() {
    return "debug".equals(System.getProperty("app.type", "student"));
  }

  public boolean isLegacyStudent() {
    return false;
  }

  /**
   * The short student mine menu of DataFactory: the debug build's.
   */
  public boolean isSimpleMenuMode() {
    return isDebug();
  }

  /**
   * Empty implementations of the view interface this object attaches to the repository with;
   * nothing here reacts to errors or completion.
   */
  @Override
  public void showErrorView(String requestTag, String errorMsg) {
  }

  @Override
  public void complete() {
  }


  /**
   * Returns the host saved by updateLoginInfo; after clearSession wipes preferences, the default
   * host is returned.
   */
  public String getHost() {
    String mHost = SpUtils.getInstance().getString("host");
    Logger.debug(TAG, "getHost-->host:" + mHost);
    if (!TextUtils.isEmpty(mHost)) {
      return mHost;
    }
    return "https://api.music.example";
  }

  public Map<String, String> getHeaders() {
    // A new empty map on each call, so a caller can add entries without affecting others.
    return new HashMap<>();
  }

  public String buildChatData() {
    // Built by string concatenation: a null field appears as the text null, and sex maps "m" to
    // one label and any other value, null included, to the other.
    return "{\"nickname\":\"" + getNickname2() + "\",\"mobile\":\"" + getPhone2()
        + "\",\"avatar\":\"" + getAvatar2() + "\",\"sex\":\"" + ("m".equals(getSex2()) ? "男" : "女")
        + "\",\"age\":\"" + getAge2() + "\"}";
  }

  public String getChatUrl() {
    // The JSON is URL-encoded as UTF-8 and appended as the data parameter; if encoding fails, the
    // base chat URL without data is returned.
    String chatData;
    try {
      chatData = URLEncoder.encode(buildChatData(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return "https://chat.xiankefu.com/?bid=YOUR_CHAT_BID&pageType=mobile";
    }
    return "https://chat.xiankefu.com/?bid=YOUR_CHAT_BID&pageType=mobile&data=" + chatData;
  }

  public List<InstrumentInfo> getInstruments() {
    // Prefers the instrument list from StartManager's cached config; otherwise a new list of six
    // fixed entries with ids 1, 2, 3, 5, 6 and 1 is built on each call.
    ConfigBean config = StartManager.getInstance().getConfig();
    if (config != null && config.getInstruments() != null) {
      return config.getInstruments();
    }

    List<InstrumentInfo> instrumentInfos = new ArrayList<>();
    InstrumentInfo instrumentInfo1 = new InstrumentInfo();
    instrumentInfo1.setId("1");
    instrumentInfo1.setName("小提琴");
    instrumentInfos.add(instrumentInfo1);
    InstrumentInfo instrumentInfo2 = new InstrumentInfo();
    instrumentInfo2.setId("2");
    instrumentInfo2.setName("中提琴");
    instrumentInfos.add(instrumentInfo2);
    InstrumentInfo instrumentInfo3 = new InstrumentInfo();
    instrumentInfo3.setId("3");
    instrumentInfo3.setName("大提琴");
    instrumentInfos.add(instrumentInfo3);
    InstrumentInfo instrumentInfo4 = new InstrumentInfo();
    instrumentInfo4.setId("5");
    instrumentInfo4.setName("萨克斯");
    instrumentInfos.add(instrumentInfo4);
    InstrumentInfo instrumentInfo5 = new InstrumentInfo();
    instrumentInfo5.setId("6");
    instrumentInfo5.setName("长号");
    instrumentInfos.add(instrumentInfo5);
    InstrumentInfo instrumentInfo6 = new InstrumentInfo();
    instrumentInfo6.setId("1");
    instrumentInfo6.setName("小提琴");
    instrumentInfos.add(instrumentInfo6);
    return instrumentInfos;
  }




  public void loginWithCallback(final DataContract.Callback callback) {
    getApi().queryRecords(new DataContract.Callback() {
      @Override
      public void onSuccess(Object data) {
        // A successful payload that is not a LoginInfo is dropped without calling the callback. A
        // LoginInfo is applied with isReset true before the caller is told, so the caller already
        // sees the updated session.
        if (data == null || !(data instanceof LoginInfo)) {
          return;
        }
        LoginInfo loginInfo = (LoginInfo) data;
        updateLoginInfo(loginInfo, true);
        if (callback != null) {
          callback.onSuccess(loginInfo);
        }
      }

      @Override
      public void onError(String requestTag, String errorMsg) {
        if (callback != null) {
          callback.onError(requestTag, errorMsg);
        }
      }
    });
  }

  public void login(DataContract.Callback callback) {
    loginWithCallback(callback);
  }

  public void signIn(String phone, String password, DataContract.Callback callback) {
    getApi().fetchDetail(phone, password, callback);
  }

  public void sendCode(String phone, DataContract.Callback callback) {
    // Uses the same repository call as signIn, with the fixed "86" first and the phone in second
    // position.
    getApi().fetchDetail("86", phone, callback);
  }

  public void verifyCode(String code, DataContract.Callback callback) {
    getApi().importRecordsByKey(code, callback);
  }

  public void modifyPassword(String oldPwd, String newPwd, DataContract.Callback callback) {
    getApi().createRecordsByKeys(oldPwd, newPwd, callback);
  }

  public void fetchProfile(String avatar, DataContract.Callback callback) {
    // fetchProfile and fetchSettings both send deleteRecordsByKey with their single string, so
    // changing that call affects both.
    getApi().deleteRecordsByKey(avatar, callback);
  }

  public void bindAccount(String idCard, String realName, DataContract.Callback callback) {
    getApi().queryRecordsByKeys(idCard, realName, callback);
  }

  public void checkStatus(String type, String courseId, DataContract.Callback callback) {
    getApi().updateRecordsByKeys(type, courseId, callback);
  }

  public void fetchRecords(String page, DataContract.Callback callback) {
    getApi().syncRecordsByKey(page, callback);
  }

  public void fetchWallet(DataContract.Callback callback) {
    // fetchWallet and refreshToken issue the same exportRecords call.
    getApi().exportRecords(callback);
  }

  public void fetchConfig(DataContract.Callback callback) {
    // fetchConfig and fetchAccount issue the same importRecords call.
    getApi().importRecords(callback);
  }

  public void fetchPage(String page, String data, DataContract.Callback callback) {
    getApi().deleteRecordsByKeys(page, data, callback);
  }

  public void fetchCourse(String type, DataContract.Callback callback) {
    getApi().loadRecordsByKey(type, callback);
  }

  public void fetchSettings(String userType, DataContract.Callback callback) {
    getApi().deleteRecordsByKey(userType, callback);
  }

  public void queryOrder(String callback, DataContract.Callback callback1) {
    // The String parameter named callback is a request argument passed first; callback1 receives
    // the result.
    getApi().fetchData(callback, callback1);
  }

  public void fetchUserInfo(String type, DataContract.Callback callback) {
    getApi().checkRecordsByKey(type, callback);
  }

  public void fetchNotices(DataContract.Callback callback) {
    getApi().loadRecords(callback);
  }

  public void fetchMessages(DataContract.Callback callback) {
    getApi().fetchSettings(callback);
  }

  public void fetchHistory(DataContract.Callback callback) {
    // fetchHistory and fetchSummary issue the same syncRecords call.
    getApi().syncRecords(callback);
  }

  public void fetchTeacher(String id, DataContract.Callback callback) {
    getApi().updateRecordsByKey(id, callback);
  }

  public void pay(String amount, String type, DataContract.Callback callback) {
    // pay and submitRequest both call searchRecordsByKeys with their two strings in order.
    getApi().searchRecordsByKeys(amount, type, callback);
  }

  public void refreshToken(DataContract.Callback callback) {
    getApi().exportRecords(callback);
  }

  public void checkUpdate(DataContract.Callback callback) {
    getApi().countRecords(callback);
  }

  public void saveSettings(StudnetSetingInfo settings, DataContract.Callback callback) {
    getApi().saveStudentSetting(settings, callback);
  }

  public void uploadObject(UploadObjectInfo uploadInfo, DataContract.Callback callback) {
    getApi().uploadFile(uploadInfo, callback);
  }

  public void reportLocation(double lat, double lng, float accuracy, String location, DataContract.Callback callback) {
    // The repository takes longitude before latitude, so the two are swapped from this method's
    // order.
    getApi().uploadLocation(lng, lat, accuracy, location, callback);
  }

  public void postData(Map<String, String> params, DataContract.Callback callback) {
    getApi().submitParams(params, callback);
  }

  public void reportAction(int type, ActionLogInfo actionLogInfo, String extra, DataContract.Callback callback) {
    getApi().uploadActionLog(type, actionLogInfo, extra, callback);
  }

  public void submitComment(String id, String param1, String param2, String param3, DataContract.Callback callback) {
    getApi().submitForm(id, param1, param2, param3, callback);
  }

  public void fetchAnswer(String parentId, String type, DataContract.Callback callback) {
    getApi().loadRecordsByKeys(parentId, type, callback);
  }

  public void fetchPaged(String getOrder, String param2, int page, DataContract.Callback callback) {
    getApi().fetchPage(getOrder, param2, page, callback);
  }

  public void fetchItem(String orderId, DataContract.Callback callback) {
    getApi().queryRecordsByKey(orderId, callback);
  }

  public void fetchDetail(String id, DataContract.Callback callback) {
    getApi().cancelRecordsByKey(id, callback);
  }

  public void fetchCategory(String type, DataContract.Callback callback) {
    getApi().createRecordsByKey(type, callback);
  }

  public void fetchSummary(DataContract.Callback callback) {
    getApi().syncRecords(callback);
  }

  public void fetchAccount(DataContract.Callback callback) {
    getApi().importRecords(callback);
  }

  public void submitRequest(String id, String content, DataContract.Callback callback) {
    getApi().searchRecordsByKeys(id, content, callback);
  }

  public void fetchOptions(DataContract.Callback callback) {
    getApi().deleteRecords(callback);
  }

  /**
   * Teacher course setting (OnlineSetting) before going online.
   */
  public void fetchMoney(DataContract.Callback callback) {
    getApi().updateRecords(callback);
  }

  /**
   * The home config (ConfigBean, cached by StartManager after the first answer).
   */
  public void fetchRole(DataContract.Callback callback) {
    getApi().createRecords(callback);
  }

  /**
   * The teacher-join status check (checkstatus) of the mine tab.
   */
  public void loadAll(DataContract.Callback callback) {
    getApi().searchRecords(callback);
  }

  /**
   * Compares appVersion with the newest version (VersionInfo).
   */
  public void loadList(String appVersion, DataContract.Callback callback) {
    getApi().countRecordsByKey(appVersion, callback);
  }

  public void reportDeviceInfo(Context context) {
    // Collects device data and posts it through postData with no callback, so the outcome is not
    // reported. Any exception, such as a null active network when the device is offline, is
    // printed and nothing is sent.
    try {
      // "phone" and "connectivity" are the values of Context.TELEPHONY_SERVICE and
      // Context.CONNECTIVITY_SERVICE.
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
          .getActiveNetworkInfo();
      String cpu = AppUtils.getInstance().getCpuName();
      long memory = getTotalMemory();
      int width = ScreenUtils.getInstance().getScreenWidth();
      int height = ScreenUtils.getInstance().getScreenHeight();
      // The equipment id is the md5 of brand, model, release, CPU name, width, height and serial
      // joined with no separator, so it stays the same while these values do.
      String equipmentId = AppUtils.getInstance().md5(Build.BRAND + Build.MODEL + Build.VERSION.RELEASE + cpu + width + height + Build.SERIAL);
      Map<String, String> params = new HashMap<>();
      params.put("app_id", "0");
      params.put("brand", Build.BRAND);
      params.put("product_type", Build.MODEL);
      params.put("operator", telephonyManager.getSimOperatorName());
      params.put("system_version", Build.VERSION.RELEASE);
      // Total memory in bytes from getTotalMemory, which is 0 when /proc/meminfo cannot be read.
      params.put("memory_stick", AppUtils.getInstance().longToString(memory));
      params.put("cpu", cpu);
      params.put("px_width", AppUtils.getInstance().intToString(width));
      params.put("px_height", AppUtils.getInstance().intToString(height));
      // The numeric ConnectivityManager network type, such as 1 for Wi-Fi and 0 for mobile.
      params.put("network", AppUtils.getInstance().intToString(activeNetworkInfo.getType()));
      params.put("serial", Build.SERIAL);
      params.put("imeil", getInstance().getImei());
      params.put("equipment_id", equipmentId);
      postData(params, null);
    } catch (RuntimeException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void clearSession(){
    // Resets identity and role fields in memory, while money, age, sex, loginTime and sessionKey
    // keep their values. Then marks the app logged out, clears all preferences (so getHost falls
    // back to the default), and deletes every cached user row. Teacher builds also send a notices
    // request with no callback, and the IM manager is destroyed last.
    userId = "";
    nickname = "";
    avatar = "";
    userToken = "";
    phone = "";
    roleType = "0";
    online = "0";
    isAgency = "0";
    LibApplication.getInstance().setUnLogin(true);
    SpUtils.getInstance().clear();
    UserInfoDao.getInstance().deleteAllUsers();
    if (isTeacher()){
      fetchNotices(null);
    }
    IMManager.getInstance().destroy();
  }


  public boolean hasVoucher(CourseVoucher voucher){
    // True when either count parses above zero; null gives false. For pcourse "0" and zcourse "2",
    // the first test fails and the second returns true.
    if (voucher != null && AppUtils.getInstance().parseInt(voucher.getPcourse())>0 ){
      return true;
    } else if (voucher != null && AppUtils.getInstance().parseInt(voucher.getZcourse())>0){
      return true;
    } else {
      return false;
    }
  }



}
