/*
 * Builds the "mine" tab: a pull-to-refresh list whose header shows the logged-in user and whose
 * rows are MineItem entries that open screens, dialogs or network flows according to their type.
 * MinePresenter is created in onViewCreated and feeds the rows through showMineItems and the
 * header through showLoginInfo. Refresh gestures and onLazyLoad ask it to reload the login info
 * only. Clicking the header avatar runs a chain: camera permission, image pick and crop, OSS
 * upload, AppSessionManager.fetchSettings, and finally the new avatar in the header. Async
 * callbacks here check isActivityFinishing before they touch dialogs or views, and the online
 * switch row changes its checked state only after the server call succeeds.
 */
package com.android.audiolive.index.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseFragment;
import com.android.audiolive.index.adapter.IndexMineAdapter;
import com.android.audiolive.index.bean.MineItem;
import com.android.audiolive.index.bean.OnlineSetting;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.activity.PermissionGainActivity;
import com.android.audiolive.index.ui.activity.SettingActivity;
import com.android.audiolive.index.ui.activity.ShareActivity;
import com.android.audiolive.index.view.IndexMineHeaderView;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.ui.activity.CollectCoursesActviity;
import com.android.audiolive.student.ui.activity.FollowTeachersActivity;
import com.android.audiolive.teacher.ui.activity.UploadMicroCourseActivity;
import com.android.audiolive.upload.bean.UploadObjectInfo;
import com.android.audiolive.web.ui.activity.WebViewActivity;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog2.ConfirmDialog;
import app.util2.ImagePicker;
import app.util2.Logger;
import app.util2.ToastUtils;
import app.callback.ResultCallback;
import app.config2.ApiConfig;
import app.contract.DataContract;
import app.contract.MineContract;
import app.presenter.MinePresenter;
import app.ui.dialog.NetCheckDialog;
import app.ui.dialog.TeachSettingDialog;
import app.manager.AppSessionManager;
import app.manager.IMManager;
import app.manager.LiveRouter;
import app.course.presenter.CourseListCallback;
import app.upload.presenter.MusicCoverUploadManager;
import app.permission.callback.PermissionCallback;
import app.permission.manager.RuntimePermissionManager;
import app.permission.model.PermissionModel2;
import app.start.manager.StartManager;
import app.upload.callback.OssUploadCallback;
import app.upload.manager.OssUploadManager;

import java.io.File;
import java.util.List;

public class IndexMineFragment extends BaseFragment<MinePresenter> implements MineContract.View2 {
    /**
     * 用户信息头部
     */
    public IndexMineHeaderView headerView;

    /**
     * Its spinner is turned on by showLoadingView and turned off by showLoginInfo, by
     * showErrorView, or by the refresh listener when no usable presenter exists.
     */
    public SwipeRefreshLayout refreshLayout;

    public IndexMineAdapter adapter;

    /**
     * Stays null until onViewCreated creates it, so the refresh listener and onLazyLoad check it
     * for null and for isDestroyed before calling it.
     */
    public MinePresenter presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_index_mine;
    }

    @Override
    public void initViews() {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without the else branch, a refresh started before the presenter exists or after
                // it is destroyed would leave the spinner running, because otherwise only
                // presenter callbacks stop it.
                if (presenter != null && !presenter.isDestroyed()) {
                    presenter.loadLoginInfo();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Starts with no rows; showMineItems fills them later through setNewData, while the header
        // and footer added below stay in place.
        adapter = new IndexMineAdapter(null);
        headerView = new IndexMineHeaderView(getContext());
        headerView.setHeaderClickListener(new IndexMineHeaderView.HeaderClickListener() {
            @Override
            public void onUserIconClick(View clickView) {
                // Changing the avatar needs the camera; only a granted result goes on to
                // updateAvatar, and a refusal is just logged.
                RuntimePermissionManager.getInstance().requestPermission(getContext(), new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean success) {
                        Logger.log("BaseFragment", "onRequstPermissionResult-->success:" + success);
                        if (success) {
                            updateAvatar();

                        }
                    }

                    @Override
                    public PermissionModel2[] getPermissions() {
                        //相机权限
                        return new PermissionModel2[]{new PermissionModel2(Manifest.permission.CAMERA, "更换头像需要照相机权限", 101)};
                    }

                    @Override
                    public String getTip() {
                        return "更换头像需要照相机权限,是否立即前往设置?";
                    }
                });

            }

            @Override
            public void onServiceClick(View clickView) {
                // The message page is a WebViewActivity given a title extra and the URL from
                // ApiConfig.
                LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
                        "title", "消息", "url", ApiConfig.getInstance().getMessageUrl());
            }
        });
        adapter.addHeaderView(headerView);
        View footerView = new View(getActivity());
        // An empty footer, 80dp high, adds blank space below the last row.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getInstance().dpToPx(80f)));
        adapter.addFooterView(footerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                int viewId = view.getId();

                // Only a child click on a row's root view acts; a row with no setting_switch_btn
                // inside gives a null button and is ignored.
                if (viewId == R.id.item_root_view) {
                    SwitchButton button = (SwitchButton) view.findViewById(R.id.setting_switch_btn);
                    if (button != null) {
                        toggleOnlineStatus(button);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Rows carry their MineItem as the view tag, so an untagged row does nothing;
                // types with no case below, such as 2, fall out of the switch silently.
                if (view.getTag() != null) {
                    MineItem mineItem = (MineItem) view.getTag();
                    switch (mineItem.getType()) {
                        case 1:
                            //邀请朋友
                            LiveRouter.startActivityByName(ShareActivity.class.getCanonicalName());
                            break;
                        case 3:
                            //网络检测
                            if (!IMManager.getInstance().isLoggedIn()) {
                                //登录状态异常
                                ConfirmDialog.create(getContext())
                                        .setTitle("登录状态异常")
                                        .setMessage("检测到登录状态异常，异常状态下无法正常拨打、接听视频通话！请重新登录！")
                                        .setPositiveText("重新登录")
                                        .setNegativeText("关闭")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                login();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        })
                                        .show();
                                return;
                            }
                            NetCheckDialog.create(getActivity()).show();
                            break;
                        case 5:
                            //意见反馈
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
                                    "title", "意见反馈", "url", ApiConfig.getInstance().getFeedbackUrl());
                            break;
                        case 6:
                            //其它设置
                            LiveRouter.startActivityByName(SettingActivity.class.getCanonicalName());
                            break;
                        case 7:
                            //关注的老师
                            LiveRouter.startActivityByName(FollowTeachersActivity.class.getCanonicalName());
                            break;
                        case 8:
                            //收藏的课程
                            LiveRouter.startActivityByName(CollectCoursesActviity.class.getCanonicalName());
                            break;
                        //音乐封面上传
                        case 9:
                            // The callback only logs, and its boolean is ignored.
                            MusicCoverUploadManager.getInstance().startCoverUpload(new CourseListCallback() {
                                @Override
                                public void onStateChanged(boolean success) {
                                    Logger.log("BaseFragment", "onRequst-->success");
                                }
                            });
                            break;
                        //老师认证
                        case 10:
                            // Both callbacks close the progress dialog only when the activity is
                            // not finishing; success opens PermissionGainActivity with action
                            // "intent_tearcher_enter", and an error shows the server message.
                            showProgressDialog("检查入驻状态中...");
                            AppSessionManager.getInstance().loadAll(new DataContract.Callback() {
                                @Override
                                public void onError(String code, String msg) {
                                    if (isActivityFinishing()) {
                                        return;
                                    }
                                    dismissProgressDialog();
                                    ToastUtils.show(msg);
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    if (isActivityFinishing()) {
                                        return;
                                    }
                                    dismissProgressDialog();
                                    LiveRouter.startActivityWithExtras(PermissionGainActivity.class.getCanonicalName(),
                                            new String[]{"action", "intent_tearcher_enter"});
                                }
                            });
                            break;
                        //上传课程
                        case 12:
                            // Uses the same progress dialog and isActivityFinishing guard as type
                            // 10, around the same loadAll call.
                            showProgressDialog("检查入驻状态中...");
                            AppSessionManager.getInstance().loadAll(new DataContract.Callback() {
                                @Override
                                public void onError(String code, String msg) {
                                    if (isActivityFinishing()) {
                                        return;
                                    }
                                    dismissProgressDialog();
                                    Intent intent = new Intent(getContext(), UploadMicroCourseActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    if (isActivityFinishing()) {
                                        return;
                                    }
                                    dismissProgressDialog();
                                    ToastUtils.show("请入驻成功后再进行上传");
                                }
                            });
                            break;
                        // Customer service is opened by StartManager with this fragment's context.
                        case 4://客服
                            StartManager.getInstance().openCustomerService(getContext());
                            break;
                        case 11://关于我们
                            LiveRouter.startActivityWithExtras(WebViewActivity.class.getCanonicalName(),
                                    "title", "关于我们", "url", ApiConfig.getInstance().getAboutUsUrl());
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Drives the online switch without letting the click flip it directly: a checked switch is
     * unchecked only after fetchNotices succeeds, and an unchecked one goes through fetchMoney and
     * the TeachSettingDialog before it can become checked. Role type "0" stops at a toast asking
     * for teacher certification.
     */
    private void toggleOnlineStatus(SwitchButton button) {
        if (AppSessionManager.getInstance().getRoleType().equals("0")) {
            ToastUtils.show("请先认证教师身份！");
            return;
        }
        if (button.isChecked()) {
            showProgressDialog("设置为离线中,请稍后...");
            AppSessionManager.getInstance().fetchNotices(new DataContract.Callback() {
                @Override
                public void onError(String code, String msg) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    ToastUtils.show(msg);
                }

                @Override
                public void onSuccess(Object obj) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    if (button != null) {
                        button.setChecked(false);
                    }
                }
            });
        } else {
            showProgressDialog("检查在线状态中,请稍后...");
            AppSessionManager.getInstance().fetchMoney(new DataContract.Callback() {
                @Override
                public void onError(String code, String msg) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    ToastUtils.show(msg);
                }

                @Override
                public void onSuccess(Object obj) {
                    if (isActivityFinishing()) {
                        return;
                    }
                    dismissProgressDialog();
                    // Only an OnlineSetting result moves on to the dialog; a null or other result
                    // just closes the progress dialog and leaves the switch unchecked.
                    if (obj != null && (obj instanceof OnlineSetting)) {
                        OnlineSetting onlineSetting = (OnlineSetting) obj;
                        publishLiveCourse(onlineSetting, button);
                    }
                }
            });
        }
    }

    /**
     * The lesson type in the dialog comes from the fetched setting; on confirm, the two chosen
     * values z and p go to modifyPassword, and only that call's success checks the switch.
     */
    private void publishLiveCourse(OnlineSetting setting, final SwitchButton button) {
        TeachSettingDialog.create(getActivity())
                .setLessonType(setting.getType())
                .setListener(new TeachSettingDialog.TeachSettingListener() {
                    @Override
                    public void onConfirm(String z, String p) {
                        Logger.log("BaseFragment", "selected-->zCourseTime:" + z + ",pCourseTime:" + p);
                        showProgressDialog("发布课时中...");
                        AppSessionManager.getInstance().modifyPassword(z, p, new DataContract.Callback() {
                            @Override
                            public void onError(String code, String msg) {
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show("在线直播课程发布成功");
                                if (button != null) {
                                    button.setChecked(true);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * 展示登录信息
     *
     * @param loginInfo
     */
    @Override
    public void showLoginInfo(LoginInfo loginInfo) {
        // Incoming login info ends any pull-to-refresh, then updates the header;
        // notifyDataSetChanged redraws the adapter, header included.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (headerView != null) {
            headerView.setUserInfo(loginInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared ImagePicker instance configured in updateAvatar is released when this
        // fragment is destroyed.
        ImagePicker.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerView != null) {
            // Runs on every return to the fragment, so the header title is recomputed even without
            // a reload.
            headerView.refreshTitle();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取用户信息
        presenter = new MinePresenter();
        presenter.onAttach(this);
        presenter.loadMineItems();
        presenter.loadLoginInfo();
    }

    /**
     * Nothing is done here; the end of a refresh is handled in showLoginInfo and showErrorView.
     */
    @Override
    public void complete() {
    }

    @Override
    public void showMineItems(List<MineItem> items) {
        if (adapter != null) {
            adapter.setNewData(items);
        }
    }

    @Override
    public void showLoadingView() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showErrorView(String code, String message) {
        // Only a visible layout is stopped; a hidden one keeps its refreshing state.
        if (refreshLayout != null && refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLazyLoad() {
        // Repeats only the login-info request, not the item list.
        if (presenter != null && !presenter.isDestroyed()) {
            presenter.loadLoginInfo();
        }
    }

    /**
     * Picks a cropped, uncompressed image and uploads it under "images/avatars/"; the first
     * returned path then goes through fetchSettings, and the header shows the upload host joined
     * to the string that call returns. No separator is added: host "cdn/" and result "a.jpg" give
     * "cdn/a.jpg".
     */
    public void updateAvatar() {
        ImagePicker.getInstance().with(getActivity()).setCrop(true).setCompress(false).setListener(new ImagePicker.PickerListener() {
            @Override
            public void onPicked(File file) {
                Logger.log("BaseFragment", "selectedPhotoApplyHead-->onOutFile-->:" + file.getAbsolutePath());
                //upload
                OssUploadManager.with(getActivity()).setCallback(new OssUploadCallback() {
                    @Override
                    public void onProgress(long progress) {
                        Logger.log("BaseFragment", "onProgress-->progress:" + progress);
                    }

                    @Override
                    public void onStart() {
                        Logger.log("BaseFragment", "onStart-->:");
                    }

                    @Override
                    public void onSuccess(UploadObjectInfo objectInfo, String msg) {
                        Logger.log("BaseFragment", "onSuccess-->MSG:" + msg + ",PATH:" + objectInfo.getPath().get(0) + ",HOST:" + objectInfo.getHost());
                        // An empty first path or a finishing activity ends the chain here, before
                        // any progress dialog opens.
                        if (TextUtils.isEmpty(objectInfo.getPath().get(0)) || isActivityFinishing()) {
                            return;
                        }

                        showProgressDialog("更新头像中,请稍后...");
                        AppSessionManager.getInstance().fetchSettings(objectInfo.getPath().get(0), new DataContract.Callback() {
                            @Override
                            public void onError(String code, String msg) {
                                // The upload manager is dismissed first in both outcomes, whether
                                // or not the activity is finishing.
                                OssUploadManager.with(getActivity()).dismiss();
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                OssUploadManager.with(getActivity()).dismiss();
                                if (isActivityFinishing()) {
                                    return;
                                }
                                dismissProgressDialog();
                                ToastUtils.show("修改成功");
                                if (headerView != null) {
                                    // The success object is cast to String and appended straight
                                    // to the host.
                                    headerView.setUserAvatar(objectInfo.getHost() + (String) obj);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        // Upload failures are only logged, and no toast appears.
                        Logger.log("BaseFragment", "onFail-->code:" + code + ",errorMsg:" + errorMsg);
                    }
                }).upload(file.getAbsolutePath(), "images/avatars/");
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Picker errors are logged and also shown to the user as a toast.
                Logger.log("BaseFragment", "onError-->code:" + code + ",errorMsg:" + errorMsg);
                ToastUtils.show(errorMsg);
            }
        }).start();
    }

    /**
     * Re-initialises the IM account behind a progress dialog. On failure, a dialog that cannot be
     * cancelled offers retry, which calls login again each time it is pressed, or switching
     * account, which clears the session and calls loginOut only when the host activity is a
     * MainActivity.
     */
    private void login() {
        showProgressDialog("登录中...");
        //重新登录
        IMManager.getInstance().initAccount(new ResultCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Unlike the other callbacks in this class, the progress dialog is dismissed here
                // before the finishing check.
                dismissProgressDialog();
                if (!isActivityFinishing()) {
                    ConfirmDialog.create(getContext())
                            .setTitle("登录失败")
                            .setMessage("登录失败，错误码：" + errorCode +",错误信息：" + errorMsg)
                            .setPositiveText("重试")
                            .setNegativeText("切换账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm() {
                                    login();
                                }

                                @Override
                                public void onCancel() {
                                    if(getActivity() != null && getActivity() instanceof MainActivity){
                                        MainActivity mainActivity = (MainActivity)getActivity();
                                        AppSessionManager.getInstance().clearSession();
                                        mainActivity.loginOut();
                                    }
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                ToastUtils.show("已登录");
            }
        });

    }
}
