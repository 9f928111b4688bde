/*
 * Opens and closes one vSphere web-service session and reads managed object properties through it,
 * while static counters limit how many such calls run at once across all instances.
 * getEsxConnection must run first: it points a VimPortType at the URL, fetches the ServiceContent
 * into _sic, logs in and records the session key with VmSessionInfo. The property methods then use
 * _service and _sic, and disconnectEsx passes both to an EsxDisconnectThread and clears them.
 * Callers bracket work with lock and unlock under the same caller name, and every instance shares
 * inProgressCount and syncString.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.VmSessionInfo;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.InvalidLocaleFaultMsg;
import com.vmware.vim25.InvalidLoginFaultMsg;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RetrieveOptions;
import com.vmware.vim25.RetrieveResult;
import com.vmware.vim25.RuntimeFaultFaultMsg;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.UserSession;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.VimService;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

public class Vm25Connection
{
	/**
	 * Because this is static, the spacing of stale-thread sweeps applies across all instances, and
	 * its starting value of 0 makes the first disconnect run a sweep.
	 */
	public static long		lastDisconnCheckTime	= 0;
	public static long		disconnTimeOut			= (((long)EgConfigInfo.msecPerMin)*15);
	/**
	 * The number of holders between lock and unlock for the whole process, guarded by syncString.
	 */
	public static int		inProgressCount			= 0;
	/**
	 * Read once when the class loads; a value of zero or less turns lock and unlock into no-ops.
	 */
	public static long		maxConcurrent    		= EgMainAgent.maxConCurrVmConns;
	public static String	syncString				= new String( "syncString" );
	private static final String SVC_INST_NAME 		= "ServiceInstance";
	public boolean 			isAnyTimeout 			= false;
	public VimPortType		_service;
	public boolean			isServerConnected		= false;
	public ServiceContent	_sic;
	public ManagedObjectReference _svcRef;
	public long 			startTime				= 0;
	public float			vcVersion				= -5.0f;
	private String 			session_url				= "";
	private String 			session_id				= "";
	public Map headersResult;
	public boolean isDebugEnabled = false;
	public String validateMsg = "";
	/**
	 * How long lock keeps waiting while the limit is full before it forces inProgressCount back to
	 * zero.
	 */
	private static long timeout=5*EgConfigInfo.msecPerMin;;
	/**
	 * Per-instance tallies of lock and unlock calls by caller name, used only in the diagnostic
	 * log written when lock times out; comparing the two shows which caller took more slots than
	 * it returned.
	 */
	public Hashtable lockMap = new Hashtable();
	public Hashtable unlockMap = new Hashtable();
	public static boolean needToRestartAgent = false;
	/**
	 * Applied to both the connect timeout and the request timeout: 15 * 60 * 1000 = 900000 ms.
	 */
	public int vSpherConnTimeout = 15 * 60 * 1000; //milliseconds

	public Vm25Connection()
	{
	}
	/**
	 * Polls every 50 ms until a slot is free, then takes it. Once the wait exceeds timeout with
	 * the limit still full, it logs both maps and resets inProgressCount to 0, which lets this
	 * caller and other waiters in. Because sTime is never reset, every later poll that finds the
	 * limit full resets again, and after 200 resets needToRestartAgent is set.
	 */
	public void lock( String callerMethod )	{

		if( maxConcurrent <= 0)
			return;
		long sTime=0,eTime=0;
		sTime=System.currentTimeMillis();
		int loopCnt =0;
		while( true )
		{
			synchronized( syncString )
			{
				if ( inProgressCount < maxConcurrent )
				{
					inProgressCount++;
					Long lockCount = (Long)lockMap.get( callerMethod );
					if( lockCount == null) {
							lockMap.put( callerMethod, new Long(1) );
					} else {
							lockMap.put( callerMethod, new Long(lockCount.longValue()+1) );
					}
					break;
				} else {
					eTime = System.currentTimeMillis();
					if( (eTime-sTime)> timeout  )
					{
						// syncString is already held at this point, so this nested block re-enters
						// the same monitor without blocking.
						synchronized( syncString )
						{
							if ( inProgressCount >= maxConcurrent )
							{
								System.err.println("LockMap issue possibly. - inProgressCount =" + inProgressCount +
										" Lock Map is " + lockMap + " and Unlock Map is " + unlockMap);
								Vm25ConnectionLog("LockMap issue possibly. CurrentTime " + System.currentTimeMillis() +" - inProgressCount =" + inProgressCount + " Lock Map is " +
										lockMap + " and Unlock Map is " + unlockMap + "\tstackTrack is " + getStackTrace());
								inProgressCount =0;
								loopCnt++;
								if ( loopCnt >=200 )
									needToRestartAgent = true;
							}
						}
					}
				}
			}
			try
			{
				Thread.sleep(50L);
			} catch ( Exception e ) {
			}
		}
	}
	/**
	 * Frees one slot; the floor at zero keeps an unmatched unlock, or one that follows a forced
	 * reset, from driving the count negative.
	 */
	public void unlock( String callerMethod )
	{
		if( maxConcurrent <= 0)
			return;
		synchronized( syncString )
		{
			inProgressCount--;
			if ( inProgressCount < 0)
				inProgressCount = 0;

			Long unlockCount = (Long)unlockMap.get( callerMethod );
			if( unlockCount == null) {
				unlockMap.put( callerMethod, new Long(1) );
			} else {
				unlockMap.put( callerMethod, new Long(unlockCount.longValue()+1) );
			}
		}
	}

    /**
     * Returns true even when the service content has no session manager; in that case no login is
     * made and no session is recorded. Failures return false and leave the reason in validateMsg.
     */
    public boolean getEsxConnection(URL url, String vUserName, String vPasswd)
    {
    	try
    	{
			// setSSL changes the process-wide HttpsURLConnection defaults, so it affects every
			// later HTTPS connection in the JVM, not only this one.
			if(url.toString().startsWith("https"))
				setSSL();
			if ( isDebugEnabled )
			{
				System.out.println("Inside of Vm25Connection up :"+url+"\tusername :"+vUserName+"\tpassword :"+"******");
			}
			_svcRef = new ManagedObjectReference();
			_svcRef.setType(SVC_INST_NAME);
			_svcRef.setValue(SVC_INST_NAME);
			VimService vimService;
			vimService = new VimService();
			_service = vimService .getVimPort();
			if(_service == null)
				return false;
			Map ctxt = ((BindingProvider) _service).getRequestContext();
			ctxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url.toString());
			// Keeping the session makes the cookie from login go along with later calls on this
			// port.
			ctxt.put( BindingProvider.SESSION_MAINTAIN_PROPERTY, true );
			// These property names belong to the JAX-WS implementation bundled inside the JDK.
			ctxt.put("com.sun.xml.internal.ws.connect.timeout", (new Integer( vSpherConnTimeout )));
			ctxt.put("com.sun.xml.internal.ws.request.timeout", (new Integer( vSpherConnTimeout )));

			_sic = _service.retrieveServiceContent(_svcRef);
			if(_sic == null)
				return false;
			ManagedObjectReference hostref = null;
			try
			{
				hostref = _sic.getSessionManager();
			} catch ( Exception e ) {
			}
			if (hostref != null)
			{
				_service.login(hostref, vUserName, vPasswd, null);
				// The response headers of the login call are kept for callers to inspect.
				headersResult = (Map) ((BindingProvider)_service).getResponseContext().get(MessageContext.HTTP_RESPONSE_HEADERS);
				UserSession us = (UserSession)getCurrentSesionProperty( hostref , "currentSession" );
				session_url = url.toString();
				if(us != null)
					session_id = us.getKey();
				// session_id is still empty when no UserSession came back, so the pair may be
				// registered with an empty key.
				if(session_url != null && session_id != null)
					VmSessionInfo.setValue(session_url, session_id, "true");
			}
			System.out.println(" Vm25Connection Successfully Connected  for "+url);
			startTime = System.currentTimeMillis();
			isServerConnected = true;
			return true;
    	}
    	catch (Exception e)
    	{
			System.err.println("Exception occured while connecting to the Esx/VC server url="+url+"\tusername="+vUserName);
			try
			{
				// The fault type picks a short message; any other exception puts the URL, the user
				// and the exception text into it.
				if( e instanceof InvalidLoginFaultMsg )
					validateMsg= " Invalid username/password; logon denied";
				else if( e instanceof InvalidLocaleFaultMsg )
					validateMsg= "The locale is invalid or unknown to the server";
				else if( e instanceof RuntimeFaultFaultMsg )
					validateMsg= "Runtime fault";
				else
					validateMsg= "The URL " + url.toString() + " with user " + vUserName + " Reason: "+e;
			}
			catch(Exception e1)
			{
				validateMsg= "The URL " + url.toString() + " with user " + vUserName + " Reason: "+e1;
			}
			isServerConnected = false;
			System.err.println( " error message is " + validateMsg ) ;
			e.printStackTrace();
			return false;
    	}
    }

    public void disconnectEsx()
    {
		// Clearing startTime first marks the connection as not started even if the remaining steps
		// fail.
		startTime = 0;
		long currentTime = System.currentTimeMillis();
		try
		{
			if(_service != null && _sic != null)
			{
				// The disconnect thread receives its own references before the fields are cleared,
				// so later calls on this object find no session.
				new EsxDisconnectThread(_service,_sic,session_url,session_id);
				_service =null;
				_sic =null;
			}
			if(session_url != null && session_id != null)
				VmSessionInfo.deleteVariables(session_url, session_id);
			// The sweep runs only when disconnTimeOut has passed since the last sweep made by any
			// instance.
			if (currentTime - lastDisconnCheckTime > disconnTimeOut)
			{
				Hashtable tt = EsxDisconnectThread.curThreads;
				Enumeration kt = tt.keys();
				ArrayList list = new ArrayList();
				while ( kt.hasMoreElements()) {
					Object key = kt.nextElement();
					Long tLong = (Long) tt.get( key );
					// An entry is stopped when its stored time is more than disconnTimeOut ahead
					// of now; its key is collected in list and removed once the enumeration has
					// finished.
					if (((tLong.longValue()-currentTime) > disconnTimeOut )) {
						try {
							EsxDisconnectThread ddt = (EsxDisconnectThread)key;
							ddt.interrupt();
							Thread.currentThread().yield();
							ddt.stop();
						} catch ( Exception e ) {
						}
						list.add( key );
					}
				}
				for ( int i = 0; i < list.size(); i++ )
					tt.remove( list.get(i) );
				lastDisconnCheckTime = System.currentTimeMillis();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setSSL()
	{
        try
		{
              HostnameVerifier hv = new HostnameVerifier()
              {
                      public boolean verify(String urlHostName, SSLSession session)
                      {
                              return true;
                      }
              };

		TrustManager[] trustAllCerts = new TrustManager[1];
           SSLContext sc = SSLContext.getInstance("SSL");
			// Under JSSE, a timeout of 0 means cached server sessions have no time limit.
			sc.getServerSessionContext().setSessionTimeout(0);
			trustAllCerts[0] = new TrustAllTrustManager();
			sc.init(null, trustAllCerts, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//Test code
	public static void main(String[] args)
    {
    	String urlStr="",vUserName="",vPasswd="";
    	try
    	{
			if (args == null || args.length <= 0)
			{
				System.out.println("Format should be : java Vm25Connection -url <urlString> -user <userName> -pass <password>");
				return;
			}

 			// Flags may come in any order, unknown arguments are skipped, and a flag in last
 			// position with no value after it is ignored.
 			for (int i = 0; i < args.length; i++) {
				if (args[i].trim().equals("-url")) {
				i++;
				if (i < args.length) {
					urlStr = args[i];
					continue;
				}
			}
			if (args[i].trim().equals("-user")) {
				i++;
				if (i < args.length) {
					vUserName = args[i];
					continue;
				}
			}
			if (args[i].trim().equals("-pass")) {
				i++;
				if (i < args.length) {
					// The password argument is passed through EgCrypt.decrypt, so it must be given
					// in the form that method accepts.
					vPasswd = EgCrypt.decrypt(args[i]);
					continue;
				}
			}
		  }
 			 URL serverUrl = null;
 			  try
 			  {
 				 serverUrl = new URL(urlStr);
 			  }catch(Exception u)
 			  {}
 			  Vm25Connection  eObj = new Vm25Connection();
 			  eObj.isDebugEnabled = true;
 			  eObj.getEsxConnection(serverUrl, vUserName, vPasswd);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

	public void Vm25ConnectionLog( String message )  {
	    String strDate = new EgDateInfo().egetDate( false );
		String fileName  = EgInstallInfo.getInstallDir() + "/agent/logs/Vm25Connection_log.log";
	    File file = new File( fileName );
		// Once the file reaches 5 * 1024 * 1024 = 5242880 bytes, it is passed to
		// EgInstallInfo.fileRename with a .1 suffix before this write; each message is then
		// appended with a date prefix.
		if( file.exists() && file.length() >= 5*1024*1024 )	{
			String newfileName=fileName+".1";
			EgInstallInfo.fileRename( fileName, newfileName );
		}
	    PrintWriter pw = null;
	    try
	    {
	      pw = new PrintWriter( new FileWriter( fileName, true ) );
	    }
	    catch(Exception e)
	    {
	        System.err.println( "Cannot open log file " );
	        return;
	    }
	    String mess = strDate + " : "  + message;
	    pw.println( new String(mess) );
	    pw.close();
	}

	/**
	 * Reads one property of one managed object. A value whose class name contains ArrayOf is
	 * unwrapped by calling its no-argument getter named after the rest of the name:
	 * ArrayOfManagedObjectReference gives getManagedObjectReference(), or
	 * get_managedobjectreference() when that public method is absent. Other values, arrays
	 * included, are returned unchanged, and any failure prints the trace and yields null.
	 */
	public Object getCurrentSesionProperty(ManagedObjectReference mObjectReference, String propToGet)
    {
		ObjectContent[] objectContent = null;
		Object retObj = null;
		try
		{
			if ( mObjectReference != null && propToGet != null ) {
				objectContent = getObjectContentForMorefs(
						mObjectReference.getType(),
						new ManagedObjectReference[] { mObjectReference },
						new String[] { propToGet }
				);
			}
			if(objectContent != null)
			{
				// Only the first object and its first property are read, which matches the single
				// moref and single property name requested above.
				if(objectContent[0].getPropSet() != null && objectContent[0].getPropSet().size() > 0)
				{
					Object obj = ((DynamicProperty)objectContent[0].getPropSet().get(0)).getVal();
					if(obj != null)
					{
						Class aClass = obj.getClass();
						String arrayName = aClass.getName();
						String methodName;
						if(arrayName.indexOf("ArrayOf") != -1)
						{
							String arrayName1 = arrayName.substring(arrayName.indexOf("ArrayOf") + "ArrayOf".length(), arrayName.length());
							if (methodExists(obj, "get" + arrayName1, (Class[]) null))
								methodName = "get" + arrayName1;
							else
							 	methodName = "get_" + arrayName1.toLowerCase();
							// getDeclaredMethod throws instead of returning null when the getter
							// is absent, so that case ends in the catch below with a null result.
							@SuppressWarnings("rawtypes")
							Method aObj = aClass.getDeclaredMethod(methodName, (Class[]) null);
							if(aObj != null)
								retObj = aObj.invoke(obj, (Object[]) null);
						}
						else if(aClass.isArray())
						{
							retObj = obj;
						}
						else
						{
							retObj = obj;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retObj;
	}

	/**
	 * Returns the requested properties of the given objects, or null when _sic is unset, either
	 * array is empty or nothing could be read. The objects are wrapped in a temporary ListView,
	 * which is destroyed before the method returns.
	 */
	public ObjectContent[] getObjectContentForMorefs(String type,
			ManagedObjectReference[] morefs, String[] props)
	{
		try
		{
			if (_sic == null || morefs == null || morefs.length == 0 || props == null || props.length == 0 )
				return null;
			List m = Arrays.asList(morefs);
			ManagedObjectReference viewManager = _sic.getViewManager();
			ManagedObjectReference propertyCollector = _sic.getPropertyCollector();
			ManagedObjectReference listView = null;
			try
			{
				listView = _service.createListView(viewManager, m);
			} catch ( Exception e ) {
			}

			ObjectSpec oSpec = new ObjectSpec();
			oSpec.setObj(listView);
			// Skip leaves the ListView itself out of the result, while the traversal over its view
			// property reaches the listed objects, and only objects of the given type return
			// props.
			oSpec.setSkip(Boolean.TRUE);
			TraversalSpec tSpec1 = new TraversalSpec();
			tSpec1.setName("traverseEntities");
			tSpec1.setPath("view");
			tSpec1.setSkip(Boolean.FALSE);
			tSpec1.setType("ListView");
			oSpec.getSelectSet().add(tSpec1);

			PropertySpec pSpec = new PropertySpec();
			pSpec.setType(type);
			for(int i=0;i< props.length;i++)
				pSpec.getPathSet().add(props[i]);

			PropertyFilterSpec fSpec = new PropertyFilterSpec();
			fSpec.getObjectSet().add(oSpec);
			fSpec.getPropSet().add(pSpec);
			List<PropertyFilterSpec> sc = new ArrayList<PropertyFilterSpec>();
			sc.add(fSpec);
			ObjectContent[] options = null;
			// vcVersion starts at -5.0, so unless a caller sets it the single-call
			// retrieveProperties path runs; above 4.0 the paged retrievePropertiesEx path runs
			// instead.
			if(vcVersion <= 4.0f)
			{
				if(_service != null)
				{
					try
					{
						List oCont = null;
						try
						{
							// A failed call leaves oCont null, so the method returns null instead
							// of throwing.
							oCont = _service.retrieveProperties(propertyCollector, sc);
						} catch ( Exception e ) {
						}
						if(oCont != null)
							options = (ObjectContent[])(ObjectContent[])oCont.toArray(new ObjectContent[oCont.size()]);
					}
					catch(Exception e) {}
				}
			}
			else
			{
				RetrieveOptions retOptions = new RetrieveOptions();
				RetrieveResult results = null;
				try
				{
					if ( _service != null && propertyCollector != null )
						results = _service.retrievePropertiesEx(propertyCollector, sc, retOptions);
				} catch ( Exception e ) {
				}

				ArrayList listresult=new ArrayList();
				// Any continuation token is followed, so every page ends up in listresult.
				if(results != null)
					listresult=getResultFromRetrieveResult(listresult,results,propertyCollector);
				if(listresult != null && listresult.size() > 0){
					try
					{
						options =(ObjectContent[])listresult.toArray(new ObjectContent[listresult.size()]);
					}catch(Exception e){}
				}
			}

			try
			{
				// Destroying the view here keeps each call from leaving a ListView behind on the
				// server.
				if ( _service != null && listView != null)
					_service.destroyView(listView);
			} catch ( Exception e ) {
			}

			return  options;
		}
		catch(Exception e)
		{
			System.out.println(" [Vm25Connection] exception occured in getObjectContentForMorefs method");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Appends the objects in results to al, and while a token comes back it fetches the next page
	 * and recurses on it. A failed continuation passes null, which ends the recursion with
	 * whatever has been gathered. Returns al, or null after an unexpected exception.
	 */
	public ArrayList getResultFromRetrieveResult(ArrayList al,RetrieveResult results,ManagedObjectReference propertyCollector)
	{
		try
		{
			if(results != null)
			{
				List  olist=results.getObjects();
				if(olist != null)
					al.addAll(olist);

				String token=results.getToken();
				if(token != null && propertyCollector != null && _service != null)
				{
					RetrieveResult nextRes=null;
					try
					{
						nextRes = _service.continueRetrievePropertiesEx(propertyCollector, token);
					} catch ( Exception e ) {
					}
					getResultFromRetrieveResult(al,nextRes,propertyCollector);
				}
			}
		} catch (Exception e) {
			System.out.println(" [Vm25Connection] exception occured in getResultFromRetrieveResult method ");
			e.printStackTrace();
			return null;
		}
		return al;
	}

	private String getStackTrace() {
		// The joined trace begins with this method's own frame, followed by its callers, separated
		// by "; ".
		StackTraceElement[] ste = (new Throwable()).getStackTrace();
    	String stackTrace = "";
        for(int i=0; i<ste.length; i++) {
        	if (i!=0) {
            	stackTrace = stackTrace +  "; " + ste[i].toString();
        	} else {
            	stackTrace = ste[i].toString();
        	}
        }
        return stackTrace;
	}

	/**
	 * Looks up a public method, inherited ones included, where a null parameter list means no
	 * parameters; any lookup failure returns false.
	 */
	boolean methodExists(Object anObject, String methodName, Class[] paramClassList)
	{
		boolean retValue = false;
		try
		{
			Method aMethod;
			aMethod = anObject.getClass().getMethod(methodName, paramClassList);
			if (aMethod != null)
				retValue = true;
		}
		catch (Exception e)
		{
			retValue = false;
		}
		return retValue;
	}

}
