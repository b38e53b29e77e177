/*
 * Shows login-history accounts in a list, one row per LoginHistoryBean, with the user name and a
 * "last login" label followed by relative time text. Rows are reused through a ViewHolder stored
 * in each view's tag. Layouts, views and strings are looked up by resource name at runtime. A
 * click on a row passes its view, position and bean to the listener set at that moment, if any.
 */
package com.miroza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroza.assistlib.utils.TimeUtil;
import com.miroza.protocol.bean.LoginHistoryBean;
import com.miroza.util.ResourceHelper;

import java.util.List;

public class BKMultiAccountAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView name, time;
    }

    /**
     * Held by reference, not copied; getCount reads its size on every call, so changes show once
     * the list is rebound.
     */
    private List<LoginHistoryBean> accounts;
    private Context context;
    private OnAccountClickListener listener;

    public BKMultiAccountAdapter(Context context, List<LoginHistoryBean> accounts) {
        this.accounts = accounts;
        this.context = context;
    }

    private String formatLoginTime(long loginTime) {
        // The label and the relative time are joined with no separator, so any spacing must come
        // from the string resource.
        return getStringByName("miroza_lastest_login") + TimeUtil.formatRelativeTime(context, loginTime);
    }

    private String getStringByName(String resName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getResources().getString(context.getResources().getIdentifier(resName, "string", context.getPackageName()));
    }

    public interface OnAccountClickListener {
        void onItemClick(View view, int position, LoginHistoryBean data);
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the bean, and every row reports item id 0, so callers must use
        // the position or the click callback to reach the data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "miroza_item_account_list"), null);
            viewHolder = new ViewHolder();
            viewHolder.name = view.findViewById(ResourceHelper.getViewId(context, "listv_multi_account"));
            viewHolder.time = view.findViewById(ResourceHelper.getViewId(context, "listv_multi_time"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(accounts.get(position).getUserName());
        viewHolder.time.setText(formatLoginTime(accounts.get(position).getLoginTime()));
        // A fresh click listener is set on each bind, capturing that bind's position; the listener
        // field is read at click time, so setting it after binding still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, accounts.get(position));
                }
            }
        });
        return view;
    }
}
