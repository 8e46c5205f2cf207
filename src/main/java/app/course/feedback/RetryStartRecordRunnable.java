/*
 * Delayed retry task that, when run, asks the subscriber's presenter to start recording again with
 * that subscriber's cname and course_id.
 */
package app.course.feedback;

public class RetryStartRecordRunnable implements Runnable{
    public final StartRecordSubscriber subscriber;

    public RetryStartRecordRunnable(StartRecordSubscriber subscriber){
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        subscriber.presenter.uploadCourse(subscriber.cname, subscriber.course_id);
    }
}
