/*
 * Flips a private visibility flag, which starts false, on each click and passes the new value to
 * changeVisibility.
 */
package com.lanlatec.gamedmw.service;

import android.view.View;

public abstract class VisibleToggleClickListener implements View.OnClickListener {
    private boolean mVisible;

    protected abstract void changeVisibility(boolean isVisible);

    @Override
    public void onClick(View v) {
        changeVisibility(mVisible = !mVisible);
    }
}
