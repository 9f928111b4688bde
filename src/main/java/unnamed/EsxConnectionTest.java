/*
 * Checks whether a host's web-service endpoint accepts a login and reports availability and
 * connection time as two measures. computeMeasures calls isConnectedToEsx. That method builds an
 * http or https URL to /sdk/vimService on the virtual-center host if one is configured, and on the
 * host itself if not, then logs in with a Vm25Connection. When the login goes through the center,
 * the target host must also be found there with runtime.connectionState equal to connected. On
 * failure, isIPReachable and isSpecificPortReachable choose the text put in
 * validationErrorMessage. respTime and validationErrorMessage are fields that the check writes and
 * computeMeasures or callers read afterwards.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;

import java.util.List;

/**
 * Description  : Test to find if a VMWare ESX entity is up or not.
 */
class EsxConnectionTest extends VmEsx3iBase {
    /**
     * Two values per cycle, matching the two entries computeMeasures adds: availability first,
     * then response time.
     */
    int measureCount =   2;
    /**
     * Seconds from the start of the login to the end of the host-state checks. It starts at -5.0,
     * the value reported when no time is available.
     */
    private double respTime   = -5.0;
    /**
     * Divisor that turns a millisecond difference into seconds, e.g. 1500 ms becomes 1.5.
     */
    public   final double    SECS = 1000.0;
    /**
     * Text explaining why the last check failed. It is reset to "" at the start of every
     * computeMeasures call.
     */
    public String validationErrorMessage = null;
    Vm25Connection vc = null;
    public EsxConnectionTest(String esxParams[]){
        super(esxParams);
        // Tells the base class how many values each measure list holds before any measure is
        // added.
        setMeasureCount(measureCount);
    }

    /**
     * Resets the validation message
     */
    public void freeTest(){
        validationErrorMessage = "";
    }

    /**
     * Framework calls this method to compute measurements
     */
    public void computeMeasures(java.util.Hashtable y){
        // Cleared first so a message from an earlier failed cycle does not survive a successful
        // one.
        validationErrorMessage = "";
        boolean isConnected = isConnectedToEsx();
        java.util.ArrayList   xx = new java.util.ArrayList();
        // Failure reports 0.0 availability and -5.0 time. Success reports 100.0 and the respTime
        // just measured by isConnectedToEsx.
        if (!isConnected) {
            xx.add( new Double(0.0)  );
            xx.add( new Double(-5.0)  );
        }else{
            xx.add( new Double(100.0)  );
            xx.add( new Double(respTime)  );
        }
        // The list order is fixed: the availability value must precede the time value.
        addNewMeasure(xx);
    }

    /**
     * Returns true only when the login succeeds and, for logins through the center, the target
     * host is found there in the connected state. vc is set to null before every return, so no
     * connection is kept between cycles.
     */
    public boolean isConnectedToEsx(){
        String url = "";
        try {
            String _hostName = esx.getEsxHostIp();
            String vcHostName = esx.getVirtualCenterHostIp();
            String webport = esx.getWebPort();
            boolean connectedThroughVc = this.isConnectedThroughVC;

            // A missing or empty web port is treated as "default", which leaves the port out of
            // the URL.
            if (webport == null || webport.length()==0) {
                webport = "default";
            }
            String str = "";
            if (vcHostName !=null && vcHostName.length()>0){
                 str = vcHostName;
            }else{
                 str = _hostName;
            }
            if (esx.isSsl()) {
                if (webport.equalsIgnoreCase("default")) {
                    url = "https://" + str + "/sdk/vimService";
                } else {
                    url = "https://" + str + ":" + webport + "/sdk/vimService";
                }

            } else {
                if (webport.equalsIgnoreCase("default")) {
                    url = "http://" + str + "/sdk/vimService";
                } else {
                    url = "http://" + str + ":" + webport + "/sdk/vimService";
                }

            }
            // A malformed address makes this constructor throw, which lands in the catch block and
            // returns false.
            java.net.URL serviceUrl = new java.net.URL(url);
            // Timing starts before the login, so respTime also covers the center lookup and the
            // state query that follow.
            long connectStartTime = System.currentTimeMillis();
        	vc = new Vm25Connection( );
            boolean isConnected = vc.getEsxConnection(serviceUrl,esx.getRootUser(),esx.getRootPassword());
            // Failure is diagnosed in a fixed order. First a ping of the address; if that answers,
            // a TCP connect to the port; if both succeed, the connection's own validateMsg.
            if ( !isConnected ){
                boolean chkIbm = isIPReachable();
                if ( !chkIbm ){
                       if (connectedThroughVc)
                           validationErrorMessage = "vCenter " +" IP/Name "+str+ " is invalid or "+"vCenter "+" IP/Name is unreachable";
                       else
                           validationErrorMessage = "vSphere " +" IP/Name "+str+ " is invalid or "+"vSphere "+" IP/Name is unreachable";
                }else if (!isSpecificPortReachable(webport)){
                       if (connectedThroughVc)
                          validationErrorMessage = "vCenter Webport " +webport+  " is incorrect";
                       else
                          validationErrorMessage = "vSphere Webport " +webport+  " is incorrect";
                }
                else{
                         // Uses the reason recorded by the failed connection attempt and prefixes
                         // it with the kind of server being checked.
                         validationErrorMessage = vc.validateMsg;
                     if (connectedThroughVc)
                        validationErrorMessage = "vCenter connectivity is failed because " + validationErrorMessage;
                     else
                        validationErrorMessage = "vSphere connectivity is failed because " + validationErrorMessage;
                 }
           }
            // Through a center, a successful login is not enough: targetHost must be present in
            // the center's inventory.
            if ( isConnected && connectedThroughVc ){
                    ManagedObjectReference mhost = null;
                    VCHelper vcHelper = new VCHelper(vc);
                   if ( vcHelper != null ) {
                       if (vcHelper.getServiceContent() != null )   {
                            ManagedObjectReference searchIndex= null;
                            searchIndex = vcHelper.getServiceContent().getSearchIndex();
                            if (searchIndex != null ){
                                try {
                                    if( vcHelper.getService() != null ) {
                                        String hn     = this.targetHost;
                                        // Names are looked up in lower case with findByDnsName and
                                        // IP addresses with findByIp. The false argument limits
                                        // the search to hosts rather than virtual machines. A
                                        // lookup exception is printed and leaves mhost null.
                                        if( !isIpAddress(hn)) {
                                                try {
                                                    mhost = vcHelper.getService().findByDnsName(searchIndex,null, hn.toLowerCase(), false);
                                                }
                                                catch( Exception e ) {
                                                    e.printStackTrace( );
                                                }
                                                if (!isIpAddress(hn) ){
                                                }
                                        }
                                        else
                                            mhost = vcHelper.getService().findByIp(searchIndex,null, hn, false);
                                }
                                } catch (Exception exp){
                                    exp.printStackTrace();
                                }
                            }
                  // A host the center does not know counts as a failure. The session is closed
                  // here because the later failure branch does not disconnect.
                  if (mhost==null){
                      validationErrorMessage = "This host "+this.targetHost+" is not managed in this configured vCenter "+vcHostName;
                      isConnected = false;
                      vc.disconnectEsx();
                  }else{
                       String name ="HostSystem";
                       // Only runtime.connectionState is requested, and only for the single host
                       // reference just found.
                       String targetProps[]={"runtime.connectionState"};
                       ManagedObjectReference[] tempObjects = { (ManagedObjectReference)mhost } ;

                       ObjectContent[] objcs = null;
                       if( vcHelper != null ) {
                          objcs = vcHelper.getObjectContentForSpecifiedMorefs( name, tempObjects,  targetProps);
                       }
                       String state = null;
                       if ( objcs !=null  ){
                            if ( objcs.length > 0 ){
                                List dps=null;
                                int m=0;
                                 // Walks every returned object and property. state ends up as the
                                 // trimmed text of the last matching property value.
                                 for (int k = 0; k < objcs.length ; k++) {
                                    dps = objcs[k].getPropSet();
                                    if (dps != null) {
                                        m = dps.size();
                                        for (int z = 0; z < m; z++) {
                                               String nm=null;
                                               nm = ((DynamicProperty) dps.get(z)).getName();
                                               if(nm != null && nm.trim().equalsIgnoreCase(targetProps[0])){
                                                   com.vmware.vim25.HostSystemConnectionState h= (com.vmware.vim25.HostSystemConnectionState) ((DynamicProperty) dps.get(z)).getVal();
                                                    if (h != null){
                                                        state = ("" + h).trim();
                                                    }
                                               }
                                        }
                                    }
                                }
                            }
                        }
                        // Any state other than connected counts as failure, including a null state
                        // when the property was not returned. In that case the message shows
                        // "null".
                        if (state !=null && state.equalsIgnoreCase("connected")){
                            isConnected = true;
                        }
                        else{
                         isConnected = false;
                         vc.disconnectEsx();
                         validationErrorMessage = "Host "+this.targetHost+" is in "+ state + " state in vCenter "+ vcHostName;
                       }
                  }
                       }
                  }
               }
            long connectEndTime = System.currentTimeMillis();
            // Computed on failure paths too, e.g. 2350 ms becomes 2.35, but computeMeasures
            // reports it only when connected.
            respTime = (connectEndTime - connectStartTime) / SECS;
            if (isConnected) {
            } else {
                vc = null;
                vcHelper = null;
                return false;
            }
            // Even a successful check logs out immediately; each cycle opens a fresh session.
            vc.disconnectEsx();
            vc = null;
            vcHelper = null;
            return true;
        } catch (Exception e) {
            System.out.println("Error in establishing connection to server [" + url + "]");
            e.printStackTrace();
            if (vc != null) {
                vc.disconnectEsx();
            }
            vc = null;
            vcHelper = null;
            return false;
        }
    }

  /**
   * Pings the center host when connecting through it, or the host otherwise, using a ping helper
   * from the install directory's bin folder. Returns true as soon as an output line contains
   * "alive" after position 0 or starts with "reply". A missing result, empty output or any
   * exception gives false.
   */
  public boolean isIPReachable(){
      try {
          com.egurkha.util.EgUtilities egutils = com.egurkha.util.EgUtilities.createInstance();
          boolean isReachable = false;
          String operatingSystem = "";
          String command = "";
          operatingSystem = EgUtilities.getOSName().toLowerCase();
          String _hostName = esx.getEsxHostIp();
          String vCenterIP = esx.getVirtualCenterHostIp();
          boolean isConnectedThroughVc = this.isConnectedThroughVC;
          String ipStr = "";
          if (isConnectedThroughVc)
             ipStr = vCenterIP;
          else
             ipStr = _hostName;
          // The address is placed on a command line, so anything failing isHostAddress returns
          // false without running a command.
          if (!isHostAddress(ipStr)) return isReachable;
          // Windows-like OS names use the cmd.exe wrapper. The listed Unix names pick fping6 for
          // IPv6 addresses and fping otherwise. Any other OS leaves the command empty.
          if (operatingSystem != null && (operatingSystem.startsWith("win") || operatingSystem.startsWith("microsoft") || operatingSystem.indexOf("win") > 0)) {
                    command = "cmd.exe /c  " + EgInstallInfo.getInstallDir()+ "/bin/nfping " + ipStr;
          } else if (operatingSystem != null && (operatingSystem.indexOf("linux") > -1 || operatingSystem.indexOf("sunos") > -1 || operatingSystem.indexOf("hpux") > -1 || operatingSystem.indexOf("aix") > -1 || operatingSystem.indexOf("osf1") > -1)) {
                        boolean isIPV6 = com.eg.IPV6Helper.validateIPV6(ipStr);
                        if (isIPV6)
                            command = EgInstallInfo.getInstallDir()+ "/bin/fping6 " + ipStr;
                        else
                            command = EgInstallInfo.getInstallDir()+ "/bin/fping " + ipStr;
          }
          java.util.ArrayList allLines = egutils.getExecOutputLines(command);
          if (allLines == null || allLines.isEmpty()) return isReachable;
          // The first element of the exec result is itself the list of output lines.
          java.util.ArrayList iPingOutLines = (java.util.ArrayList)allLines.get(0);
          if (iPingOutLines == null || iPingOutLines.isEmpty()) return isReachable;
          for (int i=0;  i < iPingOutLines.size(); i++) {
                String str = (String)iPingOutLines.get(i);
                str = str.toLowerCase();
                if (str !=null && str.length()>0){
                    int len = str.indexOf("alive");
                    if (len>0 || str.startsWith("reply")){
                        isReachable = true;
                        return isReachable;
                    }
                }
          }
         return isReachable;
          } catch (Exception ioe) {
             return false;
          }
  }

  /**
   * Accepts only letters, digits, '.', '-', ':' and '_', and rejects null, empty or a leading '-'.
   * E.g. "esx-01.lab" passes and "a b" fails.
   */
  private static boolean isHostAddress(String host) {
      if (host == null || host.length() == 0 || host.charAt(0) == '-') return false;
      for (int i = 0; i < host.length(); i++) {
          char c = host.charAt(i);
          boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                  || c == '.' || c == '-' || c == ':' || c == '_';
          if (!ok) return false;
      }
      return true;
  }

/**
 * Tests a plain TCP connect to the same address isIPReachable uses. The port is read from the
 * configured web port, with 443 used when it is null, "none" or not a number; e.g. "default" fails
 * to parse and gives 443. The socket is closed in finally whether or not the connect succeeded.
 */
public boolean isSpecificPortReachable(String webport){
      boolean isVcUp     = false;
      String _hostName = esx.getEsxHostIp();
      String vCenterIP = esx.getVirtualCenterHostIp();
      boolean isConnectedThroughVc = this.isConnectedThroughVC;
      String port = esx.getWebPort();
      int p = 443;
      try{
          if (port != null && !port.equalsIgnoreCase("none")){  p = Integer.parseInt(port);
          }
      }
      catch (Exception e){
      }
      String ipStr = "";
      if (isConnectedThroughVc)
         ipStr = vCenterIP;
      else
         ipStr = _hostName;
         java.net.Socket sock = null;
         try {
             sock = new java.net.Socket(ipStr, p);
             // port is responding /listening
             isVcUp = true;
         } catch (Exception e) {
             isVcUp = false;
            // Not responding
         } finally {
             if (sock != null){
                 try{
                 sock.close();
              } catch (Exception ioe){

              }
         }
       }
     return isVcUp;
}


    /**
     * Runs one measurement cycle with the command-line arguments as the test parameters.
     */
    public static void main(String srgs[]){
        new EsxConnectionTest(srgs).computeMeasures(new java.util.Hashtable());
    }
}
