/*
 * Presenter for a live course room that sends the room's server requests and hands each answer to
 * the attached view on the Android main thread. Each request builds its parameters with the
 * inherited buildParams and is registered through addSubscription; where an answer is checked, a
 * result code of "1" means success. Starting and stopping recording pass their answers to
 * StartRecordSubscriber and StopRecordSubscriber, which read and write this presenter's public
 * flags and counter and, on a failed answer, post a retry five seconds later on the inherited
 * handler. recordRetryCount is shared by start and stop attempts and goes back to 0 on a
 * successful answer or in onDetach.
 */
package app.course.feedback;

import android.os.Build;

import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.RoomToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.manager.AppSessionManager;
import app.room.contract.CourseMusicContract;
import app.util2.Logger;

import rx.Subscriber;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 房间处理
 */

public class RoomPresenter extends RxBasePresenter<CourseMusicContract.CourseMusicView> implements CourseMusicContract.CourseMusicPresenter<CourseMusicContract.CourseMusicView> {
    /**
     * Counts start or stop recording requests since the last reset; uploadCourse stops at 10 and
     * finishCourse at 5, and both raise the same counter.
     */
    public int recordRetryCount = 0;
    /**
     * True once the server has confirmed a recording start; while it is set, uploadCourse returns
     * at once. A confirmed stop and onDetach clear it.
     */
    public boolean isRecording = false;
    /**
     * Set while a start-recording request is in flight, so a second call cannot send a duplicate;
     * StartRecordSubscriber clears it on any answer or error.
     */
    public boolean isRemoteRecording = false;

    /**
     * 获取进入房间的Token
     *
     * @param courseId 课程id
     * @param userType 用户类型
     */
    @Override
    public void updateCourseStatus(String userType, String courseId) {
        if (view != null)
            view.showLoadingView("1");
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCourseTokenUrl());
        params.put("course_id", courseId);
        params.put("user_type", userType);
        // On code "1" with data the token goes to showRoomToken; any other code passes the
        // server's code and message on, and a null answer or failed request reports "-1". In
        // RxJava 1 onError ends the stream without onCompleted, so complete() runs only after a
        // normal finish.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCourseTokenUrl(), new TypeToken<ResultInfo<RoomToken>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<RoomToken>>() {
                    @Override
                    public void onNext(ResultInfo<RoomToken> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    view.showRoomToken(resultInfo.getData());
                                } else
                                    view.showRoomTokenError(resultInfo.getCode(), resultInfo.getMsg());
                            } else
                                view.showRoomTokenError("-1", "服务器返回数据格式不正确");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null)
                            view.complete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null)
                            view.showRoomTokenError("-1", "请求失败,请检查网络连接状态");
                    }
                }));

    }

    /**
     * 请求服务器开始录制
     *
     * @param cname     通道名
     * @param course_id 课程ID
     */
    @Override
    public void uploadCourse(String cname, String course_id) {
        Logger.log("RxBasePresenter", "startRecord-->cname:" + cname + ",course_id:" + course_id + ",isStartRecord:" + isRecording + ",isStartRemoteRecord:" + isRemoteRecording);
        // Returns without counting the call while a recording is confirmed or a start request is
        // still pending, so repeated calls do not use up attempts.
        if (isRecording || isRemoteRecording)
            return;
        // Attempt cap: from 0 the first call raises the counter to 1 and the tenth to 10, so an
        // eleventh call lands here; all pending callbacks on the handler, queued retries included,
        // are dropped and the handler is released.
        if (recordRetryCount >= 10) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            return;
        }
        // Counted before the view check, so a call made with no view attached still uses up an
        // attempt.
        recordRetryCount++;
        // With no view there is nothing to report to, so pending retries are cancelled instead of
        // sending a request.
        if (view == null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            return;
        }
        if (view != null)
            view.showLoadingView("0");
        // Set before the request goes out; the subscriber clears it when the answer or the error
        // arrives.
        isRemoteRecording = true;
        Map<String, String> params = buildParams(ApiConfig.getInstance().getStartCourseRecordUrl());
        params.put("cname", cname);
        params.put("course_id", course_id);
        // The subscriber keeps cname and course_id so a failed answer can be retried with the same
        // values.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getStartCourseRecordUrl(), new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StartRecordSubscriber(this, cname, course_id)));
    }

    /**
     * Called by both record subscribers with 0 after a successful answer, resetting the shared
     * attempt counter.
     */
    public void setRetryCount(int count) {
        this.recordRetryCount = count;
    }

    // 供录制回调访问当前视图
    CourseMusicContract.CourseMusicView attachedView() {
        return view;
    }


    /**
     * 向服务器上报进入课程，不处理返回结果
     *
     * @param course_id 课程id
     */
    @Override
    public void loadRoomToken(String course_id) {
        // Sends course_id and drops the outcome: all three callbacks are empty, and no loading
        // state is shown.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getUpTeacherIntoCourseTimeUrl());
        params.put("course_id", course_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getUpTeacherIntoCourseTimeUrl(), new TypeToken<ResultInfo<RoomToken>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<RoomToken>>() {
                    @Override
                    public void onNext(ResultInfo<RoomToken> resultInfo) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                }));
    }


    @Override
    public void sendLikes(String course_id) {
        if (view != null)
            view.showLoadingView("0");
        Map<String, String> params = buildParams(ApiConfig.getInstance().getInCourseAltUrl());
        params.put("course_id", course_id);
        // Success needs code "1" and non-null data and is only logged; a code "1" with no data is
        // shown as an error carrying code "1". Other codes pass the server's code and message, and
        // a null answer or failed request reports "-1".
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getInCourseAltUrl(), new TypeToken<ResultInfo<RoomToken>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<RoomToken>>() {
                    @Override
                    public void onNext(ResultInfo<RoomToken> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    Logger.log("RxBasePresenter", "进入房间成功");
                                } else
                                    view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
                            } else
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null)
                            view.complete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null)
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                    }
                }));
    }

    @Override
    public void sendBeats(String course_id) {
        // Sends course_id to the URL from getFinishCourseAltUrl; the answer and any error are
        // ignored and the view is not touched.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getFinishCourseAltUrl());
        params.put("course_id", course_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getFinishCourseAltUrl(), new TypeToken<ResultInfo<CallResult>>() {
                        }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                }));
    }

    /**
     * Reports the teacher's online state for 1:1 lessons: 0 ends it (closeonline), any other
     * value sets it (setonline). The answer is not handed to the view.
     */
    public void changeRoomState(int state) {
        // Only 0 picks the close URL; 1 or -1 both go to the set-online URL. No parameters beyond
        // buildParams are added.
        String url = state == 0 ? ApiConfig.getInstance().getCloseOnlineUrl() : ApiConfig.getInstance().getSetOnlineUrl();
        Map<String, String> params = buildParams(url);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(url, new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {
                    @Override
                    public void onNext(ResultInfo<CallResult> resultInfo) {
                        // Only logs the outcome; a null answer is logged with a null code rather
                        // than dereferenced.
                        Logger.log("RxBasePresenter", "changeRoomState-->state:" + state + ",code:" + (resultInfo != null ? resultInfo.getCode() : null));
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.log("RxBasePresenter", "changeRoomState-->state:" + state + ",error:" + t.getMessage());
                    }
                }));
    }

    /**
     * 获取课程乐谱
     */
    @Override
    public void loadCourseMusic(String course_id) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCoursePaperUrl());
        params.put("course_id", course_id);
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getCoursePaperUrl(), new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> resultInfo) {
                        if (view != null) {
                            if (resultInfo != null) {
                                if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                                    // Success needs code "1", non-null data and a list with at
                                    // least one entry; a null or empty list is reported as "-2",
                                    // kept apart from the "-1" used for a null answer or a failed
                                    // request.
                                    if (resultInfo.getData().getList() != null && resultInfo.getData().getList().size() > 0)
                                        view.showCourseMusic(resultInfo.getData().getList());
                                    else
                                        view.showCourseError("-2", "暂无乐谱");
                                } else
                                    view.showCourseError(resultInfo.getCode(), resultInfo.getMsg());
                            } else
                                view.showCourseError("-1", "服务器返回数据格式不正确");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null)
                            view.complete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view != null)
                            view.showCourseError("-1", "请求失败,请检查网络连接状态");
                    }
                }));
    }

    // 停止录制
    @Override
    public void finishCourse(String cname, String course_id) {
        Logger.log("RxBasePresenter", "stopRecord-->cname:" + cname + ",course_id:" + course_id);
        // The stop cap is 5 on the counter that start attempts also raise; after a successful
        // start has reset it to 0, at most five stop requests go out before pending retries are
        // cancelled.
        if (recordRetryCount >= 5) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            return;
        }
        // Unlike uploadCourse there is no in-flight or isRecording check, so each call under the
        // cap with a view attached sends a request.
        recordRetryCount++;
        if (view == null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            return;
        }
        if (view != null)
            view.showLoadingView("0");
        Map<String, String> params = buildParams(ApiConfig.getInstance().getStopCourseRecordUrl());
        params.put("cname", cname);
        params.put("course_id", course_id);
        // StopRecordSubscriber clears isRecording on success, or else schedules
        // RetryStopRecordRunnable, which calls back into this method.
        addSubscription(UrlEngine.redirectToLogin().requestAsyncWithUrlFlags(ApiConfig.getInstance().getStopCourseRecordUrl(), new TypeToken<ResultInfo<CallResult>>() {
                }.getType(), params, getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StopRecordSubscriber(this, cname, course_id)));
    }

    // 构建房间参数
    private String buildRoomParams(RoomToken token) {
        // Collects device details from android.os.Build, session values from AppSessionManager and
        // the token's channel, token, peer user id and course length into one map, then turns it
        // into a JSON string with Gson.
        Map<String, Object> params = new HashMap<>();
        params.put("brand", Build.BRAND);//设备品牌：华为、魅族、小米等
        params.put("product_type", Build.MODEL);//设备硬件信息
        params.put("system_version", Build.VERSION.RELEASE); //系统信息
        params.put("app_version", "3.3.01");//软件版本
        params.put("version_code", "303001");
        params.put("package_name", "com.android.audiolives");//APK包名
        params.put("serial", Build.SERIAL);//获取设备SN号
        params.put("imeil", AppSessionManager.getInstance().getImei());//获取设备IMEI号
        params.put("userid", AppSessionManager.getInstance().getUserId());
        params.put("nickname", AppSessionManager.getInstance().getNickname2());
        // token.getTo_userinfo() must be non-null here, or this line throws NullPointerException.
        params.put("to_userid", token.getTo_userinfo().getUserid());
        params.put("channel_name", token.getChannel_name());//通道名
        params.put("room_token", token.getToken());//房间token
        params.put("wt_uuid", token.getWt_uuid());
        params.put("wt_token", token.getWt_token());
        params.put("course_length", token.getCourse_length());
        params.put("video_sdk_app_id", "YOUR_VIDEO_SDK_APP_ID");
        Gson gson = new Gson();
        String param = gson.toJson(params);
        return param;
    }

    @Override
    public void onDetach() {
        // The counter goes back to 0 and all pending callbacks on the handler are removed before
        // it is released, so no queued start or stop retry from this handler runs later.
        // isRecording is cleared so a later uploadCourse is not blocked by it.
        super.onDetach();
        recordRetryCount = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isRecording = false;
    }
}
