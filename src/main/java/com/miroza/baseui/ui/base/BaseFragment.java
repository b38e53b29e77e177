/*
 * Base for fragments that inflate a layout by name and run their setup once per created view.
 * onCreateView inflates the named layout into mView, and onViewCreated calls onViewInit on the
 * first pass, guarded by mIsInit. onDestroyView resets that flag and closes any loading dialog.
 * Views are looked up by resource name through getResId, and at most one loading dialog is kept in
 * loadingDialog.
 */
package com.miroza.baseui.ui.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.miroza.g.loading.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Called once for each view that onCreateView inflates.
     */
    protected abstract void onViewInit(Bundle savedInstanceState, View mView);

    /**
     * Guards onViewInit for the current view; it starts false, and only onDestroyView sets it
     * back.
     */
    protected boolean mIsInit = false;

    protected View mView;
    protected Dialog loadingDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getResId goes through getActivity, so the fragment must be attached when its view is
        // created.
        mView = inflater.inflate(getResId(layoutName(), "layout"), null);
        return mView;
    }

    /**
     * An overload beside Fragment's no-argument getId; it resolves a view id from its resource
     * name.
     */
    public int getId(String resId) {
        return getResId(resId, "id");
    }

    public int getResId(String name, String type) {
        return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first onViewCreated of each view initializes it; later ones just request a layout
        // pass.
        if (!mIsInit) {
            mIsInit = true;
            onViewInit(savedInstanceState, view);
        } else {
            if (view != null) {
                view.requestLayout();
            }
        }

    }

    /**
     * The next onCreateView inflates a new view, which needs its own init; a loading dialog shown
     * for the old view closes with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsInit = false;
        closeLoadingDialog();
    }

    /**
     * Searches mView, so it works only after onCreateView has run.
     */
    protected <T extends View> T findViewById(String id) {
        return mView.findViewById(getId(id));
    }

    protected abstract String layoutName();

    public void showToastMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts to the UI thread, so code on other threads can call it while the fragment is attached.
     */
    public void showLongToastMsg(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns early while a dialog is still showing, so repeated calls don't stack dialogs; after
     * a dismissal, a new one is built with the new message.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(getActivity(), msg);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was made or it is already gone, so onDestroyView can call it
     * every time.
     */
    protected void closeLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
