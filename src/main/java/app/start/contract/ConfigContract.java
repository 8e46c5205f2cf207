/*
 * Pairs a presenter that loads the app config with a view told on success.
 */
package app.start.contract;

import app.base.PagerContract;

public interface ConfigContract {

	interface ConfigPresenter<V> extends PagerContract.PresenterView<V> {

		void loadConfig();
	}

	interface ConfigView extends PagerContract.ViewCallback {

		void getConfigSuccess();
	}
}
