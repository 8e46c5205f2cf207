/*
 * Shows a centered dialog listing CoursePayBean items in a vertical list, tracks one selected item
 * and reports the choice through Callback. initViews builds the list and wires the submit and
 * cancel buttons. setData marks the first item as selected, but does nothing until initViews has
 * created the adapter. selectedIndex mirrors the bean whose flag this dialog set, and dismiss
 * resets both to index 0 so the next showing starts from the first item.
 */
package app.course.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.recharge.adapter.CourseGoodsSelectedAdapter;
import com.android.audiolive.student.bean.CoursePayBean;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.decoration.UniformSpacingDecoration;
import app.dialog.BaseDialog;
import app.util2.AppUtils;

import java.util.List;

public class CourseSelectDialog extends BaseDialog {

    private CourseGoodsSelectedAdapter adapter;
    private Callback callback;
    /**
     * Index of the item whose selected flag this dialog has set; item clicks move the flag from
     * this index to the clicked one.
     */
    private int selectedIndex = 0;

    public static CourseSelectDialog create(Activity context){
        return new CourseSelectDialog(context);
    }
    /**
     * Applies the center animation style, lets AppUtils configure the dialog, then inflates the
     * layout whose views initViews looks up by id.
     */
    public CourseSelectDialog(@NonNull Activity context ) {
        super(context, R.style.CenterDialogAnimationStyle);
        AppUtils.getInstance().setupDialog(this);
        setContentView(R.layout.dialog_course_selecetd);
    }

    @Override
    public void initViews() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.dialog_recycler_view);
        rv.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        rv.addItemDecoration(new UniformSpacingDecoration(ScreenUtils.getInstance().dpToPx(10f)));
        // Starts with no data; setData supplies the list later.
        adapter = new CourseGoodsSelectedAdapter(getContext(),null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on rows without a view tag, or on the row already selected, leave the
                // selection unchanged. Example: with selectedIndex 0, tapping row 2 clears row 0's
                // flag, sets row 2's, redraws the whole list and stores 2.
                if (view.getTag() == null ||position == selectedIndex){
                     return;
                }
                CourseSelectDialog.this.adapter.getData().get(selectedIndex).setSelected(false);
                CourseSelectDialog.this.adapter.getData().get(position).setSelected(true);
                CourseSelectDialog.this.adapter.notifyDataSetChanged();
                selectedIndex = position;
            }
        });
        rv.setAdapter(adapter);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int stringId = view.getId();

                // Submit is ignored entirely when no callback is set, so the dialog stays open;
                // cancel still dismisses without one.
                if (stringId == R.id.tv_submit && callback != null ) {
                    List<CoursePayBean> list = adapter.getData();
                    CoursePayBean data = null;
                    // Finds the first bean flagged as selected rather than reading selectedIndex;
                    // if none is flagged, the dialog closes without calling onConfirm.
                    for(CoursePayBean l: list){
                        if (l.isSelected()){
                            data = l;
                            break;
                        }
                    }
                    // dismiss() moves the selected flag back to the first item, so the bean passed
                    // to onConfirm may already report isSelected() as false.
                    CourseSelectDialog.this.dismiss();
                    if (data != null){
                        callback.onConfirm(data);
                    }
                } else if(stringId == R.id.tv_cancel){
                    CourseSelectDialog.this.dismiss();
                    if (callback != null){
                        callback.onCancel();
                    }
                }
            }
        };
        findViewById(R.id.tv_submit).setOnClickListener(l);
        findViewById(R.id.tv_cancel).setOnClickListener(l);
    }

    /**
     * Throws on a null or empty list because index 0 is read. Only index 0 is flagged here; flags
     * already set on other beans are not cleared.
     */
    public CourseSelectDialog setData(List<CoursePayBean> datas) {
        if (adapter != null) {
            selectedIndex = 0;
            datas.get(selectedIndex).setSelected(true);
            adapter.setNewData(datas);
        }
        return this;
    }

    public CourseSelectDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        selectedIndex = 0;
        if (adapter !=null && adapter.getData().size() > 0) {
            for (CoursePayBean bean : adapter.getData()) {
                bean.setSelected(false);
            }
            adapter.getData().get(selectedIndex).setSelected(true);
        }
    }

    public interface Callback {
        void onConfirm(CoursePayBean payGoods);
        void onCancel();
    }
}
