/*
 * Host callback that reports whether a submit succeeded, or why it failed.
 */
package com.lanlatec.gamejar.infterf;

import com.lanlatec.gamejar.bean.ErrorInfo20pk;

public interface OnSubmitListener {

    void onSubmitSuccess();

    void onSubmitFail(ErrorInfo20pk errorInfo);
}
