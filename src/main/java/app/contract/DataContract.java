/*
 * Declares a data presenter whose operations all return void and report their outcome
 * asynchronously through one Callback, alongside an empty view type. Every Presenter method takes
 * that Callback as its last parameter, so a caller receives results only by implementing onSuccess
 * and onError.
 */
package app.contract;

import app.base.PagerContract;

import com.android.audiolive.index.bean.ActionLogInfo;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;

import java.util.Map;

/**
 * describe: 数据接口契约
 */

public interface DataContract {

    /**
     * Adds no members of its own, so implementing it commits a class only to the view callbacks it
     * inherits.
     */
    public interface NoOpView extends PagerContract.ViewCallback {
        // Marker interface for No-Op view.
    }

    /**
     * Delivers the outcome of a Presenter call: onSuccess carries an untyped Object that the
     * receiver must cast, while onError carries a string code and a message.
     */
    interface Callback {
        void onSuccess(Object result);
        void onError(String code, String message);
    }

    /**
     * Inherits the presenter lifecycle from PagerContract and adds upload, fetch, submit and
     * record operations. The record operations come in a no-argument form, a key form and, for
     * query, delete, update, create, load and search, a key and value form. Cancel and check exist
     * only in the key form.
     */
    interface Presenter<T> extends PagerContract.PresenterView<T> {
        void uploadLocation(double latitude, double longitude, float speed, String filePath, Callback callback);

        void uploadActionLog(int type, ActionLogInfo actionLogInfo, String filePath, Callback callback);

        void saveStudentSetting(StudnetSetingInfo settingInfo, Callback callback);

        void uploadFile(UploadObjectInfo uploadObjectInfo, Callback callback);

        void fetchSettings(Callback callback);

        void fetchData(String options, Callback callback);

        void fetchPage(String sort, String order, int page, Callback callback);

        void fetchDetail(String key, String value, Callback callback);

        void submitForm(String id, String formData, String scope, String from, Callback callback);

        void submitParams(Map<String, String> params, Callback callback);

        void queryRecords(Callback callback);

        void queryRecordsByKey(String key, Callback callback);

        void queryRecordsByKeys(String key, String value, Callback callback);

        void deleteRecords(Callback callback);

        void deleteRecordsByKey(String key, Callback callback);

        void deleteRecordsByKeys(String key, String value, Callback callback);

        void updateRecords(Callback callback);

        void updateRecordsByKey(String key, Callback callback);

        void updateRecordsByKeys(String key, String value, Callback callback);

        void createRecords(Callback callback);

        void createRecordsByKey(String key, Callback callback);

        void createRecordsByKeys(String key, String value, Callback callback);

        void loadRecords(Callback callback);

        void loadRecordsByKey(String key, Callback callback);

        void loadRecordsByKeys(String key, String value, Callback callback);

        void searchRecords(Callback callback);

        void searchRecordsByKey(String key, Callback callback);

        void searchRecordsByKeys(String key, String value, Callback callback);

        void countRecords(Callback callback);

        void countRecordsByKey(String key, Callback callback);

        void syncRecords(Callback callback);

        void syncRecordsByKey(String key, Callback callback);

        void exportRecords(Callback callback);

        void exportRecordsByKey(String key, Callback callback);

        void importRecords(Callback callback);

        void importRecordsByKey(String key, Callback callback);

        void cancelRecordsByKey(String key, Callback callback);

        void checkRecordsByKey(String key, Callback callback);
    }
}
