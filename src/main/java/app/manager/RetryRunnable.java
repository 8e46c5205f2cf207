/*
 * A delayed retry that runs the version check again with the activity and silent flag held by its
 * CheckCallback.
 */
package app.manager;

public class RetryRunnable implements Runnable {
    public final CheckCallback checkCallback;

    public RetryRunnable(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void run() {
        checkCallback.versionManager.checkVersion(checkCallback.activity, checkCallback.slient);
    }
}
