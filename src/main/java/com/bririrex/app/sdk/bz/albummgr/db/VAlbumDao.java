/*
 * Exposes albums through the common DbDao interface by delegating each call to the VAlbumDao from
 * the application's dao session, obtained once in the constructor.
 */
package com.bririrex.app.sdk.bz.albummgr.db;

import android.content.Context;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.albummgr.mode.VAlbum;
import com.bririrex.app.sdk.provider.DbDao;

import java.util.List;

public class VAlbumDao extends DbDao<VAlbum> {
	
	private com.bririrex.app.sdk.bz.albummgr.mode.VAlbumDao vAlbumDao;
	
	public VAlbumDao(Context context) {
		super(context);
		vAlbumDao = AppLib.getInstance().daoSession.getVAlbumDao();
	}

	@Override
	public void insert(VAlbum item) {
		vAlbumDao.insert(item);
	}

	@Override
	public int update(VAlbum item) {
		vAlbumDao.update(item);
		// Reports 0 after every update.
		return 0;
	}

	@Override
	public List<VAlbum> queryAll() {
		return vAlbumDao.loadAll();
	}
	
	public VAlbum queryFirstById(long id){
		return vAlbumDao.load(id);
	}

}
