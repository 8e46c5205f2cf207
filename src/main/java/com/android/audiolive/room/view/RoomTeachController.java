/*
 * A custom view for the teacher's side of a live lesson room. It inflates its own layout and sends
 * every button click to onClick. There, each button either changes the whiteboard member state
 * (pencil, eraser or text tool), opens a dialog, or calls a method on roomRtcEventListener or
 * roomActionListener. Timer callbacks from the base class are passed on to roomActionListener, and
 * the current second is compared with endTime and serverTime to pop up one reused tip dialog. The
 * pen and eraser popups are built lazily and keep the chosen level in penLevel and eraserLevel,
 * and release() dismisses the popups and the tip dialog after the base class releases.
 */
package com.android.audiolive.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.CallResult;
import com.android.audiolive.index.bean.LiveSetTab;
import com.android.audiolive.room.base.BaseLiveController;
import com.android.audiolive.room.bean.RoomUserInfo;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.herewhite.sdk.domain.MemberState;

import app.contract.DataContract;
import app.dialog2.ConfirmDialog;
import app.dialog2.TipDialog;
import app.image.ImageLoader2;
import app.manager.AppSessionManager;
import app.room.constants.RoomConstants;
import app.room.dialog.AngleSettingDialog;
import app.room.dialog.BeatsSettingDialog;
import app.room.dialog.CanvasPopupWindow;
import app.room.dialog.RoomQuitDialog;
import app.util2.Logger;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: the constructor registers this instance as the click listener on each
 * control button, so all of them are dispatched through the single switch in onClick.
 */
public class RoomTeachController extends BaseLiveController implements View.OnClickListener {

    // UI reference
    public ImageView paintButton;

    /**
     * Paint and erase buttons are kept mutually exclusive by onClick: selecting one deselects the
     * other, and the text-tag buttons deselect both.
     */
    public ImageView eraseButton;

    /**
     * Created on the first showPenPopup call, reused on later calls, and dismissed and nulled in
     * release().
     */
    public CanvasPopupWindow penPopup;

    /**
     * Same lifecycle as penPopup, but built by showEraserPopup.
     */
    public CanvasPopupWindow eraserPopup;

    /**
     * Ordered so that index 0, 1 and 2 match the positions passed to setBtnTagSelector by the
     * three tag cases in onClick.
     */
    public ShapeTextView[] tagButtons;

    /**
     * Starts at 100 and seeds BeatsSettingDialog each time it opens; the dialog callback
     * overwrites it together with beatsStatus, so reopening shows the last chosen values.
     */
    public int beatsValue = 100;
    public int beatsStatus;

    /**
     * Optional; every call site checks it for null, so leaving it unset only drops the
     * notifications.
     */
    public OnRoomActionListener roomActionListener;

    /**
     * Receives beats changes from the beats dialog, the duration of each onTimeTick, and the close
     * signal raised by onTick.
     */
    public interface OnRoomActionListener {
        void onBeatsChanged(int beatsValue, int beatsStatus);

        void onTimerTick(long timepiece);

        void onTeachClosed();
    }

    /**
     * Chains to the three-argument constructor, so all setup happens in one place.
     */
    public RoomTeachController(@NonNull Context context) {
        this(context, null);
    }

    public RoomTeachController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as its root, so the findViewById calls below can find the
     * children only after the inflate call.
     */
    @SuppressLint("WrongViewCast")
    public RoomTeachController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_room_teach_controller, this);
        // status bar placeholder height
        findViewById(R.id.view_status).getLayoutParams().height = ScreenUtils.getInstance().getStatusBarHeight(context);
        paintButton = (ImageView) findViewById(R.id.btn_paint);
        eraseButton = (ImageView) findViewById(R.id.btn_erasure);
        ((TextView) findViewById(R.id.btn_label)).setSelected(true);
        paintButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_price).setOnClickListener(this);
        findViewById(R.id.view_btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_hide).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_table).setOnClickListener(this);
        findViewById(R.id.view_btn_close).setOnClickListener(this);
        findViewById(R.id.btn_tag_biaozhu).setOnClickListener(this);
        findViewById(R.id.btn_tag_jiezou).setOnClickListener(this);
        findViewById(R.id.btn_tag_zhifa).setOnClickListener(this);
        findViewById(R.id.btn_last).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_angle).setOnClickListener(this);
        // The elapsed-time text view is stored for use elsewhere; this class does not write to it.
        statusView = (TextView) findViewById(R.id.view_tv_time);
        // Looks the tag views up again by the same IDs used for the click listeners above, in the
        // fixed order that setBtnTagSelector relies on.
        tagButtons = new ShapeTextView[]{
                (ShapeTextView) findViewById(R.id.btn_tag_biaozhu)
                , (ShapeTextView) findViewById(R.id.btn_tag_jiezou),
                (ShapeTextView) findViewById(R.id.btn_tag_zhifa)};
        // init view
        initViews();
    }

    @Override
    public void resumeWhiteboard() {
        super.resumeWhiteboard();
    }

    @Override
    public void pauseWhiteboard() {
        super.pauseWhiteboard();
    }

    /**
     * Does nothing unless roomRtcEventListener is set. Course status 0 or 3 skips the dialog and
     * calls onRemoteJoined at once. Status 1 offers two options, type "1" and type "2". Any other
     * status, or a missing presenter, offers only type "2". For example, status 2 shows a single
     * option, and choosing it calls onPublishChanged(false).
     */
    @Override
    public void onBackPressed() {
        if (roomRtcEventListener != null) {
            List<LiveSetTab> data = new ArrayList<>();
            if (null != presenter) {
                int courseStatus = presenter.getCourseStatus();
                Logger.debug("BaseLiveController", "onBackPressed-->courseStatus:" + courseStatus);
                if (courseStatus == 0 || 3 == courseStatus) {
                    roomRtcEventListener.onRemoteJoined();
                    return;
                }
                if (1 == courseStatus) {
                    LiveSetTab tab = new LiveSetTab();
                    tab.setTeachType("1");
                    tab.setTitle("暂退课堂");
                    data.add(tab);
                }
                LiveSetTab finishCourse = new LiveSetTab();
                finishCourse.setTeachType("2");
                finishCourse.setTitle("结束课程");
                data.add(finishCourse);
            } else {
                LiveSetTab tab = new LiveSetTab();
                tab.setTeachType("2");
                tab.setTitle("结束课程");
                data.add(tab);
            }
            RoomQuitDialog.create(getContext())
                    .setupButtonsByTeachType(data).setListener(new RoomQuitDialog.QuitListener() {
                // The selected option's teach-type string is passed back; "1" calls onRemoteJoined
                // and "2" calls onPublishChanged(false), and any other value is ignored.
                @Override
                public void onOptionSelected(String fetchClassId) {
                    if ("1".equals(fetchClassId)) {
                        if (roomRtcEventListener != null) {
                            roomRtcEventListener.onRemoteJoined();
                        }
                    } else if ("2".equals(fetchClassId)) {
                        if (roomRtcEventListener != null) {
                            roomRtcEventListener.onPublishChanged(false);
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * Dismisses and clears any overtime prompt after the base class handles the finish, so a stale
     * tip does not stay open over the finished course.
     */
    @Override
    public void onCourseFinished() {
        super.onCourseFinished();
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Only mirrors the play state onto the hide button's selected state; no callback is fired from
     * here.
     */
    @Override
    public void onPlayStateChanged(boolean hasPlayed) {
        ((ImageView) findViewById(R.id.btn_hide)).setSelected(hasPlayed);
    }

    @Override
    public void onVideoStateChanged(boolean videoEnabled) {
        super.onVideoStateChanged(videoEnabled);
        ((ImageView) findViewById(R.id.btn_camera)).setSelected(videoEnabled);
    }

    @Override
    public void onAudioStateChanged(boolean audioEnabled) {
        super.onAudioStateChanged(audioEnabled);
    }

    /**
     * Reuses the paint button's selected state to reflect whether the subview is pinned, so this
     * call can override the selection set by the pen and eraser clicks.
     */
    @Override
    public void onSubviewStateChanged(boolean subviewPinned) {
        if (null != paintButton) {
            paintButton.setSelected(subviewPinned);
        }
    }

    /**
     * A null user leaves the name and avatar views as they were.
     */
    @Override
    public void setToUserInfo(RoomUserInfo toUserInfo) {
        if (toUserInfo != null) {
            TextView nickName = (TextView) findViewById(R.id.to_user_name);
            nickName.setText(toUserInfo.getNickname());
            ImageView toUserAvatar = (ImageView) findViewById(R.id.to_user_avatar);
            ImageLoader2.getInstance().loadUserHead(toUserAvatar, toUserInfo.getAvatar());
        }

    }

    //定时器回调
    @Override
    public void onTimeTick(long duration) {
        // The base class runs first, then listeners get the raw duration; the overtime checks
        // below run only when a presenter exists.
        super.onTimeTick(duration);
        if (roomActionListener != null) {
            roomActionListener.onTimerTick(duration);
        }
        if (null != presenter) {
            // All three timestamps are cut to whole seconds. The checks use exact equality, so
            // each prompt appears only if a tick lands on that exact second.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            // 获取课程实际结束时间，精确到秒
            long endTimeMillis = endTime / 1000;
            // 获取课堂自动关闭时间，精确到秒
            long teachTipsTimeMillis = serverTime / 1000;
            Logger.debug("BaseLiveController", "timerRunTask-->当前时间:" + currentTimeMillis + ",课程结束时间:" + endTimeMillis);
            if (currentTimeMillis == endTimeMillis) {  //如果是相等，无需判断，直接显示提示下课弹窗
                Logger.debug("BaseLiveController", "timerRunTask-->所有类型课程已到展示下课时间");
                showTipDialog("下课时间已到", "已到下课时间，您可以结束课程啦！");
                return;
            }
            long courseTotalMilliss = presenter.getCoursemMilliss();
            Logger.debug("BaseLiveController", "timerRunTask-->courseTotalMilliss：" + courseTotalMilliss + ",mEndTime:" + endTime);
            // Courses over 1500 seconds (25 minutes) also get a prompt at exactly five minutes
            // past endTime. Example: endTime second 10000 and serverTime second 10900 give a
            // prompt at 10300 saying the room closes in (10900-10000)/60 = 15 minutes, and a
            // second prompt at 10780.
            if (courseTotalMilliss / 1000 > 1500) {   //课程总时长超过1500秒
                if (currentTimeMillis == endTimeMillis + 5 * 60) {   //正好超时五分钟
                    Logger.debug("BaseLiveController", "timerRunTask-->50分钟课程：已超时5分钟");
                    showTipDialog("您的课程已超时", String.format("课堂将在%s分钟后自动关闭", (teachTipsTimeMillis - endTimeMillis) / 60));
                } else if (currentTimeMillis == teachTipsTimeMillis - 2 * 60) {
                    Logger.debug("BaseLiveController", "timerRunTask-->50分钟课程：还剩2分钟");
                    showTipDialog("您的课程已超时", String.format("课堂将在%s分钟后自动关闭", 2));
                } else if (currentTimeMillis > endTimeMillis) {
                    Logger.debug("BaseLiveController", String.format("timerRunTask-->50分钟课程：已超时%s秒", (currentTimeMillis - endTimeMillis)));
                } else {
                    Logger.debug("BaseLiveController", "timerRunTask-->50分钟课程：未超时");
                }
            } else {
                if (currentTimeMillis == teachTipsTimeMillis - 2 * 60) {
                    Logger.debug("BaseLiveController", "timerRunTask-->25分钟课程：还剩2分钟");
                    showTipDialog("您的课程已超时", String.format("课堂将在%s分钟后自动关闭", 2));
                } else if (currentTimeMillis > endTimeMillis) {
                    Logger.debug("BaseLiveController", String.format("timerRunTask-->25分钟课程：已超时%s秒", (currentTimeMillis - endTimeMillis)));
                } else {
                    Logger.debug("BaseLiveController", "timerRunTask-->25分钟课程：未超时");
                }
            }
        }
    }

    /**
     * After the base class handles the tick, listeners are told the lesson was closed.
     */
    @Override
    public void onTick() {
        super.onTick();
        if (null != roomActionListener) {
            roomActionListener.onTeachClosed();
        }
    }

    /**
     * A single dialog instance is shared by all prompts; it is nulled on dismiss, on course finish
     * and on release, so the next prompt builds a new one.
     */
    public TipDialog tipDialog;


    /**
     * Reuses an existing dialog, so a later prompt replaces the content instead of stacking
     * dialogs. The title is set only when the dialog is built, so while one is open a new title is
     * ignored and only the content changes.
     */
    private void showTipDialog(String title, String content) {
        if (null == tipDialog) {
            tipDialog = TipDialog.create(getContext()).setTitleText(title).cancelable(true).canceledOnTouchOutside(true);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets the next prompt build a fresh dialog with
                    // its own title.
                    tipDialog = null;
                }
            });
        }
        tipDialog.setContent(content);
        // Avoids calling show() again on a dialog that is already visible when only its content
        // was updated.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    public void release() {
        // The base class releases first; then both popups and the tip dialog are dismissed and
        // nulled, so later show calls rebuild them.
        super.release();
        if (null != penPopup) {
            penPopup.dismiss();
            penPopup = null;
        }
        if (null != eraserPopup) {
            eraserPopup.dismiss();
            eraserPopup = null;
        }
        if (null != tipDialog) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Builds the popup once. Its listener stores the picked level in penLevel and, when a
     * whiteboard room exists, switches to a red pencil whose width comes from levelToStrokeWidth.
     */
    private void showPenPopup() {
        if (penPopup == null) {
            final View rootView = View.inflate(getContext(), R.layout.pupop_draw_window, null);
            penPopup = new CanvasPopupWindow(getContext(), rootView);
            penPopup.setListener(new CanvasPopupWindow.CanvasAttributeListener() {
                @Override
                public void onAttributeChanged(int penAttribute) {
                    penLevel = penAttribute;
                    if (whiteRoom != null) {
                        MemberState memberState = new MemberState();
                        memberState.setCurrentApplianceName("pencil");
                        memberState.setStrokeColor(new int[]{255, 0, 0});
                        memberState.setStrokeWidth(levelToStrokeWidth(penAttribute));
                        whiteRoom.setMemberState(memberState);
                    }
                }
            });
        }
        // Restores the last chosen level before showing, so the popup reflects penLevel rather
        // than its default.
        penPopup.setCanvasAttribute(penLevel);
        // Places the popup from the bottom menu: yOff = screen height − popup height + 12dp. For
        // example, 1920 − 400 + 36 (12dp at 3x density) gives 1556, with an x offset of 8dp.
        int yOff = ScreenUtils.getInstance().getScreenHeight() - penPopup.getRootViewHeight()
                + ScreenUtils.getInstance().dpToPx(12);
        penPopup.showAtLocation((View) findViewById(R.id.view_bottom_menu), Gravity.LEFT | Gravity.TOP, ScreenUtils.getInstance().dpToPx(8), yOff);
    }

    /**
     * Mirrors showPenPopup for the eraser. The level goes to eraserLevel, the stroke width comes
     * from getNoStrokeWidth, and the x offset is 32dp instead of 8dp.
     */
    private void showEraserPopup() {
        if (eraserPopup == null) {
            final View rootView = View.inflate(getContext(), R.layout.pupop_erasure_window, null);
            eraserPopup = new CanvasPopupWindow(getContext(), rootView);
            eraserPopup.setListener(new CanvasPopupWindow.CanvasAttributeListener() {
                @Override
                public void onAttributeChanged(int penAttribute) {
                    eraserLevel = penAttribute;
                    if (whiteRoom != null) {
                        MemberState memberState = new MemberState();
                        memberState.setCurrentApplianceName("eraser");
                        memberState.setStrokeWidth(getNoStrokeWidth(penAttribute));
                        whiteRoom.setMemberState(memberState);
                    }
                }
            });
        }
        eraserPopup.setCanvasAttribute(eraserLevel);
        int yOff = ScreenUtils.getInstance().getScreenHeight() - eraserPopup.getRootViewHeight()
                + ScreenUtils.getInstance().dpToPx(12);
        eraserPopup.showAtLocation((View) findViewById(R.id.view_bottom_menu), Gravity.LEFT | Gravity.TOP, ScreenUtils.getInstance().dpToPx(32), yOff);
    }

    /**
     * Returns 0 for every level, so the eraser width sent to the whiteboard does not depend on the
     * chosen level.
     */
    private double getNoStrokeWidth(int attribute) {
        return 0;
    }

    private static final double STROKE_WIDTH = 2;
    private static final double STROKE_WIDTH1 = 2.5;
    private static final double STROKE_WIDTH2 = 5;

    /**
     * Maps level 0 to RoomConstants.DEFAULT_SPEED, level 1 to 2.5 and level 2 to 5. Any other
     * level falls through to STROKE_WIDTH, so level 7 yields 2.
     */
    private double levelToStrokeWidth(int level) {
        switch (level) {
            case 0:
                return RoomConstants.DEFAULT_SPEED;
            case 1:
                return STROKE_WIDTH1;
            case 2:
                return STROKE_WIDTH2;
            default:
                break;
        }
        return STROKE_WIDTH;
    }

    /**
     * Both start at 0, which maps to DEFAULT_SPEED for the pen; they are updated only by the popup
     * listeners.
     */
    public int penLevel;
    public int eraserLevel;

    public void setOnRoomActionListener(OnRoomActionListener onRoomActionListener) {
        this.roomActionListener = onRoomActionListener;
    }

    /**
     * Resets all three tags to a transparent background with black text. Used when the pen or
     * eraser takes over from the text tool.
     */
    private void clearTagSelection() {
        if (null != tagButtons && tagButtons.length > 0) {
            for (ShapeTextView tagButton : tagButtons) {
                tagButton.setBackGroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tagButton.setBackGroundSelectedColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tagButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        }
    }

    /**
     * Highlights only the button at pos with the style colour and white text and resets the rest,
     * so a pos outside 0–2 clears every tag.
     */
    private void setBtnTagSelector(int pos) {
        if (null != tagButtons && tagButtons.length > 0) {
            for (int i = 0; i < tagButtons.length; i++) {
                ShapeTextView tagButton = tagButtons[i];
                if (pos == i) {
                    tagButton.setBackGroundColor(ContextCompat.getColor(getContext(), R.color.style));
                    tagButton.setBackGroundSelectedColor(ContextCompat.getColor(getContext(), R.color.style));
                    tagButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    tagButton.setBackGroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    tagButton.setBackGroundSelectedColor(ContextCompat.getColor(getContext(), R.color.transparent));
                    tagButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID; an unknown ID does nothing.
        switch (v.getId()) {
            // The next and last buttons only forward to onNetworkRestored and onNetworkLost on the
            // listener.
            case R.id.btn_next:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onNetworkRestored();
                }
                break;
            case R.id.btn_last:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onNetworkLost();
                }
                break;
            // Shows a loading indicator, then queries the session manager with type "1" and the
            // course ID. Both outcomes hide the loading indicator; success casts the data to
            // CallResult and shows its QR code in the angle dialog, while an error shows the
            // message as a toast.
            case R.id.btn_angle://加载教学视角
                if (null != presenter) {
                    showLoading("请稍后...");
                    AppSessionManager.getInstance().checkStatus("1", presenter.getCourseID(), new DataContract.Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            hideLoading();
                            CallResult courseTeacherBean = (CallResult) data;
                            AngleSettingDialog.create(getContext()).setAngleImage(courseTeacherBean.getQrcode()).show();
                        }

                        @Override
                        public void onError(String code, String message) {
                            hideLoading();
                            ToastUtils.showToast(message);
                        }
                    });
                }
                break;
            // The close button goes through the same path as the back key, including the
            // status-dependent quit options.
            case R.id.view_btn_close:
                // 关闭
                onBackPressed();
                break;
            // The upload button only forwards to onRoomJoined.
            case R.id.view_btn_upload:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onRoomJoined();
                }
                break;
            // Asks for confirmation first, in a non-cancelable dialog. Only the submit button
            // calls onSubviewLeft, and cancel does nothing.
            case R.id.btn_reset:
                //重置乐谱
                if (null != roomRtcEventListener) {
                    final ConfirmDialog confirmDialog = ConfirmDialog.create(getContext()).setTitleText("重置乐谱？")
                            .setContent("重置乐谱将会重新加载课堂中乐谱，您之前乐谱所有标注将会清除，是否继续？？")
                            .setCancelText("取消").setSubmitText("重置乐谱")
                            .setSubmitTextColor(Color.parseColor("#47BBB0"))
                            .cancelable(false)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onSubmit() {
                                    if (roomRtcEventListener != null) {
                                        roomRtcEventListener.onSubviewLeft();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    confirmDialog.show();
                }
                break;
            // Plays the like animation locally (if a like controller exists) and then notifies the
            // listener through onRemoteLeft.
            case R.id.btn_price://点赞
                if (null != likeController) {
                    likeController.startLikeAnimation();
                }
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onRemoteLeft();
                }
                break;
            // The hide button only calls onVideoStopped; its selected state is updated separately
            // through onPlayStateChanged.
            case R.id.btn_hide:
                if (roomRtcEventListener != null) {
                    roomRtcEventListener.onVideoStopped();
                }
                break;
            case R.id.btn_camera://开关摄像头
                toggleCamera();
                break;
            // Needs a whiteboard room. It applies a red pencil at DEFAULT_SPEED width whatever
            // penLevel is; the width changes only when the popup reports a new level. Then it
            // deselects the eraser, clears the tags and opens the pen popup.
            case R.id.btn_paint://画笔
                if (whiteRoom != null) {
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("pencil");
                    memberState.setStrokeColor(new int[]{255, 0, 0});
                    memberState.setStrokeWidth(RoomConstants.DEFAULT_SPEED);
                    whiteRoom.setMemberState(memberState);
                    if (eraseButton.isSelected()) {
                        eraseButton.setSelected(false);
                    }
                    paintButton.setSelected(true);
                    clearTagSelection();
                    showPenPopup();
                }
                break;
            // Switches to the eraser without setting a width and does not open the eraser popup;
            // it also deselects the pencil and clears the tags.
            case R.id.btn_erasure://橡皮擦
                if (whiteRoom != null) {
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("eraser");
                    whiteRoom.setMemberState(memberState);
                    if (paintButton.isSelected()) {
                        paintButton.setSelected(false);
                    }
                    eraseButton.setSelected(true);
                    clearTagSelection();
                }
                break;
            // Opens a new dialog on each click, seeded with the stored beats. Its callback
            // overwrites beatsValue and beatsStatus before notifying roomActionListener.
            case R.id.btn_table://调节谱速
                BeatsSettingDialog.create(getContext())
                        .updateBeats(beatsValue, beatsStatus)
                        .cancelable(true).canceledOnTouchOutside(true)
                        .setListener(new BeatsSettingDialog.BeatsListener() {
                            @Override
                            public void onEvent(int currentBeats, int status) {
                                beatsValue = currentBeats;
                                beatsStatus = status;
                                Logger.debug("BaseLiveController", "onEvent-->beatsValue:" + currentBeats + ",beatsStatus" + status);
                                if (roomActionListener != null) {
                                    roomActionListener.onBeatsChanged(currentBeats, status);
                                }
                            }
                        }).show();
                break;
            // The three tag cases differ only in stroke colour and highlight index. Each switches
            // to the text tool at size 48, deselects pen and eraser, moves focus to the whiteboard
            // view so the next tap can take text input, and prompts the user to tap the canvas.
            case R.id.btn_tag_biaozhu:
                if (whiteRoom != null) {
                    if (paintButton.isSelected()) {
                        paintButton.setSelected(false);
                    }
                    if (eraseButton.isSelected()) {
                        eraseButton.setSelected(false);
                    }
                    //标注
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("text");
                    memberState.setStrokeColor(new int[]{250, 0, 0});
                    memberState.setTextSize(48f);
                    whiteRoom.setMemberState(memberState);
                    getWhiteBroadView().requestFocus(View.FOCUS_DOWN);
                    setBtnTagSelector(0);
                    ToastUtils.showToast("请点击画布输入文字");
                }

                break;
            case R.id.btn_tag_jiezou:
                if (whiteRoom != null) {
                    if (paintButton.isSelected()) {
                        paintButton.setSelected(false);
                    }
                    if (eraseButton.isSelected()) {
                        eraseButton.setSelected(false);
                    }
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("text");
                    memberState.setTextSize(48f);
                    memberState.setStrokeColor(new int[]{0, 153, 25});
                    whiteRoom.setMemberState(memberState);
                    getWhiteBroadView().requestFocus(View.FOCUS_DOWN);
                    setBtnTagSelector(1);
                    ToastUtils.showToast("请点击画布输入文字");
                }
                break;
            case R.id.btn_tag_zhifa:
                if (whiteRoom != null) {
                    if (paintButton.isSelected()) {
                        paintButton.setSelected(false);
                    }
                    if (eraseButton.isSelected()) {
                        eraseButton.setSelected(false);
                    }
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("text");
                    memberState.setStrokeColor(new int[]{0, 36, 255});
                    memberState.setTextSize(48f);
                    whiteRoom.setMemberState(memberState);
                    getWhiteBroadView().requestFocus(View.FOCUS_DOWN);
                    setBtnTagSelector(2);
                    ToastUtils.showToast("请点击画布输入文字");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every path ends in onAudioUnmuted. Without a presenter, or when video is already muted, it
     * is called at once. Otherwise it is called only after the user confirms the non-cancelable
     * dialog, and cancel leaves the camera unchanged.
     */
    private void toggleCamera() {
        if (null == presenter) {
            if (roomRtcEventListener != null) {
                roomRtcEventListener.onAudioUnmuted();
            }
            return;
        }
        boolean videoIsMute = presenter.videoIsMute();
        if (videoIsMute) {
            Logger.debug("BaseLiveController", "摄像头已经被禁用，允许打开");
            if (roomRtcEventListener != null) {
                roomRtcEventListener.onAudioUnmuted();
            }
        } else {
            Logger.debug("BaseLiveController", "摄像头未被禁用提示用户，videoIsMute：" + videoIsMute);
            //提示弹窗
            final ConfirmDialog videoDialog = ConfirmDialog.create(getContext()).setTitleText("是否关闭摄像头？")
                    .setContent("关闭后学生无法看到您的视频画面")
                    .setCancelText("取消").setSubmitText("关闭")
                    .setSubmitTextColor(Color.parseColor("#47BBB0"))
                    .cancelable(false)
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onSubmit() {
                            if (roomRtcEventListener != null) {
                                roomRtcEventListener.onAudioUnmuted();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            videoDialog.show();
        }
    }

}
