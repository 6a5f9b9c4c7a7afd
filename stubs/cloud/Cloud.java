/*
 * Cloud: a plain stand-in for the vendor's cloud server (a service that can't be had), the parts the firmware
 * update and the journeys use. It is a test and development tool. JDK only; one source file.
 *
 * Run it alone:   java stubs/cloud/Cloud.java [folder] [host] [port]     (127.0.0.1 18081 by default)
 * Run in-process: Cloud cloud = Cloud.start("127.0.0.1", 18081, folder); ... cloud.stop();
 *
 * It holds firmware files in a folder, one folder per model and version:
 *     <folder>/<model>/<version>/<package file>           the full package
 *     <folder>/<model>/<version>/small/<package file>     the delta ("small") package, optional
 *     <folder>/<model>/<version>/fw.properties            optional: security (1 = checksum is SHA-256),
 *                                                         desc, descEn, suggest, installTime, smallTime,
 *                                                         bigSmallSplit (lowest version that may take the delta)
 * and answers:
 *  - POST /version/api/v2/version/checkVersion  {"data":[{"model","version","sn","uuid","devid"}]}
 *      -> {"error_code":0,"error_info":{"data":[{model, version, downloadPath, size, md5, installTime, security,
 *          bigSmallSplit, smallPath, smallSize, smallMd5, smallTime, suggest, desc, descEn}]}}
 *         one entry per asked model that has firmware: its highest version. md5 is the MD5 hex of the package,
 *         or its SHA-256 hex when security is 1; both are read from the file at each check.
 *  - GET/HEAD /files/<model>/<version>/[small/]<name>: the package, with Content-Length; "Range: bytes=a-b" -> 206.
 *  - the journeys that JourneyDao keeps (in memory; a device is the pair uuid + bssid). Every call is a POST with
 *    a JSON body; every reply is {"error_code":<0 = ok>,"error_info":...}; a body that can't be read gets 1:
 *      /device/api/v1/travel/save        [{"uuid","bssid","time":ms,"duration":s,"mileage":km,"speed":km/h,"collision":0|1}]
 *      /device/api/v1/travel/list/range  {"uuid","bssid","startTime","endTime"} -> error_info: the device's trips with
 *                                        startTime <= time <= endTime, oldest first
 *      /device/api/v1/travel/list/page   {"uuid","bssid","pageNum","pageSize"} -> error_info: {"minTime", "data": newest first}
 *      /device/api/v1/travel/delete      {"uuid","bssid","startTime","endTime"} -> removes that range (-1/-1: all trips)
 *  - GET /: 200, the phone's internet probe (config.info's internet_probe_url).
 * Anything else is 404. The app reaches it through config.info in its album root (see README).
 */

package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Cloud {
    public static final int DEFAULT_PORT = 18081;
    public static final String CHECK_VERSION = "/version/api/v2/version/checkVersion";

    public final String host;
    public final int port;
    public final File folder;
    /** Request lines and bodies in arrival order ("POST /version/... {json}", "GET /files/... Range"). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private static final String TRAVEL = "/device/api/v1/travel/";
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");

    /** One trip as the app saved it. */
    public static class Trip {
        public String uuid, bssid;
        public long time, duration;
        public double mileage, speed;
        public int collision;

        String json() {
            return "{\"time\":" + time + ",\"duration\":" + duration + ",\"speed\":" + speed + ",\"mileage\":" + mileage
                    + ",\"collision\":" + collision + "}";
        }
    }

    /** The trips held, in the order they were saved. */
    public final List<Trip> trips = new ArrayList<>();
    private HttpServer http;

    Cloud(String host, int port, File folder) {
        this.host = host;
        this.port = port;
        this.folder = folder;
    }

    public static Cloud start(String host, int port, File folder) throws IOException {
        folder.mkdirs();
        Cloud cloud = new Cloud(host, port, folder);
        cloud.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 16);
        cloud.http.createContext("/", cloud::handle);
        cloud.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-http");
            t.setDaemon(true);
            return t;
        }));
        cloud.http.start();
        return cloud;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "cloud-files");
        Cloud cloud = start(args.length > 1 ? args[1] : "127.0.0.1",
                args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT, folder);
        System.out.println("Cloud stand-in on " + cloud.prefix() + " folder:" + folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The value for config.info's server prefixes. */
    public String prefix() {
        return "http://" + host + ":" + port;
    }

    /** Puts a package into the folder as <model>/<version>/<name>; props go to fw.properties (key, value ...). */
    public File publish(String model, String version, String name, byte[] data, String... props) throws IOException {
        File dir = new File(folder, model + "/" + version);
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        if (props.length > 0) {
            Properties p = new Properties();
            for (int i = 0; i + 1 < props.length; i += 2) p.setProperty(props[i], props[i + 1]);
            try (OutputStream out = new FileOutputStream(new File(dir, "fw.properties"))) {
                p.store(out, null);
            }
        }
        return f;
    }

    // ------------------------------------------------------------------ HTTP
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String range = ex.getRequestHeaders().getFirst("Range");
            log.add(ex.getRequestMethod() + " " + path + (range != null ? " " + range : "") + (body.isEmpty() ? "" : " " + body));
            if (path.equals(CHECK_VERSION) && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "application/json", checkVersion(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(TRAVEL) && ex.getRequestMethod().equals("POST")) {
                send(ex, 200, "application/json", travel(path.substring(TRAVEL.length()), body).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()), range);
            } else if (path.equals("/") && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized String travel(String call, String body) {
        try {
            return answer(call, body);
        } catch (RuntimeException e) {
            return "{\"error_code\":1,\"error_info\":\"bad request\"}";
        }
    }

    private String answer(String call, String body) {
        List<Map<String, String>> objects = new ArrayList<>();
        for (Matcher m = OBJECT.matcher(body); m.find(); ) objects.add(fields(m.group()));
        Map<String, String> q = objects.isEmpty() ? new HashMap<>() : objects.get(0);
        List<Trip> mine = new ArrayList<>();
        for (Trip t : trips) {
            if (t.uuid.equals(q.get("uuid")) && t.bssid.equals(q.get("bssid"))) mine.add(t);
        }
        mine.sort(Comparator.comparingLong(t -> t.time));
        StringBuilder out = new StringBuilder();
        switch (call) {
            case "save":
                for (Map<String, String> o : objects) {
                    Trip t = new Trip();
                    t.uuid = o.get("uuid");
                    t.bssid = o.get("bssid");
                    t.time = Long.parseLong(o.get("time"));
                    t.duration = Long.parseLong(o.get("duration"));
                    t.mileage = Double.parseDouble(o.get("mileage"));
                    t.speed = Double.parseDouble(o.get("speed"));
                    t.collision = Integer.parseInt(o.getOrDefault("collision", "0"));
                    trips.add(t);
                }
                return "{\"error_code\":0}";
            case "list/range":
                long start = Long.parseLong(q.get("startTime")), end = Long.parseLong(q.get("endTime"));
                for (Trip t : mine) {
                    if (t.time >= start && t.time <= end) out.append(out.length() == 0 ? "" : ",").append(t.json());
                }
                return "{\"error_code\":0,\"error_info\":[" + out + "]}";
            case "list/page":
                int size = Integer.parseInt(q.get("pageSize")), from = (Integer.parseInt(q.get("pageNum")) - 1) * size;
                for (int i = mine.size() - 1 - from; i >= 0 && i > mine.size() - 1 - from - size; i--) {
                    out.append(out.length() == 0 ? "" : ",").append(mine.get(i).json());
                }
                return "{\"error_code\":0,\"error_info\":{\"minTime\":" + (mine.isEmpty() ? 0 : mine.get(0).time)
                        + ",\"data\":[" + out + "]}}";
            case "delete":
                long rangeStart = Long.parseLong(q.get("startTime")), rangeEnd = Long.parseLong(q.get("endTime"));
                for (Trip t : mine) {
                    if ((rangeStart < 0 && rangeEnd < 0) || (t.time >= rangeStart && t.time <= rangeEnd)) trips.remove(t);
                }
                return "{\"error_code\":0}";
            default:
                return "{\"error_code\":1,\"error_info\":\"no such call\"}";
        }
    }

    /** The fields of one flat JSON object, as text (strings unescaped). */
    private static Map<String, String> fields(String object) {
        Map<String, String> map = new HashMap<>();
        for (Matcher m = FIELD.matcher(object); m.find(); ) {
            map.put(m.group(1), m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2));
        }
        return map;
    }

    private String checkVersion(String body) throws IOException {
        List<String> models = new ArrayList<>();
        Matcher m = Pattern.compile("\"model\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        while (m.find()) models.add(m.group(1));
        StringBuilder data = new StringBuilder();
        for (String model : models) {
            File modelDir = findDir(folder, model);
            File verDir = modelDir == null ? null : newest(modelDir);
            File pkg = verDir == null ? null : firstFile(verDir);
            if (pkg == null) continue;
            Properties p = new Properties();
            File pf = new File(verDir, "fw.properties");
            if (pf.isFile()) try (InputStream in = new FileInputStream(pf)) {
                p.load(in);
            }
            boolean sha = "1".equals(p.getProperty("security", "0"));
            File small = firstFile(new File(verDir, "small"));
            String base = prefix() + "/files/" + modelDir.getName() + "/" + verDir.getName() + "/";
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("model", model);
            e.put("version", verDir.getName());
            e.put("downloadPath", base + pkg.getName());
            e.put("size", pkg.length());
            e.put("md5", digest(pkg, sha ? "SHA-256" : "MD5"));
            e.put("installTime", Long.parseLong(p.getProperty("installTime", "60")));
            e.put("security", sha ? 1 : 0);
            e.put("bigSmallSplit", small == null ? "" : p.getProperty("bigSmallSplit", ""));
            e.put("smallPath", small == null ? "" : base + "small/" + small.getName());
            e.put("smallSize", small == null ? 0 : small.length());
            e.put("smallMd5", small == null ? "" : digest(small, sha ? "SHA-256" : "MD5"));
            e.put("smallTime", Long.parseLong(p.getProperty("smallTime", "0")));
            e.put("suggest", Integer.parseInt(p.getProperty("suggest", "0")));
            e.put("desc", p.getProperty("desc", ""));
            e.put("descEn", p.getProperty("descEn", ""));
            data.append(data.length() == 0 ? "" : ",").append(json(e));
        }
        return "{\"error_code\":0,\"error_info\":{\"data\":[" + data + "]}}";
    }

    private void serveFile(HttpExchange ex, String rel, String range) throws IOException {
        File f = rel.contains("..") ? null : new File(folder, rel);
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (m != null && m.find() && !m.group(1).isEmpty()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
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
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ------------------------------------------------------------------ folder
    private static File findDir(File parent, String name) {
        File[] all = parent.listFiles(File::isDirectory);
        if (all != null) for (File d : all) if (d.getName().equalsIgnoreCase(name)) return d;
        return null;
    }

    /** The version folder with the highest version (numbers compared part by part, "v3.2.0.10" > "v3.2.0.9"). */
    private static File newest(File modelDir) {
        File[] all = modelDir.listFiles(File::isDirectory);
        if (all == null || all.length == 0) return null;
        return Collections.max(Arrays.asList(all), (a, b) -> compareVersions(a.getName(), b.getName()));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long number(String part) {
        String d = part.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Long.parseLong(d.length() > 18 ? d.substring(0, 18) : d);
    }

    private static File firstFile(File dir) {
        File[] fs = dir.listFiles(f -> f.isFile() && !f.getName().equals("fw.properties"));
        if (fs == null || fs.length == 0) return null;
        Arrays.sort(fs);
        return fs[0];
    }

    static String digest(File f, String algorithm) throws IOException {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(f.toPath()));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append('"').append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v instanceof Number) sb.append(v);
            else sb.append('"').append(escape(String.valueOf(v))).append('"');
        }
        return sb.append('}').toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
