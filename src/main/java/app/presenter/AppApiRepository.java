/*
 * Wraps a set of backend calls behind the DataContract presenter methods: each method resolves an
 * endpoint from ApiConfig (or a fixed address), builds a parameter map, asks UrlEngine for an Rx
 * Observable that parses the reply into ResultInfo of a concrete type, and reports through a
 * DataContract.Callback. Replies are judged by the code string "1"; any other code is passed on
 * with its message, and a null reply or a thrown error becomes code "-1" with a fixed message.
 * Some success paths also write shared state before calling back: the session balance in
 * AppSessionManager, the API host in ServerConfig, the config cache in StartManager, an activation
 * flag in SpUtils, and a change event through CacheDirManager. Most chains are registered with
 * addSubscription and deliver on the Android main thread, though a few skip observeOn or switch to
 * the IO scheduler.
 */
package app.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.PostLiveCourseResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.bean.UserConfig;
import com.android.audiolive.bean.VersionInfo;
import com.android.audiolive.index.bean.ActionLogInfo;
import com.android.audiolive.index.bean.HostInfo;
import com.android.audiolive.index.bean.OnlineSetting;
import com.android.audiolive.index.bean.UserInfo;
import com.android.audiolive.recharge.bean.MoneyInfo;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.MicrosCourseVideoDetails;
import com.android.audiolive.student.bean.RecommendTeacher;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.teacher.bean.CourseShare;
import com.android.audiolive.upload.bean.UploadAuthenticationInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.comlib.bean.AppConfigInfo;
import com.android.comlib.manager.LibApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.audio.CacheDirManager;
import app.util2.AppConfigHelper;
import app.util2.AppUtils;
import app.util2.SpUtils;
import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.contract.DataContract;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.manager.ServerConfig;
import app.start.manager.StartManager;

import rx.Subscriber;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The presenter is bound to DataContract.NoOpView, so results reach callers through the per-call
 * Callback rather than the view. The one view interaction is view.complete() in queryRecords.
 * Handlers with a Subscriber check the callback for null first and do nothing when it is absent.
 * Handlers built from a pair of Action1 objects check it inside each branch instead.
 */
public class AppApiRepository extends RxBasePresenter<DataContract.NoOpView> implements DataContract.Presenter<DataContract.NoOpView> {
    /**
     * Filled lazily by uploadActionLog on its first call and reused afterwards. No other method
     * reads it, so it stays null until a log is uploaded.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Fetches host information from a fixed address and, on success, may redirect later
     * ApiConfig-based requests by changing the API host in ServerConfig.
     */
    @Override
    public void deleteRecords(final DataContract.Callback callback) {
        String url = "https://config.host.example";
        // The anonymous TypeToken subclass keeps the full generic type ResultInfo<HostInfo> at
        // runtime, which a plain class literal would erase, so the engine can parse the nested
        // data object. Every method here builds its type this way.
        Type type = new TypeToken<ResultInfo<HostInfo>>() {
        }.getType();
        // No parameter map is built for this call, unlike the ApiConfig-based methods that start
        // from buildParams; the null map and the false flag go straight to requestAsync.
        Map<String, String> params = null;
        // This is the only chain in the class with an explicit subscribeOn(io). Work starts on the
        // IO scheduler and delivery is moved back to the main thread.
        addSubscription(UrlEngine.getInstance().requestAsync(url
                , type, params, false)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<HostInfo>>() {
                    @Override
                    public void onNext(ResultInfo<HostInfo> hostInfoResultInfo) {
                        if (callback != null) {
                            if (hostInfoResultInfo != null) {
                                // Putting the literal first means a null code reaches the else
                                // branch instead of throwing a NullPointerException. Every success
                                // test in the class uses this order.
                                if ("1".equals(hostInfoResultInfo.getCode())) {
                                    HostInfo info = hostInfoResultInfo.getData();
                                    // The host is replaced only when the field is non-empty, so a
                                    // success reply with null data or a blank value keeps the
                                    // previous host.
                                    if (info != null && !TextUtils.isEmpty(info.getWangzhuan())) {
                                        // The host is written before onSuccess, so any request the
                                        // callback starts already goes to the new host.
                                        ServerConfig.getInstance().setApiHost(info.getWangzhuan());
                                    }
                                    // The callback is told of success even when info is null,
                                    // because only the code is checked on this path.
                                    callback.onSuccess(info);
                                } else {
                                    callback.onError(hostInfoResultInfo.getCode(), hostInfoResultInfo.getMsg());
                                }
                            } else {
                                // A null parsed reply is reported as code "-1" with the same fixed
                                // message that onError uses, so callers cannot tell it from a
                                // transport failure.
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Any Throwable, whether it comes from the network or from parsing, is
                    // collapsed into code "-1" with the fixed message. The original exception is
                    // discarded.
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Requests the teacher-course endpoint and returns OnlineSetting data. Only the code is
     * tested, so a reply of code "1" with no data calls onSuccess(null).
     */
    @Override
    public void updateRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getTeacherCourseUrl();
        Type type = new TypeToken<ResultInfo<OnlineSetting>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // Most ApiConfig-based methods use this same call shape: the built params,
        // getCommonParams(), and the three inherited flag fields. There is no subscribeOn here;
        // observeOn only moves delivery of results to the main thread.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<OnlineSetting>>() {
                    @Override
                    public void onNext(ResultInfo<OnlineSetting> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * The url argument is not an address; it is sent as the vclass_id value to the collect
     * endpoint.
     */
    @Override
    public void createRecordsByKey(String url, final DataContract.Callback callback) {
        // The endpoint comes from ApiConfig each time, so a host change made by deleteRecords
        // takes effect on the next call.
        String destUrl = ApiConfig.getInstance().getCollectVClassUrl();
        Type destType = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        // buildParams seeds a map with entries for this URL; it must return a mutable map because
        // each keyed method adds its own entries to it.
        Map<String, String> params = buildParams(destUrl);
        params.put("vclass_id", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Success here needs non-null data as well as code "1"; a reply of
                                // code "1" with null data goes to onError with that code and
                                // message.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                    // The change is announced only after onSuccess returns, so an
                                    // exception thrown inside the callback skips it.
                                    // exportRecordsByKey announces the same name on its own success
                                    // path.
                                    CacheDirManager.getInstance().notifyObservers("cmd_collect_course_changed");
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Calls the close-online endpoint with only the built parameters. Because only the code is
     * checked, data may be null on success.
     */
    @Override
    public void loadRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getCloseOnlineUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Unlike createRecordsByKey, this path does not require data, so
                                // code "1" alone is enough for onSuccess.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Calls the check-status endpoint and passes CallResult data through without touching shared
     * state.
     */
    @Override
    public void searchRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getCheckStatusUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // The code is tested on its own, so a null data object still
                                // counts as success.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends one heartbeat request to the heartbeat endpoint. fetchSettings hits the same endpoint,
     * but that method has no observeOn, while this one delivers on the main thread.
     */
    @Override
    public void countRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getHeartbeatUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code is tested here, so a heartbeat answered with code
                                // "1" and no data still calls onSuccess(null).
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fetches UserConfig and hands it to the caller without storing it anywhere.
     */
    @Override
    public void syncRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getUserConfigUrl();
        Type type = new TypeToken<ResultInfo<UserConfig>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<UserConfig>>() {
                    @Override
                    public void onNext(ResultInfo<UserConfig> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Example: a reply of code "1" with null data calls onError("1",
                                // msg) here, whereas updateRecords would call onSuccess(null) for
                                // the same reply.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Reads the balance from the user-money endpoint and copies it into the AppSessionManager
     * session before the caller sees it.
     */
    @Override
    public void exportRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getUserMoneyUrl();
        Type type = new TypeToken<ResultInfo<MoneyInfo>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<MoneyInfo>>() {
                    @Override
                    public void onNext(ResultInfo<MoneyInfo> moneyInfoResultInfo) {
                        if (callback != null) {
                            if (moneyInfoResultInfo != null) {
                                // The outer test already requires non-null data, so the nested
                                // null test below never sees a null.
                                if ("1".equals(moneyInfoResultInfo.getCode()) && moneyInfoResultInfo.getData() != null) {
                                    // setMoney receives the raw money value, and setLoginTime the coin
                                    // count (where the session keeps the balance). Both are written
                                    // before the callback, so the callback reads the updated
                                    // session.
                                    if (moneyInfoResultInfo.getData() != null) {
                                        AppSessionManager.getInstance().setMoney(moneyInfoResultInfo.getData().getMoney());
                                        // The coin string goes through AppUtils.parseLong before
                                        // setLoginTime; how malformed or empty strings are parsed
                                        // depends on that helper.
                                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(moneyInfoResultInfo.getData().getCoins()));
                                    }
                                    callback.onSuccess(moneyInfoResultInfo.getData());
                                } else {
                                    callback.onError(moneyInfoResultInfo.getCode(), moneyInfoResultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Refreshes the logged-in user's profile and merges it into the session. On success the
     * callback gets the reply's message string, not the LoginInfo object.
     */
    @Override
    public void importRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getUserInfoUrl();
        Type type = new TypeToken<ResultInfo<LoginInfo>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<LoginInfo>>() {
                    @Override
                    public void onNext(ResultInfo<LoginInfo> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // A reply without a token is given the token the session
                                    // already holds, so the object passed to updateLoginInfo does
                                    // not carry an empty token in its place.
                                    if (TextUtils.isEmpty(resultInfo.getData().getUser_token())) {
                                        resultInfo.getData().setUser_token(AppSessionManager.getInstance().getUserToken());
                                    }
                                    // The false argument is passed as-is to updateLoginInfo; the
                                    // session is updated before the callback runs.
                                    AppSessionManager.getInstance().updateLoginInfo(resultInfo.getData(), false);
                                    // Callers receive getMsg(), so code that expects a LoginInfo
                                    // in onSuccess must read it back from AppSessionManager.
                                    callback.onSuccess(resultInfo.getMsg());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // This null-reply path uses a different fixed message from the one
                                // onError sends, so the two cases can be told apart here.
                                callback.onError("-1", "通信失败");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Despite its name, the url argument is the vclass id sent to the browse endpoint; the reply
     * is parsed as MicrosCourseVideoDetails.
     */
    @Override
    public void cancelRecordsByKey(String url, final DataContract.Callback callback) {
        String desUrl = ApiConfig.getInstance().getBrowseVClassUrl();
        Type type = new TypeToken<ResultInfo<MicrosCourseVideoDetails>>() {
        }.getType();
        Map<String, String> params = buildParams(desUrl);
        params.put("vclass_id", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(desUrl
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<MicrosCourseVideoDetails>>() {
                    @Override
                    public void onNext(ResultInfo<MicrosCourseVideoDetails> detailsInfoResultInfo) {
                        if (callback != null) {
                            if (detailsInfoResultInfo != null) {
                                // Both the code and non-null details are required; otherwise the
                                // server's code and message are passed through.
                                if ("1".equals(detailsInfoResultInfo.getCode()) && detailsInfoResultInfo.getData() != null) {
                                    callback.onSuccess(detailsInfoResultInfo.getData());
                                } else {
                                    callback.onError(detailsInfoResultInfo.getCode(), detailsInfoResultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Posts a course_id to the cancel-online-course endpoint. A successful reply may carry a
     * refreshed balance, which is copied into the session.
     */
    @Override
    public void checkRecordsByKey(String url, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getCancelOnlineCourseUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        params.put("course_id", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // The balance fields are written only when the reply includes
                                    // a money block; otherwise the session keeps its previous
                                    // values.
                                    if (resultInfo.getData().getMoney() != null) {
                                        // Coins are written before money here, the reverse of
                                        // exportRecords. Both writes finish before onSuccess, so
                                        // the order does not matter to the callback.
                                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(resultInfo.getData().getMoney().getCoins()));
                                        AppSessionManager.getInstance().setMoney(resultInfo.getData().getMoney().getMoney());
                                    }
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends the caller's map as-is to the activation endpoint; buildParams is not applied, so the
     * caller must include every field the endpoint needs.
     */
    @Override
    public void submitParams(Map<String, String> requestParams, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getActivationUrl();
        // The reply data is typed as org.json JSONObject but is never read; only the code and
        // message are used.
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, requestParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                    @Override
                    public void onNext(ResultInfo<JSONObject> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode())) {
                                    // The activation flag is stored before the callback runs, so a
                                    // callback that checks sp_first_activation already sees 1.
                                    SpUtils.getInstance().put("sp_first_activation", 1);
                                    if (callback != null) {
                                        callback.onSuccess(resultInfo.getMsg());
                                    }
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                // A null reply here reports its own fixed message rather than the
                                // one onError uses.
                                callback.onError("-1", "激活失败");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Calls the auto-login endpoint and hands UserInfo to the caller. It is the only Subscriber in
     * the class whose onCompleted does anything.
     */
    @Override
    public void queryRecords(final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getAutoLoginUrl();
        Type type = new TypeToken<ResultInfo<UserInfo>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<UserInfo>>() {
                    @Override
                    public void onNext(ResultInfo<UserInfo> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode())) {
                                    // A code "1" reply without data is turned into code "-1" with
                                    // a distinct fixed message instead of onSuccess(null), so
                                    // callers always get a non-null UserInfo on success.
                                    if (resultInfo.getData() != null) {
                                        callback.onSuccess(resultInfo.getData());
                                    } else {
                                        callback.onError("-1", "服务器返回数据格式不正确");
                                    }
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    // Rx calls onCompleted only after a normal finish, so view.complete() runs
                    // after onNext and is skipped when onError fires. The view field comes from
                    // the base presenter and may be null.
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Failures on this path prefix the standard message with an extra
                            // fixed phrase, so login errors can be told apart from other "-1"
                            // errors.
                            callback.onError("-1", "登录失败：请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fetches CourseShare data for the course id passed in url.
     */
    @Override
    public void syncRecordsByKey(String url, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getAgencyCourseInfoUrl();
        Type type = new TypeToken<ResultInfo<CourseShare>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        params.put("course_id", url);
        // This chain uses requestAsyncWithFlags and passes no getCommonParams().
        addSubscription(UrlEngine.getInstance().requestAsyncWithFlags(destUrl
                , type, params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ResultInfo<CourseShare>>() {
                    @Override
                    public void call(ResultInfo<CourseShare> resultInfo) {
                        if (resultInfo != null) {
                            // Success needs both code "1" and non-null data; the callback null
                            // test sits inside each branch rather than wrapping the whole handler.
                            if ("1".equals(resultInfo.getCode())
                                    && resultInfo.getData() != null) {
                                if (callback != null) {
                                    callback.onSuccess(resultInfo.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));

    }

    /**
     * Sends a country value (from url) and a phone value (from extraKey) to the send-code
     * endpoint.
     */
    @Override
    public void fetchDetail(String url, String extraKey, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getSendCodeUrl();
        Type destType = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        params.put("country", url);
        params.put("phone", extraKey);
        // No observeOn is applied, so the callback runs on whatever thread the engine emits on.
        // Callers that update UI from it must switch threads themselves.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // A CallResult must be present for success; a reply of code "1"
                                // with null data reports onError("1", msg).
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Registers an avatar value with the upload-avatar endpoint; url is the avatar reference, not
     * the endpoint.
     */
    @Override
    public void deleteRecordsByKey(final String url, final DataContract.Callback callback) {
        String desUrl = ApiConfig.getInstance().getUploadAvatarUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(desUrl);
        params.put("avatar", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(desUrl
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> honchoInfoResultInfo) {
                        if (callback != null) {
                            if (honchoInfoResultInfo != null) {
                                if ("1".equals(honchoInfoResultInfo.getCode())) {
                                    // On success the callback receives the same url argument that
                                    // was sent, not the server data. That is why url is declared
                                    // final: the anonymous subscriber captures it.
                                    callback.onSuccess(url);
                                } else {
                                    callback.onError(honchoInfoResultInfo.getCode(), honchoInfoResultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Posts a course_id to the endpoint that records the teacher's entry time. The reply data is
     * passed through even when null.
     */
    @Override
    public void updateRecordsByKey(String courseId, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getUpTeacherIntoCourseTimeUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("course_id", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code is checked, so onSuccess may receive null.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends a teacher id (the courseId argument) and a flag value to the attend-teacher endpoint.
     */
    @Override
    public void loadRecordsByKeys(String courseId, final String state, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getAttentTeacherUrl();
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("teacher", courseId);
        params.put("flag", state);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                    @Override
                    public void onNext(ResultInfo<PostLiveCourseResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode())) {
                                    // The callback receives the state string that was sent, not
                                    // the server reply. Example: state "1" and code "1" give
                                    // onSuccess("1"), whatever the PostLiveCourseResult holds.
                                    callback.onSuccess(state);
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends the path argument (named url here) to the upload-paper endpoint.
     */
    @Override
    public void searchRecordsByKey(final String url, final DataContract.Callback callback) {
        String desUrl = ApiConfig.getInstance().getUploadPaperUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(desUrl);
        params.put("path", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(desUrl
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code decides success; a null CallResult is passed to
                                // onSuccess unchanged.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends the app_version value (passed as url) to the version-compare endpoint and returns the
     * VersionInfo.
     */
    @Override
    public void countRecordsByKey(String url, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getVersionCompareUrl();
        Type destType = new TypeToken<ResultInfo<VersionInfo>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        params.put("app_version", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<VersionInfo>>() {
                    @Override
                    public void onNext(ResultInfo<VersionInfo> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // A missing VersionInfo is treated as a failure even with code
                                // "1", so onSuccess never receives null from this path.
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Posts to the cancel-collect endpoint and returns CallResult data.
     */
    @Override
    public void exportRecordsByKey(String vClassId, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getCancelCollectUrl();
        Type destType = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        // The vClassId argument is sent as vclass_id. A successful response announces the same
        // change as createRecordsByKey.
        params.put("vclass_id", vClassId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> detailsInfoResultInfo) {
                        if (callback != null) {
                            if (detailsInfoResultInfo != null) {
                                if ("1".equals(detailsInfoResultInfo.getCode()) && detailsInfoResultInfo.getData() != null) {
                                    // The callback runs first and the change event is sent
                                    // afterwards, so an exception thrown from onSuccess stops the
                                    // event.
                                    callback.onSuccess(detailsInfoResultInfo.getData());
                                    CacheDirManager.getInstance().notifyObservers("cmd_collect_course_changed");
                                } else {
                                    callback.onError(detailsInfoResultInfo.getCode(), detailsInfoResultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Posts the vclass id (the courseId argument) to the buy endpoint. As in checkRecordsByKey, a
     * money block in the reply refreshes the session balance before the callback.
     */
    @Override
    public void importRecordsByKey(String courseId, final DataContract.Callback callback) {
        String desUrl = ApiConfig.getInstance().getBuyVClassUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(desUrl);
        params.put("vclass_id", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(desUrl
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // When the purchase reply has no money block the session
                                    // balance is left untouched; the callback still gets the
                                    // CallResult.
                                    if (resultInfo.getData().getMoney() != null) {
                                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(resultInfo.getData().getMoney().getCoins()));
                                        AppSessionManager.getInstance().setMoney(resultInfo.getData().getMoney().getMoney());
                                    }
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * The courseId argument is sent as teacher, and instrumentId as instrument_id, to the
     * course-record endpoint.
     */
    @Override
    public void queryRecordsByKeys(String courseId, String instrumentId, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getCourseRecordUrl();
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("teacher", courseId);
        params.put("instrument_id", instrumentId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                    @Override
                    public void onNext(ResultInfo<JSONObject> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code is checked; the JSONObject data may be null on
                                // success.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Requests the online-course endpoint with optional zlength and plength values taken from
     * month and time.
     */
    @Override
    public void createRecordsByKeys(String month, String time, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getOnlineCourseUrl();
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // Empty or null values are left out instead of being sent blank. Example: month "" and
        // time "30" send only plength=30 beyond the built params.
        if (!TextUtils.isEmpty(month))
            params.put("zlength", month);
        if (!TextUtils.isEmpty(time))
            params.put("plength", time);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                    @Override
                    public void onNext(ResultInfo<PostLiveCourseResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Success depends on the code only, so a null PostLiveCourseResult
                                // reaches onSuccess.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Uploads the student's profile fields. studnetSetingInfo is read without a null test, so a
     * null argument throws before any request is made.
     */
    @Override
    public void saveStudentSetting(StudnetSetingInfo studnetSetingInfo, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getUploadUserInfoUrl();
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // Each field is sent only when non-empty, so a blank field leaves that field unchanged on
        // the server. Example: nickname "Ann" with every other field empty sends only nickname
        // plus the built params.
        if (!TextUtils.isEmpty(studnetSetingInfo.getInstrument_id())) {
            params.put("instrument_id", studnetSetingInfo.getInstrument_id());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getNickname())) {
            params.put("nickname", studnetSetingInfo.getNickname());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getSex())) {
            params.put("sex", studnetSetingInfo.getSex());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getAge())) {
            params.put("age", studnetSetingInfo.getAge());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getBirthday())) {
            params.put("birthday", studnetSetingInfo.getBirthday());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getCity())) {
            params.put("city", studnetSetingInfo.getCity());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getExperience())) {
            params.put("experience", studnetSetingInfo.getExperience());
        }
        if (!TextUtils.isEmpty(studnetSetingInfo.getTextbook())) {
            params.put("textbook", studnetSetingInfo.getTextbook());
        }
        // This chain has no observeOn, so the callback runs on the emitting thread rather than the
        // main thread.
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                    @Override
                    public void onNext(ResultInfo<JSONObject> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Success needs a non-null JSONObject; a reply of code "1" without
                                // data goes to onError with code "1".
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends keyOne as course_id and keyOther as require to the course-requirement endpoint; the
     * graduate variable holds that endpoint URL.
     */
    @Override
    public void deleteRecordsByKeys(String keyOne, String keyOther, final DataContract.Callback callback) {
        String graduate = ApiConfig.getInstance().getSetCourseRequireUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(graduate);
        params.put("course_id", keyOne);
        params.put("require", keyOther);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(graduate
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code decides success, so onSuccess may receive null.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends key1 as user_type and key2 as course_id to the ticket endpoint. Like syncRecordsByKey,
     * it uses requestAsyncWithFlags without getCommonParams().
     */
    @Override
    public void updateRecordsByKeys(String key1, String key2, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getSubviewTicketUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("user_type", key1);
        params.put("course_id", key2);
        addSubscription(UrlEngine.getInstance().requestAsyncWithFlags(url
                , type, params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ResultInfo<CallResult>>() {
                    @Override
                    public void call(ResultInfo<CallResult> resultInfo) {
                        if (resultInfo != null) {
                            // Both the code and non-null data are required; either failing passes
                            // the server's code and message to onError.
                            if ("1".equals(resultInfo.getCode())
                                    && resultInfo.getData() != null) {
                                if (callback != null) {
                                    callback.onSuccess(resultInfo.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));

    }

    /**
     * Sends the url argument as papers and courseId as course_id to the remark endpoint.
     */
    @Override
    public void searchRecordsByKeys(String url, String courseId, final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getSetTemRemarkUrl();
        Type destType = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(destUrl);
        params.put("course_id", courseId);
        params.put("papers", url);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code is tested, so a null CallResult still counts as
                                // success.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Posts a course_id to the in-course endpoint and passes the CallResult back unchanged.
     */
    @Override
    public void queryRecordsByKey(String courseId, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getInCourseUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("course_id", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Null data with code "1" still calls onSuccess(null).
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fetches the sheet-music list for a course and reports an empty list as a separate error
     * rather than as success.
     */
    @Override
    public void loadRecordsByKey(String courseId, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getCoursePaperUrl();
        Type type = new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("course_id", courseId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // The list is unwrapped from ResultList, so the callback
                                    // receives a List<MusicCourseInfo> instead of the wrapper.
                                    List<MusicCourseInfo> courseInfoList = resultInfo.getData().getList();
                                    // A null list and an empty list both lead to the "-2" error.
                                    // For example, a reply whose list has size 0 gives
                                    // onError("-2", ...), while a list of size 3 is passed on
                                    // whole.
                                    if (courseInfoList != null && courseInfoList.size() > 0) {
                                        callback.onSuccess(courseInfoList);
                                    } else {
                                        //没有乐谱，请先上传
                                        callback.onError("-2", "没有上传乐谱，请先上传乐谱");
                                    }
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Returns the review config, fetching it from the network only when StartManager has none
     * cached.
     */
    @Override
    public void createRecords(final DataContract.Callback callback) {
        ConfigBean bean = StartManager.getInstance().getConfig();
        // A cached config answers at once on the caller's thread and returns without a request, so
        // no subscription is made on this path.
        if (bean != null) {
            if (callback != null) {
                callback.onSuccess(bean);
            }
            return;
        }
        String url = ApiConfig.getInstance().getReviewConfigUrl();
        Type type = new TypeToken<ResultInfo<ConfigBean>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // The agent_id value is a fixed literal added to every config request.
        params.put("agent_id", "20000");
        addSubscription(UrlEngine.getInstance().requestAsyncWithFlags(url
                , type, params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ResultInfo<ConfigBean>>() {
                    @Override
                    public void call(ResultInfo<ConfigBean> result) {
                        if (result != null) {
                            if ("1".equals(result.getCode())
                                    && result.getData() != null) {
                                // Only a successful reply with data is cached, so after an error
                                // or a null reply the next call goes to the network again.
                                StartManager.getInstance().setConfig(result.getData());
                                if (callback != null) {
                                    callback.onSuccess(result.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(result.getCode(), result.getMsg());
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));

    }

    /**
     * Reports a position fix to the report-position endpoint.
     */
    @Override
    public void uploadLocation(double longitude, double latitude, float radius, String accurateRange, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getReportPositionUrl();
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // Coordinates and radius are turned into strings by AppUtils formatters, while
        // accurateRange is sent unchanged as location.
        params.put("longitude", AppUtils.getInstance().formatDouble(longitude));
        params.put("latitude", AppUtils.getInstance().formatDouble(latitude));
        params.put("location", accurateRange);
        params.put("radius", AppUtils.getInstance().formatFloat(radius));

        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<JSONObject>>() {
                    @Override
                    public void onNext(ResultInfo<JSONObject> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Success needs a non-null JSONObject; code "1" with no data is
                                // passed to onError with code "1".
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fills an ActionLogInfo with app, device and network details, serializes it as JSON, and
     * sends it to the log endpoint with an actionType and url. A null data argument is replaced by
     * a fresh object, so callers may pass null.
     */
    @Override
    public void uploadActionLog(int actionType, ActionLogInfo data, String urlPraram, final DataContract.Callback callback) {
        if (data == null) {
            data = new ActionLogInfo();
        }

        // A plain HashMap is used instead of buildParams, so this request carries only the entries
        // added below.
        Map<String, String> params = new HashMap<>();
        params.put("actionType", AppUtils.getInstance().formatInt(actionType));
        params.put("url", urlPraram);

        // userid is sent only when the session has a non-empty user id; anonymous sessions leave
        // it out.
        if (!TextUtils.isEmpty(AppSessionManager.getInstance().getUserId())) {
            params.put("userid", AppSessionManager.getInstance().getUserId());
        }

        // site_id and soft_id are copied only when AppConfigHelper returns a config; otherwise the
        // fields keep whatever the incoming object held.
        AppConfigInfo appConfigInfo = AppConfigHelper.getInstance().getAppConfig(LibApplication.getInstance().getContext());
        if (appConfigInfo != null) {
            data.setSite_id(appConfigInfo.getSite_id());
            data.setSoft_id(appConfigInfo.getSoft_id());
        }

        // Concatenating with "" turns the numeric version code into the string the setter takes.
        data.setVersion_code(AppUtils.getInstance().getVersionCode() + "");

        data.setImeil(AppSessionManager.getInstance().getImei());
        data.setBrand(Build.BRAND);
        data.setModel(Build.MODEL);
        data.setActionType(actionType);

        // The system service is looked up once through the application context and cached in the
        // field for later calls.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) LibApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getActiveNetworkInfo returns null when no network is active, and then networkType is not
        // set.
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null) {
            int netType = netInfo.getType();
            // The value stored is the ConnectivityManager type constant of the active network,
            // such as mobile or Wi-Fi.
            data.setNetworkType(netType);
        }

        Gson gson = new Gson();
        // An explicit TypeToken makes Gson serialize the object as ActionLogInfo.
        String jsonStr = gson.toJson(data, new TypeToken<ActionLogInfo>() {
        }.getType());
        try {
            // The JSON is URL-encoded before it is placed in the map. For example, {"x":1} becomes
            // %7B%22x%22%3A1%7D. Java requires every platform to support UTF-8, so the catch
            // branch is not expected to run; if it did, the request would go out without a params
            // entry.
            params.put("params", URLEncoder.encode(jsonStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ApiConfig.getInstance().getLogUrl();
        Type type = new TypeToken<ResultInfo<JSONObject>>() {
        }.getType();

        // This chain is not passed to addSubscription, so the subscription it returns is not
        // registered with the presenter like the others. It uses the plain requestAsync form with
        // false, as deleteRecords does.
        UrlEngine.getInstance().requestAsync(url, type, params, false)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ResultInfo<JSONObject>>() {
            @Override
            public void call(ResultInfo<JSONObject> result) {
                if (callback != null) {
                    if (result != null) {
                        if ("1".equals(result.getCode()) && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onError(result.getCode(), result.getMsg());
                        }
                    } else {
                        callback.onError("-1", "请求失败,请检查网络连接状态");
                    }
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (callback != null) {
                    callback.onError("-1", "请求失败,请检查网络连接状态");
                }
            }
        });
    }

    /**
     * Asks the upload-token endpoint for upload credentials and returns them with the original
     * UploadObjectInfo attached, so the caller can start the actual upload.
     */
    @Override
    public void uploadFile(final UploadObjectInfo objectInfo, final DataContract.Callback callback) {
        //获取上传凭证
        String url = ApiConfig.getInstance().getUploadTokenUrl();
        Type type = new TypeToken<ResultInfo<UploadAuthenticationInfo>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        // fileMd5 falls back to "" when objectInfo is null, but the next line reads objectInfo
        // directly, so a null argument still throws before the request.
        params.put("fileMd5", objectInfo == null ? "" : objectInfo.getFileMd5());
        params.put("userid", AppSessionManager.getInstance().getUserId());
        params.put("file_type", AppUtils.getInstance().formatInt(objectInfo.getFileSourceType()));
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<ResultInfo<UploadAuthenticationInfo>>() {
                    @Override
                    public void onNext(ResultInfo<UploadAuthenticationInfo> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // The caller's UploadObjectInfo is attached to the returned
                                    // credentials, so the callback receives both in one object.
                                    resultInfo.getData().setUploadInfo(objectInfo);
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Sends the same heartbeat request as countRecords, but without observeOn, so the callback
     * runs on the emitting thread.
     */
    @Override
    public void fetchSettings(final DataContract.Callback callback) {
        String destUrl = ApiConfig.getInstance().getHeartbeatUrl();
        Type destType = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> destParams = buildParams(destUrl);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(destUrl
                , destType, destParams, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                // Only the code is tested; null data reaches onSuccess.
                                if ("1".equals(resultInfo.getCode())) {
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Calls the same attend-teacher endpoint as loadRecordsByKeys with teacher and flag, but on
     * success reports the pageIndex argument instead of the state.
     */
    @Override
    public void fetchPage(String courseId, String state, final int pageIndex, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getAttentTeacherUrl();
        Type type = new TypeToken<ResultInfo<PostLiveCourseResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("teacher", courseId);
        params.put("flag", state);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<PostLiveCourseResult>>() {
                    @Override
                    public void onNext(ResultInfo<PostLiveCourseResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode())) {
                                    // Example: pageIndex 2 with a code "1" reply calls
                                    // onSuccess(2) whatever the reply data holds, so the caller
                                    // can match the result to the page it asked for.
                                    callback.onSuccess(pageIndex);
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Places an online-course order with teacher, instrument_id, type (from payBy) and len (from
     * duration).
     */
    @Override
    public void submitForm(String teacherId, String instrumentId, String payBy, String duration, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getBuyOnlineCourseUrl();
        Type type = new TypeToken<ResultInfo<CallResult>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("teacher", teacherId);
        params.put("instrument_id", instrumentId);
        params.put("type", payBy);
        params.put("len", duration);
        addSubscription(UrlEngine.getInstance().requestAsyncWithUrlFlags(url
                , type, params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        if (callback != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // A purchase reply with a money block updates coins and money
                                    // in the session before onSuccess, so the caller sees the
                                    // post-purchase balance.
                                    if (resultInfo.getData().getMoney() != null) {
                                        AppSessionManager.getInstance().setLoginTime(AppUtils.getInstance().parseLong(resultInfo.getData().getMoney().getCoins()));
                                        AppSessionManager.getInstance().setMoney(resultInfo.getData().getMoney().getMoney());
                                    }
                                    callback.onSuccess(resultInfo.getData());
                                } else {
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                                }
                            } else {
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }));
    }

    /**
     * Fetches recommended-teacher data for a teacher id. It uses requestAsyncWithFlags with
     * Action1 handlers and no getCommonParams().
     */
    @Override
    public void fetchData(String teacherId, final DataContract.Callback callback) {
        String url = ApiConfig.getInstance().getMasterRecommendUrl();
        Type type = new TypeToken<ResultInfo<RecommendTeacher>>() {
        }.getType();
        Map<String, String> params = buildParams(url);
        params.put("teacher_id", teacherId);
        addSubscription(UrlEngine.getInstance().requestAsyncWithFlags(url
                , type, params, sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ResultInfo<RecommendTeacher>>() {
                    @Override
                    public void call(ResultInfo<RecommendTeacher> resultInfo) {
                        if (resultInfo != null) {
                            // Both code "1" and non-null RecommendTeacher data are needed for
                            // success; any other reply passes its code and message through.
                            if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                RecommendTeacher courseInfos = resultInfo.getData();
                                if (callback != null)
                                    callback.onSuccess(courseInfos);
                            } else {
                                if (callback != null)
                                    callback.onError(resultInfo.getCode(), resultInfo.getMsg());
                            }

                        } else {
                            if (callback != null)
                                callback.onError("-1", "请求失败,请检查网络连接状态");
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null)
                            callback.onError("-1", "请求失败,请检查网络连接状态");
                    }
                }));

    }
}
