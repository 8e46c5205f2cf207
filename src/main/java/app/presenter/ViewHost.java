/*
 * Declares a host that reports attachment, shows a message and hides loading.
 */
package app.presenter;

/**
 * describe: 模块交互接口
 */
public interface ViewHost {
    boolean isAttached();

    void showMessage(String message);

    void hideLoading();
}
