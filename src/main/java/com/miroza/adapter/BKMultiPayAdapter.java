/*
 * Lists payment options, each with an icon and "currency money" text, and keeps exactly one
 * selected row marked by enabling its root view. Each bind records its view under its position in
 * viewMap. A click sets selectedPosition, enables only that row's root among the recorded views,
 * then calls notifyDataSetChanged. The rebind that follows re-applies the same state from
 * selectedPosition. The first bind of row 0 selects it after a 120 ms delay instead of setting its
 * state right away.
 */
package com.miroza.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroza.protocol.bean.GetPayBean;
import com.miroza.util.ImageLoader;
import com.miroza.util.ResourceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BKMultiPayAdapter extends BaseAdapter {

    public static class ViewHolder {
        ImageView icon;
        TextView amount;
    }

    private List<GetPayBean.PayList> payList;
    private Context context;
    private OnPayClickListener listener;
    /**
     * Maps a position to the view last bound for it; because a reused view is removed before being
     * re-added, each view appears under one key only.
     */
    private Map<Integer, View> viewMap = new HashMap<>();
    /**
     * -1 means no selection, so every root is disabled on bind until a click or the first-load
     * selection sets it.
     */
    private int selectedPosition = -1;
    private boolean firstLoad = true;

    public BKMultiPayAdapter(Context context, List<GetPayBean.PayList> payList) {
        this.payList = payList;
        this.context = context;
    }

    public interface OnPayClickListener {
        void onItemClick(View view, int position, GetPayBean.PayList data);
    }

    private void updateSelection(int position) {
        // Example: with views mapped for 0, 1 and 2 and position 1, only row 1's root is enabled
        // and rows 0 and 2 are disabled.
        for (int key : viewMap.keySet()) {
            if (viewMap.get(key) != null) {
                // The cast requires the inflated item layout's root to be a LinearLayout.
                LinearLayout layout = (LinearLayout) viewMap.get(key);
                View root = layout.findViewById(ResourceHelper.getViewId(context, "listv_pay_root"));
                root.setEnabled(key == position);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int i) {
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
            view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "miroza_item_pay_list"), null);
            viewHolder = new ViewHolder();
            viewHolder.icon = view.findViewById(ResourceHelper.getViewId(context, "listv_pay_icon"));
            viewHolder.amount = view.findViewById(ResourceHelper.getViewId(context, "listv_pay_amount"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recorded before updateSelection runs below so this row is included. A recycled view
        // drops the key of the row it showed before.
        viewMap.values().remove(view);
        viewMap.put(position, view);

        ImageLoader.loadImageUrl(viewHolder.icon, payList.get(position).getIcon());
        // Both values are formatted with %s and separated by one space, so currency "USD" and
        // money 9.99 show as "USD 9.99".
        viewHolder.amount.setText(String.format("%s %s", payList.get(position).getCurrency(), payList.get(position).getMoney()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before updateSelection so the rebind it triggers keeps this row enabled in
                // the else branch below.
                selectedPosition = position;
                updateSelection(position);
                Log.e("ddddddgeg", "pos=" + selectedPosition);
                if (listener != null) {
                    listener.onItemClick(v, position, payList.get(position));
                }
            }
        });

        // Select the first item once, after a short delay
        if (firstLoad && position == 0) {
            // Cleared so the auto-selection happens on the first bind of row 0 only; later binds
            // of row 0 take the else branch.
            firstLoad = false;
            selectedPosition = position;
            // The Handler is bound to the looper of the thread that calls getView; the delayed run
            // reads selectedPosition when it fires, so a click within the 120 ms decides which row
            // ends up selected.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSelection(selectedPosition);
                }
            }, 120);
        } else {
            // Every other bind sets this row's own state, so reused rows show the right state
            // without asking the list to rebind again.
            view.findViewById(ResourceHelper.getViewId(context, "listv_pay_root")).setEnabled(position == selectedPosition);
        }

        return view;
    }
}
