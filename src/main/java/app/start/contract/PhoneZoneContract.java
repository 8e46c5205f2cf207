/*
 * The presenter loads the phone zone list and hands the whole list to the view through
 * showPhoneZone.
 */
package app.start.contract;

import com.android.audiolive.start.bean.PhoneZone;

import java.util.List;

import app.base.PagerContract;

public interface PhoneZoneContract {

    interface PhoneZonePresenter<T> extends PagerContract.PresenterView<T> {
        void loadPhoneZones();
    }
    
    interface PhoneZoneView extends PagerContract.ViewCallback {
    	
        void showPhoneZone(List<PhoneZone> phoneZones);
    }
}
