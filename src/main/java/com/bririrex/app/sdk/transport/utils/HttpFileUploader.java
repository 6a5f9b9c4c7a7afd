/*
 * Uploads one file as a single multipart/form-data POST, reporting to an optional listener. The
 * body is a header part, the raw file bytes and a closing boundary, streamed with a fixed length
 * in 512 KB chunks by default. The return value is true only when every chunk was sent and the
 * server answered 200 or 201.
 */
package com.bririrex.app.sdk.transport.utils;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.UploadProgressListener;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传工具类 <br>
 * 
 */
public class HttpFileUploader {
	private static final String TAG="FileUploader";
	private static final String CHARSET = "utf-8";
	public int singleUploadSize = 512 * 1024;// 512KB
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 30000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT =30000;

	/**
	 * Passes a null field name, which the full overload replaces with "*", and the file's own name
	 * as filename.
	 */
	public boolean startUpload(String uploadUrl, File file,
			UploadProgressListener uploadListener) throws TransportException {
		return startUpload(uploadUrl, null, file.getName(), file,
				uploadListener);
	}

	public boolean startUpload(String uploadUrl, String ncPrefix, File file,
			UploadProgressListener uploadListener) throws TransportException {
		return startUpload(uploadUrl, ncPrefix, file.getName(), file,
				uploadListener);
	}

	public boolean startUpload(String uploadUrl, String ncPrefix,
			String fileName, File file, UploadProgressListener uploadListener)
			throws TransportException {
		// A null field name becomes "*"; an empty url or fileName, or a missing file, is rejected
		// before any connection is opened.
		if (null == ncPrefix)
			ncPrefix = "*";
		if (TextUtils.isEmpty(uploadUrl) || null == file || !file.exists()
				|| TextUtils.isEmpty(fileName)) {
			throw new TransportException("param invalid.");
		}
		// A random UUID gives a 36-character boundary that is unlikely to occur in the file
		// content.
		String BOUNDARY = UUID.randomUUID().toString(); // request boundary
		long uploaded = 0L;
		int downList;
		URL url = null;
		HttpURLConnection conn = null;
		OutputStream os = null;
		FileInputStream is = null;
		BufferedReader reader = null;
		boolean uploadSucc = true;
		try {
			url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);
			conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
			conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
			conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
			/**
			 * 构造multipart头尾
			 */
			StringBuffer header = new StringBuffer();

			header.append("--");
			header.append(BOUNDARY);
			header.append("\r\n");
			header.append("Content-Disposition: form-data; name=\"" + ncPrefix
					+ "\"; filename=\"" + fileName + "\"" + "\r\n");
			header.append("Content-Type: application/octet-stream" + "\r\n");
			header.append("\r\n");
			// The footer is pure ASCII, so footer.length() counts its bytes: 2 + 2 + 36 + 4 = 44
			// for every upload. A 150-byte header and a 1000-byte file thus give a fixed length of
			// 1194.
			StringBuffer footer = new StringBuffer();
			footer.append("\r\n");
			footer.append("--" + BOUNDARY + "--\r\n");
			// The fixed length must equal header plus file plus footer bytes exactly, so the
			// header length is taken from the same encoded bytes that are written.
			byte[] headerBytes = header.toString().getBytes();
			conn.setFixedLengthStreamingMode(headerBytes.length
					+ (int) file.length() + footer.length());
			conn.connect();

			os = conn.getOutputStream();
			os.write(headerBytes);
			is = new FileInputStream(file);

			if (uploadListener != null) {
				uploadListener.onStart(file.length());
			}

			/**
			 * 读取文件
			 */
			byte[] buffer = new byte[singleUploadSize];
			// Each chunk is flushed and reported as a running total before the interrupt check, so
			// the listener sees the chunk sent just before a stop.
			while ((downList = is.read(buffer)) != -1) {
				os.write(buffer, 0, downList);
				// 刷新缓冲区
				os.flush();
				uploaded += downList;
				if (uploadListener != null) {
					uploadListener.onUploadSize(uploaded);
				}
				if (uploadListener != null&& uploadListener.isInterrupt()) {
					// On interrupt the footer is never written and no response is read; the method
					// returns false without calling onUpError or onFinish.
					uploadSucc = false;
					break;
				}
			}
			if (uploadSucc) {
				os.write(footer.toString().getBytes());
				// 刷新缓冲区
				os.flush();
				// Output is closed before asking for the response code, once the last declared
				// byte has been written.
				IoUtils.closeSilently(os);
				IoUtils.closeSilently(is);
				// The response code is always checked; the body is read only when a listener
				// is present.
				int code = conn.getResponseCode();
				if (200 != code && 201 != code) {
					uploadSucc = false;
				}
				if (uploadListener != null) {
					// The response body is drained and logged line by line before the outcome is
					// reported.
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						VLog.v(TAG,"upload--"+line);
					}
					IoUtils.closeSilently(reader);
					VLog.v(TAG,"upload response code:"+code);
					// Only 200 and 201 count as success; onFinish is called only on success.
					if (!uploadSucc) {
						uploadListener.onUpError(new TransportException(
								"conn.getResponseCode()"+ conn.getResponseCode(),
								4112));
					} else {
						String canonicalPath = file.getCanonicalPath();
						uploadListener.onFinish(canonicalPath);
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the try, including one thrown by a listener callback, makes the
			// result false and is reported through onUpError with code 4113.
			uploadSucc = false;
			try {
				if (uploadListener != null) {
					uploadListener.onUpError(new TransportException(
							4113, e));
				}
				VLog.e(TAG,"file upload exception: "+e);
			} finally {
				IoUtils.closeSilently(os);
				IoUtils.closeSilently(is);
				IoUtils.closeSilently(reader);
			}
		} finally {
			IoUtils.closeSilently(os);
			IoUtils.closeSilently(is);
			IoUtils.closeSilently(reader);
		}
		return uploadSucc;
	}
}
