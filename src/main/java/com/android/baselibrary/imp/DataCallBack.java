/*
 * Hands a caller a list of results of type T in one call.
 */
package com.android.baselibrary.imp;

import java.util.List;

public interface DataCallBack<T> {
    void installData(List<T> data);
}
