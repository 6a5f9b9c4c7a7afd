/*
 * Saves one video frame as a JPEG through Android's MediaMetadataRetriever, limiting the requested
 * time to the video's length. It returns 0 on success, ERR_JNI_ERR_PARAM when no frame comes back
 * and ERR_JNI_UNSUPPORT on any exception. One shared instance comes from a double-checked
 * getInstance.
 */
package com.bririrex.app.sdk.utils.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.video.mc.MediaHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class VideoMcLib {
    private static volatile VideoMcLib sInstance;
    
    private static String TAG = "VideoMcLib";
    
    public static VideoMcLib getInstance(){
    	if (sInstance == null) {
            synchronized (VideoMcLib.class) {
                if (sInstance == null)
                    sInstance = new VideoMcLib();
            }
        }
        return sInstance;
    }
    public void stopAsync() {
    	
    }
    
    public static int getImgFromVideo(String inputFileName, String outputFileName, long timeUs)
            {
    	
    	VLog.v(TAG, "getImgFromVideo--> inputFile "+inputFileName);
    	// The path is wrapped as a file URI and taken back with getPath, so setDataSource gets a
    	// plain path.
    	Uri uri = Uri.parse("file://"+inputFileName);
    	long beginTime = System.currentTimeMillis();
    	Bitmap bitmap = null;
        BufferedOutputStream bof = null;
        MediaMetadataRetriever media = null;
        try {
        	media = new MediaMetadataRetriever();
        	media.setDataSource(uri.getPath());
        	long duration = MediaHelper.GetDuration(uri);
        	// The duration is multiplied by 1000 to compare it with timeUs in microseconds, the
        	// unit getFrameAtTime takes; a 10000 duration caps timeUs at 10000000.
        	if(timeUs > duration * 1000) timeUs = duration * 1000;
    		bitmap = media.getFrameAtTime(timeUs);
    		if (bitmap == null || bitmap.isRecycled()) {
                VLog.v(TAG, "GetThumbnailFromVideo faild<---end:cost:" + (System.currentTimeMillis() - beginTime));
                return VideoLib.ERR_JNI_ERR_PARAM;
            }
    		File file = new File(outputFileName);
    		bof = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 keeps the most detail, at the cost of the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bof);
            bof.flush();
    		VLog.v(TAG, "GetThumbnailFromVideo ok<---end:cost:" + (System.currentTimeMillis() - beginTime));	
    	}catch(Exception e){
    		VLog.e(TAG, e);
    		return VideoLib.ERR_JNI_UNSUPPORT;
    	} finally{
    		// The finally block runs on every return path, so the bitmap, the output stream and
    		// the retriever are released even after a failure.
    		if(bitmap != null)
            	bitmap.recycle();
    		IoUtils.closeSilently(bof);
    		if (media != null) {
    			try {
    				media.release();
    			} catch (Exception e) {
    				VLog.e(TAG, e);
    			}
    		}
    	}
    	
        return 0;
    }
}
