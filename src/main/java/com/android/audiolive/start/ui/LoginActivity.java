/*
 * Runs the login screen. It resets the saved host and server settings and closes tracked
 * activities. It then wires the agreement link, the code request, the login button, a QR scan
 * button and a looping, muted background video. Login input is checked here and handed to
 * LoginPresenterImpl, which reports back through showLoadingView, showErrorView and
 * showLoginResult; the last of these picks the next screen by role and finishes this one. A scan
 * returns through onActivityResult under request code 11002, where its text is decoded, parsed
 * into a RoomCode with Gson and opened in RoomChildActivity.
 */
package com.android.audiolive.start.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.ui.activity.RoomChildActivity;
import com.android.audiolive.start.bean.ConfigBean;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.RoomCode;
import com.android.audiolive.student.ui.activity.StudentUserDataActivity;
import com.android.audiolive.view.EditInputView;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.audiolive.zxing.activity.CaptureActivity;
import com.android.comlib.manager.LibApplication;
import com.android.video.player.lib.view.VideoPlayerTrack;
import com.google.gson.Gson;

import app.manager.ActivityStack;
import app.manager.AppSessionManager;
import app.manager.LiveRouter;
import app.manager.ServerConfig;
import app.config2.ApiConfig;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.contract.DataContract;
import app.start.contract.LoginContract;
import app.start.manager.StartManager;
import app.start.presenter.LoginPresenterImpl;
import app.audio.CacheDirManager;
import app.util2.ChannelManager;
import app.util2.Logger;
import app.util2.SpUtils;
import app.util2.ToastUtils;
import app.util2.AppUtils;
import app.support.kit.text.codec.TextDecoder;

import java.io.File;

/**
 * 登录页面
 */
public class LoginActivity extends TopBaseActivity implements LoginContract.LoginView {
    /**
     * Created and attached in onCreate. attemptLogin checks it for null before calling login.
     */
    public LoginPresenterImpl presenter;
    /**
     * Kept as a field so the code-request callbacks and onDestroy can reach it. onDestroy resets
     * it and sets it to null, which is why the error callback checks it before stopping the
     * countdown.
     */
    public EditInputView codeInput;

    /**
     * Background player, loaded from a file in the video cache directory. It is paused, resumed
     * and released in step with onPause, onResume and onDestroy.
     */
    public VideoPlayerTrack videoTrack;
    @Override
    public void showLoadingView() {
        // Shown while the presenter logs in. Both showErrorView and showLoginResult close it.
        showProgressDialog("登录中,请稍后...");
    }

    @Override
    public void showErrorView(String errorCode, String errorMsg) {
        closeProgressDialog();
        ToastUtils.showToast(errorMsg);
    }

    /**
     * Clears the app's logged-out flag, then picks the next screen from AppSessionManager's
     * teacher check and the returned role. Teachers go to MainActivity. A student whose info has
     * no role goes to StudentUserDataActivity, with sp_student_data set to 1 first; any other
     * student goes to MainActivity. The login screen is then finished, so Back does not return to
     * it.
     */
    @Override
    public void showLoginResult(LoginInfo info) {
        closeProgressDialog();
        LibApplication.getInstance().setUnLogin(false);
        Class mainClaze;
        if(AppSessionManager.getInstance().isTeacher()){
            //老师直接进入主页面
            mainClaze = MainActivity.class;
        }else{
            //学生
            if(info.getRole()==null){
                SpUtils.getInstance().put("sp_student_data",1);
                mainClaze = StudentUserDataActivity.class;
            }else{
                mainClaze = MainActivity.class;
            }
        }
        Intent mainIntent = new Intent(LoginActivity.this, mainClaze);
        startActivity(mainIntent);
        LoginActivity.this.finish();
    }

    @Override
    public void complete() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The saved host is cleared and the hosts go back to the setting's before anything on this
        // page issues requests. After that, ActivityStack closes the activities it tracks.
        SpUtils.getInstance().put("host","");
        ServerConfig.instance = null;
        ActivityStack.finishAll();
        //防止用户长时间不操作锁屏处理方式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //用户协议
        TextView tvServiceTips = findViewById(R.id.tv_service_tips);
        // Html.fromHtml turns the font tag into a red span on the agreement title. A tap anywhere
        // on the text opens the agreement.
        tvServiceTips.setText(Html.fromHtml("进入即代表同意<font color='#FF0000'>《用户服务协议》</font>"));
        tvServiceTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebViewActivity through the router with title and url extras; the url
                // comes from ApiConfig.
                LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(), "title", "登录协议", "url", ApiConfig.getInstance().getUserAgreementUrl());
            }
        });
        // One listener serves both buttons and branches on the view id. Any other id does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                switch (viewId) {
                    case R.id.btn_login:
                        attemptLogin();
                        break;
                    case R.id.btn_saomiao:
                        // The scanner starts only after the permission manager reports the camera
                        // permission as granted. On refusal, only the log line runs.
                        RuntimePermissionManager.getInstance().requestPermission(LoginActivity.this.getContext(), new PermissionCallback() {
                            @Override
                            public void onPermissionResult(boolean success) {
                                Logger.log("TopBaseActivity", "onRequstPermissionResult-->success:" + success);
                                if (success) {
                                    Intent startIntent = new Intent(LoginActivity.this, CaptureActivity.class);
                                    // onActivityResult matches this same request code. Changing
                                    // one without the other leaves scan results unhandled.
                                    startActivityForResult(startIntent, 11002);//设置5位数的requestCode
                                }
                            }

                            @Override
                            public PermissionModel2[] getPermissions() {
                                PermissionModel2[] model = new PermissionModel2[]{
                                        new PermissionModel2(Manifest.permission.CAMERA, "二维码识别需要照相机权限", 100),
                                };
                                return model;
                            }

                            @Override
                            public String getTip() {
                                return "二维码识别需要照相机权限,是否立即前往设置?";
                            }
                        });
                        break;
                }
            }
        };
        findViewById(R.id.btn_saomiao).setOnClickListener(onClickListener);
        findViewById(R.id.btn_login).setOnClickListener(onClickListener);

        //点击获取验证码
        codeInput = (EditInputView) findViewById(R.id.input_code);
        codeInput.setOnGetCodeListener(new EditInputView.OnGetCodeListener() {
            @Override
            public void onGetCode() {
                // The phone field and its zone are read at tap time, so the latest typed number
                // and selected zone are sent.
                EditInputView phoneInput = (EditInputView) findViewById(R.id.input_phone);
                String phoneNumber = phoneInput.getEditContent();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast("请填写手机号码");
                } else {
                    showProgressDialog("获取验证码中...");
                    // The countdown starts before the request returns. onError stops it so the
                    // user can ask again at once; on success it runs on.
                    codeInput.startCountDown();
                    //获取验证码
                    AppSessionManager.getInstance().signIn(phoneInput.getZoneCode(), phoneNumber, new DataContract.Callback() {
                        @Override
                        public void onSuccess(Object bean) {
                            // Callbacks can arrive while the screen is closing. Returning early
                            // keeps them from touching the dialog or toasts of a finishing
                            // activity.
                            if (LoginActivity.this.isFinishing()) return;
                            closeProgressDialog();
                            //验证码发送状态
                            if (bean != null) {
                                // Only a CallResult carries a message to show. Any other non-null
                                // result is dropped once the dialog is closed.
                                if (bean instanceof CallResult) {
                                    CallResult baseBean = (CallResult) bean;
                                    //Toast吐出信息
                                    ToastUtils.showToast(baseBean.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            if (LoginActivity.this.isFinishing()) return;
                            closeProgressDialog();
                            if (codeInput != null) {
                                codeInput.stopCountDown();
                            }
                            //错误信息
                            ToastUtils.showToast(errorMsg);
                        }
                    });
                }
            }
        });
        // Attaching hands the presenter this activity as the view for its login callbacks.
        presenter = new LoginPresenterImpl();
        presenter.onAttach(this);

        //获取配置信息，判断是不是需要显示邀请码信息
        ConfigBean config = StartManager.getInstance().getConfig();
        // The invite-code input is shown only when a config exists and its flag is exactly "0". A
        // missing config, an empty value or any other value leaves the field as the layout defines
        // it.
        if(config!=null && !TextUtils.isEmpty(config.getDisable_invitel()) && "0".equals(config.getDisable_invitel())){
            EditInputView recodeInput = (EditInputView) findViewById(R.id.input_recode);
            recodeInput.setVisibility(View.VISIBLE);
            recodeInput.setHintText("填写邀请码(选填)");
        }

        //视频播放器
        videoTrack = (VideoPlayerTrack) findViewById(R.id.video_track);
        // Looping, muted playback makes the video a silent background.
        videoTrack.setLoop(true);
        videoTrack.setMuteMode(true);

        final String videFileName = "login_video.mp4";
        // For example, a video directory of /cache/video gives /cache/video/login_video.mp4.
        final String videoPath = CacheDirManager.getInstance().getVideoDir() + File.separator + videFileName;
        File videFile = new File(videoPath);
        // If the file is already in the cache it plays at once. Otherwise ChannelManager copies
        // the asset to that path first, and the copy is played.
        if(videFile.exists()){
            // For a plain absolute path, Uri.parse followed by getPath gives back the same path
            // string.
            Uri uri = Uri.parse(videoPath);
            videoTrack.load(uri.getPath(), true);
        }else{
            ChannelManager.getInstance().copyAssetFile(getApplicationContext(), videFileName, videoPath, new ChannelManager.ChannelCallback() {
                @Override
                public void onSuccess() {
                    // Plays the newly copied file from the same path the existence check used.
                    if(videoTrack!=null){
                        Uri uri = Uri.parse(videoPath);
                        videoTrack.load(uri.getPath(), true);
                    }
                }

                // On failure nothing is loaded, and the video view stays without a source.
                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * Resets and clears the code input, so a later code-request error callback skips
     * stopCountDown. Then it releases the video player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeInput != null) {
            codeInput.reset();
            codeInput = null;
        }
        if (videoTrack != null) videoTrack.release();
    }
    /**
     * Pausing here and resuming in onResume keep playback tied to whether the screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoTrack != null) videoTrack.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoTrack != null) videoTrack.resume();
    }
    /**
     * 执行登录操作
     */
    private void attemptLogin() {
        // Checks run in order: agreement box, then phone, then code. The first failure shows a
        // toast and returns, so the presenter only ever receives a non-empty phone and code.
        CheckBox btnCheck = (CheckBox) findViewById(R.id.btn_check);
        if(!btnCheck.isChecked()){
            ToastUtils.showToast("登录或注册用户必须同意《用户服务协议》");
            return;
        }
        EditInputView phoneInput = (EditInputView) findViewById(R.id.input_phone);
        EditInputView recodeInput = (EditInputView) findViewById(R.id.input_recode);
        String phoneNumber = phoneInput.getEditContent();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast("请填写手机号码");
            return;
        }
        String codeNumber = codeInput.getEditContent();
        if (TextUtils.isEmpty(codeNumber)) {
            ToastUtils.showToast("请填写验证码");
            return;
        }
        // The invite field is read even when it is hidden. An empty or null value becomes "", so
        // the presenter always gets a non-null invite code.
        String recode = recodeInput.getEditContent();
        if (TextUtils.isEmpty(recode)) {
            recode = "";
        }
        // The zone selected on the phone input is logged and passed as the fourth login argument.
        String zoneCode = phoneInput.getZoneCode();
        Logger.log("TopBaseActivity","login-->zoneCode:"+zoneCode);
        if (presenter != null) {
            presenter.login(phoneNumber, codeNumber, recode,zoneCode);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under request code 11002 is handled. A cancelled scan or any
        // other request falls through.
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            // 处理扫描结果
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(scanResult)) {
                // A URL that contains "qrcode" is replaced with the value getUrlParam returns for
                // the qrcode key. Other text is decoded as it is.
                if(scanResult.startsWith("http") && scanResult.contains("qrcode")){
                    //处理一下参数
                    scanResult = AppUtils.getInstance().getUrlParam(scanResult,"qrcode");
                }

                Logger.log("TopBaseActivity","onActivityResult->scanResult:"+scanResult);


                // The decoded bytes become a String in the platform default charset and are then
                // parsed as a RoomCode. Any exception while building the string, parsing or
                // opening the room shows the same toast as an empty scan.
                byte[] bytes = TextDecoder.decode(scanResult);
                try{
                    scanResult = new String(bytes);
                    RoomCode roomCode = new Gson().fromJson(scanResult, RoomCode.class);
                    openRoom(roomCode);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("请扫描子视图二维码");
                }

            } else {
                ToastUtils.showToast("请扫描子视图二维码");
            }
        }
    }

    /**
     * Passes the scanned ticket, extra and sign as extras to RoomChildActivity. The login screen
     * is not finished, so it stays beneath the room.
     */
    private void openRoom(RoomCode roomCode) {
        Intent roomIntent = new Intent(LoginActivity.this, RoomChildActivity.class);
        roomIntent.putExtra("ticket", roomCode.getTicket());
        roomIntent.putExtra("extra", roomCode.getExtra());
        roomIntent.putExtra("sign", roomCode.getSign());
        startActivity(roomIntent);
    }
}
