/*
 * Base for table access: each subclass gets the context and a TAG taken from its own simple class
 * name.
 */
package com.bririrex.app.sdk.provider;

import android.content.Context;

import java.util.List;

/**
 * 数据表访问的基类, 子类把调用转给 greenDAO 生成的 dao.
 */
public abstract class DbDao<T> {
    protected String TAG = getClass().getSimpleName();
    protected Context context;

    public DbDao(Context context) {
        this.context = context;
    }

    public abstract void insert(T item);

    public abstract List<T> queryAll();

    public abstract int update(T item);
}
