/*
 * Runnable posted after 2000 ms when the query returns a code other than "1"; it reruns queryOrder
 * for the same order.
 */
package app.recharge.presenter;

public class RetryOnFailureCode implements Runnable {

    private final OrderQuerySubscriber subscriber;

    public RetryOnFailureCode(OrderQuerySubscriber subscriber) {
        this.subscriber=subscriber;
    }

    @Override
    public void run() {
        subscriber.presenter.queryOrder(subscriber.orderSn);
    }
}
