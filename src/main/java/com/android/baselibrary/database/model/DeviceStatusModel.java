/*
 * Mutable data holder for one device's status: its number, controlling user, nickname, and four
 * boolean flags for online state, password presence, push state and control state, each read and
 * written only through plain getters and setters.
 */
package com.android.baselibrary.database.model;

public class DeviceStatusModel {
    /**
     * Setters store values as given with no checks, so the strings stay null and the flags stay
     * false until set.
     */
    private String device_num;
    private String control_user;
    private String deviceNickname;
    /**
     * Field names and types match those in UserBindDeviceModel, so values can be copied across
     * getter by getter, with both using the same accessor names.
     */
    private boolean online_status;
    private boolean is_exist_password;
    private boolean push_status;
    private boolean control_status;

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getControl_user() {
        return control_user;
    }

    public void setControl_user(String control_user) {
        this.control_user = control_user;
    }

    public String getDeviceNickname() {
        return deviceNickname;
    }

    public void setDeviceNickname(String deviceNickname) {
        this.deviceNickname = deviceNickname;
    }

    public boolean isOnline_status() {
        return online_status;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    public boolean isIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(boolean is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public boolean isPush_status() {
        return push_status;
    }

    public void setPush_status(boolean push_status) {
        this.push_status = push_status;
    }

    public boolean isControl_status() {
        return control_status;
    }

    public void setControl_status(boolean control_status) {
        this.control_status = control_status;
    }
}
