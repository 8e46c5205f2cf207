/*
 * Binds each PhoneZone to one row of the item_phone_zone_item layout. The row shows the zone's
 * title and its zone code with a plus sign in front. The list given to the constructor may be
 * null; the base adapter replaces it later.
 */
package com.android.audiolive.start.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.PhoneZone;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 手机区域选择列表
 */
public class PhoneZoneAdapter extends BaseQuickAdapter<PhoneZone,BaseViewHolder> {

    public PhoneZoneAdapter( @Nullable List<PhoneZone> data) {
        super(R.layout.item_phone_zone_item, data);
    }
    @Override
    public void convert(BaseViewHolder helper, PhoneZone item) {
        //绑定数据
        if(item!=null){
            // Null items are skipped. A zone of "86" is shown as "+86", and a null zone as
            // "+null", because String.format prints null as text.
            helper.setText(R.id.item_name,item.getTitle()).setText(R.id.item_zone, String.format("+%s",item.getZone()));
        }
    }
}
