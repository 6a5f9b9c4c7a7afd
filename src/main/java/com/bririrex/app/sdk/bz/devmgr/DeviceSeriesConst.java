/*
 * Integer codes that identify device series. The named series run from 1 to 9 and the later groups
 * use 0x10 to 0x13, so every constant has a distinct value.
 */
package com.bririrex.app.sdk.bz.devmgr;

public interface DeviceSeriesConst {
    /*常规系列*/
    public static final int COMMON_SERIES= 1;
    /*R系列*/
    public static final int R_SERIES= 2;
    
    public static final int S_SERIES= 3;
    /*mix系列*/
    public static final int MIX_SERIES= 4;
    /*mini系列*/
    public static final int MINI_SERIES= 5;
    
    public static final int X_SERIES= 6;
    
    public static final int M_SERIES= 7;
    
    public static final int EAGLES_A_SERIES= 8;
        /*mola系列*/
    public static final int MOLA_SERIES= 9;

    public static final int WHITH_SCREEN_SERIES= 0x11;

    public static final int NO_SCREEN_SERIES= 0x10;


    public static final int BLE_DEVICE_SERIES= 0x13;

    public static final int REAR_DEVICE_SERIES= 0x12;




}
