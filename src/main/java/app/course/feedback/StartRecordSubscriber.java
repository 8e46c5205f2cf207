/*
 * Handles the answer to a start-recording request sent by RoomPresenter.uploadCourse. A code of
 * "1" marks the presenter as recording and resets its attempt counter; any other code posts
 * RetryStartRecordRunnable 5 * 1000 milliseconds later, which calls uploadCourse again with the
 * same cname and course_id.
 */
package app.course.feedback;

import com.android.audiolive.bean.CallResult;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

public class StartRecordSubscriber extends Subscriber<ResultInfo<CallResult>>{
    public final RoomPresenter presenter;
    public final String cname;
    public final String course_id;

    public StartRecordSubscriber(RoomPresenter presenter, String cname, String course_id){
        this.presenter = presenter;
        this.cname = cname;
        this.course_id = course_id;
    }

    @Override
    public void onNext(ResultInfo<CallResult> resultInfo) {
        // Cleared first on every answer so that the delayed retry's uploadCourse call is not
        // stopped by the in-flight guard.
        presenter.isRemoteRecording = false;
        if (presenter.attachedView() != null && resultInfo != null){
            if ("1".equals(resultInfo.getCode())) {
                presenter.isRecording = true;
                presenter.setRetryCount(0);
            } else
                presenter.getHandler().postDelayed(new RetryStartRecordRunnable(this),
                        5 * 1000);
        }
    }

    @Override
    public void onCompleted() {
        if (presenter.attachedView() != null)
            presenter.attachedView().complete();
    }


    @Override
    public void onError(Throwable t) {
        // A failed request clears the in-flight flag and only shows an error; no retry is posted
        // on this path.
        presenter.isRemoteRecording = false;
        if (presenter.attachedView() != null)
            presenter.attachedView().showErrorView("-1", "请求失败,请检查网络连接状态");
    }
}
