package com.bririrex.app.ui.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that caches child views by id, so findViewById runs at most once per id while lookups
 * succeed.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews;

    /**
     * 构造器
     */
    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
    }

    /**
     * 根据控件的Id获取对应控件
     * @param viewId 控件Id
     * @param <T> View类型
     * @return itemView的子控件
     */
    public <T extends View> T getView(int viewId){
        // A missing id stores null, and null counts as a cache miss, so it is looked up again on
        // the next call.
        View view = mViews.get(viewId);
        if (view == null){
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the real view, otherwise a
        // ClassCastException is thrown at the call site.
        return (T)view;
    }

    /**
     * 根据控件的Id获取ImageView类型的控件
     * @param viewId 控件Id
     * @return ImageView
     */
    public ImageView getImageView(int viewId){
        return getView(viewId);
    }

    /**
     * 为TextView设置文本
     * @param viewId viewId
     * @param text 要设置的文本
     * @return this，方便构建链式语法
     */
    public BaseRecyclerViewHolder setText(int viewId, String text) {
        // If viewId is not inside itemView, the view is null and setText throws.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为ImageView设置图片
     * @param viewId viewId
     * @param resourceId resourceId
     * @return this，方便构建链式语法
     */
    public BaseRecyclerViewHolder setImageResource(int viewId, int resourceId){
        ImageView view = getView(viewId);
        view.setImageResource(resourceId);
        return this;
    }

    /**
     * 为ImageView设置图片
     * @param viewId viewId
     * @param bitmap bitmap
     * @return this，方便构建链式语法
     */
    public BaseRecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap){
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置背景资源
     * @param viewId viewId
     * @param resourceId resourceId
     * @return this，方便构建链式语法
     */
    public BaseRecyclerViewHolder setBackgroundResource(int viewId, int resourceId){
        View view = getView(viewId);
        view.setBackgroundResource(resourceId);
        return this;
    }

    /**
     * 为了设置Item子View的显示隐藏
     * @param viewId viewId
     * @param visibility visibility
     * @return this，方便构建链式语法
     */
    public BaseRecyclerViewHolder setVisibility(int viewId, int visibility){
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
}
