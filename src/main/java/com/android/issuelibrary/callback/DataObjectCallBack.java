package com.android.issuelibrary.callback;

public interface DataObjectCallBack<T> {
    void installData(T t);
}
