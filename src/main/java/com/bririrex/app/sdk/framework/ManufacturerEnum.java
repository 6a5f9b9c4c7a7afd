/*
 * Lists the known device makers with their model and protocol apiType, and resolves a maker and
 * model pair to one entry.
 */
package com.bririrex.app.sdk.framework;

public enum ManufacturerEnum{

	//厂商名称，型号，所使用的协议类型
	
	VYOU_WIFI_NOR("vYou Technology","DDPai M5",0), 
	NVT_WIFI_NOR("nvt","",1), 
	NPD_WIFI_NOR("npd","DDPai S601",2),
	DOD_WIFI_NOR("dod","",1),
	DOD_WIFI_HUM("dod","humae",1),
	Unknown("unknown","unknown",0);

	
	private ManufacturerEnum(String mfgr, String model,int apiType) {
		this.mfgr = mfgr;
		this.model = model;
		this.apiType = apiType;
	}

	public String mfgr;

	public String model;
	
	public int apiType;

	/**
	 * Scans in declaration order and compares case-insensitively. An exact maker and model match
	 * returns at once, a maker-only match keeps the last such entry, and no maker match gives
	 * VYOU_WIFI_NOR. For example, ("DOD","x") returns DOD_WIFI_HUM and ("dod","") returns
	 * DOD_WIFI_NOR.
	 */
	public static ManufacturerEnum getInfo(String makerName, String model){
		ManufacturerEnum[] all = ManufacturerEnum.values();
		ManufacturerEnum result = VYOU_WIFI_NOR;
		for (int i = 0; i < all.length; i++) {
			if(all[i].mfgr.equalsIgnoreCase(makerName)){
				result = all[i];
				if(all[i].model.equalsIgnoreCase(model)){
					return all[i];
				}
			}
		}
		
		return result;
	}
}
