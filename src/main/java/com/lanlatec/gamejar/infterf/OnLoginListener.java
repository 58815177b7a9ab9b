/*
 * Host login callbacks: success receives the user, while failure and cancel each receive an error.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.ErrorInfo20pk;
import com.lanlatec.gamejar.bean.UserInfo20pk;

public interface OnLoginListener {

    void onLoginSuccess(UserInfo20pk userInfo);

    void onLoginFailed(ErrorInfo20pk errorInfo);

    void onLoginCancel(ErrorInfo20pk errorInfo);
}
