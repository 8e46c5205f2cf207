/*
 * Declares the instrument picker. Instrument classes and instruments are loaded by two separate
 * no-argument calls, each answered by its own view callback.
 */
package app.upload.contract;

import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;

import java.util.List;

import app.base.PagerContract;

public interface InstrumentContract {

    interface InstrumentView extends PagerContract.ViewCallback {
        void showInstrumentClasses(List<InstrumentClass> mInstrumentClasses);

        void showInstruments(List<InstrumentInfo> mInstruments);

        void showLoadingView();
    }

    /**
     * V plays the same role as T in the other contracts: it is the view type handed to
     * PagerContract.PresenterView.
     */
    interface InstrumentPresenter<V> extends PagerContract.PresenterView<V> {
        void loadInstrumentClasses();

        void loadInstruments();
    }
}
