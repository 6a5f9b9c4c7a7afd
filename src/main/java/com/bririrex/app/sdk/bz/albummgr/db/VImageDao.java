/*
 * Stores and queries VImage rows through a generated DAO taken from the app-wide session in
 * AppLib, and keeps the Android media store in step with those rows. Almost every query joins
 * conditions with AND on album id, type, download-finished, deleted and favourite flags. It then
 * returns the list, caps it with limit, takes its first element, or counts it. No query sets an
 * order, so the "first" row and the rows kept by a limit follow the database's own row order.
 * scanFileByPath uses isContainPath on the same table to decide which scanned paths to remove from
 * the system image index.
 */
package com.bririrex.app.sdk.bz.albummgr.db;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.albummgr.mode.VImage;
import com.bririrex.app.sdk.provider.DbDao;
import com.bririrex.app.sdk.sharedata.VSingleFile;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends DbDao, which supplies the context and TAG used below; the one-argument insert, queryAll
 * and update override DbDao's methods.
 */
public class VImageDao extends DbDao<VImage>{

	/**
	 * Generated DAO for the VImage table; every read, write and delete in this class goes through
	 * it.
	 */
	private final com.bririrex.app.sdk.bz.albummgr.mode.VImageDao vImageDao;
	
	public VImageDao(Context context) {
		super(context);
		// AppLib's daoSession must already be set up before this constructor runs, since the DAO
		// is fetched from it here and kept for the object's life.
		vImageDao = AppLib.getInstance().daoSession.getVImageDao();
	}

	@Override
	public void insert(VImage loc) {
		// Delegates with isSync false; the two-argument overload inserts the same way either way.
		insert(loc, false);
	}
	
	public void insert(VImage loc, boolean isSync) {
		// Logs the call stack with the item's name first, so the log shows which caller created
		// each row.
		LogcatUtils.printStack("insertVImage", loc.getName());
		vImageDao.insert(loc);
	}
	
	/**
	 * Loads the whole table, including rows not yet downloaded or flagged deleted, the same as
	 * queryAll().
	 */
	public List<VImage> queryAll(boolean isSync) {
		return vImageDao.loadAll();
	}
	
	@Override
	public List<VImage> queryAll() {
		return vImageDao.loadAll();
	}
	
	public void deleteAll() {
		vImageDao.deleteAll();
	}
	/**查询所有已下载文件*/
	public List<VImage> queryAllExist() {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list;
	}
	/**查询最大数*/
	public List<VImage> queryTopSizeExist(int topSize) {
		List<VImage> list = vImageDao.queryBuilder()
					.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
					com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
					.limit(topSize).build().list();
		return list;
	}
	/**查询指定类型的已下载文件，最大数*/
	public List<VImage> queryTopSizeExistExcludeType(int topSize, int excludeVType) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(excludeVType),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
				.limit(topSize).build().list();
		return list;
	}
	/**查询指定类型的所有已下载文件*/
	public List<VImage> queryAllExistExcludeType(int excludeVType) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(excludeVType),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
				.build().list();
		return list;
	}
	/**查询某相册指定类型的所有已下载文件*/
	public List<VImage> queryAllExistAlbumIdExcludeType(long albumId, int excludeVType) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(excludeVType),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
				.build().list();
		return list;
	}
	/**去除超长图*/
	private List<VImage> removeLongPic(List<VImage> list) {
		List<VImage> result = new ArrayList<VImage>();
		for (VImage image : list) {
			if(image.getName().contains(VSingleFile.SFKey.snapshot_drive_score.getName())
					|| image.getName().contains(VSingleFile.SFKey.snapshot_drive_track.getName())
					|| image.getName().contains("ST_")){
				continue;
			}
			result.add(image);
		}
		return result;
	}
	
	/**查询一个所有文件*/
	public VImage queryOneExist() {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list.isEmpty() ? null : list.get(0);
	}
	/**查询所有数量*/
	public int queryCountExist() {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list.isEmpty() ? 0 : list.size();
	}

	/**查询相册下的所有文件*/
	public List<VImage> queryAllByAlbumId(long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list;
	}
	/**查询相册下的所有文件,排除收藏*/
	public List<VImage> queryAllByAlbumIdAndUnFave(long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsFave.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list;
	}
	/**查询相册下被删除的文件*/
	public List<VImage> queryDeletesByAlbumId(long albumId, int type) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsFave.eq(false))
						.build().list();
		return list;
	}
	
	/**查询需要下载文件*/
	public List<VImage> queryUndownByAlbumId(long albumId, int type) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false)).build().list();
		return list;
	}
	
	/**查询相册下未下载且未删除的文件*/
	public List<VImage> queryUndownAndDelByAlbumId(long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list;
	}
	/**查询相册下已下载且未删除的文件，最大数*/
	public List<VImage> queryUndownAndDelByAlbumId(long albumId, int topCount) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
						.limit(topCount).build().list();
		return list;
	}
	/**查询相册和类型下的最大数需要下载文件*/
	public List<VImage> queryTopSizeByAlbumIdAndType(long albumId, int topCount, int type) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
						.limit(topCount).build().list();
		return list;
	}
	/**查询相册和类型需要下载文件*/
	public List<VImage> queryImageByAlbumIdAndType(long albumId, int type) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
						.build().list();
		return list;
	}
	/**查询相册下的文件数量*/
	public int queryNeedDownCountByAlbumId(long albumId) {
		// Counts the album's rows that are neither downloaded nor deleted. An empty result
		// gives 0.
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
				.build().list();
		return list.isEmpty() ? 0 : list.size();
	}
	/**查询相册下的最大数所有文件*/
	public List<VImage> queryTopSizeByAlbumId(long albumId, int topCount) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId))
				.limit(topCount).build().list();
		return list;
	}
	/**查询相册下第一个文件*/
	public VImage queryOneByAlbumId(long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId))
				.build().list();
		return list.isEmpty() ? null : list.get(0);
	}
	/**查询相册下总数*/
	public int queryCountByAlbumId(long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId))
				.build().list();
		return list.size();
	}
	/**根据收藏状态查询所有*/
	public List<VImage> queryAllExistFave(boolean isfave, long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsFave.eq(isfave),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId))
						.build().list();
		return list;
	}
	/**根据收藏状态查询设置最大数*/
	public List<VImage> queryTopSizeExistFave(boolean isfave, int topSize, long albumId) {
		// Like queryAllExistFave, only downloaded rows are returned, and at most topSize of them.
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsFave.eq(isfave),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId))
						.limit(topSize).build().list();
		return list;
	}
	/**查询相册下指定类型所有文件*/
	public List<VImage> queryAllExistByType(int type, long albumId) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false)).build().list();
		return list;
	}
	/**查询相册下指定类型最大数所有文件*/
	public List<VImage> queryTopSizeExistByType(int type, long albumId, int topCount) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false))
						.limit(topCount).build().list();
		return list;
	}
	
	/**根据创建时间查询一个已下载文件*/
	public VImage queryOneExistByCreatTime(long creatTime,String prifix) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.CreateTime.eq(creatTime)).build().list();
		if(list.isEmpty()){
			return null;
		}
		VImage tmpImage = null;
		for (VImage vImage : list) {
			String localName = FileUtils.getFileName(vImage.getLocalUrl());
			// The part before the first underscore is compared as a whole. For example, a file
			// named "A_123.jpg" matches prifix "A", a name with no underscore is compared in full,
			// and "AB_1.jpg" does not match "A".
			String[] names = localName.split("_");
			if(names[0].equals(prifix)){
				tmpImage = vImage;
				break;
			}
		}
		return tmpImage;
	}
	/**根据类型查询数量*/
	public int queryCountExistByType(int type) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Type.eq(type),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDeleted.eq(false),
						com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(true))
						.build().list();
		return list.size();
	}
	/**根据本地路径查询*/
	public VImage queryByFilePath(String path) {
		return queryByFilePath(path, false);
	}
	/**
	 * Exact LocalUrl match with no flag conditions; returns the first row found, or null.
	 */
	public VImage queryByFilePath(String path, boolean isSync) {
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.LocalUrl.eq(path))
						.build().list();
		return list.isEmpty() ? null : list.get(0);
	}
	/**根据文件名查询*/
	public VImage queryByFileName(String name) {
		// Exact Name match with no flag conditions; returns the first row, or null.
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.Name.eq(name))
						.build().list();
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int update(VImage loc) {
		// A row without an id is only logged and skipped; the result is 0 whether or not an update
		// ran.
		if(loc.getId() == null){
			VLog.i(TAG, "id is null");
			return 0;
		}
		vImageDao.update(loc);
		return 0;
	}
	
	public int updateByLocalUrl(VImage loc) {
		// Writes the entity by its key like update, but has no null-id check; returns 0.
		vImageDao.update(loc);
		return 0;
	}
	
	public int deleteImageByFilePath(String filePath) {
		LogcatUtils.printStack("deleteImageByFilePath", filePath);
		// Rows are removed in SQL, then the session's cached entities are detached, so later loads
		// do not return the deleted rows.
		vImageDao.queryBuilder()
		.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.LocalUrl.eq(filePath))
		.buildDelete()
		.executeDeleteWithoutDetachingEntities();
		vImageDao.detachAll();
		// Returns 0 whatever the number of rows removed.
		return 0;
	}
	
	public void scanFileByPath(String[] path){
		// The whole method does nothing unless GlobalConfig enables scanning; a null or empty
		// array is also ignored.
		if(!GlobalConfig.isSupportScanMobileImg()){
			return;
		}
		if(path != null && path.length > 0){
			try {
				// Asks the platform scanner to index all given paths at once, with no MIME types
				// and no completion callback.
				MediaScannerConnection.scanFile(context, path, null, null);
				for (String string : path) {
					Uri uri = Uri.fromFile(new File(string));
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					// Each path is also broadcast as a single-file scan request through the
					// application context.
					AppLib.getInstance().appContext.sendBroadcast(intent);
					//不在本地库中的文件，从系统图库中删除
					if(!isContainPath(string)){
						// Selects media-store image entries whose DATA column equals the scanned
						// path, passed as a bound argument.
						String where = android.provider.MediaStore.Images.Media.DATA+"=?";
						Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						context.getContentResolver();
						// The delete goes through RePlugin's provider client with the plugin
						// context, removing the image entry for a path this table does not hold.
						PluginProviderClient.delete(RePlugin.getPluginContext(),externalContentUri, where, new String[]{string});
					}
				}
			} catch (Exception e) {
				// The try wraps the whole loop, so an exception on one path logs and skips every
				// path after it.
				VLog.e("VImageDao.scanFileByPath", e);
			}
		}
	}
	
	public int deleteNoneDownload(long albumId) {
		// Deletes the album's undownloaded rows in SQL; no detachAll follows here, so entities
		// already loaded in the session keep their cached state.
		LogcatUtils.printStack("deleteNoneDownload", albumId);
		vImageDao.queryBuilder()
		.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.AlbumsId.eq(albumId),
				com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.IsDownFinish.eq(false))
		.buildDelete()
		.executeDeleteWithoutDetachingEntities();
		return 0;
	}
	
	/**根据本地路径查询*/
	public boolean isContainPath(String path) {
		// True only when some row's LocalUrl equals path; the query already requires equality, and
		// the first row's value is checked again with String.equals.
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.LocalUrl.eq(path))
						.build().list();
		if(list.isEmpty())
			return false;
		
		if(list.get(0).getLocalUrl().equals(path))
			return true;
		
		return false;
	}
	/**修改某个文件路径*/
	public int updatePath(String oldPath, String path) {
		// Nothing is updated when no row has oldPath. Only the first matching
		// row is moved to the new path.
		List<VImage> list = vImageDao.queryBuilder()
				.where(com.bririrex.app.sdk.bz.albummgr.mode.VImageDao.Properties.LocalUrl.eq(oldPath))
						.build().list();
		if(list.isEmpty()){
			return 0;
		}
		VImage image = list.get(0);
		image.setLocalUrl(path);
		// Writes the changed entity back by its key; the method returns 0 whether or not a row was
		// found.
		vImageDao.update(image);
		return 0;
	}
	
}
