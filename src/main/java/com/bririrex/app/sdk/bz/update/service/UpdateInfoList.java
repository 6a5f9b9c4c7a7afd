package com.bririrex.app.sdk.bz.update.service;

import java.util.ArrayList;

/**
 * 待下载的升级信息列表
 */
public class UpdateInfoList<E> extends ArrayList<E> {
}
