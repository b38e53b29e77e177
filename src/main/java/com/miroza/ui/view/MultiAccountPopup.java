/*
 * Shows a popup listing every stored login history entry. When an item is tapped, the popup, its
 * position and the entry go to the AccountSelectListener. The list and its adapter are built in
 * initListener, and initView does nothing. Because the listener is looked up only when an item is
 * clicked, it can be set after the popup is created. A null listener makes taps do nothing.
 */
package com.miroza.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.miroza.adapter.BKMultiAccountAdapter;
import com.miroza.baseui.ui.base.BasePopupWindow;
import com.miroza.plugin.manager.HistoryManager;
import com.miroza.protocol.bean.LoginHistoryBean;

public class MultiAccountPopup extends BasePopupWindow {
    private ListView accountList;
    private AccountSelectListener selectListener;

    public MultiAccountPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected String getLayoutName() {
        return "miroza_popwin_multi_account";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        accountList = (ListView) findViewByName("popwin_account_list");
        // The history is read once, when the list is built; entries added later do not show until
        // a new popup is made.
        BKMultiAccountAdapter adapter = new BKMultiAccountAdapter(context , HistoryManager.getInstance().getAll());
        adapter.setOnAccountClickListener(new BKMultiAccountAdapter.OnAccountClickListener() {
            @Override
            public void onItemClick(View parent, int position, LoginHistoryBean item) {
                if(selectListener != null) {
                    selectListener.onAccountSelected(MultiAccountPopup.this, position, item);
                }
            }
        });
        accountList.setAdapter(adapter);
    }

    public interface AccountSelectListener {
        void onAccountSelected(MultiAccountPopup popup, int position, LoginHistoryBean loginHistory);
    }

    public void setSelectListener(AccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
