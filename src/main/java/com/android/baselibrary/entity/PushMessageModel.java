package com.android.baselibrary.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A kept push message of the message list (item type 1: a device's set time is up), with the time
 * it came and the device it is about.
 */
public class PushMessageModel implements MultiItemEntity {
    private int itemType;
    private String time;
    private String device_mac;
    private String message;

    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getDevice_mac() { return device_mac; }
    public void setDevice_mac(String device_mac) { this.device_mac = device_mac; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
