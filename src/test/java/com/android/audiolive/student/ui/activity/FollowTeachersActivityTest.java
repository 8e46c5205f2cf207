/*
 * Checks the followed-teachers screen opened from the mine tab. It lists the teachers in the
 * student's follows in stored order, a tapped avatar starts AnchorDetailsActivity with the teacher
 * id, and each unfollow button removes the teacher on the server and from the list until the empty
 * view shows.
 */
package com.android.audiolive.student.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.audiolive.AppTestCase;
import com.android.audiolive.R;
import com.android.audiolive.index.ui.activity.MainActivity;
import com.android.audiolive.student.MineRows;
import com.android.audiolive.student.Rows;
import com.android.audiolive.student.bean.FollowTearchsInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apiserver.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The followed teachers from the mine tab: list, open one, unfollow them. */
public class FollowTeachersActivityTest extends AppTestCase {

    @Test
    public void listsTheFollowedTeachersAndUnfollowsThem() throws Exception {
        MainActivity main = MineRows.open(this, "13800000601", 7);
        Model.Account student = server.store().accountByPhone("13800000601", "0");
        // Set before follow(), since the screen requests the list when it starts; the list is
        // copied into an ArrayList because the server removes from it and List.of cannot be
        // changed.
        student.follows = new ArrayList<>(List.of("10003", "10001"));
        final FollowTeachersActivity follows = follow(main, FollowTeachersActivity.class).get();
        waitUntil("attentionlist", () -> follows.adapter.getData().size() == 2);
        // Stored order is kept, so teacher 10003 is row 0.
        assertEquals("苏婉清", follows.adapter.getData().get(0).getTrue_name());
        RecyclerView list = follows.findViewById(R.id.recycler_view);

        Rows.row(list, 0).findViewById(R.id.rl_user_icon).performClick();
        Intent details = shadowOf(follows).getNextStartedActivity();
        assertEquals(AnchorDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10003", details.getStringExtra("id"));

        // The row is fetched again after the details intent, since the list may rebind it.
        Rows.row(list, 0).findViewById(R.id.btn_un_collect).performClick();
        waitUntil("unfollow", () -> follows.adapter.getData().size() == 1);
        assertEquals(List.of("10001"), student.follows);
        FollowTearchsInfo left = follows.adapter.getData().get(0);
        assertEquals("林静怡", left.getTrue_name());

        // After the first unfollow the remaining teacher is at row 0.
        Rows.row(list, 0).findViewById(R.id.btn_un_collect).performClick();
        // The empty text must match exactly, newline included, because Rows.shows compares whole
        // texts.
        waitUntil("the empty list", () -> Rows.shows(follows.emptyView, "暂无关注的老师\n赶紧去关注老师吧~"));
        assertTrue(student.follows.isEmpty());
    }
}
