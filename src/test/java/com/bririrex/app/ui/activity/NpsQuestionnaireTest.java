/*
 * Checks the NPS survey from both ends. The first test loads the host with interval batches, a
 * registration time and the questionnaire, then opens home with the launch extras. It expects the
 * three host calls in order, the icon and popup, and a start of the survey screen from the popup's
 * confirm. The second test puts the questionnaire into phoneMgr as home keeps it, walks the
 * question screens through next(), and reads back what the host received. setUpHome points the
 * phone's internet probe at a local HTTP server that answers 200, and stopProbe removes both
 * again.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.bz.policy.PolicyInfo;
import com.bririrex.app.sdk.questionnaire.QuestionnaireBean;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.filecache.VCacheBitmap;
import com.bririrex.app.sdk.utils.filecache.VCacheSDK;
import com.bririrex.app.ui.util.VCacheUtil;
import com.bririrex.app.ui.util.p2p.P2PManager;
import com.cam.ddpplugins50pro.R;
import com.google.gson.Gson;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The NPS questionnaire: home fetches it from the host stand-in, the question screens answer it, the host gets the answers. */
@RunWith(RobolectricTestRunner.class)
public class NpsQuestionnaireTest extends DeviceTestBase {
    /**
     * Four questions, one of each type the screens handle (star, option, multioption, essay); the
     * answers asserted at the end follow this order.
     */
    private static final String QUESTIONNAIRE = "{\"id\":\"q1\",\"npsContent\":{\"title\":\"Survey\",\"questions\":["
            + "{\"id\":\"a\",\"question\":\"Stars?\",\"type\":\"star\"},"
            + "{\"id\":\"b\",\"question\":\"Which one?\",\"type\":\"option\",\"options\":[{\"name\":\"X\",\"remark\":\"X\"},{\"name\":\"Y\",\"remark\":\"Y\"}]},"
            + "{\"id\":\"c\",\"question\":\"Which ones?\",\"type\":\"multioption\",\"options\":[{\"name\":\"M\",\"remark\":\"M\",\"feedback_flag\":\"true\"}]},"
            + "{\"id\":\"d\",\"question\":\"Anything else?\",\"type\":\"essay\"}]}}";
    private HttpServer probe;
    private File config;

    @Before
    public void setUpHome() throws Exception {
        // Volley's request queue needs org.apache.http on the JVM (ART does not verify it eagerly).
        VCacheSDK.imageLoader = new VCacheSDK.VImageLoader(null, VCacheBitmap.getInstance());
        // Makes the phone read this build property as an EMUI 11 build for the test.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_11.0.0");
        // Agrees to the policy for nps-dev, the same deviceId the home intent passes.
        CommonUtil.setPolicyState("nps-dev", PolicyInfo.POLICYTYPE_AGREE);
        // the phone's internet probe (config.info internet_probe_url) asks a server on this machine
        probe = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        probe.createContext("/", ex -> {
            // A response length of -1 sends the 200 status with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        probe.start();
        config = new File(StorageMgr.TRUNK_PATH_ROOT, "config.info");
        try (FileWriter w = new FileWriter(config)) {
            w.write("internet_probe_url=http://" + HOST + ":" + probe.getAddress().getPort() + "/\n");
        }
        // Called only after config.info is written, so it runs with the probe URL in place.
        StorageMgr.initDirectoryUrl();
    }

    @After
    public void stopProbe() {
        // stop(0) closes the server without waiting on open exchanges, and deleting config.info
        // keeps the probe setting out of later tests.
        probe.stop(0);
        config.delete();
    }

    private static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        // Each round idles the main looper for 20 ms and sleeps 20 ms, so seconds * 50 rounds
        // bound the wait; 20 seconds gives 1000 rounds. The final assert checks the condition once
        // more, so a timeout fails the test.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // home opens the popup 200 ms after the icon
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> functionNames(List<JSONObject> calls) {
        List<String> names = new ArrayList<>();
        for (JSONObject call : calls) {
            String name = call.optString("functionName");
            // Keeps only the NPS and registration-time calls, so other host traffic cannot disturb
            // the order checked later.
            if (name.contains("Nps") || name.contains("RegisterTime")) names.add(name);
        }
        return names;
    }

    @Test
    public void homeAsksTheHostThenShowsTheNpsIconAndPopup() throws Exception {
        host.npsInterval = new JSONObject("{\"batch\":\"1:0-30;2:31-6000\"}");
        // 40 days before now falls in the batch string's second range, 31 to 6000, which is why
        // times is expected to be "2".
        host.registerTime = System.currentTimeMillis() - 40L * 86400000L;
        host.npsQuestionnaire = new JSONObject(QUESTIONNAIRE);
        Intent intent = new Intent().putExtra("accessId", "acc").putExtra("deviceId", "nps-dev")
                .putExtra("deviceName", "Cam").putExtra("devMac", AESCrypt.encrypt("00:11:22:33:44:55"))
                .putExtra("sn", "SN1").putExtra("hiCarStatus", 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View icon = home.findViewById(R.id.iv_title_right2);
        // Waits up to 20 seconds until the icon's parent is visible and a popup window exists.
        waitFor(() -> ((View) icon.getParent()).getVisibility() == View.VISIBLE
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 20);

        assertEquals(List.of("getNpsIntervalQuestions", "getHiLinkDeviceRegisterTime", "getNpsQuestionnaireQuestions"),
                functionNames(host.calls));
        assertEquals("2", host.callsOf("getNpsQuestionnaireQuestions").get(0).getString("times"));  // 40 days registered
        assertEquals("q1", AppLib.getInstance().phoneMgr.mQuestionnaireBean.getId());
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_questionnaire_tip_confirm).performClick();
        assertEquals(QuestionnaireSurveyActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the screen's confirm button and opens the screen it starts. */
    private static Activity next(Activity screen) {
        // Every question screen confirms through a view with this id. The click must start another
        // activity, and its intent is used to build that activity.
        screen.findViewById(R.id.tv_emmc_format_confirm).performClick();
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded becomes a test failure.
            throw new AssertionError(e);
        }
    }

    @Test
    public void questionScreensLeadToTheAnswersTheHostReceives() throws Exception {
        // the questionnaire as home keeps it
        AppLib.getInstance().phoneMgr.mQuestionnaireBean = new Gson().fromJson(QUESTIONNAIRE, QuestionnaireBean.class);
        // Home keeps times as a string; "2" matches the batch in the first test.
        AppLib.getInstance().phoneMgr.times = "2";
        VCacheUtil.init();
        PluginOauthMgr.pluginDevice.accessId = "acc";
        P2PManager.getInstance().init(RuntimeEnvironment.getApplication());
        P2PManager.getInstance().initDevice(PluginOauthMgr.pluginDevice);

        // Confirming the survey screen leads to the star screen, the first question.
        Activity star = next(Robolectric.buildActivity(QuestionnaireSurveyActivity.class).setup().get());
        assertTrue(star instanceof QuestionnaireStarActivity);
        ((RatingBar) star.findViewById(R.id.ratingBar)).setRating(4);
        Activity option = next(star);
        assertTrue(option instanceof QuestionnaireOptionActivity);
        Activity multi = next(option);
        assertTrue(multi instanceof QuestionnaireMultioptionActivity);
        Activity essay = next(multi);   // nothing ticked
        assertTrue(essay instanceof QuestionnaireEssayActivity);
        ((EditText) essay.findViewById(R.id.et_questionnaire)).setText("fine");
        // Confirming the last screen submits the answers; the host gets them later, hence the
        // wait.
        essay.findViewById(R.id.tv_emmc_format_confirm).performClick();
        waitFor(() -> !host.submittedAnswers.isEmpty(), 10);

        JSONObject sent = host.submittedAnswers.get(0);
        assertEquals("q1", sent.getString("id"));
        // Rating 4 becomes "4/5" and the untouched option screen sends its first option, X. The
        // multioption screen with nothing ticked sends "[]", and the essay text is both answer and
        // feedback.
        assertEquals("[{\"questionId\":\"a\",\"answer\":\"4/5\"}, {\"questionId\":\"b\",\"answer\":\"X\",\"feedback_and_suggestions\":\"\"}, "
                + "{\"questionId\":\"c\",\"answer\":\"[]\",\"feedback_and_suggestions\":\"\"}, "
                + "{\"questionId\":\"d\",\"answer\":\"fine\",\"feedback_and_suggestions\":\"fine\"}]", sent.getString("answers"));
        // The essay screen finishes once it has submitted.
        waitFor(essay::isFinishing, 2);
    }
}
