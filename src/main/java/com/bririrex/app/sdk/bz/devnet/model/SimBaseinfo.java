/*
 * Holds one cloud SIM card's status, plan and traffic figures as public fields and derives display
 * checks from them. The status string, category, flag and planStatus drive the halt, activation
 * and normal checks. remainFlow is compared against a threshold of 300. expiryDate, an
 * epoch-millisecond value compared with System.currentTimeMillis, drives the expiry checks.
 * Package entries in extend hold extra plan names and descriptions.
 */
package com.bririrex.app.sdk.bz.devnet.model;

import com.bririrex.app.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云SIM卡基本信息
 */
public class SimBaseinfo {
	public static final String STATUS_TEST = "TEST_READY_NAME";
	public static final String STATUS_INVENTORY = "INVENTORY_NAME";
	public static final String STATUS_ACTIVATED = "ACTIVATED_NAME";
	public static final String STATUS_HALT_HALF = "HALF_DEACTIVATED_NAME";
	public static final String STATUS_HALT = "DEACTIVATED_NAME";
	public static final String STATUS_FE_FIX = "RETIRED_NAME";
	/** 0联通     1UC通刷通(流量共享)  2导入套餐  3UC通刷通(流量不共享)  5阿里定制套餐 */
	public static final int CATEGORY_UNICOM = 0;// 联通  0
	public static final int CATEGORY_UCPASS_1 = 1;// UC通刷通(流量共享)     1
	public static final int CATEGORY_UCPASS_2 = 3;// UC通刷通(流量不共享)  3
	public static final int CATEGORY_unknown = 2;// 导入的套餐  2
	public static final int CATEGORY_ALI = 5;
	
	public static final int SIM_NO_FLOW_STOP =  5;//无流量呆机
	public static final int SIM_TEMP_STOP_STATE =  4;//临时停机
	
	public static final int SIM_STOP_REASON_NA =  0;//原因不明（可能是基线数据）
	public static final int SIM_STOP_REASON_TRAFFIC_USEUP =  1;//因为欠费、流量不足造成的停机
	public static final int SIM_STOP_REASON_AFTER_REPAIR =  2;//因维修原因造成的停机
	public static final int SIM_STOP_REASON_USER =  3;//因用户主动申请停机
	
	public static final double FLOW_ALARM_300 =  300.0;//剩余流量报警阈值
	public static final double FLOW_ALARM =  300.0;//剩余流量报警阈值
	
	/** 是否为定制卡类型,根据厂商协议 */
	public boolean isCaustom() {
		// Every category except 2 counts as custom, so the default category 1 is custom too.
		return category != CATEGORY_unknown;
	}
	/** 是否为UCPASS定制卡类型 */
	public boolean isCaustomUCPass() {
		return (category == CATEGORY_UCPASS_1) || (category == CATEGORY_UCPASS_2);
	}
	/** 是否为联通定制卡类型 */
	public boolean isCaustomUnicom() {
		return category == CATEGORY_UNICOM;
	}

	/**
	 * Category 5, 1 or 3 gives false, and so does category 2. Any other category, such as 0, gives
	 * true for a test-ready or inventory card, or for a deactivated card with flag 2.
	 */
	public boolean isNeedActivate() {
		if (category == CATEGORY_ALI || isCaustomUCPass()) {
			return false;
		} else if (isCaustom()) {
			if (isNewCard()) {
				return true;
			}				
			return (STATUS_HALT.equals(status) && (flag == 2));

		} else {
			return false;
		}
	}
	
	/** 是否刚买的SIM卡 */
	public boolean isNewCard() {
		// Cards of category 2 are never new, whatever their status.
		if (isCaustom()) {
			if(STATUS_TEST.equals(status) || STATUS_INVENTORY.equals(status))
				return true;
			else
				return false;				
		} else {
			return false;
		}
	}
	
	/** 流量卡是否停机 */
	public boolean isSimHalt() {
		// Half-deactivated counts as halted here, yet isFlowNormal also treats it as normal, so
		// both checks can be true at once.
		return STATUS_HALT.equals(status) || STATUS_HALT_HALF.equals(status) || STATUS_FE_FIX.equals(status);
	}
	/** 流量卡状态是否正常 */
	public boolean isFlowNormal() {
		// Activated and half-deactivated are normal outright. Any status not listed, including
		// null, is not normal.
		if(STATUS_ACTIVATED.equals(status) || STATUS_HALT_HALF.equals(status))
			return true;
		else if(STATUS_HALT.equals(status)) {//因为用户主动申请停机、临时停机、无流量呆机视为状态是正常的，只是没有服务。
			// Flags 1, 4 and 5 are halts the user requested, temporary stops, or an idle card with no
			// traffic; the card stays "normal", just without service. Flag 2 (arrears) and 3
			// (repair) do not count.
			if((flag == 1 || flag == SIM_TEMP_STOP_STATE || flag == SIM_NO_FLOW_STOP))
				return true;
			return false;
		}
		else
			return false;
	}
	/** 流量卡状态是否套餐正常 */
	public boolean isFlowOk() {
		// planStatus 2 means normal and isFlowOverdue tests 0, so other values such as 1 make both
		// checks false.
		return planStatus == 2;
	}
	/** 流量卡状态是否套餐过期 */
	public boolean isFlowOverdue() {
		return planStatus == 0;
	}
	/** 套餐流量是否报警 */
	public boolean isFlowAlarm() {
		// New cards never alarm. Otherwise this matches isFlowLack, so a card with exactly 300
		// left alarms.
		if (isNewCard()) {
			return false;
		} else 
			return remainFlow <= FLOW_ALARM;
	}	
	/** 剩余流量不足  */
	public boolean isFlowLack() {
		return remainFlow <= FLOW_ALARM;
	}
	/** 剩余天数不足*/
	public boolean isFlowExpiredAlarm() {
		// The window is 5 days = 432,000,000 ms, which still fits in an int. The check is true
		// only while expiry lies 0 to 5 days ahead. The clock is read twice, so the two bounds may
		// use slightly different times.
		return expiryDate - System.currentTimeMillis() <= (5*24 * 60 * 60 * 1000)&&expiryDate - System.currentTimeMillis() >=0;
		
	}

	/** sim卡过期*/
	public boolean isFlowSimHasExpired() {
		// Expiry here is strict: at the exact millisecond of expiry this is false while
		// isFlowExpiredAlarm is true.
		return System.currentTimeMillis() - expiryDate > 0;
	}

	public String getRemainDay(){
		long cun = System.currentTimeMillis();
		// A card expiring exactly now still shows a day count from TimeUtils.getDaySpace; only
		// after that does it show the expired label.
		if(expiryDate >=cun){
			return TimeUtils.getDaySpace(expiryDate)+"天";
		}else{
			return "已过期";
		}
	}
	public String iccid;
	public String status;
	/**
	 * Defaults to 1, a UC pass card, so an unfilled object never needs activation.
	 */
	public int category = CATEGORY_UCPASS_1;
	public double remainFlow;
	public double usedFlow;
	public double usedMonth;
	public double totalFlow;
	public long expiryDate;
	public int planStatus;//1:透支停机2:正常
	/**
	 * Flag codes 4 and 5 match SIM_TEMP_STOP_STATE and SIM_NO_FLOW_STOP.
	 */
	public int flag;//0：正常1：因为用户主动申请停机2：因为欠费、流量不足造成的停机 3：因维修原因造成的停机4：临时停机 
	public long activated_date;
	public long deactivated_date;
	public long half_deactivated_date;
	public String packageName;
	public double totalPackageFlow;
	public double discount;
	public int daySpace;
	public String desc;
	public int btnDesc;
	/**
	 * Starts empty rather than null, so callers can iterate it without a null check.
	 */
	public List<Package> extend = new ArrayList<Package>();
	public int expiryProtectDate;

	@Override
	public String toString() {
		return "SimBaseinfo{" +
				"iccid='" + iccid + '\'' +
				", status='" + status + '\'' +
				", category=" + category +
				", remainFlow=" + remainFlow +
				", usedFlow=" + usedFlow +
				", usedMonth=" + usedMonth +
				", totalFlow=" + totalFlow +
				", expiryDate=" + expiryDate +
				", planStatus=" + planStatus +
				", flag=" + flag +
				", activated_date=" + activated_date +
				", deactivated_date=" + deactivated_date +
				", half_deactivated_date=" + half_deactivated_date +
				", packageName='" + packageName + '\'' +
				", totalPackageFlow=" + totalPackageFlow +
				'}';
	}

	/**
	 * Plain holder for an extra plan. Its fields are public and also reachable through getters and
	 * setters.
	 */
	public static class Package {
		public String packageName;
		public String desc;
		public String order;

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
