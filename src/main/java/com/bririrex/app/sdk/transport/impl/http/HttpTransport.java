/*
 * HTTP implementation of ITransport for talking to a device. init must run first: it builds
 * baseUrl from the HttpConnInfo scheme, address and optional port, and download, upload and
 * sendSynCmd all prefix that onto their paths. sendSynCmd builds a GET or POST request with
 * session headers, sends it synchronously, and passes the body and status code to a response
 * parser picked by the device's API type and cached per type. The downloader and uploader are
 * created on first use and reused. A static list of command strings marks commands whose logged
 * payloads are partly masked.
 */
package com.bririrex.app.sdk.transport.impl.http;

import android.util.SparseArray;

import com.bririrex.app.sdk.transport.ITransport;
import com.bririrex.app.sdk.transport.constant.NetworkContast;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.transport.model.ConnInfo;
import com.bririrex.app.sdk.transport.model.HttpConnInfo;
import com.bririrex.app.sdk.transport.model.HttpSendMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.transport.phraser.IRawRspPhraser;
import com.bririrex.app.sdk.transport.phraser.VYRawRspHandler;
import com.bririrex.app.sdk.transport.phraser.third.mstar.MSTARRawResHandler;
import com.bririrex.app.sdk.transport.phraser.third.nvt.NVTRawRspHandler;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.transport.utils.HttpFileUploader;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpTransport implements ITransport {
    private static final String TAG              = "HttpTransportLayer";
    private static String ENCODING         = "UTF-8";
    private static final String CONTENT_TYPE     = "text/xml;charset=utf-8";
    private String baseUrl                 = null;

    private HttpDownloader fileDownloader;
    private HttpFileUploader fileUploader;
    public  HttpConnInfo          connInfo;
    public final String queryDevInfoCmd        = "query_devinfo";
    public final String DEV_LOGIN_SESSION_REQ_VY = "API_RequestSessionID";
    public final String DEV_LOGIN_SESSION_REQ_NVT = "custom=1&cmd=3023";
    /**
     * Parsers cached by devApiType, filled lazily by getRawPhraser.
     */
    private SparseArray<IRawRspPhraser> rawRspPhraser = new SparseArray<IRawRspPhraser>(3);
    /**
     * Static, so a command registered through andFilterLog is masked in the logs of every
     * instance.
     */
    private static final ArrayList<String> filterCmd = new ArrayList<String>();
    @Override
    public void init(ConnInfo config) throws TransportUnInitiallizedException {
        // Rejecting other ConnInfo types keeps the cast below valid; on failure connInfo and
        // baseUrl are left unchanged.
        if (!(config instanceof HttpConnInfo)) {
            throw new TransportUnInitiallizedException("config is not right.");
        }
        connInfo = (HttpConnInfo) config;
        final StringBuilder url = new StringBuilder();
        url.append(connInfo.protol);
        url.append("://");
        url.append(connInfo.ipAddr);
        if (connInfo.port > 0) {
            url.append(":");
            url.append(connInfo.port);
        }
        baseUrl = url.toString();
        VLog.i(TAG, "base urlip:"+ OSUtils.getAnonymityLog(baseUrl, 10));
    }


    @Override
    public void download(final String downloadUrl, File target, DownloadProgressListener listener, boolean resumeDown) {
        // Download and upload paths are joined with "/", whereas sendSynCmd joins baseUrl and its
        // path directly.
        String url = baseUrl + "/" + downloadUrl;
        if (fileDownloader == null) {
            fileDownloader = new HttpDownloader();
        }
        try {
            // An IOException reaches the caller only through listener.onDownError; with a null
            // listener it is dropped.
            fileDownloader.downloadFile(url, target, listener,resumeDown);
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownError(new TransportException(e));
            }
        }
    }

    @Override
    public void upload(final String uploadUrl, File target, UploadProgressListener listener) {
        String url = baseUrl + "/" + uploadUrl;
        if (fileUploader == null) {
            fileUploader = new HttpFileUploader();
        }
        try {
            fileUploader.startUpload(url, target, listener);
        } catch (TransportException e) {
            if (listener != null) {
                // The caught exception becomes the cause of a new one built from a Throwable, so
                // the outer errCode is 0.
                listener.onUpError(new TransportException(e));
            }
        }
    }

    private String getAbsoluteUrl(final String relativeUrl) {
        return baseUrl + relativeUrl;
    }

    @Override
    public RspMsg sendSynCmd(SendMsg msg) {
        RspMsg rspMsg = null;
        HttpRequest request = null;
        try {
            final StringBuilder url;
            // query_devinfo is sent as "/?query_devinfo" without httpUrlPre; every other command
            // is httpUrlPre followed by the command string.
            if (queryDevInfoCmd.equals(msg.sendCmdStr)) {
                url = new StringBuilder();
                url.append("/?");
                url.append(msg.sendCmdStr);
            } else {
                url = new StringBuilder();
                url.append(connInfo.httpUrlPre);
                url.append(msg.sendCmdStr);
            }
            String ip_url = getAbsoluteUrl(url.toString());
            // Unregistered commands log the full payload; registered ones log it masked through
            // getAnonymityLog.
            if(!isFilterLog(msg.sendCmdStr)){
                VLog.i(TAG, "[HTTP SEND]"+"\n\t sendcgi:"+msg.sendCmdStr+" seion:"+OSUtils.getAnonymityLog(msg.device.session, 10)+
                        "\n\t[params]:"+msg.payloadStr);
            }else {
                VLog.i(TAG, "[HTTP SEND]"+"\n\t sendcgi:"+msg.sendCmdStr+" seion:"+OSUtils.getAnonymityLog(msg.device.session, 10)+
                        "\n\t[params]:"+OSUtils.getAnonymityLog(msg.payloadStr, 15,25));
            }
            // msg must be an HttpSendMsg; the cast throws ClassCastException otherwise, and this
            // method does not catch it.
            if(((HttpSendMsg) msg).httpMethod==NetworkContast.HTTP_METHOD_GET){
                // For GET the whole payload is URL-encoded and appended to the URL, so "a=1&b=2"
                // becomes "a%3D1%26b%3D2".
                String cmdUrl=ip_url + URLEncoder.encode(msg.payloadStr, "UTF-8").toString();
                request = HttpRequest.get(cmdUrl);
            }else {
                request = HttpRequest.post(ip_url);
            }

            // API_GetMailboxData gets 5-second connect and read timeouts; every other command gets
            // 10 seconds.
            if (isAPI_GetMailboxData(msg.sendCmdStr)) {
                request.connectTimeout(5000);
                request.readTimeout(5000);
            } else {
                request.connectTimeout(10000);
                request.readTimeout(10000);
            }

            // Session-request commands send an empty sessionid header and an empty SessionID
            // cookie; all other commands send msg.device.session in both.
            if (isQuerrySessionCmd(msg.sendCmdStr)) {
                request.header("sessionid", "");
                request.header("Cookie", "SessionID=");
            } else {
                request.header("sessionid", msg.device.session);
                request.header("Cookie", "SessionID=" + msg.device.session);
            }
            // GET requests send no body; any exception while writing the POST body is ignored, and
            // the status and body are still read.
            try{
                if(((HttpSendMsg) msg).httpMethod!=NetworkContast.HTTP_METHOD_GET)
                request.send(msg.payloadStr);
            }catch (Exception e){

            }
            int rspCode = request.code();
            String rspStr = request.body();
            // The parser is chosen by msg.device.devApiType, and its dataStr is logged below.
            rspMsg = getRawPhraser(msg.device.devApiType).phrase(rspStr, rspCode);
            if(!isFilterLog(msg.sendCmdStr)) {
                VLog.i(TAG, "[HTTP RSP]" + "\n\t  [sendcgi content]" + rspMsg.dataStr);
            }else{
                VLog.i(TAG, "[HTTP RSP]" + "\n\t  [sendcgi content]" + OSUtils.getAnonymityLog(rspMsg.dataStr, 50,60));
            }
        } catch (UnsupportedEncodingException e) {
            // Only an encoding error is caught here, leaving rspMsg null as the return value;
            // other exceptions propagate once the finally block has disconnected.
            VLog.e(TAG, e);
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }
        return rspMsg;
    }

    /**
     * Looks up the cache first; on a miss it creates a parser for type 0, 1 or 2. For any other
     * type phraser stays null, and that null is stored and returned.
     */
    private IRawRspPhraser getRawPhraser(int devApiType) {
        IRawRspPhraser phraser = rawRspPhraser.get(devApiType);
        if (phraser == null) {
            switch (devApiType) {
                case 0:
                    phraser = new VYRawRspHandler();
                    break;
                case 1:
                    phraser = new NVTRawRspHandler();
                    break;
                case 2:
                    phraser = new MSTARRawResHandler();
                    break;
            }

            rawRspPhraser.put(devApiType, phraser);
        }
        return phraser;
    }

    @Override
    public ConnInfo getConInfo() {
        return connInfo;
    }

    private boolean isFilterLog(String istr) {
        for (String s : filterCmd) {
            // == compares references, so only the same String instance passed to andFilterLog
            // matches; an equal but separate string does not.
            if (s == istr) {
                return true;
            }
        }
        return false;
    }

    public static void andFilterLog(String istr) {
        filterCmd.add(istr);
    }


    /**
     * True for both the VY and NVT session-request command strings.
     */
    private boolean isQuerrySessionCmd(String cmdStr) {
        return DEV_LOGIN_SESSION_REQ_VY.equals(cmdStr) || DEV_LOGIN_SESSION_REQ_NVT.equals(cmdStr);
    }

    private boolean isAPI_GetMailboxData(String cmdStr) {
        return "API_GetMailboxData".equals(cmdStr);
    }
}
