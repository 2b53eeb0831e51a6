package com.android.issuelibrary.callback;

import java.util.List;

public interface DataCallBack<T> {
    void installData(List<T> list);
}
