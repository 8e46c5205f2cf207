/*
 * Shows a list of phone zones for the user to pick from. onCreate sets the layout, attaches
 * PhoneZonePresenterImpl and asks it to load zones. The zones arrive through showPhoneZone and
 * replace the adapter's data. Tapping a row stores that zone and finishes, and the title click
 * also finishes. The choice is reported to PhoneZoneManager in onDestroy, so leaving without a tap
 * reports null.
 */
package com.android.audiolive.start.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.start.adapter.PhoneZoneAdapter;
import com.android.audiolive.start.bean.PhoneZone;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.start.contract.PhoneZoneContract;
import app.start.manager.PhoneZoneManager;
import app.start.presenter.PhoneZonePresenterImpl;

import java.util.List;

/**
 * 手机号所在区域选择
 */
public class PhoneZoneActivity extends BaseActivity<PhoneZonePresenterImpl> implements PhoneZoneContract.PhoneZoneView {

    /**
     * Built in initViews. showPhoneZone skips the update while it is still null.
     */
    public PhoneZoneAdapter adapter;
    /**
     * Stays null until a row is tapped. Whatever it holds when the screen is destroyed is what
     * gets reported.
     */
    public PhoneZone selectedZone;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        //标题栏
        CommentTitleView commentTitleView = (CommentTitleView) findViewById(R.id.title_view);
        commentTitleView.setOnTitleClickListener(new CommentTitleView.TitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                finish();
            }
        });
        //列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // IndexLinLayoutManager is given a vertical, non-reversed layout.
        recyclerView.setLayoutManager( new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        adapter = new PhoneZoneAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The bounds check ignores positions outside the current data, such as a tap
                // reported after the list shrank.
                if(PhoneZoneActivity.this.adapter.getData().size()>i){
                    selectedZone = PhoneZoneActivity.this.adapter.getData().get(i);
                    //关闭页面
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_selected);
        //请求数据
        mPresenter= new PhoneZonePresenterImpl();
        mPresenter.onAttach(this);
        mPresenter.loadPhoneZones();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including Back and the title click, so whatever handles this
        // notification must accept a null zone.
        PhoneZoneManager.getInstance().notifyZoneSelected(selectedZone);
    }

    @Override
    public void showErrorView(String code, String msg) {

    }


    @Override
    public void complete() {

    }

    @Override
    public void showPhoneZone(List<PhoneZone> listData) {
        if(adapter!=null){
            // Replaces the whole list with the loaded zones rather than appending.
            adapter.setNewData(listData);
        }
    }
}
