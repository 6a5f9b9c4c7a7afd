package com.huawei.hicarsdk.capability.control.window;

import com.huawei.hicarsdk.capability.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Car window info response
 */
public class CarWindowInfoResponse extends Response {
    /**
     * Initial capacity only, not a limit. More windows can be added.
     */
    private static final int DEFAULT_WINDOW_SIZE = 4;
    private List<CarWindowInfo> mWindowList = new ArrayList<>(DEFAULT_WINDOW_SIZE);

    /**
     * car window info response
     * @param errorCode error code
     * @param errorDes error description
     */
    public CarWindowInfoResponse(int errorCode, String errorDes) {
        super(errorCode, errorDes);
    }

    /**
     * A null or empty list is ignored. Entries are appended, so repeated calls accumulate windows.
     */
    protected void addWindows(List<CarWindowInfo> windowList) {
        if (windowList != null && windowList.size() != 0) {
            this.mWindowList.addAll(windowList);
        }
    }

    /**
     * Get car window list info
     *
     * @return CarWindowInfo List
     */
    public List<CarWindowInfo> getWindowList() {
        // Returns the internal list itself, never null. Changes made by callers alter this
        // response.
        return mWindowList;
    }
}
