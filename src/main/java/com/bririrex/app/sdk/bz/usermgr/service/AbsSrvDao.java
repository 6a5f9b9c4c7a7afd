/*
 * Abstract base whose getCookie returns an empty string unless overridden.
 */
package com.bririrex.app.sdk.bz.usermgr.service;

/**
 * WEB服务器数据访问层封装
 */
public abstract class AbsSrvDao {

    public String getCookie() {
        //获取cookie
        return "";
    }
}
