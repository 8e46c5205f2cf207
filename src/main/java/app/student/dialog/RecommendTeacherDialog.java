/*
 * Centered dialog that lists recommended teachers in a horizontal RecyclerView. The teacher list
 * comes from the constructor or from setTeachers and is only stored at first. It reaches the
 * adapter on the first global layout of user_content. At that point each item's width is set from
 * the container's measured width, and a list of fewer than two is centered. The layout listener
 * then removes itself, so the data is bound once. Tapping an item's make-child opens the anchor
 * details screen with that teacher's user id.
 */
package app.student.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.audiolive.student.adapter.RecommendTeacherAdapter;
import com.android.audiolive.student.bean.TeacherItem;
import com.android.audiolive.student.ui.activity.AnchorDetailsActivity;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.BaseDialog;
import app.util2.AppUtils;
import app.util2.Logger;
import app.manager.LiveRouter;

import java.util.List;

public class RecommendTeacherDialog extends BaseDialog {

    /**
     * Read only in the first layout pass; changes after that pass are not shown.
     */
    public List<TeacherItem> teachers;


    public RecommendTeacherAdapter adapter;

    public RecommendTeacherDialog(@NonNull Context context, List<TeacherItem> teachers) {
        super(context, R.style.CenterDialogAnimationStyle);
        this.teachers = teachers;
        setContentView(R.layout.dialog_recommend_teacher);
        AppUtils.getInstance().setupDialog(this);
    }

    public static RecommendTeacherDialog create(Context context) {
        // Leaves the list null, so setTeachers must run before the first layout or the list stays
        // empty.
        return new RecommendTeacherDialog(context, null);
    }

    public static RecommendTeacherDialog create(Context context, List<TeacherItem> teachers) {
        return new RecommendTeacherDialog(context, teachers);
    }

    @Override
    public void initViews() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                }
            }
        };
        // The close button's only effect is dismissing the dialog.
        findViewById(R.id.btn_close).setOnClickListener(clickListener);

        final RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal orientation, not reversed, so the first teacher appears at the start.
        recycler_view.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts empty; the data arrives in the layout callback below.
        adapter = new RecommendTeacherAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_user_make:
                        // A clicked child with no tag is ignored, which avoids a null cast and a
                        // crash when reading the user id.
                        if (view.getTag() == null) break;
                        TeacherItem item = (TeacherItem) view.getTag();
                        // Extras are passed as alternating key and value, giving "id" mapped to
                        // the teacher's user id.
                        LiveRouter.startActivityWithExtras(AnchorDetailsActivity.class.getCanonicalName(), new String[]{"id", item.getUserid()});
                        break;
                }
            }
        });
        recycler_view.setAdapter(adapter);
        // Waits for layout because the measured width is 0 until the view has been measured.
        findViewById(R.id.user_content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredWidth = findViewById(R.id.user_content).getMeasuredWidth();
                Logger.d("BaseDialog", "onGlobalLayout-->measuredWidth:" + measuredWidth);
                if (adapter != null) {
                    // The full container width goes to the adapter; for example, a 900 px wide
                    // container passes 900 to setItemWidth.
                    adapter.setItemWidth(measuredWidth);
                    adapter.setNewData(teachers);
                    // A list of zero or one teacher is centered horizontally; a null list is bound
                    // but never centered.
                    if (teachers != null && teachers.size() < 2) {
                        //少于2个时水平居中
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                }
                // Removing the listener keeps later layout passes from resetting the data and
                // width.
                findViewById(R.id.user_content).getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    /**
     * Only stores the list, so it must be called before the first layout pass to have any effect.
     */
    public RecommendTeacherDialog setTeachers(List<TeacherItem> teachers) {
        this.teachers = teachers;
        return this;
    }
}
