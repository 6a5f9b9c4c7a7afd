/*
 * DashCam: a plain stand-in for the Wi-Fi dash-cam that the app drives (a device that can't be had).
 * It is a test and development tool, not device firmware. JDK only; one source file.
 *
 * Run it alone:   java stubs/dashcam/DashCam.java [folder] [host]     (port 80 needs root)
 * Run in-process: DashCam cam = DashCam.start("127.0.0.1", folderOrNull); ... cam.stop();
 *
 * It listens on <host> (127.0.0.1 by default) on the ports the code names:
 *  - 80   HTTP: POST /vcam/cmd.cgi?cmd=<API_...> -> {"errcode":<int, 0 = ok>,"data":{...}};
 *              GET /<file> with Content-Length and Range (206), paced to about 1.3 MB/s; POST /UploadFile
 *              (multipart, stored).
 *  - 6100 TCP: push messages, NUL-separated {"msgid":"MSG_...","data":"<json>"} (see pushMessage).
 *  - 6200 / 6202 TCP: live stream (front / rear): frames "0A 0B 0C <type> <len: 4 bytes BE> <H.264 Annex-B>"
 *              as parsed by AbsH264Decoder; type 0 = key frame, 1 = P frame. The payload bytes are synthetic.
 *
 * State it keeps (instead of canned answers): the session id it hands out (API_RequestSessionID) and checks on
 * every later command (never handed out or wrong -> 0x77000045, expired by expireSession() -> 0x7700003D), the
 * general settings (API_GeneralQuery / API_GeneralSave), the folder of event images and videos (listed for
 * APP_EventListReq, APP_PlaybackListReq, API_Get_PageFileListStatus, APP_PlaybackPageListReq; served by name;
 * deleted by APP_DeleteEvent and API_MmcFormat), the storage counts (API_GetStorageFileCount; the subfolder "ext"
 * is the second storage that API_MmcFormatSecondStorage clears), privacy mode and PIN, base info, the Wi-Fi
 * credentials (API_AuthModify), the live state, upgrade info and a mailbox queue (API_GetMailboxData).
 *
 * Reply fields chosen here where the tree does not name them (the app's reply parser must read the same):
 *  API_RequestSessionID -> {"sessionid"}; API_PrivacyMode(PWD) and MSG_PrivacyMode -> {"privacymode":"on"|"off","pass":1|0};
 *  API_GetBaseInfo -> {model, version, displayversion, mfgr, macaddr, sn, deviceid, deviceudid, uuid, ssid, emmc};
 *  API_GetStorageFileCount -> {firstStoragePhotoNum, firstStorageVideoNum, extStoragePhotoNum, extStorageVideoNum};
 *  API_GetStorageInfo -> {isSupportEmmcAndTf, sdCapacity, sdSpare, extSdCapacity, extSdSpare (KB), extSdCapacityString}
 *  of the folder (built-in storage, also base info's "emmc") and its subfolder "ext" (the card; none without it);
 *  API_GetHicarVer -> {hicarSdkVersion} (the car SDK version the camera carries, named as the device record names it);
 *  API_GeneralQuery -> a flat {key: value} of the keys asked for (all when the body names none).
 * Request bodies are read leniently: any JSON (object, array, nested {key:value} maps) or plain text.
 *
 * With no folder it makes a temp folder with a few small files named as the app expects:
 *  G_<yyyyMMddHHmmss>.JPG + G_<ts>_B_0_30.MP4 + G_<ts>_B_0_30_T.jpg (an urgent event), A_<ts>.JPG (a snapshot).
 * Its videos carry a moov box with an mvhd that gives their length (the name's, _0_30 = 30 s); the frames are filler.
 * A GET of a missing A_|B_<yyyyMMddHHmmss>.jpg (the live-view snapshot) takes that picture into the folder.
 * On the console, "push MSG_Name {json}" queues a push message; "quit" stops it.
 */

package dashcam;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashCam {
    public static int HTTP_PORT = 80, PUSH_PORT = 6100, LIVE_FRONT_PORT = 6200, LIVE_REAR_PORT = 6202;
    public static final int OK = 0, LOGIN_SESSION_ERROR = 0x77000045, NORMAL_SESSION_TIMEOUT = 0x7700003D;
    /** Commands answered without a session (sent before login, or by the discovery probe). */
    static final Set<String> NO_SESSION = new HashSet<>(Arrays.asList(
            "API_RequestSessionID", "API_PrivacyMode", "API_PrivacyModePWD", "API_GetBaseInfo"));
    static final Pattern TS = Pattern.compile("(?:^|_)((?:19|20)\\d{12})(?=_|\\.)");
    static final Pattern DUR = Pattern.compile("_\\d{14}_[BST]_(\\d+)_(\\d+)");
    static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public final String host;
    public final File folder;
    private HttpServer http;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final List<Socket> pushClients = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    // ---- device state ----
    public String session;
    public boolean sessionExpired;
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public final Map<String, Object> baseInfo = new LinkedHashMap<>();
    public final Map<String, Object> updInfo = new LinkedHashMap<>();
    public final Deque<Map<String, Object>> mailbox = new ArrayDeque<>();
    public boolean privacyMode, privacyPassed;
    public String privacyPin = "";
    public String wifiPwd = "12345678", liveState = "off", syncedDate = "", logonInfo = "", hicarSdkVersion = "1.2.0.300";
    public boolean superDownload, upgradeConfirmed;
    public final List<String> commandLog = new CopyOnWriteArrayList<>();
    /** Frames written on the live streams. */
    public volatile int liveFrames;

    DashCam(String host, File folder) {
        this.host = host;
        this.folder = folder;
        putPairs(baseInfo, "model", "plugins50pro", "version", "v3.2.0.1", "displayversion", "v3.2.0.1",
                "mfgr", "standin", "macaddr", "02:00:00:00:c0:de", "sn", "SN0000000001", "deviceid", "standin-0001",
                "deviceudid", "standin-udid-0001", "uuid", "20240101-0a0b-0c0d-0e0f-1a1b1c1d1e1f", "ssid", "hi-standin",
                "emmc", gb(folder.getTotalSpace()));
        putPairs(settings, "cameralens_status", 0, "anti_fog", "off", "ldc_switch", "on", "osd_switch", "on",
                "osd_speedswitch", "on", "mic_switch", "on", "speaker_turn", 75, "gsensor_mode", 2,
                "parking_status", "hibernate", "parking_power_mgr", 3, "power_guard_value", "mid",
                "image_quality", "high", "event_before_time", 10, "event_after_time", 10, "ifcan_set_eventTime", 1,
                "default_user", "", "wdr_enable", "on", "record_split_time", 60, "start_sound_switch", "on",
                "edog_switch", "off", "timelapse_rec_switch", "off", "parking_mode_switch", "on",
                "autoStaticShutdown", "off", "is_need_update", 0, "video_codec", "h264", "display_mode", 0);
    }

    static String gb(long bytes) {
        return String.format(Locale.ROOT, "%.1fGB", bytes / 1073741824.0);
    }

    /** API_GetStorageInfo: the folder is the built-in storage, its subfolder "ext" the card; sizes in KB. */
    public Map<String, Object> storageInfo() {
        File card = new File(folder, "ext");
        Map<String, Object> m = new LinkedHashMap<>();
        putPairs(m, "isSupportEmmcAndTf", true, "sdCapacity", folder.getTotalSpace() / 1024,
                "sdSpare", folder.getUsableSpace() / 1024, "extSdCapacity", card.getTotalSpace() / 1024,
                "extSdSpare", card.getUsableSpace() / 1024, "extSdCapacityString", card.isDirectory() ? gb(card.getTotalSpace()) : "");
        return m;
    }

    static void putPairs(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    }

    /** Starts all listeners on host; a null folder gets a temp folder with a few event files. */
    public static DashCam start(String host, File folder) throws IOException {
        if (folder == null) folder = makeSampleFolder();
        folder.mkdirs();
        DashCam cam = new DashCam(host, folder);
        cam.startAll();
        return cam;
    }

    public static void main(String[] args) throws Exception {
        DashCam cam = start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? new File(args[0]) : null);
        System.out.println("DashCam stand-in on " + cam.host + " http:" + HTTP_PORT + " push:" + PUSH_PORT
                + " live:" + LIVE_FRONT_PORT + "/" + LIVE_REAR_PORT + " folder:" + cam.folder);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] p = line.trim().split("\\s+", 3);
            if (p[0].equals("quit")) break;
            if (p[0].equals("push") && p.length > 1) cam.pushMessage(p[1], p.length > 2 ? p[2] : "{}");
        }
        if (line == null) Thread.currentThread().join(); // no console: run until killed
        cam.stop();
    }

    public void stop() {
        running = false;
        if (http != null) http.stop(0);
        for (ServerSocket s : servers) closeQuietly(s);
        for (Socket s : pushClients) closeQuietly(s);
        pushClients.clear();
    }

    // ------------------------------------------------------------------ listeners
    private void startAll() throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 16);
        http.createContext("/", this::handleHttp);
        http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "dashcam-http")));
        http.start();
        listen(addr, PUSH_PORT, s -> pushClients.add(s));
        listen(addr, LIVE_FRONT_PORT, s -> daemon(() -> streamLive(s, 0), "dashcam-live-front").start());
        listen(addr, LIVE_REAR_PORT, s -> daemon(() -> streamLive(s, 1), "dashcam-live-rear").start());
    }

    private void listen(InetAddress addr, int port, java.util.function.Consumer<Socket> onAccept) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(addr, port));
        servers.add(ss);
        daemon(() -> {
            while (running) {
                try {
                    onAccept.accept(ss.accept());
                } catch (IOException e) {
                    if (ss.isClosed()) return;
                }
            }
        }, "dashcam-accept-" + port).start();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** Queues a push: written NUL-terminated to every client on 6100 and kept for API_GetMailboxData. */
    public void pushMessage(String msgid, String dataJson) {
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("msgid", msgid);
        msg.put("data", dataJson == null ? "{}" : dataJson);
        synchronized (mailbox) {
            mailbox.add(msg);
        }
        byte[] bytes = (toJson(msg) + "\0").getBytes(StandardCharsets.UTF_8);
        for (Socket s : pushClients) {
            try {
                synchronized (s) {
                    s.getOutputStream().write(bytes);
                    s.getOutputStream().flush();
                }
            } catch (IOException e) {
                pushClients.remove(s);
                closeQuietly(s);
            }
        }
    }

    /** Sends synthetic key and P frames at about 15 fps while the client stays connected. */
    private void streamLive(Socket s, int camera) {
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, (byte) 0x95, (byte) 0xa0, 0x1b, 0x07, (byte) 0xb2};
        byte[] pps = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        try (OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            for (int n = 0; running && !s.isClosed(); n++) {
                boolean key = n % 15 == 0;
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                if (key) {
                    payload.write(sps);
                    payload.write(pps);
                }
                payload.write(new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41), (byte) 0x88, (byte) camera, (byte) n});
                payload.write(new byte[key ? 2048 : 256]);
                byte[] p = payload.toByteArray();
                out.write(new byte[]{0x0A, 0x0B, 0x0C, (byte) (key ? 0 : 1),
                        (byte) (p.length >>> 24), (byte) (p.length >>> 16), (byte) (p.length >>> 8), (byte) p.length});
                out.write(p);
                out.flush();
                liveFrames++;
                Thread.sleep(66);
            }
        } catch (IOException | InterruptedException e) {
            // client went away
        } finally {
            closeQuietly(s);
        }
    }

    // ------------------------------------------------------------------ HTTP
    private void handleHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/vcam/cmd.cgi")) {
                String cmd = queryParam(ex.getRequestURI().getRawQuery(), "cmd");
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> reply = new LinkedHashMap<>();
                Map<String, Object> data = new LinkedHashMap<>();
                int err;
                synchronized (this) {
                    commandLog.add(cmd);
                    err = command(cmd, body, requestSession(ex), data);
                }
                reply.put("errcode", err);
                reply.put("data", data);
                send(ex, 200, "application/json", toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/UploadFile") && ex.getRequestMethod().equals("POST")) {
                String name = receiveUpload(ex);
                send(ex, name == null ? 400 : 200, "application/json",
                        ("{\"errcode\":" + (name == null ? 1 : 0) + ",\"data\":{}}").getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String requestSession(HttpExchange ex) {
        String s = ex.getRequestHeaders().getFirst("sessionid");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if ((s == null || s.isEmpty() || s.equals("null")) && cookie != null) {
            Matcher m = Pattern.compile("SessionID=([^;\\s]*)").matcher(cookie);
            if (m.find()) s = m.group(1);
        }
        return s;
    }

    private static String queryParam(String rawQuery, String key) {
        if (rawQuery == null) return "";
        for (String kv : rawQuery.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(key))
                return java.net.URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
        }
        return rawQuery; // "/?query_devinfo" style
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** GET/HEAD /<name>: file by name (case-insensitive), with Content-Length; "Range: bytes=a-b" gives 206. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String rel = path.replaceFirst("^/+", "");
        File f = findFile(rel);
        if (f == null && rel.matches("(?i)[AB]_\\d{14}\\.jpg")) { // live-view snapshot: the camera takes it now
            writeJpeg(f = new File(folder, rel), 320, 180, rel.hashCode());
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.find()) {
            if (!m.group(1).isEmpty()) {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            } else if (!m.group(2).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            byte[] buf = new byte[32 * 1024];
            OutputStream out = ex.getResponseBody();
            while (count > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
                pace();
            }
        }
    }

    /** Files go out at about 1.3 MB/s, as over the camera's Wi-Fi, so a download shows its progress. */
    private static void pace() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private File findFile(String rel) {
        if (rel.isEmpty() || rel.contains("..")) return null;
        File f = new File(folder, rel);
        if (f.isFile()) return f;
        File dir = f.getParentFile();
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) for (File c : all) if (c.isFile() && c.getName().equalsIgnoreCase(f.getName())) return c;
        return null;
    }

    /** Stores the first file part of a multipart body under folder/upload/; returns its name. */
    private String receiveUpload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!bm.find()) return null;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) return null;
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) return null;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find() && !fn.group(1).isEmpty()) {
                File dir = new File(folder, "upload");
                dir.mkdirs();
                String name = new File(fn.group(1)).getName();
                Files.write(new File(dir, name).toPath(), Arrays.copyOfRange(body, headEnd + 4, next));
                updInfo.put("uploaded", name);
                updInfo.put("uploadedMd5", md5(new File(dir, name)));
                return name;
            }
            start = indexOf(body, delim, next + 2);
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ commands
    /** Runs one command against the state; fills data and returns the error code. */
    @SuppressWarnings("fallthrough")
    int command(String cmd, String body, String sess, Map<String, Object> data) {
        if (!NO_SESSION.contains(cmd)) {
            if (session == null || sess == null || !session.equals(sess)) return LOGIN_SESSION_ERROR;
            if (sessionExpired) return NORMAL_SESSION_TIMEOUT;
        }
        Object req = parseLenient(body);
        switch (cmd) {
            case "API_RequestSessionID":
                session = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                sessionExpired = false;
                data.put("sessionid", session);
                break;
            case "API_PrivacyModePWD":
                String pwd = firstString(req, "pwd", "password", "pin");
                if (privacyMode && privacyPin.equals(pwd)) privacyPassed = true;
                // fall through: the reply is the privacy state
            case "API_PrivacyMode":
                data.put("privacymode", privacyMode ? "on" : "off");
                data.put("pass", !privacyMode || privacyPassed ? 1 : 0);
                break;
            case "API_GetBaseInfo":
                data.putAll(baseInfo);
                break;
            case "API_SyncDate":
                syncedDate = body;
                break;
            case "API_SetLogonInfo":
                logonInfo = body;
                break;
            case "API_SetAppLiveState":
                liveState = String.valueOf(findKey(req, "switch"));
                break;
            case "API_AuthModify":
                String user = findKey(req, "username"), pass = findKey(req, "password");
                if (user != null && !user.isEmpty()) baseInfo.put("ssid", user);
                if (pass != null && !pass.isEmpty()) wifiPwd = pass;
                break;
            case "API_GeneralQuery": {
                List<String> keys = new ArrayList<>();
                collectStrings(req, keys);
                if (req instanceof Map) keys.addAll(castMap(req).keySet());
                if (keys.stream().noneMatch(settings::containsKey)) keys = new ArrayList<>(settings.keySet());
                for (String k : keys) if (settings.containsKey(k)) data.put(k, settings.get(k));
                break;
            }
            case "API_GeneralSave":
                Map<String, Object> kv = new LinkedHashMap<>();
                collectPairs(req, kv);
                settings.putAll(kv);
                break;
            case "API_GetStorageFileCount":
                int[] first = count(listFiles(folder)), ext = count(listFiles(new File(folder, "ext")));
                data.put("firstStoragePhotoNum", String.valueOf(first[0]));
                data.put("firstStorageVideoNum", String.valueOf(first[1]));
                data.put("extStoragePhotoNum", String.valueOf(ext[0]));
                data.put("extStorageVideoNum", String.valueOf(ext[1]));
                break;
            case "API_GetStorageInfo":
                data.putAll(storageInfo());
                break;
            case "API_GetHicarVer":
                data.put("hicarSdkVersion", hicarSdkVersion);
                break;
            case "API_MmcFormat":
                for (File f : listFiles(folder)) f.delete();
                break;
            case "API_MmcFormatSecondStorage":
                for (File f : listFiles(new File(folder, "ext"))) f.delete();
                break;
            case "API_SuperDownload":
                superDownload = String.valueOf(body).toLowerCase(Locale.ROOT).matches(".*(true|\"on\"|\\bon\\b|1).*");
                break;
            case "API_GetIntoAlbumState":
                data.put("IntoAlbumstate", 0);
                break;
            case "API_GetMailboxData":
                List<Object> msgs = new ArrayList<>();
                synchronized (mailbox) {
                    while (!mailbox.isEmpty()) msgs.add(mailbox.poll());
                }
                data.put("msg", msgs);
                break;
            case "APP_EventListReq":
            case "APP_EventListReq_RearCam":
                data.put("event", events(cmd.endsWith("_RearCam")));
                break;
            case "APP_PlaybackListReq":
            case "APP_PlaybackListReq_RearCam":
                data.put("file", playbackFiles(cmd.endsWith("_RearCam")));
                break;
            case "API_Get_PageFileListStatus":
                data.put("page_status", "on");
                data.put("filenum", playbackFiles(false).size());
                break;
            case "APP_PlaybackPageListReq":
            case "APP_PlaybackPageListReq_RearCam": {
                List<Object> all = playbackFiles(cmd.endsWith("_RearCam"));
                int from = (int) num(req, "startnum", 1) - 1, to = (int) num(req, "endnum", all.size());
                from = Math.max(0, Math.min(from, all.size()));
                data.put("file", new ArrayList<>(all.subList(from, Math.max(from, Math.min(to, all.size())))));
                break;
            }
            case "APP_DeleteEvent": {
                List<String> names = new ArrayList<>();
                collectStrings(req, names);
                for (String n : names) {
                    File f = findFile(new File(n).getName());
                    if (f != null && f.getParentFile().equals(folder)) f.delete();
                }
                break;
            }
            case "API_UpdFileMd5":
                updInfo.put("md5", firstMd5(body));
                updInfo.put("md5Request", req);
                break;
            case "API_SetUpdInfo":
                updInfo.put("info", req);
                break;
            case "API_GetUpdInfo":
                if (updInfo.get("info") instanceof Map) data.putAll(castMap(updInfo.get("info")));
                break;
            case "API_TestUpgradeConfirm": // installs the uploaded firmware: base info reports its version
                upgradeConfirmed = true;
                if (updInfo.get("info") instanceof Map && castMap(updInfo.get("info")).get("version") != null) {
                    Object version = castMap(updInfo.get("info")).get("version");
                    putPairs(baseInfo, "version", version, "displayversion", version);
                }
                break;
            default:
                break; // unknown commands: errcode 0, empty data
        }
        return OK;
    }

    /** Makes the current session answer NORMAL_SESSION_TIMEOUT until a new one is requested. */
    public synchronized void expireSession() {
        sessionExpired = true;
    }

    /**
     * Turns privacy mode on (with its PIN, compared with what API_PrivacyModePWD sends) or off. An app logged in
     * hears of it by MSG_PrivacyMode; one that logs in later asks API_PrivacyMode.
     */
    public synchronized void setPrivacyMode(boolean on, String pin) {
        privacyMode = on;
        privacyPin = pin == null ? "" : pin;
        privacyPassed = false;
        if (session != null) {
            pushMessage("MSG_PrivacyMode", "{\"privacymode\":\"" + (on ? "on" : "off") + "\",\"pass\":" + (on ? 0 : 1) + "}");
        }
    }

    // ------------------------------------------------------------------ folder listings
    static List<File> listFiles(File dir) {
        File[] fs = dir.listFiles(File::isFile);
        List<File> list = fs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(fs));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    static boolean isVideo(String n) {
        return n.toUpperCase(Locale.ROOT).matches(".*\\.(MP4|FLV)");
    }

    static boolean isImage(String n) {
        return n.toUpperCase(Locale.ROOT).matches(".*(?<!_T)\\.JPG");
    }

    /** Rear-camera names, as the app tells them apart (_A, R_, U_, B_, Q_, _R). */
    static boolean isRear(String n) {
        String u = n.toUpperCase(Locale.ROOT);
        return u.startsWith("R_") || u.startsWith("U_") || u.startsWith("B_") || u.startsWith("Q_")
                || u.matches(".*_(A|R)(_.*)?\\.[A-Z0-9]+");
    }

    static int[] count(List<File> files) {
        int[] c = new int[2];
        for (File f : files) {
            if (isImage(f.getName())) c[0]++;
            else if (isVideo(f.getName())) c[1]++;
        }
        return c;
    }

    static long startSec(String name) {
        Matcher m = TS.matcher(name);
        if (!m.find()) return 0;
        return LocalDateTime.parse(m.group(1), TS_FMT).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Clip length from the name's "_B_<offset>_<duration>" part; 60 s when the name has none. */
    static long durationSec(String name) {
        Matcher m = DUR.matcher(name);
        return m.find() ? Long.parseLong(m.group(2)) : 60;
    }

    /** One entry per time stamp: its image, its small (_S) video and its big video. */
    List<Object> events(boolean rear) {
        Map<String, Map<String, Object>> byTs = new TreeMap<>();
        for (File f : listFiles(folder)) {
            String n = f.getName();
            Matcher m = TS.matcher(n);
            if (isRear(n) != rear || !m.find() || !(isImage(n) || isVideo(n))) continue;
            Map<String, Object> e = byTs.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>());
            long start = startSec(n), end = start + durationSec(n);
            if (isImage(n)) {
                e.put("imgname", n);
                e.put("imgsize", f.length());
            } else {
                String p = n.toUpperCase(Locale.ROOT).matches(".*_\\d{14}_S[_.].*|.*_S\\.(MP4|FLV)") ? "s" : "b";
                e.put(p + "videoname", n);
                e.put(p + "starttime", start);
                e.put(p + "endtime", end);
                e.put(p + "videosize", f.length());
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : byTs.values()) {
            for (String k : new String[]{"imgname", "svideoname", "bvideoname"}) e.putIfAbsent(k, "");
            list.add(e);
        }
        return list;
    }

    /** The recorded videos, oldest first, as {name, starttime, endtime, matchval, size} (times as strings). */
    List<Object> playbackFiles(boolean rear) {
        List<Object> list = new ArrayList<>();
        for (File f : listFiles(folder)) {
            String n = f.getName();
            long start = startSec(n);
            if (!isVideo(n) || isRear(n) != rear || start == 0) continue;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("name", n);
            e.put("starttime", String.valueOf(start));
            e.put("endtime", String.valueOf(start + durationSec(n)));
            e.put("matchval", 0);
            e.put("size", f.length());
            list.add(e);
        }
        list.sort(Comparator.comparing(o -> Long.parseLong((String) castMap(o).get("starttime"))));
        return list;
    }

    // ------------------------------------------------------------------ sample folder
    static File makeSampleFolder() throws IOException {
        File dir = Files.createTempDirectory("dashcam").toFile();
        String ts = LocalDateTime.now().minusMinutes(10).format(TS_FMT);
        String snap = LocalDateTime.now().minusMinutes(5).format(TS_FMT);
        writeJpeg(new File(dir, "G_" + ts + ".JPG"), 320, 180, 1);
        writeMp4(new File(dir, "G_" + ts + "_B_0_30.MP4"), 256 * 1024);
        writeJpeg(new File(dir, "G_" + ts + "_B_0_30_T.jpg"), 160, 90, 2);
        writeJpeg(new File(dir, "A_" + snap + ".JPG"), 320, 180, 3);
        new File(dir, "ext").mkdirs();
        writeJpeg(new File(dir, "ext/A_" + snap + ".JPG"), 160, 90, 4);
        return dir;
    }

    static void writeJpeg(File f, int w, int h, long seed) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(seed);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, ((x * 255 / w) << 16) | ((y * 255 / h) << 8) | r.nextInt(256));
        if (!ImageIO.write(img, "jpg", f)) throw new IOException("no JPEG writer");
    }

    /**
     * A dummy MP4: an ftyp box, a moov box holding only an mvhd (timescale 1000, the duration that the name gives,
     * e.g. _0_30 is 30 s) and an mdat box of filler bytes.
     */
    static void writeMp4(File f, int size) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version 0, no flags
            out.writeInt(0); // creation time
            out.writeInt(0); // modification time
            out.writeInt(1000); // timescale: ms
            out.writeInt((int) (durationSec(f.getName()) * 1000));
            out.writeInt(0x10000); // rate 1.0
            out.writeShort(0x100); // volume 1.0
            out.write(new byte[10]); // reserved
            for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) out.writeInt(m); // unity matrix
            out.write(new byte[24]); // pre-defined
            out.writeInt(2); // next track id
            out.writeInt(size - 24 - 116);
            out.writeBytes("mdat");
            byte[] fill = new byte[size - 24 - 116 - 8];
            new Random(7).nextBytes(fill);
            out.write(fill);
        }
    }

    // ------------------------------------------------------------------ helpers
    static void closeQuietly(Closeable c) {
        try { c.close(); } catch (IOException ignored) { }
    }

    static String md5(File f) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String firstMd5(String body) {
        Matcher m = Pattern.compile("\\b[0-9a-fA-F]{32}\\b").matcher(String.valueOf(body));
        return m.find() ? m.group().toLowerCase(Locale.ROOT) : "";
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** The scalar under one of keys (searched through nested objects), else the first string in it. */
    static String firstString(Object req, String... keys) {
        String v = findKey(req, keys);
        if (v != null) return v;
        List<String> all = new ArrayList<>();
        collectStrings(req, all);
        return all.isEmpty() ? null : all.get(0);
    }

    static String findKey(Object o, String... keys) {
        if (o instanceof List) for (Object v : (List<?>) o) { String s = findKey(v, keys); if (s != null) return s; }
        if (!(o instanceof Map)) return null;
        for (String k : keys) {
            Object v = castMap(o).get(k);
            if (v != null && !(v instanceof Map) && !(v instanceof List)) return String.valueOf(v);
        }
        for (Object v : castMap(o).values()) { String s = findKey(v, keys); if (s != null) return s; }
        return null;
    }

    static long num(Object req, String key, long def) {
        String s = findKey(req, key);
        try {
            return s == null ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Every string in arrays and values; plain text is split at commas. */
    static void collectStrings(Object o, List<String> out) {
        if (o instanceof Map) for (Object v : castMap(o).values()) collectStrings(v, out);
        else if (o instanceof List) for (Object v : (List<?>) o) collectStrings(v, out);
        else if (o instanceof String) for (String s : ((String) o).split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
    }

    /** key -> scalar pairs from flat or nested maps, and from [{"key"|"name": k, "value": v}] lists. */
    static void collectPairs(Object o, Map<String, Object> out) {
        if (o instanceof List) {
            for (Object v : (List<?>) o) collectPairs(v, out);
        } else if (o instanceof Map) {
            Map<String, Object> m = castMap(o);
            Object k = m.containsKey("key") ? m.get("key") : m.get("name");
            if (k instanceof String && m.containsKey("value") && !(m.get("value") instanceof Map)) {
                out.put((String) k, m.get("value"));
                return;
            }
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (e.getValue() instanceof Map || e.getValue() instanceof List) collectPairs(e.getValue(), out);
                else out.put(e.getKey(), e.getValue());
            }
        }
    }

    /** JSON when the body is JSON (a JSON string inside is parsed again), else the trimmed text. */
    static Object parseLenient(String body) {
        String s = body == null ? "" : body.trim();
        if (s.isEmpty()) return null;
        try {
            Object o = new Json(s).value();
            if (o instanceof String && ((String) o).trim().matches("^[\\[{].*")) return parseLenient((String) o);
            return o;
        } catch (RuntimeException e) {
            return s;
        }
    }

    /** Minimal JSON reader: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; return c == '{' ? m : l; }
                do {
                    if (c == '[') l.add(value());
                    else {
                        String k = (String) value();
                        ws();
                        if (s.charAt(i++) != ':') throw new IllegalArgumentException("expected :");
                        m.put(k, value());
                    }
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != (c == '{' ? '}' : ']')) throw new IllegalArgumentException("bad json");
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int st = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(st, i);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }

    static String toJson(Object o) {
        StringBuilder b = new StringBuilder();
        writeJson(o, b);
        return b.toString();
    }

    static void writeJson(Object o, StringBuilder b) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map || o instanceof Collection) {
            boolean map = o instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object v : map ? castMap(o).entrySet() : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                if (map) {
                    writeJson(((Map.Entry<?, ?>) v).getKey(), b);
                    b.append(':');
                    v = ((Map.Entry<?, ?>) v).getValue();
                }
                writeJson(v, b);
            }
            b.append(map ? '}' : ']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
