/*
 * Small numeric helpers: rounding a float to a given number of decimals, converting between a mode
 * index 0 to 3 and equal before/after event values in DeviceParamInfo, and masking the middle of a
 * string.
 */
package com.bririrex.app.ui.util;

import com.bririrex.app.sdk.bz.devmgr.model.DeviceParamInfo;
import com.bririrex.app.sdk.utils.StringUtils;

import java.math.BigDecimal;

public class NumUtil {

	/**
	 * Dividing by one only applies the scale with half-up rounding; new BigDecimal(float) keeps
	 * the exact binary value. Example: scale 1 and 2.25f give 2.3.
	 */
	public static float getScaleFloat(int scale, float value) {
        BigDecimal decimal = new BigDecimal(value);
        BigDecimal one = new BigDecimal(1.0);
        BigDecimal rounded = decimal.divide(one, scale, BigDecimal.ROUND_HALF_UP);
        return rounded.floatValue();
    }

	/**
	 * 获取过车视频时间配置
	 */
	public static int[] getFetchVideoModeValue(int timeFetchVidMode) {
		// Modes 0, 1, 2 and 3 give {0,0}, {5,5}, {10,10} and {15,15}. Any other value leaves the
		// zero-filled array, the same as mode 0; getFetchVideoModeValueNew maps identically.
		int[] result = new int[2];
		if (timeFetchVidMode == 0) {
			result[0] = 0;
			result[1] = 0;
		} else if (timeFetchVidMode == 1) {
			result[0] = 5;
			result[1] = 5;
		} else if (timeFetchVidMode == 2) {
			result[0] = 10;
			result[1] = 10;
		} else if (timeFetchVidMode == 3) {
			result[0] = 15;
			result[1] = 15;
		}
		return result;
	}

	public static int[] getFetchVideoModeValueNew(int timeFetchVidMode) {
		int[] result = new int[2];
		if (timeFetchVidMode == 0) {
			result[0] = 0;
			result[1] = 0;
		} else if (timeFetchVidMode == 1) {
			result[0] = 5;
			result[1] = 5;
		} else if (timeFetchVidMode == 2) {
			result[0] = 10;
			result[1] = 10;
		} else if (timeFetchVidMode == 3) {
			result[0] = 15;
			result[1] = 15;
		}
		return result;
	}


	public static int initFetchVideoModeNew(DeviceParamInfo param) {
		// The inverse of the mode mapping: only equal pairs of 0, 5, 10 or 15 match, and an
		// unequal pair such as 5 and 10 returns 0. A null param throws. initFetchVideoMode behaves
		// the same.
		int timeFetchVidMode = 0;
		if (param.eventBefore == 0 && param.eventAfter == 0) {
			timeFetchVidMode = 0;
		} else if (param.eventBefore == 5 && param.eventAfter == 5) {
			timeFetchVidMode = 1;
		} else if (param.eventBefore == 10 && param.eventAfter == 10) {
			timeFetchVidMode = 2;
		} else if (param.eventBefore == 15 && param.eventAfter == 15) {
			timeFetchVidMode = 3;
		}
		return timeFetchVidMode;
	}



	public static int initFetchVideoMode(DeviceParamInfo param) {
		int timeFetchVidMode = 0;
		if (param.eventBefore == 0 && param.eventAfter == 0) {
			timeFetchVidMode = 0;
		} else if (param.eventBefore == 5 && param.eventAfter == 5) {
			timeFetchVidMode = 1;
		} else if (param.eventBefore == 10 && param.eventAfter == 10) {
			timeFetchVidMode = 2;
		} else if (param.eventBefore == 15 && param.eventAfter == 15) {
			timeFetchVidMode = 3;
		}
		return timeFetchVidMode;
	}

	/**
	 * 把不需要展示的字符业务替换成其他字符
	 *
	 * @param str 不需要展示的字符串
	 * @return 替换新字符
	 */
	public static String hideChars(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		// Keeps the first three and last two characters and stars the rest, and leaves strings
		// under six characters unchanged. Example: abcdef becomes abc*ef, abcdefgh becomes
		// abc***gh.
		if (str.length() < 6) {
			return str;
		} else {
			StringBuilder retSb = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (i >= 3 && i < str.length() - 2) {
					retSb.append('*');
				} else {
					retSb.append(c);
				}
			}
			return retSb.toString();
		}
	}
}
