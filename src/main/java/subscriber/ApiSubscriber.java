package subscriber;

import rx.Subscriber;

/**
 * The subscriber the presenters hand to a request: each one implements onNext, onCompleted and
 * onError itself.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {
}
