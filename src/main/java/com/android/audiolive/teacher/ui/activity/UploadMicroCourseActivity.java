/*
 * Lists the teacher's uploaded micro-lessons page by page through MicroClassPresenter, and lets
 * the user play, delete or add one. pageIndex holds the last requested page. requestFirstPage
 * resets it to 1 on every onResume, on pull-to-refresh and after a delete, and load-more
 * increments it. showMusicScores replaces the list for page 1 and appends to it for later pages.
 * showErrorView treats code "-2" as no data: past page 1 it ends paging, otherwise it shows an
 * empty view that opens the selection screen.
 */
package com.android.audiolive.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.student.view.PhotoSelectedView;
import com.android.audiolive.teacher.adapter.UploadMicroAdapter;
import com.android.audiolive.teacher.bean.MicroInfo;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog2.ConfirmDialog;
import app.manager.LiveRouter;
import app.teacher.contract.MicroContract;
import app.publish.presenter.MicroClassPresenter;
import app.upload.manager.OssUploadManager;
import app.util2.ImagePicker;
import app.util2.ToastUtils;

import java.util.List;

public class UploadMicroCourseActivity extends BaseActivity<MicroClassPresenter> implements MicroContract.MicroView   {
    public static final String LOG_TAG = "UploadMicroCourseActivity";
    public UploadMicroAdapter microAdapter;
    public CommentTitleView titleView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Starts at 0, and requestFirstPage sets it to 1 before the first load.
     */
    public int pageIndex=0;
    @Override
    public void uploadSuccess() {

    }

    @Override
    public void deteleUploadSuccess() {
        // Closes the "deleting" dialog and reloads from page 1, so the removed item disappears.
        closeProgressDialog();
        requestFirstPage();
    }

    @Override
    public void initViews() {

        titleView=findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                openMicroSelection();
            }
        });


        RecyclerView recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(this, IndexLinLayoutManager.VERTICAL,false));

        microAdapter=new UploadMicroAdapter(null);
        microAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped MicroInfo is passed whole as the "microInfo" extra, so MicroInfo must
                // be Serializable or Parcelable for putExtra.
                MicroInfo info=microAdapter.getData().get(position);
                Intent intent=new Intent(UploadMicroCourseActivity.this, MicroVideoPlayerActivity.class);
                intent.putExtra("microInfo",info);
                startActivity(intent);
            }
        });
        // A long press deletes the micro-lesson after a confirmation.
        microAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Captured as final so the dialog callback can read its id.
                final MicroInfo info=microAdapter.getData().get(position);
                ConfirmDialog.create(UploadMicroCourseActivity.this).setTitle("删除微课").setContent("确定要删除此微课吗？").setCancelText("取消").setSubmitText("删除").setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (mPresenter!=null)mPresenter.deleteMicro(info.getId());
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
                // Returning true consumes the long press, so the click listener does not also open
                // the player.
                return true;
            }
        });
        microAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // If the list holds fewer than 10 items, it is treated as a short first page with
                // nothing more to load. For example, 7 items end paging, while 10 items request
                // page 2. An empty list takes the else branch.
                if (microAdapter.getData().size()>0&&microAdapter.getData().size()<10){
                    microAdapter.loadMoreEnd();
                }else {
                    if (mPresenter!=null&&!mPresenter.isDestroyed()){
                        // The index is incremented only when a request is actually sent;
                        // showErrorView rolls it back if that page fails.
                        pageIndex++;
                        mPresenter.loadMicroPage(pageIndex);

                    }
                }

            }
        },recyclerView);
        recyclerView.setAdapter(microAdapter);

        refreshLayout=findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.style));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFirstPage();
            }
        });



    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_nicro_score);
        mPresenter=new MicroClassPresenter();
        mPresenter.onAttach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter!=null){
            mPresenter.onDetach();
            mPresenter=null;
        }
        // Releases the picker and upload manager singletons. The presenter was already set to null
        // above, so the mPresenter checks in late callbacks skip it.
        ImagePicker.getInstance().release();
        OssUploadManager.getInstance(this).release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded every time the screen returns to the foreground, for example after
        // MicroSelectedActivity or the player closes.
        requestFirstPage();

    }

    @Override
    public void complete() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void showErrorView(String code, String error) {
        if (isFinishing())return ;
        closeProgressDialog();
        // This tests isShown() rather than isRefreshing(), so the stop is posted whenever the
        // layout is visible.
        if (refreshLayout!=null&&refreshLayout.isShown()){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        if ("-2".equals(code)){//显示空视图
            // No data on page 2 or later ends load-more and keeps the items already shown.
            if (pageIndex>1){
                microAdapter.loadMoreEnd();
                return;
            }
            // The empty view is built only once; later empty results reuse it.
            if (microAdapter.getEmptyViewCount()==0){
                PhotoSelectedView view=new PhotoSelectedView(this);
                view.setTitle("暂无视频\n您还没有上传您的视频");

                view.setOnViewClickListener(new PhotoSelectedView.PhotoSelectedListener() {
                    @Override
                    public void onStart() {
                        openMicroSelection();
                    }

                    @Override
                    public void onCollect() {

                    }
                });
                microAdapter.setEmptyView(view);
            }

            // Clearing the data makes the adapter show the empty view.
            microAdapter.setNewData(null);
        }else {//显示提示消息
            if (pageIndex>1){
                // Steps back so the next load-more retries the same page. For example, if page 3
                // fails, pageIndex returns to 2, and the next attempt requests 3 again.
                pageIndex--;
                microAdapter.loadMoreFail();
            }
            ToastUtils.showToast( error);
        }
    }

    @Override
    public void showLoadingView(String loadType) {

        // "0" shows the refresh spinner and "2" shows the deleting dialog; other load types show
        // nothing.
        if ("0".equals(loadType)){
            if (refreshLayout!=null&&!refreshLayout.isRefreshing())refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }else if ("2".equals(loadType)){
            showProgressDialog("删除中,请稍后...");

        }
    }

    @Override
    public void showMusicScores(List<MicroInfo> result0) {
        if (isFinishing())return ;
        closeProgressDialog();
        if (refreshLayout!=null&&refreshLayout.isShown()){
            refreshLayout.setRefreshing(false);
        }
        if (microAdapter!=null){
            // Load-more is marked complete before the data changes, so the adapter can trigger the
            // next page again.
            microAdapter.loadMoreComplete();
            // Page 1 replaces the whole list, which covers both a refresh and a reload after a
            // delete; later pages are appended.
            if (1==pageIndex){
                microAdapter.setNewData(result0);
            }else {
                microAdapter.addData(result0);
            }

        }
    }


    private void openMicroSelection(){
        LiveRouter.startActivityByName(MicroSelectedActivity.class.getCanonicalName());
    }
    private void requestFirstPage(){
        // Sends no request once the presenter has been cleared in onDestroy or reports itself
        // destroyed.
        if (mPresenter!=null&&!mPresenter.isDestroyed()){
            pageIndex=1;
            mPresenter.loadMicroPage(pageIndex);
        }
    }

}
