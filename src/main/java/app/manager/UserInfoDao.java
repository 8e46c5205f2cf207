/*
 * Caches user rows in the SQLite table user_info through a UserDbHelper that is rebuilt whenever
 * it was released. Each operation calls ensureDbHelper, opens a writable database, does one
 * insert, query or delete, and closes the database before returning. saveUser writes eleven named
 * fields with CONFLICT_REPLACE, and readUser turns a row back into a UserInfo by column position.
 * release closes the helper and drops the singleton, so the next getInstance builds a new DAO.
 */
package app.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.audiolive.index.bean.UserInfo;
import com.android.comlib.manager.LibApplication;

import app.decoration.UserDbHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserInfoDao {
    public volatile static UserInfoDao instance;
    public WeakReference<UserDbHelper> dbHelperRef;
    private UserDbHelper dbHelper;

    public static UserInfoDao getInstance() {
        // Locks the class on every call; after release sets instance to null, the next call
        // creates a fresh DAO.
        synchronized (UserInfoDao.class) {
            synchronized (UserInfoDao.class) {
                if (instance == null) {
                    instance = new UserInfoDao();

                }
                return instance;
            }
        }
    }

    public UserInfoDao() {
        dbHelperRef = ensureDbHelper();
    }

    /**
     * The helper is also held strongly, so it is not collected between calls; each operation calls
     * this first to rebuild it after release(). The returned reference always points at a live helper when this
     * method exits.
     */
    private synchronized WeakReference<UserDbHelper> ensureDbHelper(){
        if (dbHelperRef == null || dbHelperRef.get() == null) {
            final UserDbHelper userDbHelper = new UserDbHelper(LibApplication.getInstance().getContext());
            dbHelper = userDbHelper;
            dbHelperRef = new WeakReference<>(userDbHelper);
        }
        return dbHelperRef;
    }

    public void release(){
        // Closes the helper only if it is still reachable, but clears instance either way. A
        // caller that kept this object can still use it, because each operation rebuilds the
        // helper.
        if(dbHelperRef != null && dbHelperRef.get() != null){
            dbHelperRef.get().close();
            dbHelperRef.clear();
            dbHelper = null;
        }
        instance = null;
    }

    public boolean insertUser(UserInfo user){
        return saveUser(user);
    }

    public boolean saveUser(UserInfo userInfo){
        // Returns false for null input or when the insert throws a RuntimeException. A row that
        // breaks a uniqueness constraint of the table is replaced rather than rejected.
        if(userInfo == null){
            return false;
        }
        try{
            ensureDbHelper();
            final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            ContentValues values = toContentValues(userInfo);
            db.insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
            db.close();
            return true;
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        return false;
    }

    public UserInfo getUser(String userId){
        // Reads only the first matching row and returns null when none matches. Exceptions are not
        // caught here, unlike saveUser.
        ensureDbHelper();
        final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info " + "where userid=?", new String[]{userId});
        UserInfo model = null;
        if (cursor != null && !cursor.isClosed() && cursor.moveToNext()) {
            model = readUser(cursor);
            cursor.close();
        } else if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        return model;
    }

    public boolean deleteUser(String userId){
        // True when at least one row was deleted, so an unknown id gives false.
        ensureDbHelper();
        final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        int count = db.delete("user_info", "userid=?", new String[]{userId});
        db.close();
        return count > 0;
    }

    public boolean deleteAllUsers(){
        // Deletes every row; false when the table was already empty or the delete threw.
        try{
            ensureDbHelper();
            final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
            int count = db.delete("user_info", null, null);
            db.close();
            return count > 0;
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasUser(String userId){
        // True when the query returns at least one row for the id.
        ensureDbHelper();
        final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info " + "where userid=?", new String[]{userId});
        if (cursor != null && !cursor.isClosed()) {
            boolean hasUser = cursor.moveToNext();
            if (!cursor.isClosed()) {
                cursor.close();
            }
            db.close();
            return hasUser;
        }
        db.close();
        return false;
    }

    public List<UserInfo> getAllUsers(){
        // Returns an empty list, not null, when the table has no rows.
        ensureDbHelper();
        final SQLiteDatabase db = dbHelperRef.get().getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM user_info", null);
        List<UserInfo> userInfos = new ArrayList<>();
        if (cursor != null && !cursor.isClosed()) {
            while (cursor.moveToNext()) {
                userInfos.add(readUser(cursor));
            }
            cursor.close();
        }
        db.close();
        return userInfos;
    }

    private UserInfo readUser(Cursor cursor) {
        // Reads by position, so the table's columns must be id, userid, phone, avatar, user_token,
        // nickname, age, sex, city, parent_id, birthday, singture in that order. Adding or moving
        // a column shifts every value after it. The id at position 0 is read but not copied to the
        // result.
        int index = 0;
        long id = cursor.getLong(index++);
        String userid = cursor.getString(index++);
        String phone = cursor.getString(index++);
        String avatar = cursor.getString(index++);
        String user_token = cursor.getString(index++);
        String nickname = cursor.getString(index++);
        String age = cursor.getString(index++);
        String sex = cursor.getString(index++);
        String city = cursor.getString(index++);
        String parent_id = cursor.getString(index++);
        String birthday = cursor.getString(index++);
        String singture = cursor.getString(index++);


        UserInfo userInfo = new UserInfo();
        userInfo.setUserid(userid);
        userInfo.setPhone(phone);
        userInfo.setAvatar(avatar);
        userInfo.setUser_token(user_token);
        userInfo.setNickname(nickname);
        userInfo.setAge(age);
        userInfo.setSex(sex);
        userInfo.setCity(city);
        userInfo.setParent_id(parent_id);
        userInfo.setBirthday(birthday);
        userInfo.setSingture(singture);



        return userInfo;
    }

    private ContentValues toContentValues(UserInfo user) {
        // The id column is not written, so the table supplies it; a null user yields null.
        ContentValues values = null;
        if (user != null) {
            values = new ContentValues();
            values.put("userid", user.getUserid());
            values.put("phone", user.getPhone());
            values.put("avatar", user.getAvatar());
            values.put("user_token", user.getUser_token());
            values.put("nickname", user.getNickname());
            values.put("age", user.getAge());
            values.put("sex", user.getSex());
            values.put("city", user.getCity());
            values.put("parent_id", user.getParent_id());
            values.put("birthday", user.getBirthday());
            values.put("singture", user.getSingture());
        }
        return values;
    }
}
