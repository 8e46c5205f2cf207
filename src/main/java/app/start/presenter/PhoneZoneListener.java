/*
 * The callback is a no-op by default, so a subclass overrides only what it needs.
 */
package app.start.presenter;

import com.android.audiolive.start.bean.PhoneZone;

public abstract class PhoneZoneListener {

    public void onPhoneZoneSelected(PhoneZone zone) {}
}
