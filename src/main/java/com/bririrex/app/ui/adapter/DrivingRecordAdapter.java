/*
 * Binds DrivingRecordBean rows. Each row gets the record name, the file count in brackets and a
 * rounded thumbnail, taken from the first file's cached image or from the bean's drawable when the
 * file list is empty. The thumbnail and its shade are sized from itemWidth and itemHeight, which
 * must be set from outside. A click on a row opens the album list through the bean.
 */
package com.bririrex.app.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.bz.albummgr.mode.DrivingRecordBean;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.ui.util.DisplayUtils;

import java.util.List;

/**
 * 【行车记录】adapter
 */

public class DrivingRecordAdapter extends BaseRecyclerAdapter<DrivingRecordBean> {


    /**
     * Both sizes default to 0 and are applied on every bind, so the setters must be called before
     * rows are bound; a 0 value gives the image no size.
     */
    int itemWidth;
    int itemHeight;

    /**
     * 构造器
     *
     * @param context      上下文
     * @param itemLayoutId Item的布局文件
     * @param dataList     数据集合s
     */
    public DrivingRecordAdapter(Context context, int itemLayoutId, List<DrivingRecordBean> dataList) {
        super(context, itemLayoutId, dataList);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, int position, DrivingRecordBean drivingRecord) {

        ImageView video = holder.getView(R.id.iv_driving_record);
        ImageView shade = holder.getView(R.id.iv_driving_record_shade);
        TextView name = holder.getView(R.id.tv_driving_record_name);
        TextView number = holder.getView(R.id.tv_driving_record_number);

        name.setText(drivingRecord.getName());
        // A record with 3 files shows "(3)", and one with no files shows an empty string.
        number.setText(drivingRecord.getBaseFileList().isEmpty() ? "" : "(" + drivingRecord.getBaseFileList().size() + ")");
        if (drivingRecord.getBaseFileList().isEmpty()) {
            loadImage(drivingRecord.getDrawableId(), video);
        } else {
            // The thumbnail is the cached image URL of the first file in the list, after a cast to
            // VBaseFile.
            loadImage(((VBaseFile) drivingRecord.getBaseFileList().get(0)).getCacheImgUrl(), video);
        }
        ViewGroup.LayoutParams layoutParams = video.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        video.setLayoutParams(layoutParams);
        // The same LayoutParams instance is set on both views, so the shade always matches the
        // image size.
        shade.setLayoutParams(layoutParams);

        // This listener is set inside convert, so the base bind replaces it whenever an item click
        // listener is registered on the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drivingRecord.intentAlbumListDisplay();
            }
        });
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Always inflates item_driving_record, so the layout id passed to the constructor is not
        // used for these rows.
        return new DeviceViewHolder(layoutInflater.inflate(R.layout.item_driving_record, parent, false));
    }


    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }
    private void loadImage(String cacheImgUrl, ImageView img) {
        // The corner radius is 8.0 passed through DisplayUtils.dip2px for this context.
        Glide.with(context).load(cacheImgUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dip2px(context, 8.0F)))).into(img);
    }

    /**
     * BitmapFactory.decodeResource runs synchronously on the calling thread, once for each bind of
     * a row with no files.
     */
    private void loadImage(int drawableId, ImageView img) {
        // 先将资源解码为Bitmap再交给Glide加载
        Glide.with(context).load(BitmapFactory.decodeResource(context.getResources(), drawableId)).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dip2px(context, 8.0F)))).into(img);
    }

    /**
     * Adds nothing to BaseRecyclerViewHolder.
     */
    private class DeviceViewHolder extends BaseRecyclerViewHolder {

        DeviceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
