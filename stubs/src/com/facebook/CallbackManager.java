/*
 * Stand-in for the Facebook SDK (not served here): hands a sign-in screen's result, which the
 * activity receives in onActivityResult, on to the registered callback.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }

    class CallbackManagerImpl implements CallbackManager {

        private final java.util.Map<Integer, Callback> callbacks = new java.util.HashMap<>();

        public void registerCallback(int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
