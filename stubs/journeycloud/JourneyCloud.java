/*
 * JourneyCloud: a plain stand-in for the vendor's journey cloud service (a server that can't be had), which
 * JourneyDao reaches at ServerApiPre.SERVER_MICRO_URL_PRE (config.info: server_mic_api_pre_http). JDK only; one
 * source file; the trips live in memory.
 *
 * Run it alone:   java stubs/journeycloud/JourneyCloud.java [host] [port]      (127.0.0.1 18081 by default)
 * Run in-process: JourneyCloud cloud = JourneyCloud.start(host, port); ... cloud.stop();
 *
 * Every call is a POST with a JSON body; every reply is {"error_code":<0 = ok>,"error_info":...}:
 *  /device/api/v1/travel/save        [{"uuid","bssid","time":ms,"duration":s,"mileage":km,"speed":km/h,"collision":0|1}]
 *  /device/api/v1/travel/list/range  {"uuid","bssid","startTime","endTime"} -> error_info: the device's trips with
 *                                    startTime <= time <= endTime, oldest first
 *  /device/api/v1/travel/list/page   {"uuid","bssid","pageNum","pageSize"} -> error_info: {"minTime", "data": newest first}
 *  /device/api/v1/travel/delete      {"uuid","bssid","startTime","endTime"} -> removes that range (-1/-1: all trips)
 * A device is the pair uuid + bssid. A body that can't be read gets error_code 1.
 */

package journeycloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JourneyCloud {
    private static final String PRE = "/device/api/v1/travel/";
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
    private final HttpServer server;

    private JourneyCloud(HttpServer server) {
        this.server = server;
    }

    public static JourneyCloud start(String host, int port) throws IOException {
        JourneyCloud cloud = new JourneyCloud(HttpServer.create(new InetSocketAddress(host, port), 0));
        cloud.server.createContext(PRE, cloud::handle);
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))) {
            StringBuilder b = new StringBuilder();
            for (String line; (line = r.readLine()) != null; ) b.append(line);
            body = b.toString();
        }
        String reply;
        try {
            reply = answer(ex.getRequestURI().getPath().substring(PRE.length()), body);
        } catch (RuntimeException e) {
            reply = "{\"error_code\":1,\"error_info\":\"bad request\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private synchronized String answer(String call, String body) {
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
                long from0 = Long.parseLong(q.get("startTime")), to = Long.parseLong(q.get("endTime"));
                for (Trip t : mine) {
                    if ((from0 < 0 && to < 0) || (t.time >= from0 && t.time <= to)) trips.remove(t);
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

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        JourneyCloud cloud = start(host, port);
        System.out.println("journey cloud on http://" + host + ":" + port + " (config.info: server_mic_api_pre_http=http://"
                + host + ":" + port + "); \"quit\" stops it");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println(cloud.trips.size() + " trips");
        }
        cloud.stop();
    }
}
