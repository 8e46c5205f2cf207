/*
 * Gives read access to the current course's id, status, video mute flag and timestamp.
 */
package app.room.contract;

public interface CourseInfoProvider {

    boolean videoIsMute();

    String getCourseID();

    int getCourseStatus();

    // 课程的时间戳
    long getCoursemMilliss();

}
