package com.lanlatec.gamedmw.mvp.view;

/**
 * The floating ball window, as its presenter sees it.
 */
public interface IFloatWindow {

    /**
     * Each method asks the window to open one screen.
     */
    void goToAuthenticationActivity();

    void goToEventActivity();
}
