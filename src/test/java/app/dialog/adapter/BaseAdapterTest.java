/*
 * Puts a small BaseAdapter subclass that records its bound items and payloads into a RecyclerView
 * inside a 480x500 activity. It checks which rows are bound, the click positions, payload
 * refreshes and when load-more fires. The main looper is idled after each step so layout and
 * scrolling take effect.
 */
package app.dialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audiolive.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** BaseAdapter in a RecyclerView: binds, clicks, partial refreshes and loading more at the bottom. */
public class BaseAdapterTest extends AppTestCase {

    /**
     * Records every full bind and every payload, so the test can tell a full rebind from a partial
     * one.
     */
    static class Lines extends BaseAdapter<String, SimpleViewHolder> {
        final List<String> bound = new ArrayList<>();
        final List<Object> payloads = new ArrayList<>();

        Lines(Context context) {
            super(context);
        }

        @Override
        public SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            TextView line = new TextView(parent.getContext());
            // Each row is 100 px high, so the 500 px list lays out exactly five rows.
            line.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new SimpleViewHolder(line);
        }

        @Override
        public void bindItemViewHolder(SimpleViewHolder holder, int position) {
            bound.add(getItem(position));
            ((TextView) holder.itemView).setText(getItem(position));
        }

        @Override
        public void bindItemViewHolderWithPayloads(SimpleViewHolder holder, int position, List<Object> payloads) {
            // Payload binds record only the payloads and leave bound untouched.
            this.payloads.addAll(payloads);
        }
    }

    @Test
    public void bindsEachRowOnceReportsClicksAndLoadsMoreAtTheBottom() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 500));
        Lines adapter = new Lines(activity);
        list.setAdapter(adapter);
        final List<Integer> clicks = new ArrayList<>();
        adapter.setItemClickListener((view, position, id) -> clicks.add(position));
        final int[] loads = {0};
        adapter.setLoadMoreListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        }, list);
        List<String> page = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            page.add("第" + i + "行");
        }
        adapter.setNewData(page);
        // Layout runs on the main looper, so the looper must be idled before checking which rows
        // were bound.
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows 0 to 4 fit in the viewport, so only those five are bound.
        assertEquals(page.subList(0, 5), adapter.bound);

        list.getChildAt(2).performClick();
        // The listener receives the adapter position, 2 for the third child.
        assertEquals(2, (int) clicks.get(0));
        adapter.bound.clear();
        // The test expects the payload to reach bindItemViewHolderWithPayloads instead of causing
        // a full rebind of row 1.
        adapter.notifyItemChanged(1, "已读");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.bound.contains("第1行"));
        assertEquals("已读", adapter.payloads.get(0));

        // Ten 100 px rows give 1000 px of content, so a 2000 px scroll reaches the bottom and
        // fires one load.
        list.smoothScrollBy(0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, loads[0]);
        // More scrolling while that load is still pending fires no second load.
        list.smoothScrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, loads[0]);
        // loadMoreComplete ends the pending state, so the next scroll at the bottom loads again.
        adapter.loadMoreComplete();
        list.smoothScrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, loads[0]);
    }
}
