/*
 * Base for phone-side managers, whose subclasses supply init and destroy.
 */
package com.bririrex.app.sdk.bz.phone.bs;

/**
 * 手机端管理器基类.
 */
public abstract class AbsMgr {
    public abstract void init();

    public abstract void destroy();
}
