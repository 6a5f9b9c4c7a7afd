/*
 * Shows one image in a zoomable PhotoView, taking its path from element 0 of the "extra" string
 * array in the fragment arguments. A path that names an existing file is loaded by Glide at full
 * size; any other path is handed to loadImage, which asks the host ImageAndVideoActivity for a
 * Bitmap inside a VTask and sets it in doPost. Tapping the image calls the activity's modeChange.
 * The scale type is shared state: msgArrival switches between FIT_START and FIT_CENTER on map
 * messages, onConfigurationChanged stretches it in landscape, and in portrait it keeps a FIT_START
 * set earlier by msgArrival.
 */
package com.bririrex.app.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.cam.ddpplugins50pro.R;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.framework.IMsgObserver;
import com.bririrex.app.sdk.utils.bean.VTask;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.bririrex.app.ui.widget.photoview.OnScaleChangedListener;
import com.bririrex.app.ui.widget.photoview.PhotoView;

import java.io.File;

public class PhotoViewFragment extends Fragment implements IMsgObserver {
    public static final String TAG = "PhotoViewFragment";
    private PhotoView photoView;
    private boolean isCloudAlbum;
    private Device mDevice;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_image,null);
        photoView = view.findViewById(R.id.photoview_download_image);
        // photoView must be assigned before initData runs, because initData attaches the image and
        // both listeners to it.
        initData();
        return view;
    }

    private void initData(){
        Bundle bundle = getArguments();
        P2PManager manager = P2PManager.getInstance();
        mDevice = manager.device;
        String imageUrl = null;
        // Precondition: the arguments must hold a non-empty "extra" string array; a missing
        // bundle, missing key or empty array throws here. Only element 0 is used.
        String[] str = bundle.getStringArray("extra");
        imageUrl = str[0];
        File file = new File(imageUrl);
        // The local-file check chooses the loader: a path with a file on disk goes straight to
        // Glide, and any other path goes to loadImage so the activity can resolve it.
        if(file.exists()) {
            RequestBuilder requestBuilder = Glide.with(getActivity())
                    .load(imageUrl)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.into(photoView);
        }else{
            loadImage(photoView,imageUrl);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click may arrive after the fragment is detached, when getActivity() is null;
                // the cast assumes the host is ImageAndVideoActivity.
                if (getActivity() != null) {
                    ((ImageAndVideoActivity)getActivity()).modeChange();
                }
            }
        });
        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape FIT_XY stretches the image to fill the view and ignores aspect ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
            // In portrait a FIT_START set by msgArrival (map visible) is kept, and any other scale
            // type is reset to FIT_CENTER.
            if (photoView.getScaleType() != ImageView.ScaleType.FIT_START){
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
        // The title and bottom bars are hidden in landscape and shown otherwise, but only when the
        // host is an ImageAndVideoActivity; other hosts are left alone.
        if (getActivity() instanceof ImageAndVideoActivity && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ImageAndVideoActivity)getActivity()).setTitleAndBottomLayoutVisibility(View.GONE, true);
        } else if (getActivity() instanceof ImageAndVideoActivity){
            ((ImageAndVideoActivity)getActivity()).setTitleAndBottomLayoutVisibility(View.VISIBLE, false);
        }
    }


    /**
     * Wraps the load in a VTask: doBackground returns loadBitmap's result, and doPost casts it
     * back to a Bitmap and passes it to showBitmap.
     */
    private void loadImage(ImageView imageView, final String path){
        new VTask(){
            @Override
            protected Object doBackground(Object param) {
                return loadBitmap(param);
            }

            @Override
            protected void doPost(Object result) {
                showBitmap((Bitmap) result);
            }

            // Returns null when the fragment has no activity or when decoding runs out of memory;
            // in both cases showBitmap leaves the view as it is.
            protected Bitmap loadBitmap(Object param) {
                try {
                    ImageAndVideoActivity activity = (ImageAndVideoActivity) getActivity();
                    if (activity == null) {
                        return null;
                    }
                    return activity.getBitmap(path,imageView);
                }catch (OutOfMemoryError e){
                    //页面不会崩溃
                    System.gc();
                }
                return null;
            }

            protected void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
    }

    @Override
    public boolean msgArrival(int what, Object obj) {
        // Map visible pins the image to the top start edge with FIT_START, and map gone re-centres
        // it. Every other message is ignored, and the method always returns false.
        if (what == GlobalMsgID.DOWNLOAD_IMAGE_MAP_VISIBLE){
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
        }else if (what == GlobalMsgID.DOWNLOAD_IMAGE_MAP_GONE){
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return false;
    }
}
