/*
 * Global flags for car-mode state and the permission result, shared through static access.
 */
package com.bririrex.app.sdk.bz.hicar;

public class HicarState {
	/** 是否处于车机模式 */
	public static boolean isHiCarMode = false;

	public static boolean ispermissionsSuccess = true;
}
