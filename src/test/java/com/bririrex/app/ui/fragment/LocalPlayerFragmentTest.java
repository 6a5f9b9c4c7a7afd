package com.bririrex.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.AlbumTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.GlobalMsgID;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.bz.albummgr.mode.VBaseFile;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib.PLAYER_STATUS;
import com.bririrex.app.ui.activity.AppRun;
import com.bririrex.app.ui.activity.ImageAndVideoActivity;
import com.bririrex.app.ui.hicar.AdaptiveMgr;
import com.cam.ddpplugins50pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** A downloaded video plays in the viewer's LocalPlayerFragment: duration shown, pause, seek; a refused one reports its error. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerFragmentTest extends AlbumTestBase {
    private ActivityController<ImageAndVideoActivity> viewerController;

    /** The phone's player reads a video's length from its moov box, as the start has it. */
    @Before
    public void phonePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(AppRun::mediaInfo);
    }

    @Test
    public void downloadedVideoPlaysPausesAndSeeks() throws Exception {
        LocalPlayerFragment player = play(downloadedVideo());
        waitFor(() -> player.mediaPlayerLib != null && player.mediaPlayerLib.getStatus() == PLAYER_STATUS.PLAYER_PLAYING);
        TextView total = player.getView().findViewById(R.id.tv_player_total_time);
        waitFor(() -> total.getText().toString().equals("00:30"));

        player.getView().findViewById(R.id.pause).performClick();
        waitFor(() -> player.mediaPlayerLib.getStatus() == PLAYER_STATUS.PLAYER_PAUSE);

        long before = player.mediaPlayerLib.getCurTime();
        SeekBar bar = player.getView().findViewById(R.id.timeseek_bar);
        bar.setProgress(bar.getMax() / 2);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> player.mediaPlayerLib.getCurTime() > before);
    }

    /** In HiCar mode the player's download dialog offers its cancel button in place of the close icon. */
    @Test
    public void hiCarDownloadDialogShowsItsCancelButton() throws Exception {
        LocalPlayerFragment player = play(downloadedVideo());
        HicarState.isHiCarMode = true;
        try {
            AdaptiveMgr.getInstance().initScreen(player.getActivity());
            player.getView().findViewById(R.id.btn_player_download).performClick();
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).getVisibility());
        } finally {
            HicarState.isHiCarMode = false; // the flag is static: later test classes start outside HiCar mode
        }
    }

    /**
     * A video the phone's decoder refuses (no moov box, so no media info) ends in the app's own handling, not a
     * crash: the player is rebuilt for each error, and the viewer closes after the fourth.
     */
    @Test
    public void refusedVideoClosesTheViewer() throws Exception {
        VBaseFile video = downloadedVideo();
        Files.write(new File(video.getLocalUrl()).toPath(), "\0\0\0\bmdat".getBytes(StandardCharsets.US_ASCII));
        LocalPlayerFragment player = play(video);
        Activity viewer = player.getActivity();
        for (int i = 0; i < 100 && !viewer.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(viewer.isFinishing());
        viewerController.pause().stop().destroy();
    }

    private VBaseFile downloadedVideo() throws Exception {
        VBaseFile video = deviceFile("G_", true);
        dev.isAutoDown = true;
        AppLib.getInstance().liveMgr.notifyMessage(GlobalMsgID.CONFIG_WIFI_AUTO_DOWN_FILE, null);
        waitFor(() -> AppLib.getInstance().localResMgr.videoDao.queryByFilePath(video.getLocalUrl()).getIsDownFinish());
        return video;
    }

    /** Opens the video in the viewer and taps play. */
    private LocalPlayerFragment play(VBaseFile video) {
        AppLib.getInstance().liveMgr.imageUrls = new String[]{video.getLocalUrl()};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageAndVideoActivity.class)
                .putExtra("key_download_image_position", 0).putExtra("key_is_from_local_album", true)
                .putExtra("file_list_key", -30L);
        viewerController = Robolectric.buildActivity(ImageAndVideoActivity.class, intent).setup();
        ImageAndVideoActivity a = viewerController.get();
        LocalPlayerFragment player = (LocalPlayerFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalPlayerFragment).findFirst().get();
        player.getView().findViewById(R.id.iv_frame_surface_play_button).performClick();
        return player;
    }
}
