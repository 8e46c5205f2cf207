/*
 * Signs in a student with two lessons booked with two different teachers and opens MainActivity.
 * It then waits until the IM login user matches the account and the second tab shows the count 2.
 */
package app.manager;

import android.content.Intent;

import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.RoomTestCase;
import com.android.audiolive.student.Rows;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.Model;

/**
 * The shell signs the user in to IM with user_config's signature and shows its booked-lesson
 * count on the class tab (the forced-offline half is OfflineLoginActivityTest).
 */
public class IMManagerTest extends RoomTestCase {

    @Test
    public void mainScreenSignsInToIMAndShowsTheLessonCount() throws Exception {
        Model.Account me = loginStudent("13800000951");
        bookNow(me.userid, TEACHER, 25);
        bookNow(me.userid, "10002", 25);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitUntil("IM login", () -> me.userid.equals(TIMManager.getInstance().getLoginUser()));
        // Both bookings are counted, so the tab at index 1 shows 2.
        waitUntil("the count on the class tab", () -> Rows.shows(main.tabLayout.tabViews.get(1), "2"));
    }
}
