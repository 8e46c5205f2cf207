/*
 * Builds the rows of a settings-style list from MineItem entries: type 1 rows show a title, icon
 * and optional divider and spacer, and type 2 rows show an icon, title and a switch that reflects
 * the session's online2 value. Type 0 inflates a generic layout and is left unbound.
 */
package com.android.audiolive.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.index.bean.MineItem;
import com.android.comlib.view.CommenItemLayout;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.image.ImageLoader2;
import app.manager.AppSessionManager;

import java.util.List;

public class IndexMineAdapter extends BaseMultiItemQuickAdapter<MineItem, com.chad.library.adapter.base.BaseViewHolder> {

    public IndexMineAdapter(List<MineItem> data) {
        super(data);
        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_index_mine_tab);
        addItemType(2, R.layout.item_index_mine_selected_tab);
    }

    /**
     * There is no null check here, so every item in the list must be non-null.
     */
    @Override
    public void convert(BaseViewHolder helper, MineItem item) {
        switch (item.getItemType()) {
            case 1:
                bindCommonItem(helper, item);
                break;
            case 2:
                bindSwitchItem(helper, item);
                break;
        }
    }

    private void bindCommonItem(BaseViewHolder helper, MineItem item) {
        CommenItemLayout viewItemLayout = helper.getView(R.id.item_item_layout);
        viewItemLayout.setItemTitle(item.getTitle());
        ImageLoader2.getInstance().loadCover2(viewItemLayout.getItemIcon(), item.getIcon());
        // getIsLine and getIsSpace must not return null, because equals is called on them; "1"
        // shows the divider or spacer and anything else hides it.
        viewItemLayout.setLineVisible(item.getIsLine().equals("1"));
        viewItemLayout.setSpaceVisible(item.getIsSpace().equals("1"));
        // The item is stored on the row itself; no child-click listener is registered for this row
        // type here.
        helper.itemView.setTag(item);
    }

    private void bindSwitchItem(BaseViewHolder helper, MineItem item) {
        ImageView viewItemIcon = helper.getView(R.id.view_item_icon);
        TextView viewItemTitle = helper.getView(R.id.view_item_title);
        SwitchButton settingSwitchBtn = helper.getView(R.id.setting_switch_btn);
        viewItemTitle.setText(item.getTitle());
        // The switch is disabled, so a tap cannot flip it on its own; its state comes only from
        // the session value read on the next line each time the row binds.
        settingSwitchBtn.setEnabled(false);
        // Checked only when getOnline2 returns exactly "1"; comparing from the literal side keeps
        // a null session value from throwing.
        settingSwitchBtn.setChecked("1".equals(AppSessionManager.getInstance().getOnline2()));

        ImageLoader2.getInstance().loadCover2(viewItemIcon, item.getIcon());
        // Clicks on the whole row go to the adapter's child-click listener, which has to change
        // the online state and refresh the list for the switch to move.
        helper.addOnClickListener(R.id.item_root_view);
    }
}
