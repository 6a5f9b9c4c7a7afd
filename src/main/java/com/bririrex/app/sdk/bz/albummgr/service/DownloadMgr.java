/*
 * Keeps one DeviceDownloadMgr per device album id in deviceMgrs and routes every download
 * operation to the right one. List operations (download, canel, delete, remove) group their files
 * by album id in initGroup. doGroupOperate then hands each group to that id's manager, creating a
 * fallback manager when none matches. Every manager built here gets the shared downloadListener,
 * which passes each event on to the registered listeners whose device and type match. Per-device
 * queries return false, null or do nothing until createDeviceDownloadMgr has been called for that
 * device.
 */
package com.bririrex.app.sdk.bz.albummgr.service;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.api.AbsApi;
import com.bririrex.app.sdk.api.RemoteOptor;
import com.bririrex.app.sdk.bz.albummgr.FileDownloadListener;
import com.bririrex.app.sdk.bz.albummgr.mode.FileLoadInfo;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.bean.VTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地资源下载
 */
public class DownloadMgr {
	public static final String TAG = "DownloadMgr";
	/**
	 * Operation codes used only by doGroupOperate's switch to pick which DeviceDownloadMgr method
	 * each file group goes to.
	 */
	private static final int OPT_TYPE_DOWN = 0;
	private static final int OPT_TYPE_CANCEL = 1;
	private static final int OPT_TYPE_DELETE = 2;
	private static final int OPT_TYPE_REMOVE = 3;
	/**
	 * KEY: 设备相册id, 保证每个dev下载单独的队列
	 * */
	HashMap<Long, DeviceDownloadMgr> deviceMgrs = new HashMap<Long, DeviceDownloadMgr>();
	/**
	 * Read once from AppLib in the constructor and passed to every DeviceDownloadMgr created here,
	 * so reassigning AppLib's field later does not reach managers built earlier.
	 */
	private LocalResService localResMgr;
	/**
	 * A HashSet, so a listener equal to one already held is kept once; call() holds this set's
	 * lock while dispatching, so register and unregister wait for a dispatch in progress.
	 */
	private HashSet<FileDownloadListener> listeners = new HashSet<FileDownloadListener>();
	
	/**
	 * 将下载事件分发给匹配设备和类型的已注册监听
	 * */
	protected FileDownloadListener downloadListener = new FileDownloadListener() {

		// callType 0 to 4 maps to onStart, onFinish, onDownloadSizeChanged, onDownError and
		// onCanceled. A listener with a null dev accepts every device, and type -1 accepts every
		// file type. For example, a listener with dev null and type -1 receives every event.
		private void call(int callType, FileLoadInfo fileInfo) {
			synchronized (listeners) {
				for (FileDownloadListener listener : listeners) {
					// Devices are compared by reference, so a listener only matches events
					// carrying the very same Device instance.
					if (listener.dev != null && listener.dev != fileInfo.dev) {
						continue;
					}
					if (listener.type == -1 || listener.type == fileInfo.type) {
						switch (callType) {
							case 0:
								// Each callback is wrapped on its own, so an exception from one
								// listener is logged and the remaining listeners are still called.
								try {
									listener.onStart(fileInfo);
								} catch (Exception e) {
									VLog.e(TAG, "callType " + callType, e);
								}
								break;
							case 1:
								try {
									listener.onFinish(fileInfo);
								} catch (Exception e) {
									VLog.e(TAG, "callType " + callType, e);
								}
								break;
							case 2:
								try {
									listener.onDownloadSizeChanged(fileInfo);
								} catch (Exception e) {
									VLog.e(TAG, "callType " + callType, e);
								}
								break;
							case 3:
								try {
									listener.onDownError(fileInfo);
								} catch (Exception e) {
									VLog.e(TAG, "callType " + callType, e);
								}
								break;
							case 4:
								try {
									listener.onCanceled(fileInfo);
								} catch (Exception e) {
									VLog.e(TAG, "callType " + callType, e);
								}
								break;
						}
					}
				}
			}
		}

		@Override
		public void onStart(final FileLoadInfo vfile) {
			call(0, vfile);
		}

		@Override
		public void onFinish(final FileLoadInfo vfile) {
			call(1, vfile);
		}

		@Override
		public void onDownloadSizeChanged(final FileLoadInfo vfile) {
			call(2, vfile);
		}

		@Override
		public void onDownError(final FileLoadInfo vfile) {
			call(3, vfile);
		}

		@Override
		public void onCanceled(FileLoadInfo vfile) {
			call(4, vfile);
		}

	};
	
	public DownloadMgr() {
		localResMgr = AppLib.getInstance().localResMgr;
	}
	
	/**
	 * Idempotent per album id: a second call for the same device does nothing. A new manager
	 * immediately gets update() for its device so that its resource list is requested.
	 */
	public void createDeviceDownloadMgr(Device dev) {
		synchronized (deviceMgrs) {
			long albumsId = VAlbum.getIdByDevice(dev);
			if (!deviceMgrs.containsKey(albumsId)) {
				VLog.i(TAG, "createDeviceDownloadMgr  ssid:"+dev.macAddr+" ,albumId:"+albumsId);
				DeviceDownloadMgr mgr = new DeviceDownloadMgr(localResMgr, dev, albumsId, downloadListener);
				deviceMgrs.put(albumsId, mgr);
				update(mgr.device);
			}
		}
	}
	
	/**
	 * An unknown device is a no-op; otherwise the manager is taken out of the map before destory()
	 * runs on it.
	 */
	public void destoryDeviceDownloadMgr(Device dev) {
		synchronized (deviceMgrs) {
			long albumsId = VAlbum.getIdByDevice(dev);
			if (deviceMgrs.containsKey(albumsId)) {
				DeviceDownloadMgr mgr = deviceMgrs.remove(VAlbum.getIdByDevice(dev));
				mgr.destory();
			}
		}
	}

	/**
	 * Returns true both when the device has no manager and when its manager's isDownloading flag
	 * is false.
	 */
	public boolean isDownloadStop(Device dev) {
		DeviceDownloadMgr mgr = deviceMgrs.get(VAlbum.getIdByDevice(dev));
		if (mgr != null) {
			return !mgr.isDownloading;
		}
		return true;
	}
	
	/**
	 * 是否在下载中
	 * */
	public boolean isDownloading(VBaseFile vfile) {
		if (vfile == null) {
			return false;
		}
		// The file's album id picks the manager; a file whose album has no manager is reported as
		// not downloading.
		DeviceDownloadMgr mgr = deviceMgrs.get(vfile.getAlbumsId());
		if (mgr != null) {
			return mgr.handler.isDownloading(vfile);
		}
		return false;
	}
	
	/**
	 * 是否正在下载或在待下载列表
	 * */
	public boolean isOnDownList(VBaseFile vfile) {
		if (vfile == null) {
			return false;
		}
		DeviceDownloadMgr mgr = deviceMgrs.get(vfile.getAlbumsId());
		if (mgr != null) {
			return mgr.isOnDownList(vfile);
		}
		return false;
	}
	
	/**获取文件的下载信息*/
	public FileLoadInfo getFileLoadInfo(VBaseFile vfile) {
		if (vfile == null) {
			return null;
		}
		// Only the manager's current video or image load info is checked, and only when its
		// localPath equals the file's local URL. A file that is queued but not the one being
		// loaded therefore gets null.
		DeviceDownloadMgr mgr = deviceMgrs.get(vfile.getAlbumsId());
		if (mgr != null) {
			if (vfile.isVideoFile()) {
				if (mgr.handler.videoLoadInfo.localPath.equals(vfile.getLocalUrl())) {
					return mgr.handler.videoLoadInfo;
				}
			} else {
				if (mgr.handler.imageLoadInfo.localPath.equals(vfile.getLocalUrl())) {
					return mgr.handler.imageLoadInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * 手机存储有权限时, 向设备发送资源查询命令
	 * dev为null时查询所有设备
	 */
	public void update(final Device dev) {
		VLog.i(TAG, "update"+ StorageMgr.changeAlbumNeedUpdate);
		// Nothing is built while StorageMgr.changeAlbumNeedUpdate is true or
		// HicarState.ispermissionsSuccess is false.
		if(!StorageMgr.changeAlbumNeedUpdate){
			if (HicarState.ispermissionsSuccess) {
				new VTask<Void, Void>() {

					@Override
					protected Void doBackground(Void params) {

						// With dev null, both RES_EVENT_QUERY and RES_EVENT_QUERY_REAR are sent
						// synchronously to each known device in turn; otherwise only the given
						// device's manager gets them.
						if (dev == null) {
							// Iterates a copy so the map's lock is not held across the synchronous
							// device commands.
							Collection<DeviceDownloadMgr> values = copyDeviceMgrs();
							Iterator<DeviceDownloadMgr> iterator = values.iterator();
							while (iterator.hasNext()) {
								DeviceDownloadMgr mgr = iterator.next();
								RemoteOptor.synSendCtrlCmd(mgr.device, AbsApi.RES_EVENT_QUERY, null);
								RemoteOptor.synSendCtrlCmd(mgr.device, AbsApi.RES_EVENT_QUERY_REAR, null);
							}
						} else {
							DeviceDownloadMgr mgr = deviceMgrs.get(VAlbum.getIdByDevice(dev));
							if (mgr != null) {
								RemoteOptor.synSendCtrlCmd(mgr.device, AbsApi.RES_EVENT_QUERY, null);
								RemoteOptor.synSendCtrlCmd(mgr.device, AbsApi.RES_EVENT_QUERY_REAR, null);
							}
						}
						return null;
					}

					@Override
					protected void doPost(Void result) {
						// doPost only forwards to finishQuery, which is empty here.
						finishQuery(result);
					}

					protected void finishQuery(Void data) {
					}
				};
			}
		}
	}
	
	/**
	 * 更新 文件信息
	 * @param fileList 文件列表
	 * @param isSync 是否需要和设备同步
	 * @param isLocal 是否是从本地 获取资源
	 */
	public void updateFiles(final Device dev, List<VBaseFile> fileList, boolean isSync, boolean isLocal) {
		DeviceDownloadMgr mgr = deviceMgrs.get(VAlbum.getIdByDevice(dev));
		if (mgr != null) {
			// File lists that did not come from local storage are first synced back to the device,
			// except for devices whose devApiType is 2. After that the manager's own updateFiles
			// runs in every case.
			if(!isLocal&&dev.devApiType!=2) {
				mgr.syncData2Device(fileList);
			}
			mgr.updateFiles(fileList, isSync, isLocal);
		} else {
			VLog.e(TAG, "mgr = null");
		}
	}
	
	/**
	 * A copy of the device managers taken under the map's lock, so it can be iterated while
	 * managers are added.
	 */
	private List<DeviceDownloadMgr> copyDeviceMgrs() {
		synchronized (deviceMgrs) {
			return new ArrayList<DeviceDownloadMgr>(deviceMgrs.values());
		}
	}

	/**
	 * 开始下载
	 * */
	public boolean start(final Device dev) {
		VLog.v(TAG, "start:" + dev);
		// Holds the result in a one-element array. With dev null every manager is started, and the
		// result becomes true once any manager reports isDownloading. Managers after the first
		// true one are still started but no longer checked.
		final boolean[] ret = { false };
		if (dev == null) {
			Collection<DeviceDownloadMgr> values = copyDeviceMgrs();
			Iterator<DeviceDownloadMgr> iterator = values.iterator();
			while (iterator.hasNext()) {
				DeviceDownloadMgr mgr = iterator.next();
				mgr.start();
				if (ret[0] == false) {
					ret[0] = mgr.isDownloading;
				}
			}
		} else {
			DeviceDownloadMgr mgr = deviceMgrs.get(VAlbum.getIdByDevice(dev));
			if (mgr != null) {
				mgr.start();
				ret[0] = mgr.isDownloading;
			}
		}
		return ret[0];
	}
	
	/**
	 * 停止下载, dev为null时停止所有
	 * */
	public void stop(final Device dev) {
		VLog.v(TAG, "stop" + dev);
		// A null dev stops every manager, working from a copy of the map as start() does.
		if (dev == null) {
			Collection<DeviceDownloadMgr> values = copyDeviceMgrs();
			Iterator<DeviceDownloadMgr> iterator = values.iterator();
			while (iterator.hasNext()) {
				DeviceDownloadMgr mgr = iterator.next();
				mgr.stop();
			}
		} else {
			DeviceDownloadMgr mgr = deviceMgrs.get(VAlbum.getIdByDevice(dev));
			if (mgr != null) {
				mgr.stop();
			}
		}
	}
	
	/**
	 * 下載指定项
	 * */
	public void download(final List<VBaseFile> vfileLists) {
		// Null is ignored; an empty list yields an empty grouping, so no manager is called.
		if (vfileLists == null) {
			return;
		}
		HashMap<Long, List<VBaseFile>> value = initGroup(vfileLists);
		doGroupOperate(OPT_TYPE_DOWN, value);
	}

	/** 取消指定项下载,但不会删除 */
	public void canel(final List<VBaseFile> vfileLists) {
		if (vfileLists == null) {
			return;
		}
		HashMap<Long, List<VBaseFile>> value = initGroup(vfileLists);
		doGroupOperate(OPT_TYPE_CANCEL, value);
	}

	/** 删除指定项 */
	public void delete(final List<VBaseFile> vfileLists) {
		if (vfileLists == null) {
			return;
		}
		HashMap<Long, List<VBaseFile>> value = initGroup(vfileLists);
		doGroupOperate(OPT_TYPE_DELETE, value);
	}
	
	/**
	 * 移除指定项
	 * */
	public void remove(final List<VBaseFile> vfileLists) {
		if (vfileLists == null) {
			return;
		}
		HashMap<Long, List<VBaseFile>> value = initGroup(vfileLists);
		doGroupOperate(OPT_TYPE_REMOVE, value);
	}
	
	/**
	 * 分发数据到每个dev的下载队列
	 * */
	private void doGroupOperate(int optType, HashMap<Long, List<VBaseFile>> value) {
		Set<Map.Entry<Long, List<VBaseFile>>> entrySet = value.entrySet();
		// One manager call per album-id group. For example, two files from album 7 and one from
		// album 9 give two calls.
		for (Map.Entry<Long, List<VBaseFile>> dev : entrySet) {
			DeviceDownloadMgr mgr = deviceMgrs.get(dev.getKey());
			if(mgr==null){
				VLog.e(TAG, "doGroupOperate,mgr == null");
				// Files whose album id has no manager go to a fallback manager keyed by
				// VAlbum.getOtherId() with a blank Device. It is put under that id rather than the
				// looked-up key, and an existing fallback under that id is reused.
				synchronized (deviceMgrs) {
					mgr = deviceMgrs.get(VAlbum.getOtherId());
					if (mgr == null) {
						mgr = new DeviceDownloadMgr(localResMgr, new Device(), VAlbum.getOtherId(),downloadListener);
						deviceMgrs.put(VAlbum.getOtherId(), mgr);
					}
				}
			}
			if (mgr != null) {
				switch (optType) {
					case OPT_TYPE_DOWN:
						// The second argument 0 is passed through unchanged to the manager's
						// download.
						mgr.download(dev.getValue(),0);
						break;
					case OPT_TYPE_CANCEL:
						mgr.canel(dev.getValue());
						break;
					case OPT_TYPE_REMOVE:
						mgr.remove(dev.getValue(), true);
						break;
					case OPT_TYPE_DELETE:
						mgr.delete(dev.getValue());
						break;
				}
			}
		}
	}
	
	/**
	 * Builds one list per album id, keeping the input order within each list. For example, files
	 * with album ids 7, 9, 7 give {7: [first, third], 9: [second]}.
	 */
	private HashMap<Long, List<VBaseFile>> initGroup(List<VBaseFile> vfileLists) {
		HashMap<Long, List<VBaseFile>> result = new HashMap<Long, List<VBaseFile>>();
		if (vfileLists == null || vfileLists.isEmpty()) {
			return result;
		}
		for (VBaseFile item : vfileLists) {
			if (result.containsKey(item.getAlbumsId())) {
				result.get(item.getAlbumsId()).add(item);
			} else {
				List<VBaseFile> value = new ArrayList<VBaseFile>();
				value.add(item);
				result.put(item.getAlbumsId(), value);
			}
		}
		return result;
	}
	
	/**
	 * Returns null when no manager has been created for the device's album id.
	 */
	public DeviceDownloadMgr getDeviceDownloadMgr(Device dev) {
		
		return deviceMgrs.get(VAlbum.getIdByDevice(dev));
	}
	
	public void registerListener(FileDownloadListener listener) {
		// Null listeners are ignored, and so is a listener already held, judged by equals and
		// hashCode.
		if (listener == null) {
			return;
		}
		VLog.v(TAG, "registerListener:" + listener);
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				return;
			}
			listeners.add(listener);
		}
	}
	
	public void unRegisterListener(FileDownloadListener listener) {
		// Removing a listener that is not registered leaves the set unchanged.
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
}
