/*
 * Holds shared constants for the live room: command strings for call and room messages, numeric
 * codes for the call commands, keys for call payload fields, and relative log paths.
 */
package app.room.constants;

import java.io.File;

public interface RoomConstants {
    String APP_KEY = "YOUR_APP_KEY";
    //消息类型
    String CALL_MAKE = "call_cmd_make";//呼叫
    String CALL_CANCEL = "call_cmd_cancel";//取消呼叫
    String CALL_BUSY = "call_cmd_busy";//占线
    String CALL_OFFLINE = "call_cmd_ofline";//离线
    String CALL_ANSWER = "call_cmd_answer";//呼叫应答
    String CALL_REJECT = "call_cmd_reject";//拒绝呼叫

    /**
     * Numeric codes for the call commands; reject has no code.
     */
    int CODE_CALL_MAKE = 1000;//呼叫
    int CODE_CALL_CANCEL = 1001;//取消呼叫
    int CODE_CALL_BUSY = 1002;//占线
    int CODE_CALL_OFFLINE = 1003;//离线
    int CODE_CALL_ANSWER = 1004;//呼叫应答

    String ROOM_LIKES = "room_cmd_likes";//点赞
    String ROOM_DISABLE_VIDEO = "room_cmd_disable_video";//主播摄像头是否可用
    String ROOM_UPLOAD_COURSE = "room_cmd_upload_course";//通知后台开始上传课程
    String ROOM_UPLOAD_FINISH = "room_cmd_upload_finish";//通知后台课程上传完毕
    String ROOM_LIVE_FINISH = "room_cmd_live_finish";//直播结束
    String ROOM_BEATS = "room_cmd_beats";//节拍


    String TO_USER_ID = "to_userid";
    //呼叫所需信息
    String AVATAR = "avatar";
    String NICKNAME = "nickname";
    String COURSE_ID = "course_id";
    int ITEM_SIZE = 48;
    Double DEFAULT_SPEED = 1.0;

    /**
     * These paths begin with the platform separator, e.g. /Live/room.log on Android, so they join
     * onto a directory path by plain concatenation.
     */
    String LOG_ROOM_PATH = File.separator + "Live"+ File.separator+"room.log";

    String LOG_ROOM_USER_PATH = File.separator + "Live"+ File.separator+"room_user.log";

    String LOG_IM_PATH = File.separator + "IM";

}
