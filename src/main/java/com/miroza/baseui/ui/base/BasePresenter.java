/*
 * Holds its view through a weak reference; attachView and detachView synchronize on the presenter,
 * and detach both clears and drops the reference.
 */
package com.miroza.baseui.ui.base;

import java.lang.ref.WeakReference;

public class BasePresenter<T>{
    protected WeakReference<T> viewRef;

    public synchronized final void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public synchronized final void attachView(T view) {
        this.viewRef = new WeakReference<>(view);
    }
}
