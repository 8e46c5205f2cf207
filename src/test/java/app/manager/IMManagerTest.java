package app.manager;

import android.content.Intent;

import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.room.RoomTestCase;
import com.android.comlib.bean.IndexTabMessage;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.Model;
import app.audio.CacheDirManager;

/**
 * E1: the shell signs the user in to IM with user_config's signature and hands its booked-lesson
 * count to the shell's observers (the forced-offline half is OfflineLoginActivityTest).
 */
public class IMManagerTest extends RoomTestCase {

    @Test
    public void mainScreenSignsInToIMAndPassesOnTheLessonCount() throws Exception {
        final List<Integer> counts = new ArrayList<>();
        CacheDirManager.getInstance().addObserver((o, arg) -> {
            if (arg instanceof IndexTabMessage) {
                counts.add(((IndexTabMessage) arg).getCount());
            }
        });
        Model.Account me = loginStudent("13800000951");
        bookNow(me.userid, TEACHER, 25);
        bookNow(me.userid, "10002", 25);
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        waitUntil("IM login", () -> me.userid.equals(TIMManager.getInstance().getLoginUser()));
        waitUntil("the count", () -> counts.contains(2));
    }
}
