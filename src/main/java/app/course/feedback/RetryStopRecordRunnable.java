/*
 * Delayed retry task that, when run, asks the subscriber's presenter to stop recording again with
 * that subscriber's cname and course_id.
 */
package app.course.feedback;

public class RetryStopRecordRunnable implements Runnable{
    public final StopRecordSubscriber subscriber;

    public RetryStopRecordRunnable(StopRecordSubscriber subscriber){
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.presenter.finishCourse(subscriber.cname, subscriber.course_id);
    }
}
