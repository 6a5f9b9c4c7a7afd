/*
 * Wraps a raw HTTP response body in a RspMsg, setting faultNo to 0 for HTTP 200 and to 4114 for
 * any other code.
 */
package com.bririrex.app.sdk.transport.phraser.third.mstar;

import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.phraser.IRawRspPhraser;
import com.bririrex.app.sdk.utils.VLog;

import java.net.HttpURLConnection;

public class MSTARRawResHandler implements IRawRspPhraser{
	private static final String TAG = "MSTARRawResHandler";

	@Override
	public RspMsg phrase(String dataBackStr,int httpCode) {
		RspMsg rspMsg = new RspMsg();
		if (HttpURLConnection.HTTP_OK!=httpCode) {
			VLog.e(TAG, "http getResponseCode():" + httpCode);
			rspMsg.faultNo = 4114;
		} else {
			rspMsg.faultNo = 0;
		}
		// The body is kept unparsed in every case, including non-200 responses.
		rspMsg.dataStr = dataBackStr;
		return rspMsg;
	}

}
