/*
 * Drives the music-score screens: each public method shows a loading state on the attached view,
 * builds a parameter map for one endpoint read from ApiConfig, sends an asynchronous request
 * through UrlEngine and routes the parsed response back to the view on the Android main thread.
 * All six requests share one response ladder: a transport failure or a null result becomes code
 * "-1", and a server code other than "1" is passed through with its message. For the methods that
 * expect data, a success with nothing usable in it becomes "-2". The view field comes from
 * RxBasePresenter and is null-checked before every view call, so if the view is gone the result is
 * dropped. No call order is needed between the methods, since each request stands alone.
 */
package app.course.presenter;

import android.text.TextUtils;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.upload.contract.MusicScoreContract;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.bean.ResultList;
import com.android.audiolive.room.bean.MusicCourseInfo;
import com.android.audiolive.room.bean.UpdataCourseData;
import com.android.audiolive.room.bean.UpdataInfo;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 功      能：乐谱模块-presenter
 */
public class MusicScorePresenter extends RxBasePresenter<MusicScoreContract.MusicScoreView> implements MusicScoreContract.MusicScorePresenter<MusicScoreContract.MusicScoreView> {

    /**
     * Loads the scores linked to one course. It uses loading tag "0", which loadMusicScores also
     * uses, so the view cannot tell these two loads apart by the tag.
     */
    @Override
    public void loadMusicScore(String courseId) {
        // The loading view is shown before the request is built, so it is already up by the time
        // any callback can arrive.
        if (view != null) {
            view.showLoadingView("0");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getCoursePaperUrl());
        // course_id is added after buildParams returns, so Map.put replaces any entry under that
        // key that buildParams may have put in.
        params.put("course_id", courseId);
        // Gson needs the full generic type at runtime. The anonymous TypeToken subclass keeps
        // ResultInfo<ResultList<MusicCourseInfo>> from being erased. observeOn(mainThread) makes
        // every view call below run on the main thread. The three static flags are passed through
        // unchanged.
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getCoursePaperUrl(), (new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {

                    // In RxJava 1, onError and onCompleted are exclusive terminal events, so after
                    // a failure complete() is never called. The error view is then the only signal
                    // the view gets.
                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // This runs only after a normal end of the stream, after onNext has
                        // already shown either scores or an error.
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                // Success needs the code string "1" and non-null data. Calling
                                // "1".equals keeps a null code from throwing. For example, code
                                // "1" with null data falls to the else branch and shows code "1"
                                // with the server's message as an error.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    // An empty list counts as no scores. For example, code "1"
                                    // with a list of size 0 shows "-2" with the message that no
                                    // score has been uploaded yet, not an empty list.
                                    if (result.getData().getList() != null&&result.getData().getList().size()>0) {
                                        view.showMusicScores(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                // A null result, for instance a body that parsed to nothing, is
                                // shown as "-1" with a message that the server data format is
                                // wrong.
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Uploads a score named by path. The server's single paper record is turned into a
     * MusicCourseInfo and given to showUploadSuccess.
     */
    @Override
    public void uploadMusicScore(String path) {
        if (view != null) {
            view.showLoadingView("1");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getUploadPaperUrl());
        // The path is sent as a plain string parameter under the key "path". No file content is
        // attached in this method.
        params.put("path", path);
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getUploadPaperUrl(), (new TypeToken<ResultInfo<UpdataCourseData>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<UpdataCourseData>>() {

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<UpdataCourseData> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                // The code check and the null check on data follow the same rules
                                // as in loadMusicScore.
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    // getPaper_info holds the record of the uploaded paper. Its id
                                    // decides whether the upload is reported as a success.
                                    UpdataInfo info = result.getData().getPaper_info();
                                    // TextUtils.isEmpty treats null and "" the same way. So a
                                    // paper_info whose id is "" shows "-2", just as a missing
                                    // paper_info does.
                                    if (info != null && !TextUtils.isEmpty(info.getId())) {
                                        // The fields are copied one by one into a MusicCourseInfo,
                                        // so the view gets the same type that the list loaders
                                        // deliver. setEdit(true) marks only items made by this
                                        // path.
                                        MusicCourseInfo info1=new MusicCourseInfo();
                                        info1.setId(info.getId());
                                        info1.setPaper(info.getPaper());
                                        info1.setWidth(info.getWidth());
                                        info1.setHeight(info.getHeight());
                                        info1.setEdit(true);
                                        view.showUploadSuccess(info1);
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }

    /**
     * Loads scores from the getUserPaperUrl endpoint, adding no key beyond what buildParams
     * supplies. The response is handled the same way as in loadMusicScore, including "-2" for an
     * empty list.
     */
    @Override
    public void loadMusicScores() {
        if (view != null) {
            view.showLoadingView("0");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getUserPaperUrl());
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getUserPaperUrl(), (new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    // The same empty-list rule applies here: zero items reach the
                                    // view as error "-2", never as an empty showMusicScores call.
                                    if (result.getData().getList() != null&&result.getData().getList().size()>0) {
                                        view.showMusicScores(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }


    /**
     * Links papers to a course. The papers string is sent as it is, and loading tag "3" is used
     * only by this method.
     */
    @Override
    public void bindMusicScore(String course_id, String papers) {
        if (view != null) {
            view.showLoadingView("3");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getSetCoursePaperUrl());
        params.put("course_id", course_id);
        params.put("papers", papers);
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getSetCoursePaperUrl(), (new TypeToken<ResultInfo<CallResult>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<CallResult>>() {

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<CallResult> result) {
                        if (view != null) {
                            if (result != null) {
                                // Success is judged by the code alone. The CallResult payload is
                                // never read, so a null data field with code "1" still counts as a
                                // success.
                                if ("1".equals(result.getCode())) {
                                    // The view gets back the papers argument it sent, not anything
                                    // from the response.
                                    view.showBindSuccess(papers);
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }


    /**
     * Sends id under the key "path" to the same upload URL as uploadMusicScore. The response is
     * parsed as a list, and the whole list goes to showUploadSuccess instead of a single
     * MusicCourseInfo built from paper_info.
     */
    @Override
    public void updateMusicScore(String id) {
        if (view != null) {
            view.showLoadingView("1");
        }
        // Both the parameter map and the request use getUploadPaperUrl, so any change to that
        // endpoint affects uploadMusicScore and this method alike.
        Map<String, String> params = buildParams(ApiConfig.getInstance().getUploadPaperUrl());
        params.put("path", id);
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getUploadPaperUrl(), (new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    if (result.getData().getList() != null&&result.getData().getList().size()>0) {
                                        // A non-empty list is handed over whole. An empty list
                                        // shows "-2" as in the loaders.
                                        view.showUploadSuccess(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }


    /**
     * Deletes the paper whose id is passed. The argument is sent under the key "paper_id", and
     * this method alone uses loading tag "2".
     */
    @Override
    public void removeMusicScore(String pager_id) {
        if (view != null) {
            view.showLoadingView("2");
        }
        Map<String, String> params = buildParams(ApiConfig.getInstance().getDelPaperUrl());
        params.put("paper_id", pager_id);
        addSubscription(UrlEngine.redirectToLogin()
                .requestAsyncWithUrlFlags(ApiConfig.getInstance().getDelPaperUrl(), (new TypeToken<ResultInfo<ResultList<MusicCourseInfo>>>() {
                }.getType()), params,
                        getCommonParams(), sDebugMode, sLoginRequired, sNetworkAvailable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultInfo<ResultList<MusicCourseInfo>>>() {

                    @Override
                    public void onError(Throwable e) {
                        destroyed = false;
                        if (view != null) {
                            view.showErrorView("-1", "请求失败,请检查网络连接状态");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.complete();
                        }
                    }

                    // The response is treated like a load. A non-empty returned list replaces the
                    // view's scores through showMusicScores.
                    @Override
                    public void onNext(ResultInfo<ResultList<MusicCourseInfo>> result) {
                        destroyed = false;
                        if (view != null) {
                            if (result != null) {
                                if ("1".equals(result.getCode()) && result.getData() != null) {
                                    // An empty returned list reaches the view as error "-2", not
                                    // as an empty list. Code that relies on this response to clear
                                    // the display must therefore handle "-2".
                                    if (result.getData().getList() != null&&result.getData().getList().size()>0) {
                                        view.showMusicScores(result.getData().getList());
                                    } else {
                                        view.showErrorView("-2", "还没有上传乐谱~");
                                    }
                                } else {
                                    view.showErrorView(result.getCode(), result.getMsg());
                                }
                            } else {
                                view.showErrorView("-1", "服务器返回数据格式不正确");
                            }
                        }
                    }
                }));
    }
}
