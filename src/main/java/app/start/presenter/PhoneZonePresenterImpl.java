/*
 * Loads phone zones synchronously from DataFactory and shows them at once, with no network
 * request.
 */
package app.start.presenter;

import com.android.audiolive.start.bean.PhoneZone;

import java.util.List;

import app.base.RxBasePresenter;
import app.manager.DataFactory;
import app.start.contract.PhoneZoneContract;

public class PhoneZonePresenterImpl extends RxBasePresenter<PhoneZoneContract.PhoneZoneView> implements PhoneZoneContract.PhoneZonePresenter<PhoneZoneContract.PhoneZoneView> {

	@Override
	public void loadPhoneZones() {
		// The view must be attached before this call, since it is used without a null check.
		List<PhoneZone> phoneZones = DataFactory.getInstance().getPhoneZones();
		view.showPhoneZone(phoneZones);
	}
}
