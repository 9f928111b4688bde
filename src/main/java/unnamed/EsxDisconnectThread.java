/*
 * Logs out a service session on a background thread that the constructor starts itself, so the
 * caller never waits on logout. Each thread stays in the shared curThreads table until its logout
 * attempt ends, and then the session's stored variables are deleted.
 */
package unnamed;

import com.eg.VmSessionInfo;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.VimPortType;

import java.util.Hashtable;

/**
 * This class invokes the logout external call.
 */
public class EsxDisconnectThread extends Thread{
	public VimPortType _service;
	public ServiceContent _sic;
	/**
	 * Maps each running thread to its construction time in milliseconds.
	 */
	public static Hashtable curThreads = new Hashtable();

	private String session_url = "";
	private String session_id = "";
	public EsxDisconnectThread(VimPortType service,ServiceContent sic, String session_url, String session_id) {
		_service = service;
		_sic = sic;
		this.session_url = session_url;
		this.session_id = session_id;
		curThreads.put(this, new Long(System.currentTimeMillis()));
		start();
	}

	@Override
	public void run() {
	
		try{
			_service.logout(_sic.getSessionManager());}
		catch(Exception e){System.err.println("[EsxDisconnectThread] exception occured while calling logout " +
				" for "+session_url+"\tsession_id = "+session_id );}

		// Reached even when logout throws, because that exception is caught above.
		curThreads.remove(this);
		//unregister the session
		if(session_url!=null && session_id!=null)
				VmSessionInfo.deleteVariables(session_url,session_id);
	}
}
