/*
 * Requests the review config from the server and, on success, stores it in StartManager before
 * telling the view. Failures go to the view's error display. Results are handled on the main
 * thread.
 */
package app.start.presenter;

import com.android.audiolive.start.bean.ConfigBean;
import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

import app.base.RxBasePresenter;
import app.config2.ApiConfig;
import app.http.engine.UrlEngine;
import app.start.contract.ConfigContract;
import app.start.manager.StartManager;

import rx.functions.Action1;

public class ConfigPresenterImpl extends RxBasePresenter<ConfigContract.ConfigView> implements ConfigContract.ConfigPresenter<ConfigContract.ConfigView>{

	@Override
	public void loadConfig() {
		String url = ApiConfig.getInstance().getReviewConfigUrl();
		Map<String,String> mParams = buildParams(url);
		// Fixed agent id sent with every config request.
		mParams.put("agent_id", "20000");
		Type type = new TypeToken<ResultInfo<ConfigBean>>(){}.getType();
		addSubscription(UrlEngine.redirectToLogin().requestAsyncWithFlags(url, type, mParams, sDebugMode, sLoginRequired, sNetworkAvailable)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResultInfo<ConfigBean>>() {

			@Override
			public void call(ResultInfo<ConfigBean> resultInfo) {
				// If the view is gone when the response arrives, the result is dropped and the
				// config is not stored.
				if (view != null) {
					if (resultInfo != null) {
						// Success needs code "1" and non-null data; anything else shows the
						// server's own code and message.
						if ("1".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
							StartManager.getInstance().setConfig(resultInfo.getData());
							view.getConfigSuccess();
						}else {
							view.showErrorView(resultInfo.getCode(), resultInfo.getMsg());
						}
					}else {
						// "-1" marks client-side errors: a null response here, or a failed request
						// below.
						view.showErrorView("-1", "服务器返回数据格式不正确");
					}
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable throwable) {
				if (view != null) {
					view.showErrorView("-1", "网络请求失败");
				}
			}
		}));
	}
}
