/*
 * Base callback whose 503 handler handleCode hands to DialogUtil.loginOut.
 */
package com.android.baselibrary.imp.network;

import android.content.DialogInterface;

public interface MyCallBack {
    void clickNegative_503(DialogInterface dialog);
}
