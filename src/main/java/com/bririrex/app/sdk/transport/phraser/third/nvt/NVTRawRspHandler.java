/*
 * Turns a raw HTTP response into an XmlRspMsg: the status code sets faultNo, the text is kept in
 * dataStr, and a non-empty body is parsed as UTF-8 XML into rstDom. One DocumentBuilder, made in
 * the constructor, is reused by every call.
 */
package com.bririrex.app.sdk.transport.phraser.third.nvt;

import android.text.TextUtils;

import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.XmlRspMsg;
import com.bririrex.app.sdk.transport.phraser.IRawRspPhraser;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.VLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class NVTRawRspHandler implements IRawRspPhraser{
	public static final String TAG = "NVTRawRspHandler";

	private DocumentBuilder builder;

	public NVTRawRspHandler(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Features are set before newDocumentBuilder because a factory's settings only affect
		// builders created afterwards.
		try {
			// 不解析外部实体；平台解析器不支持这些特性时忽略
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 特性不受支持
		}
		try {
			// On failure builder stays null, and every later parse ends in the catch below with
			// 4116.
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public RspMsg phrase(String dataBackStr,int httpCode) {
		XmlRspMsg rspMsg = new XmlRspMsg();
        if (HttpURLConnection.HTTP_OK!=httpCode) {
			VLog.e(TAG,"http getResponseCode():"+httpCode);
			rspMsg.faultNo = 4114;
		}
        else{
        	rspMsg.faultNo = 0;
        }
        
        rspMsg.dataStr=dataBackStr;
        // Parsing runs whatever the status; for a null or empty body rstDom stays unset and
        // faultNo keeps its status-based value.
        if(!TextUtils.isEmpty(rspMsg.dataStr)){
        	InputStream is = null;
        	try {
        		is = new ByteArrayInputStream(rspMsg.dataStr.getBytes("utf8"));     	
        		Document document =  builder.parse(is);
        		rspMsg.rstDom = document;
        	} catch (Exception e) {
        		// A parse failure replaces an earlier 0 or 4114.
        		rspMsg.faultNo = 4116;
        		VLog.e(TAG, e);
        	}finally{
        		IoUtils.closeSilently(is);
        	}
        }

        return rspMsg;
	}


}
