/*
 * Runnable posted after 2000 ms when the query result itself is null; it reruns queryOrder for the
 * same order.
 */
package app.recharge.presenter;

public class RetryOnNullResult implements Runnable {

    private final OrderQuerySubscriber subscriber;

    public RetryOnNullResult(OrderQuerySubscriber subscriber) {
        this.subscriber=subscriber;
    }

    @Override
    public void run() {
        subscriber.presenter.queryOrder(subscriber.orderSn);
    }
}
