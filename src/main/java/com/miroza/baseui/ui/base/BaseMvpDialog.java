/*
 * Adds to BaseDialog a presenter made by reflection and attached before the base onCreate, so
 * initData, initView and initListener can use it. It also keeps one loading dialog, shown through
 * showLoadingDialog.
 */
package com.miroza.baseui.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.miroza.g.loading.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpDialog<V, T extends BasePresenter<V>> extends BaseDialog {
    protected T presenter;
    protected Dialog loadingDialog;

    public BaseMvpDialog(@NonNull Context context, DialogParams style) {
        super(context, style);
    }

    /**
     * Skips while a loading dialog is still showing, so repeated calls show only one; each new one
     * is built on this dialog's context.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new LoadingDialog(getContext(), msg);
        loadingDialog.show();
    }

    protected void closeLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    //获取P层实例
    public T getPresenter() {
        // types[1] is the presenter class only when the concrete dialog directly extends
        // BaseMvpDialog with concrete type arguments; if instantiation fails, the stack trace is
        // printed and null is returned.
        Type type = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        try {
            return ((Class<T>) types[1]).newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);

    }
}
