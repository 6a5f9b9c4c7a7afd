package com.bririrex.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.bririrex.app.CloudTestBase;
import com.bririrex.app.DeviceTestBase;
import com.bririrex.app.LegacyMediaStore;
import com.bririrex.app.sdk.bz.phone.bs.StorageMgr;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.cam.ddpplugins50pro.R;
import com.huawei.hicar.CarHostStandIn;
import com.huawei.hicarsdk.connect.HiCarConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cloud.Cloud;

/**
 * Runs the plug-in as its host does, under Robolectric (the host here): the dash-cam stand-in runs on
 * -Ddashcam.host (127.0.0.1 without it) and config.info's device_ip_addr points the app at it, the cloud stand-in
 * runs on the same address (its folder -Dcloud, else an empty one) and config.info points the cloud prefixes and the
 * internet probe at it, the host's service is bound, the phone's storage is mounted with MediaStore as target SDK 28
 * has it, its player plays the videos whose length it can read (mediaInfo), the phone is a HUAWEI one that reports
 * EMUI 11 and has the car app installed, and SplashActivity gets the host's launch extras. Activities and
 * services that the app starts run as the system runs them, permissions that it asks for are allowed as a user
 * allows them, and intents for other apps are printed ("leaves for"). The steps: click a view by its id name, tap or hold
 * (long press) a text, back, wait, the texts on screen (and the latest toast), the commands the dash-cam stand-in
 * got, stopping that stand-in, a screenshot PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public abstract class AppRun extends DeviceTestBase {
    public static final String DEVICE_MAC = "02:00:00:00:c0:de";
    /** Activities started so far, the top last. */
    protected final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Services that the app started and that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    /** The car host stand-in of a run with a car (-Dcar=true), else null. */
    protected CarHostStandIn car;

    /** The cloud stand-in: firmware from its folder, the journeys, the internet probe. */
    protected Cloud cloud;

    /** The started intents that no activity of the app opens (other apps' pages, dial, mail, share), oldest first. */
    protected final List<Intent> left = new ArrayList<>();

    /** A crash on any thread fails the run here instead of ending the process as the app's CrashHandler does. */
    protected volatile Throwable crash;

    /**
     * The stand-ins and the phone; the app itself finds the device's and the cloud's addresses (config.info in its
     * album root, as a user points it at this machine) and starts its services when MainActivity starts.
     */
    @Before
    @Override
    public void startDevice() throws Exception {
        startStandIns();
        String folder = System.getProperty("cloud");
        cloud = Cloud.start(HOST, Cloud.DEFAULT_PORT, folder != null ? new File(folder) : Files.createTempDirectory("cloud").toFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMediaStore.install();
        ShadowMediaPlayer.setMediaInfoProvider(AppRun::mediaInfo);
        File config = new File(StorageMgr.TRUNK_PATH_ROOT, "config.info");
        config.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(config)) {
            w.write("device_ip_addr=" + HOST + "\n");
            for (String key : CloudTestBase.SERVER_PREFIX_KEYS) {
                w.write(key + "=" + cloud.prefix() + "\n");
            }
            w.write("internet_probe_url=" + cloud.prefix() + "/\n");
        }
    }

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        services.clear();
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * The phone's decoder, as Robolectric's MediaPlayer asks it for a data source's media info: it reads the source's
     * first bytes (a local file, or an http:// one with a Range request) and gives the duration of the mvhd in its
     * moov box. A source without them gets none, and the player refuses it.
     */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        byte[] head;
        String uri = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = uri.startsWith("http") ? rangeOf(uri) : new FileInputStream(uri.replaceFirst("^file://", ""))) {
            head = in.readNBytes(4096);
        } catch (IOException e) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(head);
        boolean inMoov = false;
        for (int at = 0; at + 8 <= head.length; ) {
            int size = b.getInt(at);
            String type = new String(head, at + 4, 4, StandardCharsets.US_ASCII);
            if (type.equals("moov")) {
                inMoov = true;
                at += 8; // its boxes follow
                continue;
            } else if (inMoov && type.equals("mvhd") && at + 40 <= head.length) {
                boolean v1 = head[at + 8] == 1; // 64-bit times
                long scale = b.getInt(at + (v1 ? 28 : 20)) & 0xffffffffL;
                long duration = v1 ? b.getLong(at + 32) : b.getInt(at + 24) & 0xffffffffL;
                return scale == 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / scale), 0);
            } else if (size < 8) {
                return null;
            }
            at += size;
        }
        return null;
    }

    private static InputStream rangeOf(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=0-4095");
        return c.getInputStream();
    }

    @Before
    public void catchCrashes() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
    }

    /** The phone as it reports itself: a HUAWEI phone, its EMUI version and the car app (com.huawei.hicar) installed. */
    protected static String phone(String emuiVersion) {
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowSystemProperties.override("ro.build.version.emui", emuiVersion);
        PackageInfo hicar = new PackageInfo();
        hicar.packageName = "com.huawei.hicar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hicar);
        return emuiVersion;
    }

    /**
     * The car host running on the phone (hicar_running_status 1), with its capability meta-data when channel is
     * set, and its ACTION_CONNECT service bound. AuthSignUtil refuses the stand-in, so the run begins behind that
     * check: the stand-in goes to the connector's onServiceConnected, as the system does once the bind is made.
     */
    public static CarHostStandIn carHost(String channelAddress, boolean channel) {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", 1);
        if (channel) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "com.huawei.hicar";
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.metaData = new Bundle();
            pi.applicationInfo.metaData.putString("com.huawei.hicar.supportCapability", "1");
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        CarHostStandIn car = new CarHostStandIn(channelAddress, "car-1", null);
        HiCarConnector.getInstance(app).onServiceConnected(new ComponentName("com.huawei.hicar", "CarService"), car);
        return car;
    }

    /** The host's launch extras; the MAC travels encrypted as the code decrypts it. */
    protected static Intent extras(String deviceId, String deviceName, int hiCarStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("accessId", "access-" + deviceId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceRoomName", "Garage");
        intent.putExtra("devMac", AESCrypt.encrypt(DEVICE_MAC));
        intent.putExtra("sn", AESCrypt.encrypt("SN0000000001"));
        intent.putExtra("hiCarStatus", hiCarStatus);
        return intent;
    }

    protected MainActivity launch(String phone, Intent intent) {
        stack.push(Robolectric.buildActivity(SplashActivity.class, intent).setup());
        idle(300);
        return (MainActivity) stack.peek().get();
    }

    protected void step(String step) throws Exception {
        if (step.isEmpty()) {
            return;
        }
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        System.out.println("step " + step);
        if (step.startsWith("click:")) {
            click(arg);
        } else if (step.startsWith("tap:")) {
            tap(arg);
        } else if (step.startsWith("hold:")) {
            press(arg, true);
        } else if (step.equals("back")) {
            back();
        } else if (step.startsWith("wait:")) {
            idle(Long.parseLong(arg));
        } else if (step.equals("texts")) {
            System.out.println(texts());
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + toastText());
            }
        } else if (step.equals("commands")) {
            System.out.println(cam.commandLog);
        } else if (step.equals("cam:stop")) {
            cam.stop();
        } else if (step.startsWith("shot:")) {
            shot(arg);
        } else if (step.equals("car:button") && car != null) {
            car.pressButton(0);
        } else if (step.startsWith("car:report:") && car != null) {
            car.reportCarData(arg.substring("report:".length()));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        idle(100);
    }

    /** Lets time pass on the UI thread while the app's worker threads run, and opens started activities. */
    protected void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            runServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) && !stack.isEmpty()) {
                allow(stack.peek().get());
            } else if (next != null && next.getComponent() == null) {
                System.out.println("leaves for " + leaving(next));
                left.add(next);
            } else if (next != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    System.out.println("opens " + cls.getSimpleName());
                    stack.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("not opened: " + next);
                }
            }
            if (crash != null) {
                throw new AssertionError("crashed", crash);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                System.out.println("closes " + stack.peek().get().getClass().getSimpleName());
                stack.pop().pause().stop().destroy();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The phone's permission dialog, answered as the user who allows: granted, and the asking activity hears it. */
    private static void allow(Activity asking) {
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        System.out.println("allows " + String.join(", ", request.requestedPermissions));
        shadowOf(asking.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED
    }

    /** What an intent for another app asks: action, data, type and shared file; a chooser's with the intent it offers. */
    private static String leaving(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        for (Object part : new Object[]{intent.getData(), intent.getType(), intent.getParcelableExtra(Intent.EXTRA_STREAM)}) {
            if (part != null) {
                s.append(' ').append(part);
            }
        }
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return offered == null ? s.toString() : s + " (" + leaving(offered) + ")";
    }

    /** Stops the services that the app stops or that stop themselves, then runs those it starts. */
    private void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> s = services.remove(stop.getComponent().getClassName());
            if (s != null) {
                s.destroy();
            }
        }
        services.values().removeIf(s -> {
            boolean stopped = shadowOf(s.get()).isStoppedBySelf();
            if (stopped) {
                s.destroy();
            }
            return stopped;
        });
        for (Intent start; (start = app.getNextStartedService()) != null; ) {
            if (RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0) == null) {
                continue; // Robolectric lists binds to other apps' services (the host's, the car host's) here too
            }
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> s = services.get(name);
            try {
                if (s == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    s = Robolectric.buildService(cls, start).create();
                    services.put(name, s);
                }
                s.withIntent(start).startCommand(0, ++startId);
                System.out.println("runs " + name.substring(name.lastIndexOf('.') + 1));
            } catch (ClassNotFoundException e) {
                System.out.println("not run: " + start);
            }
        }
    }

    /** The windows of the top activity (its own and its dialogs'), bottom first. */
    protected List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (stack.isEmpty()) {
            return roots;
        }
        Activity top = stack.peek().get();
        roots.add(top.getWindow().getDecorView());
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View v : all) {
            Context c = v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == top && v != roots.get(0) && v.isShown()) {
                roots.add(v);
            }
        }
        return roots;
    }

    protected View find(String idName) throws Exception {
        int id = R.id.class.getField(idName).getInt(null);
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + idName + " on screen: " + texts());
    }

    protected void click(String idName) throws Exception {
        find(idName).performClick();
        idle(100);
    }

    /** Taps the view that shows the text, or the nearest one around it that takes taps (a list's row, a card). */
    protected void tap(String text) {
        press(text, false);
    }

    /** A tap, or with hold a long press, on the view that shows the text or the nearest one around it that takes it. */
    private void press(String text, boolean hold) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            while (v != null && !(hold ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                if (hold) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                idle(100);
                return;
            }
        }
        throw new AssertionError("no text " + text + " on screen: " + texts());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected void back() {
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return;
        }
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** The texts shown on the top activity and its dialogs. */
    protected List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    /** The latest toast's text (the app's toasts show their message in a view of their own). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(com.huawei.hicarsdk.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the top activity and its dialogs, placed and dimmed as their windows ask, into a PNG. */
    protected void shot(String file) throws Exception {
        List<View> roots = windows();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root != base && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, root.getWidth(), root.getHeight(), screen, at);
            canvas.save();
            canvas.translate(root == base ? 0 : at.left, root == base ? 0 : at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
