/*
 * Tracks the download of one file from a remote path to a local path. It turns the byte counts
 * into a percentage, an "x.xx MB/y.yy MB" label and a finished flag, and it classifies the local
 * file name as locked or video.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import java.math.BigDecimal;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.StringUtils;

public class FileLoadInfo {

    public String localPath = ""; // 本地路径

    public String remotePath = ""; // 远端路径

    public long fileSize = 0; // 文件大小

    public long loadSize = 0; // 已经下载大小

    public boolean isLoading = false; //是否正在下载

    public Device dev;

    public int type;

    public FileLoadInfo(){

    }

    public FileLoadInfo( String localPath , String remotePath ) {
        this.localPath = localPath;
        this.remotePath = remotePath;
    }

    public int getProgress(){
        if( fileSize == 0 ){
            return 0;
        }

        // Integer percentage, truncated; for example 512 of 1024 bytes gives 51200 / 1024 = 50,
        // and a zero fileSize is handled above to avoid dividing by zero.
        return (int)(loadSize * 100/fileSize);
    }

    public String getProgressForDou(){
        if( fileSize == 0 ){
            return String.valueOf(0);
        }

        return getLoadSize2Mb()+"/"+getFileSize2Mb();
    }

    public long getUnLoadSize(){
        return (fileSize - loadSize);
    }

    public String getLoadSize2Mb(){
        float sizeMb = loadSize / 1024f/ 1024f;

        // For example, 1572864 bytes gives 1.5f, so s is "1.5000" and intDigits is 1; substring(0,
        // 4) gives "1.50", and the result is "1.50MB", truncated rather than rounded.
        String s = new BigDecimal(String.valueOf(sizeMb)).toPlainString()+"000";
        int intDigits = String.valueOf((int)sizeMb).length();

        return s.substring(0, intDigits+3)+"MB";
    }

    public String getFileSize2Mb(){
        float sizeMb = fileSize / 1024f/ 1024f;

        String s = new BigDecimal(String.valueOf(sizeMb)).toPlainString()+"000";
        int intDigits = String.valueOf((int)sizeMb).length();

        return s.substring(0, intDigits+3)+"MB";
    }

    public boolean isLoadFinish(){
        // Finished only when some bytes have arrived and the count equals fileSize exactly; a zero
        // loadSize is never finished, even for an empty file.
        if( loadSize <= 0 ){
            return false;
        }

        if( fileSize == loadSize ){
            return true;
        }

        return false;
    }

    public boolean isLockFile() {

        if (StringUtils.isEmpty(localPath)) return false;

        String fileName = FileUtils.getFileName(localPath);

        boolean b = fileName.startsWith("L_");

        return b;
    }

    public boolean isVideoFile() {

        if (StringUtils.isEmpty(localPath)) return false;

        String fileName = FileUtils.getFileName(localPath);

        // Any local name not ending in .JPG, in any letter case, counts as video; an empty
        // localPath counts as neither video nor locked.
        boolean b = fileName.toUpperCase().endsWith(".JPG");
        return !b;
    }

}
