/*
 * Opens a JAX-WS port to the vSAN health service at /vsanHealth, using the scheme, host and port
 * of the given URL. It reuses the session cookie that an open Vm25Connection received, so the
 * calls run in that login. Only a successful getConnection sets vsanhealthPortType, and
 * disconnectVC clears it.
 */
package unnamed;

import com.vmware.vsan.sdk.VsanhealthPortType;
import com.vmware.vsan.sdk.VsanhealthService;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

/**
 * The connection to the vSAN health endpoint (/vsanHealth) of a virtual center, made on the session
 * of an open Vm25Connection: the session cookie of the virtual center is sent with every call.
 */
public class VsanConnection
{
	public VsanhealthPortType vsanhealthPortType = null;
	private URL url;

	public VsanConnection(URL url)
	{
		this.url = url;
	}

	public boolean getConnection(Vm25Connection vm25Connection)
	{
		try
		{
			String port = url.getPort() > 0 ? ":" + url.getPort() : "";
			String endpoint = url.getProtocol() + "://" + url.getHost() + port + "/vsanHealth";
			VsanhealthPortType portType = new VsanhealthService().getVsanhealthPort();
			Map ctxt = ((BindingProvider) portType).getRequestContext();
			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
			ctxt.put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
			Map headers = vm25Connection == null ? null : vm25Connection.headersResult;
			if (headers != null)
			{
				List cookies = (List) headers.get("Set-Cookie");
				if (cookies != null && cookies.size() > 0)
				{
					String cookie = (String) cookies.get(0);
					// Only the first Set-Cookie value is sent, cut at its first ';', so "a=b;
					// Path=/" is sent as "a=b".
					int semi = cookie.indexOf(';');
					Map requestHeaders = new HashMap();
					List values = new ArrayList();
					values.add(semi > 0 ? cookie.substring(0, semi) : cookie);
					requestHeaders.put("Cookie", values);
					ctxt.put(MessageContext.HTTP_REQUEST_HEADERS, requestHeaders);
				}
			}
			// This is assigned last, so a failure anywhere above leaves the earlier value in
			// place.
			vsanhealthPortType = portType;
			return true;
		}
		catch (Exception e)
		{
			System.out.println("[VsanConnection] " + url + ": " + e);
			return false;
		}
	}

	public void disconnectVC()
	{
		vsanhealthPortType = null;
	}
}
