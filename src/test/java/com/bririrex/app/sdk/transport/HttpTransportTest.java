/*
 * Starts a JDK HttpServer on a free port before each test and points the static
 * NetworkContast.HTTP_PORT at it, so a Device's command transport and ParallelDownloader both
 * reach this local server; tearDown stops it and puts the saved port back. One context answers
 * commands by the cmd query value and records the sessionid header. The other serves a
 * 300,000-byte file, whole without a Range header and sliced with 206 otherwise. The tests check
 * the fault numbers the transport derives and that the ranged download rebuilds the exact bytes.
 */
package com.bririrex.app.sdk.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.bz.devmgr.model.Device;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.model.HttpSendMsg;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.utils.httpparalleldownload.ParallelDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The command channel and the Range downloader, against a small HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * Read when the test instance is built, before setUp overwrites the static, so tearDown can
     * restore it for the tests that follow.
     */
    private final int httpPort = NetworkContast.HTTP_PORT;
    /**
     * Holds each Range header as it arrived, or "null" when absent. Copy-on-write lists because
     * handlers run on server threads, not the test thread.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<String> sessions = new CopyOnWriteArrayList<>();
    private byte[] file;

    @Before
    public void setUp() throws IOException {
        file = new byte[300_000];
        // Byte i is (31*i) mod 256; for example, i=9 gives 279-256=23. A slice written at an
        // offset that is not a multiple of 256 then fails the byte comparison.
        for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vcam/cmd.cgi", ex -> {
            sessions.add(ex.getRequestHeaders().getFirst("sessionid"));
            // Leaves just the command name, such as API_GetBaseInfo, for the branches below.
            String cmd = ex.getRequestURI().getQuery().replace("cmd=", "");
            if ("API_Broken".equals(cmd)) {
                reply(ex, 500, "oops".getBytes());
            } else if ("API_GetBaseInfo".equals(cmd)) {
                // The data field is a JSON string that holds JSON, so it is escaped twice; the
                // test still reads model from jsonRstData, which shows the transport parses the
                // inner string.
                reply(ex, 200, "{\"errcode\":0,\"data\":\"{\\\"model\\\":\\\"plugins50pro\\\"}\"}".getBytes());
            } else {
                // 1996488773 is 0x77000045, the faultNo expected for API_SyncDate.
                reply(ex, 200, "{\"errcode\":1996488773,\"data\":{}}".getBytes());
            }
        });
        server.createContext("/G_1.MP4", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            if (range == null) {
                ex.getResponseHeaders().add("Accept-Ranges", "bytes");
                reply(ex, 200, file);
                return;
            }
            String[] se = range.replace("bytes=", "").split("-");
            int start = Integer.parseInt(se[0]);
            // split drops the trailing empty part, so an open range "bytes=100000-" gives one
            // element and end becomes 299999.
            int end = se.length > 1 && !se[1].isEmpty() ? Integer.parseInt(se[1]) : file.length - 1;
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
            // end is inclusive, hence end + 1: "bytes=0-74999" returns 75,000 bytes.
            reply(ex, 206, Arrays.copyOfRange(file, start, end + 1));
        });
        server.start();
        NetworkContast.HTTP_PORT = server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // The body length is passed up front; an empty body would need -1, because 0 makes
        // HttpServer use chunked encoding.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        NetworkContast.HTTP_PORT = httpPort;
    }

    /**
     * Sends a POST with an empty payload over the command transport and blocks until the reply is
     * parsed.
     */
    private RspMsg send(Device device, String cmd) throws Exception {
        HttpSendMsg msg = new HttpSendMsg(device);
        msg.sendCmdStr = cmd;
        msg.payloadStr = "";
        msg.httpMethod = NetworkContast.HTTP_METHOD_POST;
        return device.getTransportLayer(Device.CMD_TP).sendSynCmd(msg);
    }

    @Test
    public void commandReplyGivesFaultNumberAndData() throws Exception {
        Device device = new Device();
        device.setIpAddr("127.0.0.1");
        device.session = "s-1";
        RspMsg ok = send(device, "API_GetBaseInfo");
        assertTrue(ok instanceof JsonRspMsg);
        assertEquals(0, ok.faultNo);
        assertEquals("plugins50pro", ((JsonRspMsg) ok).jsonRstData.getString("model"));
        assertEquals("s-1", sessions.get(0));

        assertEquals(0x77000045, send(device, "API_SyncDate").faultNo);
        // HTTP 500 with a non-JSON body comes back as fault 4114, not as the HTTP status.
        assertEquals(4114, send(device, "API_Broken").faultNo);
    }

    @Test
    public void parallelDownloaderFetchesTheFileByRanges() throws Exception {
        File dir = tmp.newFolder();
        String url = "http://127.0.0.1:" + NetworkContast.HTTP_PORT + "/G_1.MP4";
        File saved = new File(dir, "G_1.MP4");
        ParallelDownloader loader = new ParallelDownloader(url, saved, 4);
        // The assertions right after this call assume startDownload returns only once the file is
        // fully written.
        loader.startDownload(new DownloadProgressListener() {
            public void onStart(long totalSize) {}
            public void onDownloadSize(long downSize) {}
            public void onDownError(TransportException exception) {}
            public boolean isInterrupt() { return false; }
            public void onFinish(String saveFilePath) {}
            public void onStopped(String saveFilePath) {}
        });
        assertTrue(saved.exists());
        assertTrue(Arrays.equals(file, Files.readAllBytes(saved.toPath())));
        // Shows at least one part went out as a Range request, so the file was not merely fetched
        // whole.
        assertTrue(ranges.stream().anyMatch(r -> r.startsWith("bytes=")));
    }
}
