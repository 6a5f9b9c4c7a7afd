/*
 * Shows one journey's summary (time range, duration, distance) above a three-column grid of the
 * media files whose creation time falls inside that journey, starting collapsed to three items
 * with an arrow to expand. addData filters the caller's files into fullList and the shown list.
 * The adapter holds that same list object, so every change to it is followed by
 * notifyDataSetChanged. The view listens to localResMgr, so removed files leave both lists and
 * status changes redraw the grid. Tapping a thumbnail hands the URLs of the shown items to
 * ImageAndVideoActivity through a field on AppLib's liveMgr.
 */
package com.bririrex.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.albummgr.mode.DistanceData;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.util.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleDayDistanceView extends FrameLayout implements IMsgObserver {
    private TextView dateTv;
    private TextView distancev;
    private TextView timeTv;
    private RecyclerView recyclerView;
    private ImageView expandIv;
    private TextView emptyTv;
    private Context context;
    /**
     * Items currently shown; the adapter keeps a reference to this exact list, so it is changed in
     * place, and reassigning it would leave the adapter on the old list.
     */
    private ArrayList<VBaseFile> list = new ArrayList<>();
    /**
     * All files matched by addData, kept in sourceFiles order.
     */
    List<VBaseFile> fullList = new ArrayList<>();
    List<VBaseFile> sourceFiles = new ArrayList<>();
    private JourneyDistanceAdapter adapter;

    public SingleDayDistanceView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.layout_singledistance_view, this);
        init();
    }

    public SingleDayDistanceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_singledistance_view, this);
        init();
    }

    public SingleDayDistanceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.layout_singledistance_view, this);
        init();
    }

    /**
     * Order matters: initView must find the views before initData attaches the adapter to
     * recyclerView and initListener attaches the click to expandIv.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Registration happens at construction; both messages then arrive through msgArrival.
        AppLib.getInstance().localResMgr.register(GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE, this);
        AppLib.getInstance().localResMgr.register(GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE, this);
        expandIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer shown items than in fullList counts as the collapsed state. A click swaps between
                // all of fullList and its first three items, and the arrow icon follows the state.
                if (list.size() < fullList.size()) {
                    list.clear();
                    list.addAll(fullList);
                    adapter.notifyDataSetChanged();
                    expandIv.setImageResource(R.drawable.ic_xingchelvcheng_shouqi);
                } else {
                    list.clear();
                    list.addAll(fullList.subList(0, Math.min(3, fullList.size())));
                    adapter.notifyDataSetChanged();
                    expandIv.setImageResource(R.drawable.ic_xingchelvcheng_zhankai);
                }
            }
        });
    }

    private void initView() {
        dateTv = findViewById(R.id.tv_date);
        distancev = findViewById(R.id.tv_licheng);
        timeTv = findViewById(R.id.tv_time);
        recyclerView = findViewById(R.id.recylerview_journey);
        expandIv = findViewById(R.id.iv_arrow_bottom);
        emptyTv = findViewById(R.id.tv_empty_tips);
    }

    public void addData(DistanceData.SingleJourneyDistance data, List<VBaseFile> sourceFiles) {
        // sourceFiles is stored before the null check, so a null journey still replaces the stored
        // list but leaves the labels and grid unchanged.
        this.sourceFiles = sourceFiles;
        if (data == null)
            return;
        ArrayList<VBaseFile> journeyFiles = new ArrayList<>();
        updateBaseInfoShow(data);
        // Bounds are inclusive at both ends: with startTime 1000 and endTime 2000, files created
        // at 1000 and 2000 are kept and one at 2001 is not; contains relies on VBaseFile.equals to
        // drop repeats.
        for (int i = 0; i < sourceFiles.size(); i++) {
            long createTime = sourceFiles.get(i).getCreateTime();
            VBaseFile file = sourceFiles.get(i);
            if (createTime >= data.startTime && createTime <= data.endTime) {
                if (!journeyFiles.contains(file)) {
                    journeyFiles.add(file);
                }
            }
        }
        // With no matching file the grid is hidden and the empty tip shown, and fullList and list
        // are left untouched.
        if (journeyFiles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        // Matches are appended rather than swapped in, so fullList and list keep whatever an
        // earlier call put there.
        fullList.addAll(journeyFiles);
        // More than three matches start collapsed: five matches show items 0 to 2 with the arrow
        // visible, and a click then shows all five.
        if (journeyFiles.size() > 3) {
            expandIv.setVisibility(View.VISIBLE);
            list.add(journeyFiles.get(0));
            list.add(journeyFiles.get(1));
            list.add(journeyFiles.get(2));
        } else {
            list.addAll(journeyFiles);
        }
        adapter.notifyDataSetChanged();
    }

    private void updateBaseInfoShow(DistanceData.SingleJourneyDistance data) {
        dateTv.setText(TimeUtils.formatHHmmData(data.startTime) + "-" + TimeUtils.formatHHmmData(data.endTime));
        // data.duration is scaled by 1000 before TimeUtils.generateDuration formats it into the
        // duration string.
        timeTv.setText(String.format(context.getString(R.string.title_hicar_shichang), "" + TimeUtils.generateDuration(data.duration * 1000L)));
        distancev.setText(String.format(context.getString(R.string.title_journey_licheng), formatDistance(data.distance)));
    }

    private void initData() {
        // Three columns, matching the three items shown when collapsed.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new JourneyDistanceAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    public class JourneyDistanceAdapter extends RecyclerView.Adapter<JourneyViewHoder> {
        private Context context;
        private ArrayList<VBaseFile> list;

        public JourneyDistanceAdapter(Context context, ArrayList<VBaseFile> list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public JourneyViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.layout_singledistance_item, null);
            return new JourneyViewHoder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull JourneyViewHoder holder, int position) {
            // Positions index the shared list, so any change to it needs a notify before the next
            // bind.
            holder.setData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

    }

    /**
     * Only values strictly between 0 and 1 keep a decimal: 0.36 gives ".4" (the # pattern drops
     * the leading zero); anything else is truncated toward zero, so 12.9 gives "12" and 0 gives
     * "0".
     */
    public String formatDistance(double distance) {
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        if (distance > 0 && distance < 1) {
            return decimalFormat.format(distance);
        }
        return "" + (int) distance;
    }

    public class JourneyViewHoder extends RecyclerView.ViewHolder {
        private ImageView thumnailIv;
        private ImageView expandIv;
        private ImageView videoTagIv;
        private ImageView markTagIv;

        public JourneyViewHoder(@NonNull View itemView) {
            super(itemView);
            thumnailIv = itemView.findViewById(R.id.iv_thumnail);
            expandIv = itemView.findViewById(R.id.iv_arrow_bottom);
            videoTagIv = itemView.findViewById(R.id.iv_video);
            markTagIv = itemView.findViewById(R.id.iv_mark);
        }

        /**
         * A file with no cached image URL gets no thumbnail, tag or click listener; any left on
         * this holder from an earlier file are cleared.
         */
        public void setData(VBaseFile file) {
            if (TextUtils.isEmpty(file.getCacheImgUrl())) {
                Glide.with(context).clear(thumnailIv);
                videoTagIv.setVisibility(View.GONE);
                markTagIv.setVisibility(View.GONE);
                thumnailIv.setOnClickListener(null);
                return;
            }
            // The corner radius is 7 dp converted to pixels; the click listener captures this file
            // so the pager opens at it.
            Glide.with(context).load(file.getCacheImgUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dip2px(context, 7)))).into(thumnailIv);
            updateVideoTag(file);
            thumnailIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startImagePagerActivity(file);
                }
            });
        }

        /**
         * Both badges are set in either direction because holders are reused across files and
         * would otherwise keep an earlier file's badges.
         */
        private void updateVideoTag(VBaseFile file) {
            if (file.isVideoFile()) {
                videoTagIv.setVisibility(View.VISIBLE);
            } else {
                videoTagIv.setVisibility(View.GONE);
            }
            if (file.getIsFave()) {
                markTagIv.setVisibility(View.VISIBLE);
            } else {
                markTagIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false for every event. A removal drops the file from both fullList and the shown
     * list.
     */
    @Override
    public boolean msgArrival(int event, Object object) {
        switch (event) {
            case GlobalMsgID.ALBUM_LOCAL_FILE_NUMBER_CHANGE:
                // a file was removed
                VBaseFile delFile = (VBaseFile) object;
                VLog.v("AlbumListDisplay", "VBaseFile:" + delFile);
                // Removal goes by equals; the arrow's visibility is left as it was.
                fullList.remove(delFile);
                if (!list.isEmpty()) {
                    if (list.contains(delFile)) {
                        VLog.v("AlbumListDisplay", "VBaseFile,remove:");
                        list.remove(delFile);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case GlobalMsgID.RESOURCE_WAIT_DOWNLOAD_FILE_CHANGE:
                // file state changed, refresh the shown items
                if (!list.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

        return false;
    }

    private void startImagePagerActivity(VBaseFile file) {

        // URLs come from list, the shown items, so in the collapsed state the pager gets only
        // those three; both branches add the local URL.
        ArrayList<String> urls = new ArrayList<>();
        int position = 0;
        for (VBaseFile vbaseFile : list) {
            if (vbaseFile.isVideoFile()) {
                urls.add(vbaseFile.getLocalUrl());
            } else {
                urls.add(vbaseFile.getLocalUrl());
            }
            // position ends at the index of the last element equal to file, or stays 0 if none
            // matches.
            if (vbaseFile.equals(file)) {
                position = urls.size() - 1;
            }
        }
        String[] urlArr = new String[urls.size()];
        urls.toArray(urlArr);
        // The URL array travels through liveMgr rather than the intent, so it has to be set before
        // startActivity; the extras carry only flags and the start index.
        AppLib.getInstance().liveMgr.imageUrls = urlArr;
        Intent intent = new Intent(getContext(), ImageAndVideoActivity.class);
        intent.putExtra("play_back_list", false);
        intent.putExtra("key_download_image_position", position);
        intent.putExtra("key_is_from_local_album", false);
        getContext().startActivity(intent);
    }
}
