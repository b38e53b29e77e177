/*
 * Gives BaseActivity a presenter built by reflection. The presenter is attached before the base
 * onCreate runs, so initParams, initView and initData can use it, and it is detached in onDestroy.
 */
package com.miroza.baseui.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {
    protected T presenter;
    //获取P层实例
    public T getPresenter() {
        // Needs the subclass to extend this class directly, e.g. BaseMvpActivity<MyView,
        // MyPresenter>; types[1] is then MyPresenter, made with its no-argument constructor.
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
