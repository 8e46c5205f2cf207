/*
 * Holds a presenter's view between onAttach and onDetach and collects its Rx subscriptions, so
 * onDetach can cancel them all at once. getHandler lazily provides a main-thread handler, and
 * getCommonParams adds the session's user id and token to requests.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import app.manager.AppSessionManager;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every presenter: holds the attached view and the running requests, and builds the
 * request parameters. destroyed is used by the presenters as their "request in flight" flag.
 */
public class RxBasePresenter<V> implements PagerContract.PresenterView<V> {

    /** Passed as isEnSecurity: requests are sent in plain form. */
    public static boolean sDebugMode = false;
    /** Passed as isTokenExpireToRelogin. */
    public static boolean sLoginRequired = true;
    /** Passed as isParseEmptyData. */
    public static boolean sNetworkAvailable = true;

    public V view;
    public boolean destroyed;
    /** Set by the presenters while a request of theirs is running. */
    public boolean loading;
    /**
     * Replaced in onAttach once unsubscribed, because an unsubscribed CompositeSubscription
     * unsubscribes anything added later right away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    public Handler handler;

    @Override
    public void onAttach(V view) {
        this.view = view;
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void onDetach() {
        view = null;
        destroyed = false;
        // After this, addSubscription cancels new subscriptions at once until the next onAttach.
        subscriptions.unsubscribe();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * A main-thread handler for delayed work such as the order query retries.
     */
    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so posted work runs on the main thread whatever thread
            // asks for it.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * The parameters of one request; the caller adds its own keys.
     */
    public Map<String, String> buildParams(String url) {
        // The url is not read; each call returns a new empty mutable map.
        return new HashMap<>();
    }

    /**
     * The logged-in user's identity, sent with every request.
     */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // Read from the session at each call, so a later login or logout changes what is sent.
        params.put("userid", AppSessionManager.getInstance().getUserId());
        params.put("user_token", AppSessionManager.getInstance().getUserToken());
        return params;
    }
}
