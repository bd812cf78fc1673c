/*
 * Sends one string as a ksoap2 SOAP call and returns the response's "return" property as text, or
 * null on failure. mHost, mNamespace and mMethod must be set before doRequest. Each failure is
 * reported to mListener with an ErrorMessage code. Retries work by calling doRequest again, and
 * all retries draw on one retryCount. Only setRetryCount restores that counter, so the budget is
 * used up across every request made on the same instance. Subclasses supply fillData to turn JSON
 * text into fields.
 */
package com.torsazo.ivideo.datacore.absclass;

import android.util.Log;

import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通过Soap协议与后台进行交互的门面实现类
 * 使用者需要自己封装响应的xml
 * 
 * 必须设置的参数：
 * host：请求地址
 * namespace：请求命名空间
 * method：请求方法
 * listener：数据变更监听器
 */

public abstract class AbsBaseSoapImplClient {
	
	/** 超时时间{@value} */
	protected int mTimeOut = 5000;
	/** 请求地址 */
	protected String mHost;
	/** 请求方法 */
	protected String mMethod;
	/** 请求命名空间 */
	protected String mNamespace;
	/** 数据变更通知监听器 */
	protected OnSoapImplListener mListener;
	/** 重试次数 */
	private int retryCount = RETRY_COUNTS;
	/**
	 * Default of zero means no retries unless setRetryCount is given a positive value.
	 */
	private static final int RETRY_COUNTS = 0;
	
	/**
	 * 执行方法存在重试的过程，最后返回的不一定是最终的访问结果，可能是在其重试过程中返回的结果
	 * @param xmlRequest
	 * @return String
	 */
	public String doRequest(String xmlRequest){
		String result = null;
		Log.d("BBBBBB_Request", xmlRequest);
		// Checked before any transport objects are built; a missing setting is a programming
		// error, not a network error, so it throws instead of notifying the listener.
		if(mHost == null || mNamespace == null || mMethod == null){
			throw new IllegalStateException("Params Error");
		}
		SoapObject rpc = new SoapObject(mNamespace,mMethod);
		HttpTransportSE ht = new HttpTransportSE(mHost,mTimeOut);
		rpc.addProperty("arg0",xmlRequest);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
		envelope.bodyOut = rpc;
		//设置是否调用的是.net开发的WebService
		envelope.dotNet = false;
		envelope.setOutputSoapObject(rpc);
		envelope.encodingStyle = "UTF-8";
		(new MarshalBase64()).register(envelope); //序列化   
		ht.debug = false;
		try {
			// The SOAP action is namespace and method joined with no separator, e.g. "ns/" plus
			// "getConfig" gives "ns/getConfig", so the namespace must carry its own trailing
			// separator.
			ht.call(mNamespace + mMethod, envelope);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so this catch must stay before
			// the IOException one to report ERR_NET_TIMEOUT rather than ERR_NET_IO.
			if(isNeedRetry())
				return doRequest(xmlRequest);
			if(mListener != null){
				mListener.onImplErrorListener(ErrorMessage.ERR_NET_TIMEOUT, e.getMessage());
			}
			return result;				
		} catch (IOException e) {
			if(isNeedRetry())
				return doRequest(xmlRequest);						
			if(mListener != null){
				mListener.onImplErrorListener(ErrorMessage.ERR_NET_IO, e.getMessage());
			}
			return result;	
		} catch (XmlPullParserException e) {
			if(isNeedRetry())
				return doRequest(xmlRequest);						
			if(mListener != null){
				mListener.onImplErrorListener(ErrorMessage.ERR_NET_XML_PULL_PARSE, e.getMessage());
			}
			return result;				
		}
		
		// A server fault is reported with the parse-error code and is never retried; result stays
		// null.
		if (envelope.bodyIn instanceof SoapFault) {
			if(mListener != null){
				mListener.onImplErrorListener(ErrorMessage.ERR_NET_XML_PULL_PARSE, "remote falut");
			}
		} else {
			// Assumes any non-fault body is a SoapObject.
			SoapObject response = (SoapObject)envelope.bodyIn;
			if(response != null){
				try {
					Log.d("BBBBBB_Response", response.getProperty("return").toString());
					// A missing "return" property throws inside this try and is reported as
					// ERR_SOAP_RESULT_NULL without a retry, unlike an empty body below.
					result = response.getProperty("return").toString();
				} catch (Exception e) {
					//取结果出错时不重试
					if(mListener != null){
						mListener.onImplErrorListener(ErrorMessage.ERR_SOAP_RESULT_NULL, null);
					}
				}
				
			}else{
				// An empty body counts as a transient failure, so it is retried while the budget
				// lasts.
				if(isNeedRetry()){
					return doRequest(xmlRequest);	
				}
				if(mListener != null){
					mListener.onImplErrorListener(ErrorMessage.ERR_SOAP_RESULT_NULL, null);
				}
			}	
		}
		
		return result;
	}
	
	/**
	 * 是否需要重试
	 * @return boolean
	 */
	private boolean isNeedRetry() {
        // Post-decrement: starting at 2, calls return true (1), true (0), false (-1), and every
        // later check keeps lowering the counter.
        return retryCount-->0 ? true : false;
    }
	
	/**
	 * @param retryCount int 失败重连服务次数
	 */
	public void setRetryCount(int retryCount){
		// Zero or negative input falls back to RETRY_COUNTS, i.e. no retries.
		if(retryCount > 0)
			this.retryCount = retryCount;
		else 
			this.retryCount = RETRY_COUNTS;
	}
	
	/**
	 * 设置连接超时时间
	 * @param timeOut
	 */
	public void setTimeOut(int timeOut){
		// Zero or negative input falls back to 5000 ms, the same as the field default.
		if(timeOut > 0)
			this.mTimeOut = timeOut;
		else
			this.mTimeOut = 5 * 1000;
	}
	
	/**
	 * 把json数据填充至对象
	 * @param json String Json数据
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	protected abstract void fillData(String json) throws SecurityException,
	NoSuchMethodException, IllegalArgumentException,
	IllegalAccessException, InvocationTargetException;
}
