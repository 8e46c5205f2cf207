package com.android.audiolive.index;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.index.ui.fragment.IndexMineFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseBeginFragment;
import com.android.audiolive.student.ui.fragment.IndexCourseMakesFragment;
import com.android.audiolive.web.ui.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A6: the main shell after login. */
public class MainActivityTest extends AppTestCase {

    /** Logs the student in and starts MainActivity as LoginActivity does. */
    public static MainActivity startMain(AppTestCase test, String phone) throws Exception {
        test.loginStudent(phone);
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @Test
    public void studentBuildHasItsFourTabsAndTheTabBarSwitchesPages() throws Exception {
        MainActivity main = startMain(this, "13800000011");
        assertEquals(4, main.fragments.size());
        Class<?>[] expected = {IndexCourseMakesFragment.class, IndexCourseBeginFragment.class,
                WebViewFragment.class, IndexMineFragment.class};
        for (int i = 0; i < 4; i++) {
            assertTrue(expected[i].isInstance(main.fragments.get(i)));
        }
        assertEquals(0, main.viewPager.getCurrentItem());
        main.tabLayout.getChildAt(3).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        Fragment mine = main.fragments.get(3);
        assertTrue(mine.isAdded());
    }
}
