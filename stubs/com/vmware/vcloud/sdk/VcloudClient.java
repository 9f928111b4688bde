package com.vmware.vcloud.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the client of the vCloud Director SDK for Java, which Maven Central does not serve:
 * the project's code holds it as the type of a vCloud connection. login reaches the given address
 * and reports, through VCloudException as the SDK does, that no vCloud Director answers there.
 */
public class VcloudClient
{
	private String url;

	public VcloudClient(String url)
	{
		this.url = url;
	}

	public void login(String userName, String password) throws VCloudException
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url + "/api/sessions").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			int code = conn.getResponseCode();
			throw new VCloudException("No vCloud Director answers at " + url + " (HTTP " + code + ")");
		}
		catch (VCloudException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new VCloudException("No vCloud Director answers at " + url + ": " + e);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	public void logout() throws VCloudException
	{
	}
}
