package app.config2;

import app.manager.LiveRouter;

/**
 * Scheme URLs of in-app destinations, opened with LiveRouter.openUrl. Type 3 is a main-tab jump
 * (target_id as in MainActivity.parseIntent).
 */
public class ActivityRoutes {

    /** The teacher's schedule tab. */
    public static final String NAV_URI_TEACHER = LiveRouter.teacherScheme + "://navigation?type=3&content={\"target_id\":\"1\"}";
    /** The booking tab on main lessons. */
    public static final String NAV_URI_COLLECT_COURSE = LiveRouter.studentScheme + "://navigation?type=3&content={\"target_id\":\"5\",\"course_type\":\"1\"}";
    /** The booking tab on practice lessons. */
    public static final String NAV_URI_COURSE_TYPE = LiveRouter.studentScheme + "://navigation?type=3&content={\"target_id\":\"5\",\"course_type\":\"2\"}";
}
