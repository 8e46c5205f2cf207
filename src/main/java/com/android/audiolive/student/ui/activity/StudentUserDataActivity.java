/*
 * Collects a student's profile (nickname, age, birthday, sex, instrument and study length) on one
 * screen and submits it before the main screen opens. Each setting row opens a picker dialog. The
 * picked value is shown as the row's subtitle and stored in the row's view tag, and submitInfo
 * reads all tags back, so the tags hold what gets submitted. The age and birthday pickers also
 * keep a field so they reopen on the last pick, and the instrument list is fetched once from the
 * session manager and then reused. The back key does nothing here, and a successful save is what
 * starts MainActivity and finishes this screen.
 */
package com.android.audiolive.student.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.comlib.view.StudentUserDataSetting;

import app.contract.DataContract;
import app.manager.AppSessionManager;
import app.student.dialog.DataPickerDialog;
import app.util2.AppUtils;
import app.util2.SpUtils;
import app.util2.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StudentUserDataActivity extends TopBaseActivity {

    public static final String TAG = "StudentUserDataActivity";
    /**
     * Rows whose view tag holds the chosen value: "m"/"f" for sex, a plain "yyyy-MM-dd" string for
     * birthday, the picked label for time, an instrument id for music and the age text for age.
     */
    public StudentUserDataSetting sexSetting, birthdaySetting, timeSetting, musicSetting, ageSetting;
    public EditText nicknameInput;
    /**
     * Nickname length above which onTextChanged cuts the text back and shows a toast.
     */
    public int maxNameLength = 26;
    /**
     * Loaded lazily on the first instrument dialog and kept for later openings and for the click
     * handler, which indexes into it.
     */
    public List<InstrumentInfo> instruments;
    /**
     * Holds the picked list index, not the age itself; the age list starts at 3, so index 0 means
     * "3".
     */
    public int age = 10;
    /**
     * Start date for the birthday picker; each pick overwrites it, so reopening shows the last
     * chosen date.
     */
    public String birthday = "2000-01-01";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_user_data);
        // A single listener serves every row and the submit button, dispatching on the clicked
        // view's id.
        View.OnClickListener clickCallBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.set_sex:
                        showSexDialog();
                        break;
                    case R.id.set_birthday:
                        showBirthdayDialog();
                        break;
                    case R.id.set_time:
                        showTimeDialog();
                        break;
                    case R.id.set_music:
                        showMusicDialog();
                        break;
                    case R.id.btn_submit:
                        submitInfo();
                        break;
                    case R.id.set_age:
                        showAgeDialog();
                        break;
                }
            }
        };
        sexSetting = (StudentUserDataSetting) findViewById(R.id.set_sex);
        birthdaySetting = (StudentUserDataSetting) findViewById(R.id.set_birthday);
        timeSetting = (StudentUserDataSetting) findViewById(R.id.set_time);
        musicSetting = (StudentUserDataSetting) findViewById(R.id.set_music);
        ageSetting = (StudentUserDataSetting) findViewById(R.id.set_age);
        findViewById(R.id.btn_submit).setOnClickListener(clickCallBack);
        sexSetting.setOnClickListener(clickCallBack);
        birthdaySetting.setOnClickListener(clickCallBack);
        timeSetting.setOnClickListener(clickCallBack);
        musicSetting.setOnClickListener(clickCallBack);
        ageSetting.setOnClickListener(clickCallBack);
        nicknameInput = (EditText) findViewById(R.id.view_sub_title);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text grows past maxNameLength (for example a paste of 30 characters),
                // it is replaced with the truncated text and the cursor is moved to the end.
                // Without the setSelection call the cursor position after setText would not follow
                // the new end.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    if (s.length() > maxNameLength) {
                        ToastUtils.showToast("昵称长度过长");
                        nicknameInput.setText(AppUtils.getInstance().truncate(s.toString(), maxNameLength));
                        nicknameInput.setSelection(nicknameInput.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the picker state fields when the activity is destroyed.
        age = 0;
        instruments = null;
        birthday = null;
    }

    /**
     * Left empty, so back presses do not leave this screen; the profile has to be submitted to
     * move on.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed and sent to the empty
        // onBackPressed. Repeats from a held key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the labels for ages 3 through 99, which is 97 entries, so list index i stands for age
     * i + 3.
     */
    private List<String> buildAgeList() {
        List<String> rt = new ArrayList<>();
        for (int i = 3; i < 100; i++) {
            rt.add(AppUtils.getInstance().numberToString(i));
        }
        return rt;
    }

    private void showAgeDialog() {
        // Opens the picker on index age. The callback stores the index in age and the item text in
        // the row tag, so submitInfo sends the text, not the index.
        DataPickerDialog.create(StudentUserDataActivity.this)
                .setSubTitle("岁")
                .setItems(buildAgeList())
                .setSelection(age)
                .setListener(new DataPickerDialog.DataPickerListener() {
                    @Override
                    public void onPicked(int index, String item) {
                        age = index;
                        if (ageSetting != null) {
                            ageSetting.setSubTitle(item + "岁");
                            ageSetting.setTag(item);
                        }
                    }
                }).show();
    }

    private void showBirthdayDialog() {
        showBirthdayPicker(parseDate(birthday));
    }

    private void showMusicDialog() {
        // The tag holds the instrument id picked earlier. Its position in the list preselects the
        // dialog row, and position 0 is used when there is no tag or no match.
        String tag = (String) musicSetting.getTag();
        if (instruments == null) {
            instruments = AppSessionManager.getInstance().getInstruments();
        }
        String sexChoice[] = new String[instruments.size()];
        int sel = 0;
        for (int i = 0; i < instruments.size(); i++) {
            sexChoice[i] = instruments.get(i).getName();
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals(instruments.get(i).getId())) {
                    sel = i;
                }
            }
        }
        // Choosing a row writes that instrument's name as the subtitle and its id as the tag. The
        // dialog is then dismissed, so one tap completes the choice.
        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("乐器选择")
                .setSingleChoiceItems(sexChoice, sel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (musicSetting != null) {
                            musicSetting.setSubTitle(instruments.get(which).getName());
                            musicSetting.setTag(instruments.get(which).getId());
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }


    private void showSexDialog() {
        // Tag "m" or no tag preselects index 0. Any other tag preselects index 1. The click
        // handler writes "m" for index 0 and "f" for any other index.
        String tag = (String) sexSetting.getTag();
        int sel = 0;
        if (!TextUtils.isEmpty(tag)) {
            if (!tag.equals("m")) {
                sel = 1;
            }
        }
        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("性别选择")
                .setSingleChoiceItems(getResources().getStringArray(R.array.setting_dialog_sex_choice), sel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sexSetting != null) {
                            sexSetting.setSubTitle(getResources().getStringArray(R.array.setting_dialog_sex_choice)[which]);
                            sexSetting.setTag(which == 0 ? "m" : "f");
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void showTimeDialog() {
        // The tag stores the chosen label itself, so it is matched against the same string array
        // to find the preselected index. It falls back to 0 when there is no tag or no match.
        String tag = (String) timeSetting.getTag();
        int choice = 0;
        if (!TextUtils.isEmpty(tag)) {
            String[] time = getResources().getStringArray(R.array.setting_dialog_time);
            for (int i = 0; i < time.length; i++) {
                if (tag.equals(time[i])) {
                    choice = i;
                    break;
                }
            }
        }
        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("学琴时长选择")
                .setSingleChoiceItems(getResources().getStringArray(R.array.setting_dialog_time), choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (timeSetting != null) {
                            timeSetting.setSubTitle(getResources().getStringArray(R.array.setting_dialog_time)[which]);
                            timeSetting.setTag(getResources().getStringArray(R.array.setting_dialog_time)[which]);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * These locals shadow the age and birthday fields and come from the row tags. The checks run
     * in order: nickname, age, birthday, sex, instrument, time. The first empty value shows a
     * toast and stops the submit.
     */
    private void submitInfo() {
        String sex = (String) sexSetting.getTag();
        String birthday = (String) birthdaySetting.getTag();
        String time = (String) timeSetting.getTag();
        String music = (String) musicSetting.getTag();
        String age = (String) ageSetting.getTag();
        String name = nicknameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请填写昵称!");
            return;
        }
        if (TextUtils.isEmpty(age)) {
            ToastUtils.showToast("请选择年龄!");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast("请选择出生年月日!");
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.showToast("请选择性别!");
            return;
        }
        if (TextUtils.isEmpty(music)) {
            ToastUtils.showToast("请选择乐器!");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast("请选择学琴时长!");
            return;
        }
        StudnetSetingInfo studnetSetingInfo = new StudnetSetingInfo();
        studnetSetingInfo.setSex(sex);
        studnetSetingInfo.setBirthday(birthday);
        studnetSetingInfo.setExperience(time);
        studnetSetingInfo.setInstrument_id(music);
        studnetSetingInfo.setAge(age);
        // The nickname is URL-encoded with URLEncoder before it goes into the settings object. The
        // other values are set as stored in the tags.
        studnetSetingInfo.setNickname(URLEncoder.encode(name));
        showProgressDialog("提交中,请稍后...");
        // The progress dialog stays up until one of the callbacks runs. Both callbacks return
        // early if the activity is already finishing, so they do not touch the UI of a closing
        // screen.
        AppSessionManager.getInstance().saveSettings(studnetSetingInfo, new DataContract.Callback() {
            @Override
            public void onSuccess(Object data) {
                // The preference write comes before the isFinishing check, so it is stored even
                // when the screen is closing. On success, MainActivity is started and this screen
                // finishes.
                SpUtils.getInstance().putInt("sp_student_data", 0);
                if (isFinishing()) return;
                closeProgressDialog();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String errorCode, String message) {
                if (isFinishing()) return;
                closeProgressDialog();
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Expects a list of [year, month, day] with a 1-based month. DatePickerDialog uses 0-based
     * months, so the month is lowered by one when opening and raised by one in onDateSet.
     */
    private void showBirthdayPicker(List<Integer> defualtDateArry) {
        DatePickerDialog pickerPopWin = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                int[] date = new int[]{year, month + 1, dayOfMonth};
                // Pads the month and day to two digits. Picking 5 March 2010 gives month 2 from
                // the picker, and it is stored as "2010-03-05".
                String birthday = date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]);
                StudentUserDataActivity.this.birthday = birthday;
                if (birthdaySetting != null) {
                    // The subtitle wraps each date part in a font tag. The view tag keeps the
                    // plain "yyyy-MM-dd" string that submitInfo sends.
                    birthdaySetting.setSubTitle(new StringBuilder()
                            .append("<font color='#47BBB0'>")
                            .append(date[0])
                            .append("</font>")
                            .append("-")
                            .append("<font color='#47BBB0'>")
                            .append(date[1] > 9 ? date[1] : "0" + date[1])
                            .append("</font>")
                            .append("-")
                            .append("<font color='#47BBB0'>")
                            .append(date[2] > 9 ? date[2] : "0" + date[2])
                            .append("</font>")
                            .toString());
                    birthdaySetting.setTag(birthday);
                }
            }
        }, defualtDateArry.get(0), defualtDateArry.get(1) - 1, defualtDateArry.get(2));
        // The picker opens on the given date and goes no later than today.
        pickerPopWin.getDatePicker().setMaxDate(System.currentTimeMillis());
        pickerPopWin.show();
    }

    /**
     * "yyyy-MM-dd" to [year, month, day], e.g. "2000-01-01" gives [2000, 1, 1].
     */
    private List<Integer> parseDate(String date) {
        // Splits on "-" and parses each part. The result has as many entries as there are parts,
        // and showBirthdayPicker reads entries 0 to 2.
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            parts.add(AppUtils.getInstance().parseInt(part));
        }
        return parts;
    }

    /**
     * Prefixes a zero when the string from numberToString has one character: 7 gives "07" and 12
     * stays "12".
     */
    private String formatTwoDigits(int i) {
        String origin = AppUtils.getInstance().numberToString(i);
        return origin.length() == 1 ? "0" + origin : origin;
    }
}
