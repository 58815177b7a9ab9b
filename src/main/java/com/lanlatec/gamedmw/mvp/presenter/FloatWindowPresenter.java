/*
 * Keeps the floating ball window it was built with; the field is final and set once.
 */
package com.lanlatec.gamedmw.mvp.presenter;

import com.lanlatec.gamedmw.mvp.view.IFloatWindow;

/**
 * Presenter of the floating ball window.
 */
public class FloatWindowPresenter {

    private final IFloatWindow floatWindow;

    public FloatWindowPresenter(IFloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }
}
