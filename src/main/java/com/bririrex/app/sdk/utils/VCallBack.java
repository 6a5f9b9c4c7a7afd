/*
 * Generic one-method callback that takes and returns an untyped Object.
 */
package com.bririrex.app.sdk.utils;

/**
 * 通用回调.
 */
public interface VCallBack {
    Object callBack(Object param);
}
