/*
 * Holds in memory the app config fetched at start-up, and persists its spread (advert image)
 * settings to SpUtils under three string keys, which the getters read back. setConfig is the entry
 * point: it stores the bean and writes or clears those keys. openCustomerService uses the same
 * config to choose between a WeChat service dialog and an in-app web chat page.
 */
package app.start.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.audiolive.bean.SpreadConfig;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.web.ui.activity.WebViewActivity;

import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.ui.dialog.ServiceDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.util2.SpUtils;

public class StartManager{

	public static final String TAG = "StartManager";
	public static volatile StartManager instance;
	public ConfigBean config;

	public static StartManager getInstance() {
		synchronized (StartManager.class) {
			synchronized (StartManager.class) {
				if (instance == null) {
					instance = new StartManager();
				}
			}
			return instance;
		}
	}

	public void setConfig(ConfigBean config) {
		this.config = config;
		if (config != null) {
			// A config without spread settings clears the keys left by an earlier config.
			this.getInstance().saveSpreadConfig(config.getSpread_config());
		}
	}
	
	public String getJumpUrl() {
		// Empty string when nothing was saved or after clearSpreadConfig.
		String jump = SpUtils.getInstance().getString("spread_jump","");
		Logger.log(TAG,"getJumpUrl-->jump:"+jump);
		return jump;
	}
	
	public long getSpreadDelayed() {
		String spreadDelayed = SpUtils.getInstance().getString("spread_delayed","0");
		Logger.log(TAG,"getSpreadDelayed-->spreadDelayed:"+spreadDelayed);
		// The stored value is in seconds; for example "5" becomes 5000 ms.
		int delayedSec = AppUtils.getInstance().parseNumber(spreadDelayed);
		return delayedSec * 1000;
	}
	
	public String getSpreadImg() {
		String spreadImg = SpUtils.getInstance().getString("spread_img", "");
		Logger.log(TAG, "getSpreadImg-->spreadImg:"+spreadImg);
		return spreadImg;
	}

	// 清除广告图配置
	public void clearSpreadConfig() {
		SpUtils.getInstance().putString("spread_img", "");
		SpUtils.getInstance().putString("spread_jump", "");
		SpUtils.getInstance().putString("spread_delayed", "");
	}

	public ConfigBean getConfig() {
		return config;
	}

	// 保存广告图配置
	public void saveSpreadConfig(SpreadConfig spread_config) {
		// Null settings clear all three keys instead of leaving earlier values in place.
		if(spread_config == null) {
			clearSpreadConfig();
		}else {
			SpUtils.getInstance().putString("spread_img", spread_config.getImg());
			SpUtils.getInstance().putString("spread_jump", spread_config.getJump_url());
			SpUtils.getInstance().putString("spread_delayed", spread_config.getDelayed_close_time());
		}
	}
	
	public void openCustomerService(Context mContext) {
		ConfigBean config = StartManager.getInstance().getConfig();
		// Falls back to the web chat page when there is no config, no WeChat id, or no context to
		// host the dialog.
		if(config == null || TextUtils.isEmpty(config.getWx_service_id()) || mContext == null) {
			String url = AppSessionManager.getInstance().getChatUrl();
			LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "url", url, "title", "在线客服");
		}else {
			String wechat = config.getWx_service_id();
			ServiceDialog serviceDialog = ServiceDialog.create(mContext);
			serviceDialog.setWeChatId(wechat).cancelable(true).canceledOnTouchOutside(true).show();
		}
	}
}
