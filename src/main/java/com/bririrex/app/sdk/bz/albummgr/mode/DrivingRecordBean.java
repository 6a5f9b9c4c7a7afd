package com.bririrex.app.sdk.bz.albummgr.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 【行车记录】首页条目：名称、空列表时的图标、文件列表，点击后进入对应相册。
 */
public abstract class DrivingRecordBean {

    private String name;
    private int drawableId;
    private List<VBaseFile> baseFileList = new ArrayList<>();
    private boolean isFileListChange;

    /** 点击条目时进入相册列表 **/
    public abstract void intentAlbumListDisplay();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public List<VBaseFile> getBaseFileList() {
        return baseFileList;
    }

    /** 保存一份副本，调用者之后清空并重填自己的列表时，仍能与上一次的数据比较 **/
    public void setBaseFileList(List<VBaseFile> baseFileList) {
        this.baseFileList = new ArrayList<>(baseFileList);
    }

    public boolean isFileListChange() {
        return isFileListChange;
    }

    public void setFileListChange(boolean fileListChange) {
        isFileListChange = fileListChange;
    }
}
