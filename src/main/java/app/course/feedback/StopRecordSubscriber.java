/*
 * Handles the answer to a stop-recording request sent by RoomPresenter.finishCourse. Success needs
 * code "1" and non-null data, and then resets the presenter's attempt counter and clears
 * isRecording; any other answer posts RetryStopRecordRunnable five seconds later, which calls
 * finishCourse again.
 */
package app.course.feedback;

import com.android.audiolive.bean.CallResult;
import com.kk.securityhttp.domain.ResultInfo;

import rx.Subscriber;

public class StopRecordSubscriber extends Subscriber<ResultInfo<CallResult>> {
    public final RoomPresenter presenter;
    public final String cname;
    public final String course_id;

    public StopRecordSubscriber(RoomPresenter presenter, String cname, String course_id){
        this.presenter = presenter;
        this.cname = cname;
        this.course_id = course_id;
    }

    @Override
    public void onNext(ResultInfo<CallResult> resultInfo) {
        // With no view or a null answer, no state changes and no retry is posted.
        if (presenter.attachedView() == null || resultInfo == null)
            return;
        if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
            presenter.setRetryCount(0);
            presenter.isRecording = false;
        } else
            presenter.getHandler().postDelayed(new RetryStopRecordRunnable(this),
                    5 * 1000);
    }

    @Override
    public void onCompleted() {
        if (presenter.attachedView() != null)
            presenter.attachedView().complete();
    }

    @Override
    public void onError(Throwable t) {
        // Request errors are shown to the view but never retried.
        if (presenter.attachedView() != null)
            presenter.attachedView().showErrorView("-1", "请求失败,请检查网络连接状态");
    }
}
