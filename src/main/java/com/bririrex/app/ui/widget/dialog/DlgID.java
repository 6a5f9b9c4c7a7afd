/*
 * String keys that name single dialogs. Every value is distinct and equals its constant's name in
 * lower case.
 */
package com.bririrex.app.ui.widget.dialog;

public class DlgID {

	/**
	 * General waiting, single-button, no-button and format dialogs.
	 */
	public final static String GENERAL_WAITING_DLG = "general_waiting_dlg";
	public final static String GENERAL_SINGLE_BUTTON_DLG = "general_single_button_dlg";
	public final static String GENERAL_NO_BUTTON_DLG = "general_no_button_dlg";
	public final static String FORMAT_SDCARD_DLG = "format_sdcard_dlg";
	public final static String WAITING_CANCEL_DLG = "waiting_cancel_dlg";

	/**
	 * Keys for nvt_rec_start, storage format waiting, delayed operation and factory reset dialogs.
	 */
	public final static String NVT_REC_START_DLG = "nvt_rec_start_dlg";
	public final static String SDCARD_STORAGE_FORMAT_WAIT = "sdcard_storage_format_wait";
	public final static String DELAY_OPERATE_DLG = "delay_operate_dlg";
	public final static String RESET_FACTORY_DLG = "reset_factory_dlg";

	/**
	 * SIM activation and data-flow dialogs.
	 */
	public final static String SIM_FIRST_ACTIVATE_SUCCESS_DLG = "sim_first_activate_success_dlg";
	public final static String SIM_FLOW_HANDLE_SUCCESS_DLG = "sim_flow_handle_success_dlg";
	public final static String SIM_DAY_FLOW_SETTING_DLG = "sim_day_flow_setting_dlg";

	// 用于删除回放文件的提示对话框
	public final static String CONFIRM_DELETE_FILE_DLG = "confirm_delete_file_dlg";
	// 用于删除资源Fragment下载任务的提示对话框
	public final static String CONFIRM_DELETE_RESFRAGMENT_DLG = "confirm_delete_resfragment_dlg";
	/**
	 * Download progress and stop-confirmation dialogs.
	 */
	public final static String DOWNLOAD_FILE_DLG = "download_file_dlg";
	public final static String DOWNLOAD_STOP_CONFIRM_DLG = "download_stop_confirm_dlg";

	public final static String DOWNLOAD_UPDATE_AFFIRM_DLG_ID = "download_update_affirm_dlg_id";

	/**
	 * Device deletion, network switch, gsensor setting and camera alarm dialogs.
	 */
	public final static String DELETE_DEVCIE_CONFIRM_DLG = "delete_devcie_confirm_dlg";
	public final static String NETWORK_SWITCH_CONFIRM_DLG = "network_switch_confirm_dlg";
	public final static String CAR_SETTING_GSENSOR_DLG = "car_setting_gsensor_dlg";
	public final static String CAMERA_ALARM_DLG = "camera_alarm_dlg";
}
