/*
 * Singleton that POSTs a HashMap payload to a manager servlet and returns the reply.
 * transmitDataToManager builds the URL from EgMgrInfo and opens a connection, directly or through
 * the configured HTTP proxy. It hands the connection and payload to a ConnectionThread and waits
 * on it in checkForTimeout. The result map carries the thread's response object and code. Manager
 * info is read only once, when the singleton is built, so a null EgMgrInfo at that moment disables
 * sending for the life of the instance.
 */
package com.eg.apm;

import com.eg.ConnectionThread;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMgrInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DataTransmitter {
	
	protected String loggerPrefix =  "[DataTransmitter]";
	private static long minimumSleep = 100;
	private static final long minSleep = 50;
	private static long maxSleep = -1;
	
	/**
	 * Cached manager settings; isMgrInfoAvailable records whether they were present at
	 * construction.
	 */
	private EgMgrInfo mi = null;
	private boolean isMgrInfoAvailable = false;
	private static DataTransmitter dataTransmitter; 
	
	private DataTransmitter() {
		getManagerInfo();
	}
	
	private void getManagerInfo() {
		mi = EgMgrInfo.getInstance();
			if(mi != null) {
				AgentStartupLogger.logger.info("{} EgMgrInfo is initialized successfully ", loggerPrefix);
				isMgrInfoAvailable = true;
			}
			else {
				AgentStartupLogger.logger.error("{} EgMgrInfo is null or not intialized ", loggerPrefix);
				isMgrInfoAvailable = false;
			}
	}
	
	public static DataTransmitter getInstance() {
		if(dataTransmitter == null)
			dataTransmitter = new DataTransmitter();
		return dataTransmitter;
	}
	
	
	/**
	 * Returns an empty map when manager info is missing; otherwise "results" and "responseCode"
	 * are always put. results is the first element of the thread's data only when the thread
	 * finished, the code is 200 and data is non-null; otherwise it is null. responseCode stays -1
	 * when the wait ended without the thread finishing. An empty or null payload is only logged
	 * and is still sent.
	 */
	public HashMap transmitDataToManager(String mgrServletUrl, HashMap inputPayload) throws IOException {
		boolean isPayloadValid = true;
		if(inputPayload  == null || inputPayload.size() <= 0 ) {
			isPayloadValid = false;
			AgentStartupLogger.logger.debug("{} inputPayload is null or no inputpayload {} ", loggerPrefix, inputPayload);
		}
		HashMap response = new HashMap();
		Object obj = null;
		int responseCode = -1;
		if(isMgrInfoAvailable) {
			URL url = getManagerURL(mgrServletUrl);
			if(url == null)
				AgentStartupLogger.logger.debug("{} Constructed Manager URL is null or invalid {} ", loggerPrefix, url);
			AgentStartupLogger.logger.info("{} About to send data to manager, URL is : {}", loggerPrefix, url);
			HttpURLConnection urlConnection = null;
			if(mi.isProxySet()) 
				urlConnection = (HttpURLConnection)url.openConnection(getProxy());
			else
				urlConnection = (HttpURLConnection)url.openConnection();
			if(urlConnection != null) {
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
			}
			ArrayList paramList = new ArrayList();
			paramList.ensureCapacity(1);
			// The payload travels as the single element of the parameter list that
			// ConnectionThread sends.
			paramList.add(inputPayload);

			ConnectionThread cThread = new ConnectionThread(urlConnection, true, paramList);
			// True means the thread finished within the wait; false means it was interrupted and
			// stopped.
			boolean isTimeOut = checkForTimeout(cThread);

			Object opResponse = null;
			if(isTimeOut) {
				responseCode = cThread.code;
				if(cThread.done && responseCode == 200 && cThread.data != null)
					opResponse = cThread.data.get(0);
			}

			obj = null;
			response.put("results", opResponse);
			response.put("responseCode", responseCode);
			
			cThread = null;
		}else 
			AgentStartupLogger.logger.error("{} EgMgrInfo is null or not initialized {}", loggerPrefix, isMgrInfoAvailable);
		return response;
	}
	
	/**
	 * The proxy port falls back to 0 when the setting is null or not a number.
	 */
	private Proxy getProxy() {
		int port = 0;
		try {
			if(mi.getProxyPort() != null)
				port = Integer.parseInt(mi.getProxyPort().trim());
		}catch(Exception ex) {
			// Ignore this one
		}
		
		InetSocketAddress inetSocketAddr = new InetSocketAddress(mi.getProxyHost(), port);
		Proxy proxy = new Proxy(Proxy.Type.HTTP,inetSocketAddr);
		return proxy;
	}
	
	/**
	 * Joins the install URL prefix, "//", the manager ip:port and the servlet path. Returns null
	 * when the result is malformed.
	 */
	private URL getManagerURL(String managerServletURL) {
		URL url = null;
		try {
			url = new URL(EgInstallInfo.urlPrefix + "//" + mi.getMgrIp()+ ":" + mi.getMgrPort() + managerServletURL);
		}catch(MalformedURLException me) {
			AgentStartupLogger.logger.error("{} Exception while creating URL {} ", loggerPrefix, me);
		}
		return url;
	}
	
	
	
	/**
	 * Writes the payload with Java object serialization onto the connection's output stream.
	 * Failures are logged, not thrown, and the stream is closed in every case.
	 */
	private void writeObject(HttpURLConnection urlConnection, HashMap inputPayload) {
		ObjectOutputStream os = null;
		try {
			if(urlConnection != null) {
				os = new ObjectOutputStream(urlConnection.getOutputStream());
				os.writeObject(inputPayload);
				os.flush();		
				AgentStartupLogger.logger.debug("{} Input payload is successfully written in output stream ", loggerPrefix);
			}else 
				AgentStartupLogger.logger.debug("{} URL Connection Object is null or invalid {} ", loggerPrefix, urlConnection);
		}catch(Exception ex) {
			AgentStartupLogger.logger.error("{} writeObject - Excetion while sending object ", loggerPrefix, ex);
		}finally {
			try {
				if(os != null)
					os.close();
			}catch(Exception exception) {
				// ignore this one
			}
		}
	}
	
	/**
	 * Reads one serialized object from the response through a 65536-byte buffer. Returns null for
	 * a null connection or on any failure.
	 */
	private Object readObject(HttpURLConnection urlConnection) {
		Object result = null;
		ObjectInputStream is = null;
		try {
			if(urlConnection != null) {
				is = new ObjectInputStream(new BufferedInputStream(urlConnection.getInputStream(), 65536));
				result = is.readObject();
				AgentStartupLogger.logger.debug("{} Response Object is successfully read from input stream ", loggerPrefix);
			}else 
				AgentStartupLogger.logger.debug("{} URL Connection Object is null or invalid {} ", loggerPrefix, urlConnection);
		}catch(Exception ex) {
			AgentStartupLogger.logger.error("{} readObject - Exception while reading object from stream ", loggerPrefix, ex);
		}finally {
			try {
				if(is != null) {
					is.close();
					is = null;
				}
			}catch(Exception exp) {
				AgentStartupLogger.logger.error("{} readObject - Exception while closing object input stream ", loggerPrefix, exp);
			}
		}
		return result;
	}
	
	/**
	 * Polls thread.done after each sleep and adds the measured length of each sleep to elapsed. It
	 * gives up once elapsed reaches EgConfigInfo.getResponseCodeTimeout times 10. It then
	 * interrupts the thread, waits minSleep ms and stops it.
	 */
	private boolean checkForTimeout(ConnectionThread thread) {
		EgConfigInfo configInfo = new EgConfigInfo("agent");
		long elapsed = 0;
		long sleepTime = 250;
		long currentTime = 0;
		long exeLength = EgConfigInfo.getResponseCodeTimeout * 10;
		
		while(true) {
			currentTime = System.currentTimeMillis();
			
			// sleepTime is clamped between minimumSleep and maxSleep before every sleep.
			if(sleepTime < minimumSleep)
				sleepTime = minimumSleep;
			else if(sleepTime > maxSleep)
				sleepTime = maxSleep;
			
			try {
				Thread.currentThread().sleep(sleepTime);
			} catch (Exception ex) {	
			}
			
			if(thread.done)
				return true;
			
			long interval = System.currentTimeMillis() - currentTime;
			elapsed += interval;
			
			// A negative interval means the system clock moved backwards, which also ends the
			// wait.
			if(elapsed >= exeLength || interval < 0)
				break;
		}
		// Since we are here it means the exec call did not end
		thread.interrupt();
		try {
			Thread.currentThread().sleep(minSleep);
		} catch (Exception ex) {	
		}
		// It still did not die, stop it
		thread.stop();
		return false;
		
				
	}
}
