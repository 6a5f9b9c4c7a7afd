package com.bririrex.app.sdk.utils.decoder;

import android.os.Environment;
import android.util.Log;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VTimer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimerTask;

/**
 * h264 解码流抽象
 */
public abstract class AbsH264Decoder implements IDecoder {
    public static final int FRAME_TYPE_I = 0;
    private static final String TAG = "AbsH264Decoder";
    /**
     * 用于解码的数据缓存区,需要时动态扩展，最好大于2个I帧
     */
    private byte[] decodeBuf = new byte[128 * 1024];
    /**
     * 当前解码位置
     */
    protected int decodePos = 0;
    /**
     * 缓存区,需要时动态扩展，最好大于2个I帧
     */
    private byte[] recvBuf = new byte[64 * 1024];
    protected IDecoderListener mDecodeListener;
    /**
     * 接收缓存区 指针
     */
    protected volatile int recvPos = 0;
    /**
     * 头部总长度
     */
    public static final int HEAD_LENGTH = 8; //包头长度，起始4字节，dataLength(4字节)
    /**
     * 包头数据长度
     */
    public static final int HEAD_DATA_LEGTH_OFFSET = 4;
    /**
     * Backlog limit: once a decoded non-I frame leaves more than this many bytes waiting,
     * isNeedDrop is set; getBufferSize overwrites it when the buffers grow.
     */
    public int iframeMaxSize = 32 * 1024;//视频帧最大值
    /**
     * 当前帧长度，0表示无帧数据
     */
    protected int frame_length = 0;
    /**
     * Monitor shared by add2buffer and decodeBytes: it guards recvBuf and recvPos, and its
     * wait/notify pair lets the receiver block while recvBuf is full.
     */
    private Object lock = new Object();
    /**
     * Set when the receiver has to wait or the backlog passes iframeMaxSize; while set, non-I
     * frames whose type has bit 2 set are dropped, and each drop clears it again.
     */
    protected boolean isNeedDrop = false;
    public boolean isNeedDropImage = false;
    /**
     * Reads an 8-byte big-endian value from buf[start+8..start+15] and a 4-byte count from
     * start+8..start+11, which overlaps the first half of that value; when cameraFrameTime is 0 it
     * only stores the value and returns.
     */
    private void showCameraFrameData(int start, byte[] buf) {
        if (VPlayerConfig.IS_SHOW_DECODER_LOG && VPlayerConfig.isSavePriviewH264) {
            byte[] frameTime = new byte[8];
            frameTime[0] = buf[start + 4 + 4];
            frameTime[1] = buf[start + 4 + 4 + 1];
            frameTime[2] = buf[start + 4 + 4 + 2];
            frameTime[3] = buf[start + 4 + 4 + 3];

            frameTime[4] = buf[start + 4 + 4 + 4];
            frameTime[5] = buf[start + 4 + 4 + 5];
            frameTime[6] = buf[start + 4 + 4 + 6];
            frameTime[7] = buf[start + 4 + 4 + 7];
            //获取应用层帧计数
            byte[] bytes4 = new byte[4];
            bytes4[0] = buf[start + 8];
            bytes4[1] = buf[start + 9];
            bytes4[2] = buf[start + 10];
            bytes4[3] = buf[start + 11];
            long curCameraTime = bytesToLong(frameTime) - 28800000;
            if (cameraFrameTime == 0) {
                //第一帧
                cameraFrameTime = curCameraTime;
                return;
            }
            int frameCountNum = byteToInt(bytes4);
            VLog.v("AbsH264Decoder", "cameraFrameTime = " + cameraFrameTime + ", camera frame time = " + sdf.format(cameraFrameTime)
                    + ", cur time = " + (curTime = System.currentTimeMillis()) + ", " + sdf.format(curTime) + ", SystemCost = "+(curTime-cameraFrameTime)
                    + " cameraFrameCost=" + (curCameraTime - cameraFrameTime)
                    + " frameCountNum:" + frameCountNum
                    + " " + bytesToHexFun2(bytes4));
            cameraFrameTime = curCameraTime;
        }
    }

    /**
     * @param iframeMaxSize I帧最大值
     * @param minSize       最小buff size
     * @return 返回buff size
     */
    private int getBufferSize(int iframeMaxSize, int minSize) {
        // Doubles minSize until it reaches iframeMaxSize, but stops once four times the size would
        // reach MAX_BUFFER; e.g. a need of 100008 from 32768 goes 65536, then 131072. It also
        // stores the requested size in iframeMaxSize.
        int rest = minSize;
        this.iframeMaxSize = iframeMaxSize;
        while (rest < iframeMaxSize) {
            if (rest * 4 >= MAX_BUFFER) {
                break;
            }
            rest = rest * 2;
        }
        return rest;
    }

    public void setDecoderListener(IDecoderListener l) {
        this.mDecodeListener = l;
    }


    /**
     * 从说数据接收线程收到数据时调用
     *
     * @param received_data 当前接收到的数据
     * @param received_len  当前接收到的数据长度
     */
    @Override
    public void add2buffer(byte[] received_data, int received_len) {
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "add2buffer begin--wait lock -->");
        }
        synchronized (lock) {
            // If the new chunk would reach the end of recvBuf, the drop flag is set and the thread
            // waits for decodeBytes, which calls notify after emptying recvBuf.
            if (recvPos + received_len >= recvBuf.length) {
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.v(TAG, "sectmpBuf is full:" + (recvPos + received_len));
                }
                try {
                    isNeedDrop = true;
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            System.arraycopy(received_data, 0, recvBuf, recvPos, received_len);
            recvPos += received_len;
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "add2buffer--own lock....");
        }
    }

    @Override
    public void decode() {
        // recvPos is volatile, so this check outside the lock sees the receiver's latest count;
        // decodeBytes ignores the buffer argument and works out len again from its own fields.
        if (recvPos > 0) {
            decodeBytes(recvBuf, recvPos, null);
        }
    }

    /**
     * 将接收缓存中的数据移入解码缓存，解析出完整的帧并解码
     *
     * @param listener 解码回调
     */
    public synchronized void decodeBytes(byte[] encode_buf, int len, IDecoderListener listener) {
        // A null listener keeps the current one.
        if (listener != null) {
            this.mDecodeListener = listener;
        }
        int start = 0;
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "decodeBytes begin--wait lock -->");
        }
        synchronized (lock) {
            // If the combined data cannot fit, all buffered bytes are discarded and parsing
            // restarts from empty; a receiver blocked in add2buffer is woken as well.
            if (decodePos + recvPos > this.decodeBuf.length) {
                decodePos = 0;
                recvPos = 0;
                lock.notify();
                return;
            }
            // New bytes are appended after the leftover at decodePos, and len becomes the total;
            // recvPos is then reset and notify wakes a receiver waiting in add2buffer.
            System.arraycopy(recvBuf, 0, decodeBuf, decodePos, recvPos);
            len = decodePos + recvPos;
            recvPos = 0;
            lock.notify();
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "decodeBytes--own lock....");
        }
        // frame_length still holds the size of a partial frame from the last call, so nothing is
        // scanned until enough bytes exist; e.g. with frame_length 5000 and len 3000, decodePos
        // becomes 3000 and the method returns. With frame_length 0 it needs just a full 8-byte
        // header.
        if (len < frame_length + HEAD_LENGTH) {
            decodePos = len;
            if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                Log.v(TAG, "data destitute,cur:" + len + ",need:" + (frame_length + HEAD_LENGTH));
            }
            return;
        }
        int dataPos; //帧数据位置
        int frameType;
        // Stopping before len - HEAD_LENGTH keeps reads up to i+7 inside the valid data; i >= 0
        // stops the loop if i ever goes negative.
        for (int i = 0; i < len - HEAD_LENGTH && i >= 0; ) {
            if (decodeBuf[i] == 0x0A && decodeBuf[i + 1] == 0x0B && decodeBuf[i + 2] == 0x0C) {
                //寻找帧开头  字节保证+ HEAD_LENGTH 肯定不越界
                frame_length = ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET] << 24) & 0xff000000);
                // Bytes i+4 to i+7 form a big-endian length, and the masks stop sign-extended
                // bytes from spreading: e.g. 00 00 12 34 gives 0x1234 = 4660.
                frame_length += ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 1] << 16) & 0x00ff0000);
                frame_length += ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 2] << 8) & 0x0000ff00);
                frame_length += ((decodeBuf[i + HEAD_DATA_LEGTH_OFFSET + 3]) & 0x000000ff);
                // A negative length (top bit set) or one above MAX_BUFFER means the marker matched
                // by chance, so the scan moves on by one byte.
                if (frame_length < 0 || frame_length > MAX_BUFFER) {
                    frame_length = 0;
                    i++;
                    continue;
                }
                // The byte after the marker is the frame type, read unsigned as 0 to 255.
                frameType = decodeBuf[i + 3] & 0x000000ff;
                dataPos = i + 8;
                // The frame is complete when its payload end fits in len; e.g. at i = 0 with
                // length 1000, len must be at least 1008.
                if (frame_length + dataPos <= len) {//块完整
                    if (frameType == FRAME_TYPE_I) {
                        if (!isFirstIFrameCome) {
                            isFirstIFrameCome = true;
                            VLog.i(TAG, "isFirstIFrameCome = true;");
                        }
                        decodeNum++;
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.e(TAG, "decodeFrame profff--0, decodeBuf.length=" + decodeBuf.length);
                            writeFile(decodeBuf, dataPos, frame_length);
                        }
                        decodeFrame(frameType, decodeBuf, dataPos, dataPos + frame_length);
                    } else if (isFirstIFrameCome && (!(isNeedDrop || VPlayerConfig.isForceDropProfff3) || (frameType & 2) == 0)) {
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.e(TAG, "decodeFrame profff:" + frameType + " decodeBuf.length=" + decodeBuf.length);
                            writeFile(decodeBuf, dataPos, frame_length);
                        }
                        decodeNum++;
                        decodeFrame(frameType, decodeBuf, dataPos, dataPos + frame_length);
                        // (len - HEAD_LENGTH - i) - frame_length is the count of bytes after this
                        // frame in decodeBuf; together with pending recvPos bytes it measures the
                        // backlog.
                        if (recvPos + ((len - HEAD_LENGTH - i) - frame_length) > iframeMaxSize) {
                            isNeedDrop = true;
                        }
                    } else {
                        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                            Log.e(TAG, "drop --,profff:" + frameType);
                        }
                        dropNum++;
                        isNeedDrop = false;
                    }
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "profff:" + frameType + ",tmpPos:" + this.decodePos + ",sectmpPos:" + this.recvPos
                                + ",startPos:" + start + ",tmpbufLeng:" + len);
                    }
                    // Scanning resumes right after this frame, and frame_length returns to 0 so
                    // the next early check needs only a header.
                    start = dataPos + frame_length;
                    i = start;
                    frame_length = 0;
                } else {//数据不完整
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.v(TAG, "i:" + i + ",data destitute ，tmpbufLeng：" + len + ",i + frame_length:" + (i + frame_length));
                    }
                    // Only a frame larger than recvBuf triggers growth: recvBuf becomes 2× and
                    // decodeBuf 4× the getBufferSize result, with all old bytes copied across.
                    if (frame_length + HEAD_LENGTH > recvBuf.length) {//数据超出缓冲区，扩大缓冲区
                        int tmpLength = getBufferSize(frame_length + HEAD_LENGTH, 32 * 1024);
                        byte[] tmpRecvRawData = new byte[2 * tmpLength];
                        byte[] tmpRecvData = new byte[4 * tmpLength];
                        System.arraycopy(decodeBuf, 0, tmpRecvData, 0, decodeBuf.length);
                        System.arraycopy(recvBuf, 0, tmpRecvRawData, 0, recvBuf.length);
                        decodeBuf = tmpRecvData;
                        recvBuf = tmpRecvRawData;
                    }
                    // The partial frame stays in place, and frame_length keeps its length for the
                    // next call's early check.
                    break;
                }
            } else {
                i++;
                if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                    Log.e(TAG, "@@@@@@@@");
                }
            }
        }

        // The unparsed tail from start is moved to the front; e.g. len 1500 with the last frame
        // ending at 1208 leaves 292 bytes at index 0 and decodePos 292. When no frame completed,
        // start is 0 and the data stays where it is.
        decodePos = len - start;
        if (start != 0) {//有帧解析，去掉无效数据
            System.arraycopy(decodeBuf, start, decodeBuf, 0, decodePos);
        }
        // The timer is made once and then logs and zeroes the decode and drop counts every second.
        if (VPlayerConfig.isShowDropFrameNum && countDropFrameTimer == null) {
            countDropFrameTimer = new VTimer("log_decode_and_drop_num");
            countDropFrameTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
                        Log.e(TAG, "decode num = " + decodeNum + ", drop num = " + dropNum + ", validCacheBitmapNum = " + validCacheBitmapNum);
                    }
                    decodeNum = 0;
                    dropNum = 0;
                }
            }, 1000, 1000);
        }
    }

    private int decodeNum;
    private int dropNum;
    private VTimer countDropFrameTimer;
    protected int dropFrameStatic = 0;
    protected boolean isFirstFrameDecoded = false;
    /**
     * 表示接收到第一个I帧
     */
    protected boolean isFirstIFrameCome = false;

    /**
     * Upper limit for a header's length field, and the bound getBufferSize uses when growing
     * buffers.
     */
    private static int MAX_BUFFER = 5 * 1024 * 1024;

    /**
     * 子类实现
     */
    @Override
    public abstract void init();

    public void initData() {

    }

    public void resetBitmapBuff() {

    }

    private FileOutputStream fos;
    private File saveFile;
    private static final String PREVIEW_SAVE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddpFile/";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS", Locale.getDefault());
    private long cameraFrameTime = -1;
    private long curTime = -1;

    /**
     * Big-endian: array[0] is the most significant byte, and at least 8 bytes are read.
     */
    public static long bytesToLong(byte[] array) {
        return ((((long) array[0] & 0xff) << 56)
                | (((long) array[1] & 0xff) << 48)
                | (((long) array[2] & 0xff) << 40)
                | (((long) array[3] & 0xff) << 32)
                | (((long) array[4] & 0xff) << 24)
                | (((long) array[5] & 0xff) << 16)
                | (((long) array[6] & 0xff) << 8)
                | (((long) array[7] & 0xff) << 0));
    }

    //byte 数组与 int 的相互转换
    public static int byteToInt(byte[] b) {
        // Big-endian 4-byte read; e.g. {0, 0, 1, 2} gives 258.
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    /**
     * Inverse of bytesToLong: i = 0 shifts by 56 and takes the top byte, down to a shift of 0 for
     * the last byte.
     */
    public static byte[] longToBytes(long x) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) ((x >> (64 - (i + 1) * 8)) & 0xFF);
        }
        return bytes;
    }

    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字节转16进制字母字符串，例：byte[]{64,03,00} --》 "400300"
     *
     * @param bytes 字节数组
     * @return 返回转换后的字符串
     */
    public static String bytesToHexFun2(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) { // 利用位运算进行转换
            // After promotion to int, & 0xf keeps only the nibble even for negative bytes; e.g. -1
            // becomes "ff".
            buf[index++] = HEX_CHAR[b >>> 4 & 0xf];
            buf[index++] = HEX_CHAR[b & 0xf];
        }
        return new String(buf);
    }

    /**
     * Does nothing unless saving is enabled; the output stream is opened on first use or after a
     * file rotation.
     */
    private void writeFile(byte[] b, int off, int len) {
        if (!VPlayerConfig.isSavePriviewH264)
            return;
        getSaveFile();
        long start = System.currentTimeMillis();
        try {
            if (fos == null)
                fos = new FileOutputStream(saveFile);
            fos.write(b, off, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (VPlayerConfig.IS_SHOW_DECODER_LOG) {
            Log.v(TAG, "write file cost = "
                    + (System.currentTimeMillis() - start));
        }
    }

    private void getSaveFile() {
        if (saveFile == null) {
            newSaveFile(PREVIEW_SAVE_FILE + fileName + fileNum + ".h264");
            return;
        }
        // Past 10 MiB a new numbered file is started; once fileNum passes 10, file fileNum-10 is
        // deleted, e.g. moving to 11 deletes previewSaveFile1.h264, so about ten files remain.
        if (saveFile.length() > 1024 * 1024 * 10) {
            fileNum++;
            if (fileNum > 10) {
                File rmFile = new File(PREVIEW_SAVE_FILE + fileName + (fileNum - 10) + ".h264");
                rmFile.delete();
            }
            newSaveFile(PREVIEW_SAVE_FILE + fileName + fileNum + ".h264");
        }
    }

    private int fileNum = 1;
    private String fileName = "previewSaveFile";

    private void newSaveFile(String fileFullName) {
        VLog.v(TAG, "newSaveFile:" + fileFullName);
        FileUtils.createIfNoExists(PREVIEW_SAVE_FILE);
        saveFile = new File(fileFullName);
        // An older file with the same name is deleted so each numbered file starts empty.
        if (saveFile.exists())
            saveFile.delete();
        saveFile = new File(fileFullName);
        try {
            fos = new FileOutputStream(saveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 子类须指定是否硬解码
     */
    @Override
    public abstract boolean isHwDecode();

    @Override
    public void destory() {
        // Resets parsing positions and flags so the next bytes are parsed from an empty buffer;
        // grown buffers keep their larger size.
        decodePos = 0;
        recvPos = 0;
        isNeedDrop = false;
        frame_length = 0;
        dropFrameStatic = 0;
        iframeMaxSize = 32 * 1024;
        isInited = false;

        isFirstFrameDecoded = false;

        // The timer is cancelled only when drop-count display is still enabled.
        if (VPlayerConfig.isShowDropFrameNum && countDropFrameTimer != null) {
            VLog.v(TAG, "destory countDropFrameTimer.cancel() ");
            countDropFrameTimer.cancel();
            countDropFrameTimer = null;
        }

        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //<editor-fold desc="视频缓存">
    //外部是否初始化
    public boolean isInited ;
    /**
     * 有效缓存位图数量
     */
    public int validCacheBitmapNum = -1;
    /**
     * 卡顿次数
     */
    public int refrshBitmapSlowNum = 0;

    //</editor-fold>
}
