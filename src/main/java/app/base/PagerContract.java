/*
 * Pairs the callbacks a page view implements with the attach and detach calls of its presenter.
 */
package app.base;

/**
 * The two ends of every MVP contract: the view's common callbacks and the presenter's attach/detach.
 */
public interface PagerContract {

    interface ViewCallback {

        void showErrorView(String code, String msg);

        void complete();
    }

    interface PresenterView<V> {

        void onAttach(V view);

        void onDetach();
    }
}
