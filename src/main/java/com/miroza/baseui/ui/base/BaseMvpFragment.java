/*
 * Adds to BaseFragment a presenter built by reflection for each new view. onViewInit creates and
 * attaches it before initView and initData, and onDestroyView detaches it, so a fragment whose
 * view is rebuilt gets a fresh presenter.
 */
package com.miroza.baseui.ui.base;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends BaseFragment {
    protected T mPresenter;

    //获取P层实例
    public T getPresenter() {
        // The subclass must directly extend BaseMvpFragment<V, P>, so that types[1] is P, built
        // with its no-argument constructor; on failure this returns null.
        Type type = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        try {
            return ((Class<T>) types[1]).newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState, View mView) {
        // Built and attached for each new view; onDestroyView detaches it.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        initView();
        initData();
    }


    protected abstract void initView();

    protected abstract void initData();
}
