/*
 * Holds one login listener and one submit listener in a lazily created, process-wide singleton.
 * The host stores them with the setters, and plugin code reads them back with the getters when it
 * reports results. Each getter returns null until its setter has been called, so callers must set
 * both before the plugin needs them.
 */
package com.lanlatec.gamejar;

import com.lanlatec.gamejar.infterf.OnLoginListener;
import com.lanlatec.gamejar.infterf.OnSubmitListener;

/**
 * The host's (the game's) listeners that the plugin reports to.
 */
public class HostInterfaceManager {

    private static HostInterfaceManager instance;

    private OnLoginListener onLoginListener;
    private OnSubmitListener onSubmitListener;

    public static synchronized HostInterfaceManager getInstance() {
        if (instance == null) {
            instance = new HostInterfaceManager();
        }
        return instance;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnSubmitListener getOnSubmitListener() {
        return onSubmitListener;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }
}
