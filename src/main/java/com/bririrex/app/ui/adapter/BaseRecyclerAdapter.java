/*
 * Keeps a list of items for a RecyclerView and inflates one layout per row. Binding is handed to
 * the subclass's convert, and click and long-click listeners are attached again on every bind.
 * Each method that changes the list edits dataList first and then sends the matching notify call
 * for the changed range, so RecyclerView sees the new item count.
 */
package com.bririrex.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    // 上下文
    protected Context context;
    /**
     * Built once in the constructor from the given context and reused for every row that is
     * inflated.
     */
    protected LayoutInflater layoutInflater;

    // item布局的Id
    protected final int itemLayoutId;

    // 数据集合
    protected List<T> dataList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    // 点击和长按
    private OnItemClickListener mOnItemClickListener;
    /**
     * Both listeners are read at bind time, so setting one changes only rows bound after that.
     */
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * 构造器
     *
     * @param context      上下文
     * @param itemLayoutId item布局的Id
     */
    public BaseRecyclerAdapter(Context context, int itemLayoutId) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        // No field initializer assigns dataList, so this branch always runs and creates a fresh
        // empty list.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

    }

    /**
     * 构造器
     *
     * @param context      上下文
     * @param itemLayoutId Item布局文件
     * @param dataList     数据集合
     */
    public BaseRecyclerAdapter(Context context, int itemLayoutId, List<T> dataList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        // The list is stored by reference, not copied, so the add and remove methods below change
        // the caller's list too.
        this.dataList = dataList;

        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so layout params are applied.
        return new BaseRecyclerViewHolder(layoutInflater.inflate(itemLayoutId, parent, false));
    }

    /**
     * 绑定viewHolder
     */
    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        // getItem returns null for positions past the list end, so convert is skipped for such a
        // row.
        final T item = getItem(position);

        // Holders are recycled, so listeners from an earlier bind are cleared first; without this
        // a row whose item is not clickable would keep firing for its old item.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        if (item != null) {
            // convert runs before the listeners below, so a click listener that convert puts on
            // itemView is replaced whenever an item click listener is registered.
            convert(holder, position, item);
        }

        // 点击事件
        if (mOnItemClickListener != null && clickable(item)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured, so it stays correct
                    // after later inserts or removals.
                    mOnItemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            });
        }

        // 长按事件
        if (mOnItemLongClickListener != null && clickable(item)) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.OnItemLongClick(holder, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /**
     * 返回数据对象
     *
     * @param position 位置
     * @return 数据对象
     */
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing: with 3 items, position 3
        // gives null.
        return getDataSize() > position ? dataList.get(position) : null;
    }

    /**
     * 获得数据集合的Size
     *
     * @return 数据集合的Size
     */
    private int getDataSize() {
        return dataList.size();
    }

    /**
     * 获得数据集合
     *
     * @return 数据集合
     */
    public List<T> getData() {
        return dataList;
    }

    /**
     * 添加数据到尾部
     *
     * @param data data
     */
    public void addData(T data) {
        // Appending passes the current size as the insert position, e.g. position 3 when there are
        // 3 items.
        addData(getDataSize(), data);
    }

    /**
     * 根据位置在集合数据中插入对象数据然后刷新
     *
     * @param position 插入位置
     * @param data     待插入对象
     */
    public void addData(int position, T data) {
        int movePosition = position;
        int dataSize = getDataSize();
        if (movePosition > dataSize) {
            movePosition = dataSize;
        }

        dataList.add(movePosition, data);
        // The clamped position is what gets notified, so with position 9 on 3 items both the data
        // and the notification use 3.
        notifyItemInserted(movePosition);

    }

    /**
     * 移除最后一条数据然后刷新
     */
    public void removeData() {
        // On an empty list this passes -1, which the bounds check in removeData(int) turns into a
        // no-op.
        removeData(getDataSize() - 1);
    }

    /**
     * 根据positon在数据集合中移除数据对象然后刷新
     *
     * @param position 移除位置
     */
    public void removeData(int position) {
        // Positions outside 0..size-1 are ignored without any notification.
        if (position < 0 || position >= getDataSize()) {
            return;
        }

        dataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 添加数据集合到尾部
     *
     * @param datas datas
     */
    public void addListData(List<T> datas) {
        addListData(getDataSize(), datas);
    }

    /**
     * 根据起始位置在数据集合中添加数据集合对象然后刷新
     *
     * @param startPosition 起始位置
     */
    public void addListData(int startPosition, List<T> datas) {
        int movePosition = startPosition;
        // Uses the same clamp as addData: a start of 10 on 4 items inserts at 4.
        if (movePosition > getDataSize()) {
            movePosition = getDataSize();
        }

        dataList.addAll(movePosition, datas);
        // The notified range length comes from datas.size(), so an empty list notifies a range of
        // zero.
        notifyItemRangeInserted(movePosition, datas.size());

    }

    /**
     * 根据起始位置删除后数据
     *
     * @param startPosition 起始位置
     * @param count         item数
     */
    public void removeListData(int startPosition, int count) {
        // A start equal to the size passes this check but removes nothing, because removeCount is
        // then 0.
        if (startPosition > getDataSize() || startPosition < 0) {
            return;
        }

        // The loop runs count times, limited to the items remaining after startPosition, and the
        // notification reports the same number.
        int removeCount = Math.min(count, getDataSize() - startPosition);
        for (int i = 0; i < removeCount; i++) {
            // Removes at the same index every time, because each removal shifts later items left:
            // start 1 and count 2 on [a,b,c,d] removes b, then c.
            dataList.remove(startPosition);
        }
        notifyItemRangeRemoved(startPosition, removeCount);

    }

    /**
     * 移除所有item
     */
    public void removeAll() {
        dataList.clear();
        // Uses a full refresh rather than a range notification, so no per-item removal animation
        // runs.
        notifyDataSetChanged();
    }

    /**
     * 根据对象位置刷新对应item
     *
     * @param data 待刷新对象
     */
    public void itemChanged(T data) {
        // indexOf compares with equals, so only the first equal element is refreshed; if nothing
        // matches, nothing happens.
        int position = dataList.indexOf(data);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * 根据位置刷新单个item
     *
     * @param position 待刷新位置
     */
    public void itemChanged(int position) {
        // Only negative positions are rejected here.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * 根据起始位置刷新指定范围内的items
     *
     * @param startPosition 起始位置
     * @param itemCount     item总数
     */
    public void itemRangeChanged(int startPosition, int itemCount) {
        // Only the start is validated; itemCount is passed on unchanged.
        if (startPosition > getDataSize() || startPosition < 0) {
            return;
        }

        notifyItemRangeChanged(startPosition, itemCount);
    }

    /**
     * 设置Item是否可以点击
     *
     * @param data 待判断对象
     */
    public boolean clickable(T data) {
        // Hook for subclasses. Returning false leaves the row with no click or long-click
        // listener, because bind has already cleared them. The argument is null for rows past the
        // list end.
        return true;
    }

    /**
     * 子类实现关于如何绑定Item的视图逻辑
     *
     * @param holder   holder
     * @param position position
     * @param t        data
     */
    public abstract void convert(BaseRecyclerViewHolder holder, int position, T t);


    /**
     * 设置一个点击的监听器
     */
    public interface OnItemClickListener {
        /**
         * position is the adapter position read when the click happened.
         */
        void onItemClick(BaseRecyclerViewHolder holder, int position);
    }

    /**
     * 设置长按监听器
     */
    public interface OnItemLongClickListener{
        void OnItemLongClick(BaseRecyclerViewHolder holder, int position);
    }
}
