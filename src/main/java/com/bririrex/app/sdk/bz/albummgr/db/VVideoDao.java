/*
 * Stores and queries VVideo rows through a generated DAO taken from the app-wide session,
 * filtering mostly on album id, Type and the IsDeleted, IsDownFinish and IsFave flags. The many
 * "Exist" queries mean rows that are not deleted and whose download is finished, while other
 * queries pick undownloaded, deleted or favourite rows for one album. Writes update or delete rows
 * by entity key or by exact LocalUrl match. scanFileByPath also pushes video files into the
 * Android media store through a plugin provider client and a scan broadcast, and it reads this
 * table to decide whether to remove a path's media-store row again.
 */
package com.bririrex.app.sdk.bz.albummgr.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalConfig;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideo;
import com.bririrex.app.sdk.bz.albummgr.mode.VVideoDao.Properties;
import com.bririrex.app.sdk.provider.DbDao;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.video.mc.MediaHelper;

import java.io.File;
import java.util.List;

/**
 * VVideo数据库管理类
 *
 */
public class VVideoDao extends DbDao<VVideo> {
    /**
     * Taken from the session on the AppLib singleton, so that session must exist before this class
     * is constructed; every query and write below goes through this one DAO.
     */
    private final com.bririrex.app.sdk.bz.albummgr.mode.VVideoDao vVideoDao;

    public VVideoDao(Context context) {
        super(context);
        vVideoDao = AppLib.getInstance().daoSession.getVVideoDao();
    }

    @Override
    public void insert(VVideo video) {

        insert(video, true);
    }

    public void insert(VVideo video, boolean notify) {

        vVideoDao.insert(video);
    }

    public List<VVideo> queryAll(boolean needChild) {

        // Returns every row, whatever its deleted, downloaded or favourite flags.
        return vVideoDao.loadAll();
    }

    @Override
    public List<VVideo> queryAll() {
        return vVideoDao.loadAll();
    }

    public void deleteAll() {

        vVideoDao.deleteAll();
    }

    public List<VVideo> queryAllExist() {

        // Conditions passed to where() are joined with AND, so a row must be undeleted and fully
        // downloaded.
        return vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true)).build().list();
    }

    public List<VVideo> queryTopSizeExist(int topSize) {

        // limit caps the count, but there is no ordering clause, so which rows come back is left
        // to the database.
        return vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true)).limit(topSize)
                .build().list();
    }

    /**
     * The where clause keeps only rows whose Type differs from type.
     */
    public List<VVideo> queryTopSizeExistExcludeType(int topSize, int type) {

        return vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true),
                        Properties.Type.notEq(type))
                .limit(topSize).build().list();
    }

    public List<VVideo> queryAllExistAlbumIdExcludeType(long albumId, int type) {
        // Album-scoped form of queryAllExistExcludeType: undeleted, downloaded rows of albumId
        // whose Type is not type.
        return vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true),
                        Properties.AlbumsId.eq(albumId),Properties.Type.notEq(type)
                        ).build().list();
    }

    public List<VVideo> queryAllExistExcludeType(int type) {

        return vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true),
                        Properties.Type.notEq(type))
                .build().list();
    }

    public VVideo queryOneExist() {

        // Loads every matching row only to return the first; null when nothing matches.
        List<VVideo> album = vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true)).build().list();
        if (album.isEmpty()) {
            return null;
        }
        return album.get(0);
    }

    public int queryCountExist() {

        List<VVideo> vVideos = vVideoDao.queryBuilder()
                .where(Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true)).build().list();
        // Gives the same result as size() alone; for example, three matching rows give 3 and none
        // give 0.
        if (!vVideos.isEmpty()) {
            return vVideos.size();
        }
        return 0;
    }

    public List<VVideo> queryDeletesByAlbumId(long albumId, int videoType) {
        // Selects deleted, non-favourite rows of one album and type; download state is not
        // checked.
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsFave.eq(false),
                        Properties.Type.eq(videoType), Properties.IsDeleted.eq(true))
                .build().list();
    }

    public List<VVideo> queryUndownByAlbumId(long albumId, int type) {
        // Unlike queryVideoByAlbumIdAndType, deleted rows are included here as long as their
        // download is unfinished.
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.Type.eq(type), Properties.IsDownFinish.eq(false))
                .build().list();
    }


    public List<VVideo> queryDownAndUnDelByAlbumIdAndUnFave(long albumId) {
        // Downloaded, undeleted rows of the album that are not favourites.
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(true),
                        Properties.IsFave.eq(false), Properties.IsDeleted.eq(false))
                .build().list();
    }

    public List<VVideo> queryDownAndUnDelByAlbumId(long albumId) {
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(true), Properties.IsDeleted.eq(false))
                .build().list();
    }

    public List<VVideo> queryDownAndUnDelByAlbumId(long albumId, int topSize) {
        // Same filter as the one-argument form, capped at topSize rows.
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(true), Properties.IsDeleted.eq(false))
                .limit(topSize).build().list();
    }

    public List<VVideo> queryTopSizeByAlbumIdAndType(long albumId, int topSize, int videoType) {
        // Picks rows of the album and type that are not yet downloaded and not deleted, at most
        // topSize of them.
        return vVideoDao.queryBuilder().
                where(Properties.AlbumsId.eq(albumId), Properties.Type.eq(videoType),
                        Properties.IsDownFinish.eq(false), Properties.IsDeleted.eq(false))
                .limit(topSize).build().list();
    }

    public List<VVideo> queryAllVideoByAlbumIdAndType(long albumId, int VideoType) {
        // No flag filter: deleted and undownloaded rows are returned too.
        return vVideoDao.queryBuilder().
                where(Properties.AlbumsId.eq(albumId), Properties.Type.eq(VideoType)).build().list();
    }

    public List<VVideo> queryTopSizeByAlbumIdAndTypeDownloadEnd(long albumId, int Type) {
        // No limit is applied; all downloaded, undeleted rows of the album and type are returned.
        return vVideoDao.queryBuilder().
                where(Properties.AlbumsId.eq(albumId), Properties.Type.eq(Type),
                        Properties.IsDeleted.eq(false),
                        Properties.IsDownFinish.eq(true))
                .build().list();
    }

    public List<VVideo> queryByAlbumIdAndTypeDownloadDelete(long albumId, int Type) {
        // Only rows that are both deleted and never finished downloading.
        return vVideoDao.queryBuilder().
                where(Properties.AlbumsId.eq(albumId), Properties.Type.eq(Type),
                        Properties.IsDeleted.eq(true),
                        Properties.IsDownFinish.eq(false))
                .build().list();
    }


    public List<VVideo> queryVideoByAlbumIdAndType(long albumId, int type) {
        // Same filter as queryTopSizeByAlbumIdAndType, without the limit.
        return vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(false), Properties.Type.eq(type),
                        Properties.IsDeleted.eq(false))
                .build().list();
    }

    /**
     * Counts rows of the album that are neither downloaded nor deleted, whatever their type.
     */
    public int queryNeedDownCountByAlbumId(long albumId) {

        List<VVideo> vVideos = vVideoDao.queryBuilder()
                .where(Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(false),
                        Properties.IsDeleted.eq(false)).build().list();
        // Same result as size() alone: 0 for an empty list.
        if (!vVideos.isEmpty()) {
            return vVideos.size();
        }
        return 0;
    }

    public List<VVideo> queryTopSizeByAlbumId(long albumId, int topSize) {
        // No flag filter, at most topSize rows of the album.
        return vVideoDao.queryBuilder().where(Properties.AlbumsId.eq(albumId)).limit(topSize).build().list();
    }

    public VVideo queryOneByAlbumId(long albumId) {
        // First row of the album regardless of flags, or null when the album has none.
        List<VVideo> album = vVideoDao.queryBuilder().where(Properties.AlbumsId.eq(albumId)).build().list();
        if (album.isEmpty()) {
            return null;
        }
        return album.get(0);
    }

    public int queryCountByAlbumId(long albumId) {
        // Counts every row of the album, deleted and undownloaded ones included.
        List<VVideo> album = vVideoDao.queryBuilder().where(Properties.AlbumsId.eq(albumId)).build().list();
        return album.size();
    }

    public List<VVideo> queryAllExistFave(boolean isFave, long albumId) {
        // isFave chooses between favourites and non-favourites; either way only downloaded,
        // undeleted rows of the album come back.
        return vVideoDao.queryBuilder()
                .where(Properties.IsFave.eq(isFave), Properties.IsDeleted.eq(false),
                        Properties.IsDownFinish.eq(true), Properties.AlbumsId.eq(albumId))
                .build().list();
    }

    /**
     * Like queryAllExistFave, only downloaded rows are returned, and at most topSize of them.
     */
    public List<VVideo> queryTopSizeExistFave(boolean isFave, int topSize, long albumId) {
        return vVideoDao.queryBuilder()
                .where(Properties.IsFave.eq(isFave), Properties.IsDeleted.eq(false),
                        Properties.IsDownFinish.eq(true), Properties.AlbumsId.eq(albumId))
                .limit(topSize).build().list();
    }

    public List<VVideo> queryAllExistByType(int type, long albumId) {
        // Downloaded, undeleted rows of one type inside one album; the topSize form below adds
        // only the limit.
        return vVideoDao.queryBuilder()
                .where(Properties.Type.eq(type), Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(true),
                        Properties.IsDeleted.eq(false))
                .build().list();
    }

    public List<VVideo> queryTopSizeExistByType(int type, long albumId, int topSize) {
        return vVideoDao.queryBuilder()
                .where(Properties.Type.eq(type), Properties.AlbumsId.eq(albumId), Properties.IsDownFinish.eq(true),
                        Properties.IsDeleted.eq(false))
                .limit(topSize).build().list();
    }

    /**
     * Counts downloaded, undeleted rows of one type across all albums.
     */
    public int queryCountExistByType(int type) {
        List<VVideo> vVideos = vVideoDao.queryBuilder().where(Properties.Type.eq(type),
                Properties.IsDeleted.eq(false), Properties.IsDownFinish.eq(true)).build().list();
        return vVideos.size();
    }

    public VVideo queryByFilePath(String url) {
        // Exact path match, not substring.
        return queryByFilePath(url, false);
    }

    public VVideo queryByFilePath(String localUrl, boolean isLike) {
        // With isLike the path is wrapped in % so any LocalUrl containing it matches, e.g. "clip"
        // matches "/a/clip1.mp4"; % and _ inside localUrl also act as LIKE wildcards. The first
        // match is returned, or null when none.
        List<VVideo> vVideos = vVideoDao.queryBuilder().where(isLike
                ? Properties.LocalUrl.like("%" + localUrl + "%")
                : Properties.LocalUrl.eq(localUrl)).build().list();

        if (vVideos.isEmpty()) {
            return null;
        }
        return vVideos.get(0);
    }

    public VVideo queryByFileName(String name) {
        // Exact name match; first row wins when several share the name, null when none.
        List<VVideo> vVideos = vVideoDao.queryBuilder().where(Properties.Name.eq(name)).build().list();

        if (vVideos.isEmpty()) {
            return null;
        }
        return vVideos.get(0);
    }

    public String queryOneByCreateDate(long currentTime, long startTime, String rdvVideo) {
        // Returns null for any arguments.
        return null;
    }

    @Override
    public int update(VVideo album) {

        VLog.i(TAG, "update:" + album);

        // A row without a primary key is only logged and never written; the method returns 0 in
        // both branches, so callers cannot tell whether a write happened.
        if (album.getId() == null) {
            VLog.i(TAG, "id is null");
            return 0;
        }
        vVideoDao.update(album);
        return 0;
    }

    public int updateThumbCreateNumByPath(String localUrl, int num) {
        // Only the first row with exactly this path is changed; with no match nothing is written.
        List<VVideo> vVideos = vVideoDao.queryBuilder().where(Properties.LocalUrl.eq(localUrl)).build().list();
        if (vVideos.isEmpty()) {
            return 0;
        } else {
            VVideo vVideo = vVideos.get(0);
            // The field is set directly and then saved with update, which writes the whole entity
            // by its key.
            vVideo.obtainThumbUrlNum = num;
            vVideoDao.update(vVideo);
        }
        return 0;
    }

    public int checkThumbCreateNum(String localUrl) {
        // Returns 0 both when no row has the path and when the stored count is 0.
        List<VVideo> vVideos = vVideoDao.queryBuilder().where(Properties.LocalUrl.eq(localUrl)).build().list();

        if (vVideos.isEmpty()) {
            return 0;
        }
        return vVideos.get(0).getObtainThumbUrlNum();
    }

    public int updateByLocalUrl(VVideo vVideo) {

        VLog.i(TAG, "updateByLocalUrl:" + vVideo);
        // The write goes by the entity's primary key, not by its LocalUrl; returns 0.
        vVideoDao.update(vVideo);
        return 0;
    }

    public int deleteVideoByFilePath(String localUrl) {
        LogcatUtils.printStack("deleteVideoByFilePath", localUrl);
        // This deletes straight in the database, with no entity loaded first, then clears the
        // session's cache for this DAO. Always returns 0.
        vVideoDao.queryBuilder().where(Properties.LocalUrl.eq(localUrl)).
                buildDelete().executeDeleteWithoutDetachingEntities();
        // Needed because the delete above skipped detaching, so entities of removed rows could
        // otherwise still be served from the session's cache.
        vVideoDao.detachAll();
        return 0;
    }

    public void scanFileByPath(String[] paths) {
        // Runs only when the GlobalConfig switch allows it and at least one path is given; any
        // exception stops the remaining paths and is only logged.
        if (GlobalConfig.isSupportScanMobileVideo() && paths != null && paths.length > 0) {
            try {
                //这里没有结果回调
                MediaScannerConnection.scanFile(context, paths, null, null);
                for (String path : paths) {
                    File file = new File(path);
                    // The current time is used for the media-store dates, not the file's
                    // last-modified time.
                    long modified = System.currentTimeMillis();
                    Uri uri = Uri.fromFile(new File(path));
                    final ContentResolver contentResolver = AppLib.getInstance().appContext.getContentResolver();
                    final ContentValues values = getVideoContentValues(file, uri, modified);
                    // The media-store row is inserted through RePlugin's provider client with the
                    // plugin context, not through the app's ContentResolver.
                    PluginProviderClient.insert(RePlugin.getPluginContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    // Also asks the system media scanner to pick up the file by its file Uri.
                    final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    AppLib.getInstance().appContext.sendBroadcast(mediaScanIntent);


                    /*数据库中没有该路径时,删除媒体库中的记录*/
                    if (!isContainPath(path)) {
                        context.getContentResolver();
                        // Matches media-store rows whose DATA column equals the path; the path is
                        // bound as an argument, not spliced into the SQL text.
                        String where = MediaStore.Video.Media.DATA + "=?";
                        String[] selectionArgs = new String[]{path};
                        PluginProviderClient.delete(RePlugin.getPluginContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
                    }
                }

            } catch (Exception e) {
                VLog.e("VVideoDao.scanFileByPath", e);
            }
        }
    }

    /**
     * DATE_TAKEN gets paramLong in milliseconds; DATE_MODIFIED and DATE_ADDED get it in seconds.
     * scanFileByPath passes System.currentTimeMillis(). MIME type is always "video/mp4",
     * whatever the file's extension. TITLE and DISPLAY_NAME both come from the bare file name, and
     * DATA from the absolute path.
     */
    public ContentValues getVideoContentValues(File paramFile, Uri paramUri, long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(Video.Media.TITLE, paramFile.getName());
        localContentValues.put(Video.Media.DISPLAY_NAME, paramFile.getName());
        localContentValues.put(Video.Media.MIME_TYPE, "video/mp4");
        localContentValues.put(Video.Media.DATE_TAKEN, Long.valueOf(paramLong));
        localContentValues.put(Video.Media.DURATION, Integer.valueOf(MediaHelper.GetDuration(paramUri)));
        // Integer division truncates, e.g. 5500 ms becomes 5 seconds.
        localContentValues.put(Video.Media.DATE_MODIFIED, Long.valueOf(paramLong / 1000));
        localContentValues.put(Video.Media.DATE_ADDED, Long.valueOf(paramLong / 1000));
        localContentValues.put(Video.Media.DATA, paramFile.getAbsolutePath());
        // File.length() gives 0 when the file does not exist.
        localContentValues.put(Video.Media.SIZE, Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    public int deleteNoneDownload(long id) {
        LogcatUtils.printStack("deleteNoneDownload", id);
        // Deletes undownloaded rows of this album whatever their deleted flag; unlike
        // deleteVideoByFilePath, the session cache is not cleared afterwards. Always returns 0.
        vVideoDao.queryBuilder().where(Properties.AlbumsId.eq(id), Properties.IsDownFinish.eq(false))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        return 0;
    }

    public boolean isContainPath(String mPath) {
        // Exact match on LocalUrl; true when at least one row's LocalUrl equals mPath, e.g. a row
        // "/v/a.mp4" makes isContainPath("/v/a.mp4") true and "/v/a" false.
        List<VVideo> vVideos = vVideoDao.queryBuilder()
                .where(Properties.LocalUrl.eq(mPath))
                .build().list();

        if (vVideos.isEmpty()) {
            return false;
        } else {
            // Re-checks the first row's path with Java equals after the database match.
            if (vVideos.get(0).getLocalUrl().equals(mPath)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public int updatePath(String oldPath, String newPath) {
        List<VVideo> vVideos = vVideoDao.queryBuilder()
                .where(Properties.LocalUrl.eq(oldPath))
                .build().list();

        // Nothing is updated when no row has oldPath. When several rows share oldPath, only the
        // first returned one is moved. Always returns 0.
        if (vVideos.isEmpty()) {
            return 0;
        }
        VVideo vVideo = vVideos.get(0);
        // Only LocalUrl changes, but update writes the whole entity by its primary key.
        vVideo.setLocalUrl(newPath);
        vVideoDao.update(vVideo);
        return 0;
    }
}
