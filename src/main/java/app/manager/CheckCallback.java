/*
 * Receives the result of a version check started by VersionManager.checkVersion. Both outcomes
 * first dismiss the loading dialog. A VersionInfo result goes back to VersionManager for the
 * update decision. An error is shown as a toast, or in silent mode it is retried.
 */
package app.manager;

import android.app.Activity;
import android.os.Handler;

import com.android.audiolive.bean.VersionInfo;

import app.contract.DataContract;
import app.util2.Logger;
import app.util2.ToastUtils;

public class CheckCallback implements DataContract.Callback {
    public final VersionManager versionManager;
    public final boolean slient;
    public final Activity activity;

    public CheckCallback(VersionManager p, boolean slient, Activity activity) {
        this.versionManager = p;
        this.slient = slient;
        this.activity = activity;
    }


    @Override
    public void onSuccess(Object result) {
        Logger.log(VersionManager.TAG, "onSuccess-->");
        versionManager.dismissLoading();
        // Results of any other type are dropped without a message.
        if (result != null && result instanceof VersionInfo) {
            VersionInfo info = (VersionInfo) result;
            VersionManager.handleVersionInfo(versionManager, info, slient);
        }
    }

    @Override
    public void onError(String apiCode, String errorMsg) {
        versionManager.dismissLoading();
        Logger.log(VersionManager.TAG, "onFailure-->code:" + apiCode + ",errorMsg:" + errorMsg);
        if (!slient) {
            ToastUtils.showToast(errorMsg);
        } else {
            // 注销登录不做处理
            if (!"9045".equals(apiCode)) {
                // The Handler uses the calling thread's Looper. After 1000 ms, RetryRunnable calls
                // checkVersion again with the same activity and flag, so silent checks repeat
                // until one succeeds or the code is "9045".
                new Handler().postDelayed(new RetryRunnable(this), 1000);
            }
        }
    }


}
