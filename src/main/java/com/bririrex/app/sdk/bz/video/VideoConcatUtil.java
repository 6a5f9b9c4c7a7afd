/*
 * Joins several media files into one MPEG-4 file without re-encoding, and reports a file's longest
 * track duration. startConcat opens one MediaExtractor per input and creates one MediaMuxer track
 * per distinct MIME type. It then copies each input's samples in list order through concatData,
 * shifting each file's timestamps past the previous one. The release overloads swallow any
 * Throwable, so cleanup in finally blocks never replaces the original failure.
 */
package com.bririrex.app.sdk.bz.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.bririrex.app.sdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoConcatUtil {


    private VideoConcatUtil() {
        //no instance
    }

    /**
     * 获取视频时长
     * @param videoPath 视频路径
     * @return 时长(ms)
     */
    public static long getDuration(String videoPath) {
        // Returns -1 for a null or empty path and 0 for a missing file, so callers can tell the
        // two cases apart.
        if (videoPath == null || TextUtils.isEmpty(videoPath)) {
            return -1;
        }

        File file = new File(videoPath);
        if (!file.exists()) {
            return 0;
        }

        // Any exception while reading is swallowed, so the result is the largest duration found
        // before the failure, or 0.
        long duration = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(videoPath);
            for (int index = 0; index < mediaExtractor.getTrackCount(); index ++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
                // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds, and the
                // longest track wins; for example, a 10,000,000 us video track and a 9,980,000 us
                // audio track give 10000.
                long trackDuration = mediaFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
                if (trackDuration > duration) {
                    duration = trackDuration;
                }
            }
        } catch (Exception e) {

        } finally {
            release(mediaExtractor);
        }
        return duration;
    }

    /**
     * 连接视频文件
     * @param inputFilePathList 输入文件列表
     * @param ouputFilePath 输出文件
     * @throws IOException 异常
     */
    public static void startConcat(ArrayList<String> inputFilePathList, String ouputFilePath) throws IOException {
        if (inputFilePathList == null || inputFilePathList.isEmpty()
                || TextUtils.isEmpty(ouputFilePath)) {
            return;
        }
        // With one input no muxing is done: the file is copied to the output, and nothing happens
        // when both paths are equal.
        if (inputFilePathList.size() == 1) {
            String inputfile = inputFilePathList.get(0);
            //路径不相同时,才进行拷贝
            if (!inputfile.equals(ouputFilePath)) {
                FileUtils.deleteFile(ouputFilePath);
                FileUtils.copyFile(inputfile, ouputFilePath);
            }
            return;
        }

        ArrayList<MediaExtractor> videoExtractorList = new ArrayList<>();
        //mp4封装
        MediaMuxer mediaMuxer = null;
        try {
            FileUtils.deleteFile(ouputFilePath);
            mediaMuxer = new MediaMuxer(ouputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            //遍历要合并的视频,获取track,在muxer中添加轨道
            Map<String, Integer> muxerTrackMap = new HashMap<>();
            for (String inputFile : inputFilePathList) {
                MediaExtractor inputExtractor = new MediaExtractor();
                videoExtractorList.add(inputExtractor);
                inputExtractor.setDataSource(inputFile);
                // 取出轨道的类型
                for (int index = 0; index < inputExtractor.getTrackCount(); index ++) {
                    MediaFormat mediaFormat = inputExtractor.getTrackFormat(index);
                    String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                    //拿到对应类型index
                    Integer muxerMimeIndex = muxerTrackMap.get(mime);
                    // Tracks are keyed by MIME type, so the first format seen for each type
                    // defines the muxer track and later tracks of that type write into it. For
                    // example, two files each holding video/avc and audio/mp4a-latm give two muxer
                    // tracks.
                    if (muxerMimeIndex == null) {
                        muxerTrackMap.put(mime, mediaMuxer.addTrack(mediaFormat));
                        mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    }
                }
            }

            //开始封装
            mediaMuxer.start();
            // One 2,097,152-byte buffer and one BufferInfo are reused for every sample of every
            // file.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024 * 2);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            long currentTimePoint = 0;
            for (MediaExtractor mediaExtractor : videoExtractorList) {
                long startTimePoint = currentTimePoint;
                // Each file after the first starts 35,000 us (5000 * 7) past the latest timestamp
                // written so far. For example, if the first file ends at 10,000,000 us, the second
                // file's sample time 0 is written at 10,035,000 us.
                if (currentTimePoint != 0) {
                    //这里添加间隔
                    startTimePoint = currentTimePoint + 5000 * 7;
                }
                for (int index=0; index<mediaExtractor.getTrackCount(); index ++) {
                    //选择轨道
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
                    String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
                    Integer mimeIndex = muxerTrackMap.get(mimeType);
                    if (mimeIndex != null) {
                        mediaExtractor.selectTrack(index);
                        long endTimePoint = concatData(mediaExtractor, mediaMuxer, mimeIndex,
                                buffer, bufferInfo, startTimePoint);
                        // currentTimePoint keeps the largest last-sample time over the file's
                        // tracks, so the next file starts after whichever track ran longest.
                        if (endTimePoint > currentTimePoint) {
                            currentTimePoint = endTimePoint;
                        }
                    }
                }
            }
        } finally {
            //结束封装
            release(mediaMuxer);

            //结束读取
            release(videoExtractorList);
        }
    }


    /**
     * Copies every remaining sample of the extractor's selected tracks into trackIndex, adding
     * startTimeOffset to each sample time. Returns the start time of the final sample written, or
     * startTimeOffset itself if no sample was read.
     */
    private static long concatData(MediaExtractor mediaExtractor, MediaMuxer mediaMuxer,
                                 int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo,
                                 long startTimeOffset) {
        long sourceSize = 0;
        long time = startTimeOffset;
        while ((sourceSize = mediaExtractor.readSampleData(buffer, 0)) >= 0) {
            time = startTimeOffset + mediaExtractor.getSampleTime();
            bufferInfo.set(0, (int) sourceSize, time,
                    mediaExtractor.getSampleFlags());
            //写入数据
            mediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo);
            //前进行一帧,否则会因为这个重复读取数据导致音轨叠加
            mediaExtractor.advance();
        }
        return time;
    }

    private static void release(ArrayList<MediaExtractor> videoExtractorList) {
        if (videoExtractorList == null || videoExtractorList.isEmpty()) {
            return;
        }
        try {
            //结束读取
            for (MediaExtractor mediaExtractor : videoExtractorList) {
                release(mediaExtractor);
            }
        } catch (Throwable e) {

        }
    }

    private static void release(MediaExtractor mediaExtractor) {
        if (mediaExtractor == null) {
            return;
        }
        try {
            mediaExtractor.release();
        } catch (Throwable e) {

        }
    }

    private static void release(MediaMuxer mediaMuxer) {
        if (mediaMuxer == null) {
            return;
        }
        try {
            // stop and release are tried separately, so a stop that throws, as on a muxer that
            // never started, still lets release run.
            mediaMuxer.stop();
        } catch (Throwable e) {

        }
        try {
            mediaMuxer.release();
        } catch (Throwable e) {

        }
    }
}
