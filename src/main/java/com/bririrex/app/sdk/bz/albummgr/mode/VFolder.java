/*
 * Mutable summary of one album or category: its id, file count, cover file and time range, all
 * held in public fields that callers set directly. Equality and hashing use only albumId and
 * fileNum, so the cover and the times never affect set or map lookups.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

/**
 * 录像/相册/文档分类
 *
 */
public class VFolder {
    /**
     * 分类id.<br/>
     */
    public long     albumId     = VAlbum.getOtherId();
    /**
     * 该分类或相册文件数.<br/>
     */
    public int      fileNum;
    /**
     * 该分类中封面文件.
     */
    public VBaseFile      coverFile;
    /**
     * 最新的时间
     */
    public long lastTime;
    
    /**
     * 起始时间
     */
    public long startTime;
    
    @Override
    public String toString() {
        return "VFolder [albumId=" + albumId + ", fileNum=" + fileNum + ", coverFile=" + coverFile +
               "]";
    }
    
    @Override
    public int hashCode() {
        // For albumId 5 and fileNum 2: (5 + 31) * 31 + 2 = 1118; the long result is cast to int,
        // dropping the high bits.
        return (int) ((albumId + 31L) * 31L + fileNum);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        VFolder other = (VFolder) obj;
        if (albumId != other.albumId)
            return false;
        if (fileNum != other.fileNum)
            return false;
        return true;
    }
}
