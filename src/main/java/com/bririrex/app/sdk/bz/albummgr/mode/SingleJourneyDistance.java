/*
 * Wraps one mutable list of VBaseFile entries for a single journey.
 */
package com.bririrex.app.sdk.bz.albummgr.mode;

import java.util.ArrayList;

/** 单个行程数据
 */

public class SingleJourneyDistance {

    public ArrayList<VBaseFile> baseFiles = new ArrayList<>();

}
