package com.android.issuelibrary.im.enity;

/** EventBus event: a new reply was added to the unread replies (SpUtil), last in the list. */
public class AddNewItemModel {
}
