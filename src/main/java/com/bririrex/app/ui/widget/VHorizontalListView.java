/*
 * Shows a horizontal list by placing a ListView rotated -90 degrees inside a centred LinearLayout.
 * Every item view is rotated back by 90 degrees. onLayout gives the inner list this container's
 * height as its width and this container's width as its height, so that it fills the container
 * once rotated. Only adapters derived from the nested Adapter class are accepted, because that
 * class applies the item rotation.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 横向listView,如果做选择状态的，adapter,子view需要处理状态样式
 *
 */
public class VHorizontalListView extends LinearLayout{
    public ListView listView;
    private LinearLayout.LayoutParams params;

    public VHorizontalListView(Context context,AttributeSet attrs) {
        super(context,attrs);
        removeAllViews();
        // This constructor takes attributes only, so the view is meant to be inflated from a
        // layout.
        listView=new RotatedListView(context);
        addView(listView);
        listView.setRotation(-90f);
        listView.setVisibility(VISIBLE);
        setGravity(Gravity.CENTER);
        // These are the params LinearLayout generated in addView. They are kept so onLayout can
        // resize the list without creating new params.
        params= (LayoutParams) listView.getLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //初始化时，获取不到宽高，只能在onLayout调整listView宽高
        if(getHeight() != params.width || getWidth() != params.height){
            params.width=getHeight();
            params.height=getWidth();
            listView.setLayoutParams(params);
        }
    }

    public void setAdapter(Adapter adapter){
        listView.setAdapter(adapter);
    }

    static class RotatedListView extends ListView{
        public RotatedListView(Context context) {
            super(context);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // Any other ListAdapter is rejected, since it would not rotate its item views.
            if(!(adapter instanceof Adapter))throw new IllegalArgumentException("adapter must be instance of VHorizontalListView.Adapter");
            super.setAdapter(adapter);
        }
    }


    public static abstract class Adapter extends BaseAdapter {

        /**
         * 此方法强制子类不可覆盖
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Subclasses build the view through the two-argument getView. Rotating it by 90
            // degrees cancels the list's -90, so items appear upright.
            View v=getView(position,convertView);
            v.setRotation(90f);
            return v;
        }

        /**
         * 子类必须实现此方法
         *
         * @param position    当前item的数据位置
         * @param convertView 当前行的view，可为null
         */
        public abstract View getView(int position, View convertView) ;

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }
    }


}
