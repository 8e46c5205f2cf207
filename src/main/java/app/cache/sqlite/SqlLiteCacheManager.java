/*
 * Persists app data in four local SQLite stores (downloads, ad configs, reports and search
 * history) behind one process-wide manager. Callers get the manager from getInstance. Each public
 * method first calls the matching open helper, then takes a database from that helper, runs one
 * statement and maps rows back through a private read method. Values are built by a private build
 * method. Helpers are held through weak references, so any of them may be recreated between calls.
 * close2 closes the download and search helpers and drops the singleton, so the next getInstance
 * call builds a fresh manager.
 */
package app.cache.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.comlib.bean.AdConfigCache;
import com.android.comlib.bean.SQLAdConfigHelper;
import com.android.comlib.bean.SearchHistroy;
import com.android.comlib.manager.LibApplication;

import app.download.DownloadDbHelper;
import app.download.ReportDbHelper;
import app.download.SearchDbHelper;
import app.download.model.DownloadInfo;
import app.download.model.ReportEditInfo;
import app.util.Md5Utils;
import app.util2.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SqlLiteCacheManager {

    /**
     * Tag passed to Logger by insertSearchKey, updateDownloadInfo and deleteSearchByKey.
     */
    public static final String TAG = "SqlLiteCacheManager";

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a reference to a
     * manager that is only partly built.
     */
    public volatile static SqlLiteCacheManager instance;

    /**
     * Each helper reference below is weak, so the helper can be garbage-collected while idle;
     * every access therefore goes through the matching open method, which rebuilds the helper when
     * the referent is gone.
     */
    public WeakReference<DownloadDbHelper> downloadDbRef;

    public WeakReference<SQLAdConfigHelper> adConfigDbRef;

    public WeakReference<ReportDbHelper> reportDbRef;

    /**
     * Not set by the constructor; it is filled lazily by openSearchHelper on the first
     * search-history call.
     */
    public WeakReference<SearchDbHelper> searchDbRef;

    /**
     * Eagerly opens the download, ad-config and report helpers with the application context from
     * LibApplication; the search helper waits until it is first needed.
     */
    public SqlLiteCacheManager() {

        downloadDbRef = openDownloadHelper();
        adConfigDbRef = openAdConfigHelper();
        reportDbRef = openReportHelper();

    }

    /**
     * Returns the field itself after making sure it points at a live helper; callers ignore the
     * return value and read downloadDbRef directly.
     */
    private synchronized WeakReference<DownloadDbHelper> openDownloadHelper() {
        // Covers both the first call (null reference) and a helper already collected (empty
        // reference).
        if (downloadDbRef == null || downloadDbRef.get() == null) {
            DownloadDbHelper downloadDbHelper = new DownloadDbHelper(
                    LibApplication.getInstance().getContext());
            downloadDbRef = new WeakReference<>(downloadDbHelper);
        }

        return downloadDbRef;
    }


    private synchronized WeakReference<ReportDbHelper> openReportHelper() {

        if (reportDbRef == null || reportDbRef.get() == null) {
            ReportDbHelper downloadDbHelper = new ReportDbHelper(LibApplication
                    .getInstance().getContext());
            reportDbRef = new WeakReference<>(downloadDbHelper);
        }

        return reportDbRef;
    }


    private synchronized WeakReference<SearchDbHelper> openSearchHelper() {

        if (searchDbRef == null || searchDbRef.get() == null) {

            SearchDbHelper downloadDbHelper = new SearchDbHelper(LibApplication
                    .getInstance().getContext());
            searchDbRef = new WeakReference<>(downloadDbHelper);
        }

        return searchDbRef;
    }

    /**
     * 得到实例。
     */
    public static SqlLiteCacheManager getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two threads that both saw null from building two managers.
        if (instance == null)
            synchronized (SqlLiteCacheManager.class) {

                if (instance == null) {
                    instance = new SqlLiteCacheManager();
                }

                return instance;
            }

        return instance;
    }

    /**
     * Only the url and the two lengths are set here, so the other columns take whatever a new
     * DownloadInfo holds; the row is stored through insertDownload.
     */
    public boolean insertDownloadRecord(String downloadUrl, long completeSize,
                                        long totalSize) {

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(downloadUrl);
        downloadInfo.setCurrentLength(completeSize);
        downloadInfo.setTotalLength(totalSize);

        return insertDownload(downloadInfo);
    }


    /**
     * Upserts one download row and returns false only if a RuntimeException is thrown; the row id
     * from the insert is not checked.
     */
    public boolean replaceDownload(DownloadInfo downloadInfo) {

        try {

            openDownloadHelper();

            SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

            ContentValues values = buildDownloadValues(downloadInfo);

            // With CONFLICT_REPLACE, a row that would break a unique or primary-key constraint is
            // deleted and the new row is inserted in its place.
            db.insertWithOnConflict("lezhuan_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            db.close();

        } catch (RuntimeException e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Loads every download row through readDownload and returns them newest first. Exceptions here
     * are not caught, so they reach the caller.
     */
    public List<DownloadInfo> getAllDownloads() {

        openDownloadHelper();

        SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("SELECT * ").append("FROM ")

                .append("lezhuan_download");

        Cursor cursor = db.rawQuery(stringBuilder.toString(), null);

        List<DownloadInfo> downloads = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                DownloadInfo download = readDownload(cursor);
                downloads.add(download);
            }
            cursor.close();
        }

        db.close();

        // Orders by update time, largest first; for example times 100, 300 and 200 come out as
        // 300, 200, 100, and equal times compare as 0.
        Collections.sort(downloads, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo p1, DownloadInfo p2) {

                if (p2.getUpdateTime() > p1.getUpdateTime()) {
                    return 1;
                } else if (p2.getUpdateTime() < p1.getUpdateTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return downloads;
    }


    /**
     * Counts the download rows with COUNT(*) and returns 0 if a RuntimeException occurs.
     */
    public long getDownloadCount() {

        try {

            openDownloadHelper();

            SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("SELECT COUNT(*) ").append("FROM ").append(
                    "lezhuan_download");

            Cursor cursor = db.rawQuery(stringBuilder.toString(), null);

            long count = 0;
            if (cursor != null) {
                // COUNT(*) always yields exactly one row, so column 0 of the first row holds the
                // total, which is 0 for an empty table.
                cursor.moveToFirst();
                count = cursor.getLong(0);
                cursor.close();
            }
            db.close();
            return count;

        } catch (RuntimeException e) {

            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Returns the final row of an unordered SELECT, or null when the table is empty or a
     * RuntimeException occurs.
     */
    public DownloadInfo getLastDownload() {
        try {
            openDownloadHelper();

            SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("SELECT * ").append("FROM ").append(
                    "lezhuan_download");

            Cursor cursor = db.rawQuery(stringBuilder.toString(), null);

            DownloadInfo download;
            // moveToLast returns false on an empty result, which leads to the null return. The
            // query has no ORDER BY, so "last" follows SQLite's row order, not update_time.
            if (cursor != null && cursor.moveToLast()) {
                download = readDownload(cursor);
                cursor.close();
                db.close();
                return download;
            } else {
                db.close();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Looks up one ad config by its adid through a readable database, and returns null when
     * nothing matches, the database is not open, or a RuntimeException occurs.
     */
    public AdConfigCache getAdConfig(String id) {

        openAdConfigHelper();

        SQLiteDatabase db = adConfigDbRef.get().getReadableDatabase();

        if (db.isOpen()) {

            try {


                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append("SELECT * ").append("FROM ").append(
                        "ad_config").append(" where ").append("adid").append("=?");

                // The id is bound as a query argument rather than joined into the SQL text.
                Cursor cursor = db.rawQuery(stringBuilder.toString(), new String[]{id});

                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.moveToNext()) {
                        AdConfigCache download = readAdConfig(cursor);
                        cursor.close();
                        return download;
                    } else {
                        cursor.close();
                    }
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * 同 getDownloadByUrl
     */
    public DownloadInfo getDownloadInfo(String downloadUrl) {
        // Delegates unchanged, so both names share the same lookup and the same null results.
        return getDownloadByUrl(downloadUrl);
    }

    /**
     * Finds the first download row whose url equals the argument, closing the database on both
     * paths. It returns null when nothing matches or on a RuntimeException.
     */
    public DownloadInfo getDownloadByUrl(String downloadUrl) {
        openDownloadHelper();
        try {
            SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("SELECT * ").append("FROM ").append(
                    "lezhuan_download").append(" where url=?");

            // Appending "" turns a null url into the text "null", so a null argument searches for
            // that literal value.
            Cursor cursor = db.rawQuery(stringBuilder.toString(), new String[]{downloadUrl + ""});

            DownloadInfo download;
            if (cursor != null && cursor.moveToNext()) {
                download = readDownload(cursor);
                cursor.close();
                db.close();
                return download;
            } else {
                db.close();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 词语赋值。
     */
    private ContentValues buildSearchValues(String search) {

        // Stamps each search term with the current time in milliseconds; getSearchHistory sorts on
        // this add_time value.
        ContentValues values = new ContentValues();

        values.put("search_key", search);
        values.put("add_time", System.currentTimeMillis());

        return values;
    }


    /**
     * 获取course音频录制内容.
     *
     * @param courseId
     *            课程ID
     * @return 音频录制对象
     */
    public ReportEditInfo getReport(String courseId) {
        // Reads the first report row for the given course id, and returns null when nothing
        // matches, the database is not open, or a RuntimeException occurs.
        openReportHelper();
        SQLiteDatabase db = reportDbRef.get().getReadableDatabase();

        if (db.isOpen()) {

            try {


                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append("SELECT * ").append("FROM ").append(
                        "vimo_report").append(" where ").append("course_id").append("=?");

                Cursor cursor = db.rawQuery(stringBuilder.toString(), new String[]{courseId});

                if (cursor != null && !cursor.isClosed()) {
                    if (cursor.moveToNext()) {
                        ReportEditInfo download = readReport(cursor);
                        cursor.close();
                        return download;
                    } else {
                        cursor.close();
                    }
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }


    /**
     * Stores one download row; a null argument returns false without touching the database.
     */
    public boolean insertDownload(DownloadInfo downloadInfo) {

        if (null != downloadInfo) {
            try {
                openDownloadHelper();

                SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

                ContentValues values = buildDownloadValues(downloadInfo);

                db.insertWithOnConflict("lezhuan_download", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();
                db.close();

            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Deletes all rows with the given url and reports whether any were removed. There is no catch
     * here, so a RuntimeException reaches the caller; a null url is bound as "null".
     */
    public boolean deleteDownloadByUrl(String downloadUrl) {
        openDownloadHelper();
        SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

        int rows =
                db.delete("lezhuan_download", "url=?", new String[]{downloadUrl + ""});
        db.close();
        return rows > 0;
    }


    /**
     * Deletes the report rows for one course id, and returns false when none matched or on a
     * RuntimeException.
     */
    public boolean deleteReportByCourse(String downloadUrl) {
        openReportHelper();

        try {

            SQLiteDatabase db = reportDbRef.get().getWritableDatabase();

            String sql = "course_id=?";

            int rows = db.delete("vimo_report", sql, new String[]{downloadUrl});
            db.close();
            return rows > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same lazy rebuild as the other open methods, for the ad-config helper.
     */
    private synchronized WeakReference<SQLAdConfigHelper> openAdConfigHelper() {

        if (adConfigDbRef == null || adConfigDbRef.get() == null) {
            SQLAdConfigHelper adConfigHelper = new SQLAdConfigHelper(
                    LibApplication.getInstance().getContext());
            adConfigDbRef = new WeakReference<>(adConfigHelper);
        }
        return adConfigDbRef;
    }

    /**
     * 插入词语。
     */
    public boolean insertSearchKey(String search) {

        // Empty or null terms are rejected with false before any database work.
        if (!TextUtils.isEmpty(search)) {

            List<SearchHistroy> histroys = this.getSearchHistory();

            // The history comes back newest first, so the last element is the oldest term.
            // Trimming happens only when there are exactly 10 entries; with 10 stored, one is
            // removed and the new one brings the count back to 10.
            if (histroys.size() == 10) {

                // The delete runs while the log message is being built, so it happens whether or
                // not the message is printed.
                Logger.log(TAG, "insertSearchKey-->超过长度，删除最后一条：" + deleteSearchByKey(histroys.get(histroys
                        .size() - 1).getSearch_key()));
            }

            openSearchHelper();

            SQLiteDatabase db = searchDbRef.get().getWritableDatabase();

            ContentValues values = buildSearchValues(search);

            db.insertWithOnConflict("teacher_search", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            db.close();

            return true;
        } else {
            return false;
        }
    }

    /**
     * 格式化key.
     */
    public String formatKey(String url) {

        // Null or empty input gives ""; anything else is hashed with Md5Utils.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return Md5Utils.getInstance().toMd5(url);
    }

    /**
     * Keeps the text after the last slash: "dir/sub/file.mp3" gives "file.mp3", a string with no
     * slash is returned whole because lastIndexOf gives -1 and the substring starts at 0, and a
     * trailing slash gives "".
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 获取搜索历史
     */
    public List<SearchHistroy> getSearchHistory() {

        // Loads every search term through readSearchHistory and returns them sorted by add time,
        // newest first. insertSearchKey relies on this order to find the oldest entry.
        openSearchHelper();

        SQLiteDatabase db = searchDbRef.get().getWritableDatabase();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("SELECT * ").append("FROM ").append(
                "teacher_search");

        Cursor cursor = db.rawQuery(stringBuilder.toString(), null);

        List<SearchHistroy> lst = new ArrayList<SearchHistroy>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SearchHistroy download = readSearchHistory(cursor);
                lst.add(download);
            }
            cursor.close();
        }

        db.close();

        // The comparator returns 1 when p2 is newer and -1 otherwise, so newer entries come first.
        Collections.sort(lst, new Comparator<SearchHistroy>() {
            @Override
            public int compare(SearchHistroy p1, SearchHistroy p2) {
                if (p2.getAddtime() > p1.getAddtime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });

        return lst;
    }

    /**
     * Maps an AdConfigCache onto the adid, total_num and current_num columns that readAdConfig
     * reads back as columns 1 to 3.
     */
    private ContentValues buildAdConfigValues(AdConfigCache adConfigCache) {

        ContentValues values = new ContentValues();

        values.put("adid", adConfigCache.getId());
        values.put("total_num", adConfigCache.getTotal_num());
        values.put("current_num", adConfigCache.getCurrent_num());

        return values;
    }

    /**
     * 更新下载记录
     *
     * @return 是否保存成功
     */
    public boolean updateDownloadInfo(String url, long length, long total,
                                      int percent) {

        // Builds a full row stamped with the current time and a file name taken from the url, then
        // stores it through replaceDownload, so a matching row is overwritten rather than
        // duplicated.
        Logger.log(TAG, "updateDownloadInfo:currentLength:" + length + ",totalLength:" + total + ",progress" +
                ":" + percent);

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUpdateTime(System.currentTimeMillis());
        downloadInfo.setCurrentLength(length);
        downloadInfo.setTotalLength(total);
        downloadInfo.setUrl(url);
        downloadInfo.setFileName(getFileName(url));
        downloadInfo.setProgress(percent);

        return replaceDownload(downloadInfo);
    }

    /**
     * A null where clause deletes every row; the result is false when the table was already empty.
     */
    public boolean clearSearchHistory() {

        openSearchHelper();
        SQLiteDatabase db = searchDbRef.get().getWritableDatabase();

        int rows = db.delete("teacher_search", null, null);
        db.close();
        return rows > 0;
    }

    /**
     * Removes every report row; returns false if none existed.
     */
    public boolean clearReports() {
        openReportHelper();
        SQLiteDatabase db = reportDbRef.get().getWritableDatabase();

        int rows = db.delete("vimo_report", null, null);

        db.close();

        return rows > 0;
    }

    //--------------------下载相关-------------------------

    private ContentValues buildDownloadValues(DownloadInfo downloadInfo) {

        // Returns null for a null input; otherwise sets the six columns that readDownload reads
        // back by position 1 to 6.
        if (null != downloadInfo) {

            ContentValues values = new ContentValues();

            values.put("url", downloadInfo.getUrl());
            values.put("current_length",
                    downloadInfo.getCurrentLength());
            values.put("total_length",
                    downloadInfo.getTotalLength());
            values.put("file_name",
                    downloadInfo.getFileName());
            values.put("update_time",
                    downloadInfo.getUpdateTime());
            values.put("progress",
                    downloadInfo.getProgress());
            return values;
        } else {
            return null;
        }
    }


    /**
     * The column keys here are the ones readReport reads by position, so column order in the table
     * and read order in readReport must stay in step.
     */
    private ContentValues buildReportValues(ReportEditInfo report) {

        ContentValues values = new ContentValues();

        values.put("course_id", report.getCourseId());
        values.put("rhythm_control", report.getRhythmControl());
        values.put("read_music", report.getReadMusic());
        values.put("fingering", report.getFingering());
        values.put("sitting", report.getSitting());
        values.put("expression", report.getExpression());
        values.put("record_file_path", report.getRecordFilePath());
        values.put("record_file_durtion", report.getRecordFileDuration());
        values.put("content", report.getContent());

        return values;
    }

    /**
     * Deletes the search entries whose search_key equals the given text, and returns false when
     * none matched or on a RuntimeException.
     */
    public boolean deleteSearchByKey(String url) {

        Logger.log(TAG, "deteleSearchByKey-->key：" + url);

        openSearchHelper();

        try {
            SQLiteDatabase db = searchDbRef.get().getWritableDatabase();

            String sql = "search_key=?";

            int rows = db.delete("teacher_search", sql, new String[]{url});
            db.close();

            return rows > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The numeric argument is turned into text and compared with the url column, so 42 matches
     * only a row whose url is "42". Returns false on no match or on a RuntimeException.
     */
    public boolean isDownloaded(long downloadUrl) {
        try {
            openDownloadHelper();

            SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("SELECT * ").append("FROM ").append(
                    "lezhuan_download").append(" where url=?");

            Cursor cursor = db.rawQuery(stringBuilder.toString(), new String[]{downloadUrl + ""});

            if (cursor != null) {
                boolean flag = cursor.moveToNext();
                cursor.close();

                db.close();

                return flag;
            }

            db.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Closes and clears the download and search helpers, then drops the singleton so that the next
     * getInstance call runs the constructor again.
     */
    public void close2() {

        if (downloadDbRef != null && downloadDbRef.get() != null) {
            downloadDbRef.get().close();
            downloadDbRef.clear();
        }
        if (searchDbRef != null && searchDbRef.get() != null) {
            searchDbRef.get().close();
            searchDbRef.clear();
        }
        instance = null;
    }

    /**
     * Removes every download row; returns false if the table was already empty.
     */
    public boolean clearDownloads() {
        openDownloadHelper();
        SQLiteDatabase db = downloadDbRef.get().getWritableDatabase();
        int rows = db.delete("lezhuan_download", null, null);
        db.close();
        return rows > 0;
    }

    /**
     * Reads by fixed position: column 1 is the key and column 2 the add time, while column 0 is
     * read and discarded.
     */
    private SearchHistroy readSearchHistory(Cursor cursor) {

        cursor.getLong(0);

        String search =
                cursor.getString(1);

        long updateTime =
                cursor.getLong(2);

        SearchHistroy histroy = new SearchHistroy();

        histroy.setAddtime(updateTime);
        histroy.setSearch_key(search);

        return histroy;
    }

    /**
     * Upserts one ad config with CONFLICT_REPLACE. It returns true whenever an open database
     * accepted the call without a RuntimeException, and false if the database is not open.
     */
    public boolean insertAdConfig(AdConfigCache cache) {
        openAdConfigHelper();
        try {
            SQLiteDatabase db = adConfigDbRef.get().getWritableDatabase();

            if (db.isOpen()) {

                ContentValues values = buildAdConfigValues(cache);

                db.insertWithOnConflict("ad_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                values.clear();

                return true;
            } else {

                return false;

            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes ad configs by adid and reports whether any row was removed.
     */
    public boolean deleteAdConfig(String url) {

        openAdConfigHelper();

        try {
            SQLiteDatabase db = adConfigDbRef.get().getWritableDatabase();

            String sql = "adid=?";

            int rows = db.delete("ad_config", sql, new String[]{url});
            db.close();

            return rows > 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 同 insertReport：按课程保存或更新课后报告草稿
     */
    public boolean insertOrUpdateReport(ReportEditInfo recordEditInfo) {
        // Delegates to insertReport, whose CONFLICT_REPLACE makes a second save for the same
        // constrained key overwrite the first.
        return insertReport(recordEditInfo);
    }

    /**
     * Upserts one report and returns false only when a RuntimeException is thrown.
     */
    public boolean insertReport(ReportEditInfo recordEditInfo) {

        try {

            openReportHelper();

            SQLiteDatabase db = reportDbRef.get().getWritableDatabase();

            ContentValues values = buildReportValues(recordEditInfo);

            db.insertWithOnConflict("vimo_report", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            db.close();

        } catch (RuntimeException e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }

    /**
     * Maps one cursor row to a DownloadInfo by column position, so it depends on SELECT *
     * returning url, current_length, total_length, file_name, update_time and progress in that
     * order after column 0.
     */
    private DownloadInfo readDownload(Cursor cursor) {

        // 第0列不使用
        cursor.getLong(0);

        String url =
                cursor.getString(1);

        long currentLength =
                cursor.getLong(2);

        long totalLength =
                cursor.getLong(3);

        String fileName =
                cursor.getString(4);

        long updateTime =
                cursor.getLong(5);

        int progress = cursor.getInt(6);

        DownloadInfo download = new DownloadInfo();

        download.setUrl(url);
        download.setCurrentLength(currentLength);
        download.setTotalLength(totalLength);
        download.setFileName(fileName);
        download.setUpdateTime(updateTime);
        download.setProgress(progress);

        return download;
    }


    /**
     * Counts are read as strings to match the AdConfigCache setters; appending "" to the id turns
     * a null adid into "null".
     */
    private AdConfigCache readAdConfig(Cursor cursor) {
        // 第0列不使用
        cursor.getLong(0);

        String id =
                cursor.getString(1);

        String total =
                cursor.getString(2);

        String current =
                cursor.getString(3);

        AdConfigCache adConfigCache = new AdConfigCache();
        adConfigCache.setId(id + "");
        adConfigCache.setTotal_num(total);
        adConfigCache.setCurrent_num(current);

        return adConfigCache;
    }


    /**
     * Reads columns 1 to 9 by position; column 3 (fevel) is the read_music value passed to
     * setReadMusic.
     */
    private ReportEditInfo readReport(Cursor cursor) {
        // 第0列不使用
        cursor.getLong(0);

        String course =
                cursor.getString(1);

        String rhythmControl =
                cursor.getString(2);

        String fevel =
                cursor.getString(3);

        String fingering =
                cursor.getString(4);

        String sitting =
                cursor.getString(5);

        String expression =
                cursor.getString(6);

        String recordFilePath =
                cursor.getString(7);

        String recordFileDuration =
                cursor.getString(8);

        String content = cursor.getString(9);

        ReportEditInfo reportEditInfo = new ReportEditInfo();

        reportEditInfo.setCourseId(course);
        reportEditInfo.setRhythmControl(rhythmControl);
        reportEditInfo.setReadMusic(fevel);
        reportEditInfo.setFingering(fingering);
        reportEditInfo.setSitting(sitting);
        reportEditInfo.setExpression(expression);
        reportEditInfo.setRecordFilePath(recordFilePath);
        reportEditInfo.setRecordFileDuration(recordFileDuration);
        reportEditInfo.setContent(content);

        return reportEditInfo;
    }



}
