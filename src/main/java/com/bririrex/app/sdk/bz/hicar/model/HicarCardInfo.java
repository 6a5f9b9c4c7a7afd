/*
 * Serializable card model: a card type from the int constants, plus an id, a status and int fields
 * for the main text, info image and button text. Equality and hashing rest on cardId alone, so two
 * cards with the same id count as one card in a set or map even when their other fields differ.
 */
package com.bririrex.app.sdk.bz.hicar.model;

import java.io.Serializable;

public class HicarCardInfo implements Serializable {
	private static final long serialVersionUID = 4496224110846411200L;	
	//卡片类型
	//绿灯已亮提醒
	public static final int GREEN_LIGHTON = 0;
	//有人靠近提醒
	public static final int PEPOLE_NEAR = 1;
	//有车靠近提醒
	public static final int CAR_NEAR = 2;
	//压线提醒
	public static final int LINE_BALL = 3;
	//车辆启动提醒
	public static final int CAR_START = 4;
	public static final int CAR_ANAP = 5;
	//卡片id
	public int cardId = 0;
	//卡片状态
	public int cardStatus = 0;
	//主显信息
	public int mainText;
	//辅显信息图片
	public int infoImage;
	//按钮文字
	public int buttonText;
	
	/**
	 * 以cardId值作为判断依据
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HicarCardInfo other = (HicarCardInfo) obj;
		if (cardId != other.cardId)
			return false;
		return true;
	}
	 
	@Override
	public int hashCode() {
		// Returning cardId keeps hashCode in line with equals, since equal cards always share an
		// id.
		return cardId;
	}

	@Override
	public String toString() {
		return "[HicarCardInfo]{cardId:"+cardId+"}";
	}

}
