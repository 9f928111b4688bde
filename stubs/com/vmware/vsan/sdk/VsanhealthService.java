package com.vmware.vsan.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the vSAN health service of the vSAN Management SDK (JAX-WS binding), which Maven
 * Central does not serve. Its port is a BindingProvider like the real one (the caller sets the
 * endpoint address in the request context), but it speaks no SOAP: every operation posts to the
 * endpoint and reports, through javax.xml.ws.WebServiceException as the real binding does, that no
 * vSAN server answers there.
 */
public class VsanhealthService
{
	public VsanhealthPortType getVsanhealthPort()
	{
		final Map<String, Object> requestContext = new HashMap<String, Object>();
		final Map<String, Object> responseContext = new HashMap<String, Object>();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				String name = method.getName();
				if (name.equals("getRequestContext"))
					return requestContext;
				if (name.equals("getResponseContext"))
					return responseContext;
				if (method.getDeclaringClass() == Object.class)
				{
					if (name.equals("equals"))
						return Boolean.valueOf(proxy == args[0]);
					if (name.equals("hashCode"))
						return Integer.valueOf(System.identityHashCode(proxy));
					return "VsanhealthPortType stand-in";
				}
				if (method.getDeclaringClass() != VsanhealthPortType.class)
					throw new UnsupportedOperationException(name);
				throw noServer((String) requestContext.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY), name);
			}
		};
		return (VsanhealthPortType) Proxy.newProxyInstance(VsanhealthService.class.getClassLoader(),
				new Class[] { VsanhealthPortType.class, BindingProvider.class }, handler);
	}

	static WebServiceException noServer(String address, String operation)
	{
		if (address == null)
			return new WebServiceException("No endpoint address set for " + operation);
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "urn:vsan/" + operation);
			conn.getOutputStream().write(operation.getBytes("UTF-8"));
			conn.getOutputStream().close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				return new WebServiceException("The server sent HTTP status code " + code + ": " + conn.getResponseMessage() + " (" + address + ")");
			return new WebServiceException("No vSAN server answers at " + address + " (stand-in binding: " + operation + " not available)");
		}
		catch (Exception e)
		{
			return new WebServiceException("No vSAN server answers at " + address + ": " + e, e);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}
}
