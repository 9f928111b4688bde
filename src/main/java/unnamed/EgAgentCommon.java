/*
 * Gathers host facts and shared agent helpers. It reads the OS string and IP addresses from
 * Windows command or script output, or from network interfaces on other systems. It also launches
 * processes, appends to the agent error log, builds an MD5-derived string for a user id and builds
 * a Basic authorization value. As a Thread it supplies the sliced sleep that testers use:
 * suspendTesterForPeriod clears startWork under the syncFlag lock, and another thread can end the
 * wait early by setting startWork back to true, with no interrupt needed.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;

public class EgAgentCommon extends Thread {

  public static void main (String args[]) {  }

  public EgAgentCommon() { }

  public EgAgentCommon(ThreadGroup tg, String name) {
    super(tg, name);
  }

  public EgDateInfo dateInfo = new EgDateInfo();

  public String getOsOfHost() {
    String result = null;
    String command = new String("cmd.exe /c ver");
    EgUtilities tempobj = EgUtilities.createInstance();
    ArrayList gett = tempobj.getExecOutputLines(command);
    // Output is used only when the utility returns at least two entries; the first entry is itself
    // a list of lines, and its first line is returned unchanged, or null when that list is empty.
    if(gett==null || gett.size()<2){
      return null;
    }

    ArrayList temp=(ArrayList)gett.get(0);
    if(temp !=null && temp.size()>0){
       result =(String)temp.get(0);
    }
    return  result;

  }

  public static String[] getIpAddressesOfHost() {
    String [] ipaddresses = null;
    // ipdetails.vbs runs on Windows only; elsewhere the addresses come from the network
    // interfaces that are up.
    if (System.getProperty("os.name").toLowerCase().indexOf("win") < 0) {
      return getIpAddressesOfInterfaces();
    }
    String command = "cmd.exe /c cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/ipdetails.vbs //NOLOGO";
    EgUtilities tempobj = EgUtilities.createInstance();
    ArrayList gett = tempobj.getExecOutputLines(command);
    if(gett==null || gett.size()<2){
      return ipaddresses;
    }
    ArrayList temp = (ArrayList)gett.get(0);
    if(temp == null){
      return ipaddresses;
    }
    
    int changedCompsSize = temp.size();
    ArrayList listToReturn = new ArrayList();  
  	
  	String field = "IP Address";
  	System.out.println("Search String is " + field );
  	if(field == null){
      return ipaddresses;
    }
  	String comp;
  	for(int i = 0; i < changedCompsSize ; i++){
  	  comp  = (String)temp.get(i);
  	  System.out.println("Comp " + comp + " " + field);
  	  if(comp.indexOf(field) >= 0){
        int colonindex = comp.indexOf(":");
        if(colonindex >= 0){
      	  String ipAddress = comp.substring(colonindex+1).trim();
      	  System.out.println("Adding " + ipAddress);
          if(listToReturn.indexOf(ipAddress)<0){
            listToReturn.add(ipAddress);
          }
        }
  	  }
  	}

  	ipaddresses  = new String[listToReturn.size()];
    for(int i=0;i<ipaddresses.length;i++){
      ipaddresses[i] = (String)listToReturn.get(i);
      System.out.println("ipAddresses " + i + " " + ipaddresses[i]);
    }

    return  ipaddresses;
  }

  /**
   * The IPv4 addresses of the interfaces that are up, loopback ones only when there is no other.
   */
  private static String[] getIpAddressesOfInterfaces() {
    ArrayList addrs = new ArrayList();
    ArrayList loopback = new ArrayList();
    try {
      Enumeration nics = NetworkInterface.getNetworkInterfaces();
      while (nics != null && nics.hasMoreElements()) {
        NetworkInterface nic = (NetworkInterface) nics.nextElement();
        // Only interfaces that are up are read, and only their IPv4 addresses, deduplicated by
        // textual form.
        if (!nic.isUp()) continue;
        Enumeration ias = nic.getInetAddresses();
        while (ias.hasMoreElements()) {
          InetAddress ia = (InetAddress) ias.nextElement();
          if (!(ia instanceof Inet4Address)) continue;
          ArrayList list = ia.isLoopbackAddress() ? loopback : addrs;
          if (list.indexOf(ia.getHostAddress()) < 0) list.add(ia.getHostAddress());
        }
      }
    } catch (Exception e) {
      System.out.println("Cannot list the network interfaces: " + e);
      // Any failure while listing interfaces yields null rather than a partial list.
      return null;
    }
    // Loopback addresses are returned only when no other address was found; with none at all the
    // array is empty.
    if (addrs.size() == 0) addrs = loopback;
    return (String[]) addrs.toArray(new String[addrs.size()]);
  }

  /**
   * Starts the command and returns a reader over its standard output only, or null if it cannot be
   * started; waiting for the process and closing the reader are left to the caller.
   */
  public BufferedReader executeProgram(String command) {
    BufferedReader myreader = null;
    Process p = null;
    Runtime r = Runtime.getRuntime();
    try {
      p = r.exec(command);
	    if (p == null) return null;
    } catch (Exception x) {
	    return null;
    }
    myreader = new BufferedReader(new InputStreamReader(p.getInputStream()));
    return myreader;
  } // end of execute Program
  public String entity = "AgentCommon";

  PrintWriter logMsgWriter;

  /**
   * Opens the agent error file in append mode, writes one line "date chn operation: msg" and
   * closes it again on each call. Synchronization on this instance keeps two callers from
   * interleaving their lines. A null message writes nothing, and an unopenable file drops the
   * message after a note on stderr.
   */
  public synchronized void logToErrorFile(String chn, String operation, String msg) {
      if (msg == null) return;

      String tempDate = dateInfo.egetDate();
      EgConfigInfo configInfo = new EgConfigInfo("agent");
      PrintWriter errorWriter;
      try {
          errorWriter = new PrintWriter(new FileWriter(configInfo.egAgentErrorFile, true));
      } catch (Exception xx) {
          System.err.println("Cannot open log file ");
          return;
      }

      errorWriter.println(new String(tempDate + " " + chn + " " + operation + ": " + msg));
      errorWriter.close();
  }



  /**
   * Prefixes the id with "egurkha:", hashes its default-charset bytes with MD5 and writes each of
   * the 16 signed bytes in decimal followed by "**", so bytes 12 and -3 give "12**-3**". trim
   * strips only whitespace, so the trailing "**" stays. If MD5 is unavailable, the unhashed
   * prefixed string is returned.
   */
  public String generateMD(String userid) {

    String useridStr = new String("egurkha:" + userid);
    byte[] oBytes = useridStr.getBytes();
    MessageDigest msgDig = null;
    try {
      msgDig = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      System.out.println(e);
      return useridStr;
    }
    msgDig.reset();
    msgDig.update(oBytes);
    byte[] oDigRes = msgDig.digest();
    StringBuffer smd = new StringBuffer("");
    for (int i = 0; i < oDigRes.length; i++) {
      smd.append(oDigRes[i] + "**");
    }
    return smd.toString().trim();
  }
// --------------------------------------------------------- //
// common sleep and interrupt handling routine

  public boolean isInterrupted = false;

  /**
   * Lock guarding startWork and isInterrupted in both suspendTesterForPeriod forms.
   */
  public Boolean syncFlag = new Boolean( true) ;

  /**
   * Shortest slice in ms the sleep loops use; a smaller remainder is rounded up, so a period can
   * overrun by up to this much.
   */
  public static long minimumSleep   = 100 ;

  /**
   * False while a tester sleeps; another thread setting it true ends the sleep after the current
   * slice.
   */
  public boolean startWork = true ;

  public static long maxSleep = -1 ;

  public static long defaultMaxSleep= -1 ;

  /**
   * Sleeps msecs in slices bounded by minimumSleep and maxSleep, recomputing the remainder from
   * the wall clock after each slice. An InterruptedException only records isInterrupted, and the
   * loop goes on. The method returns early if startWork was set by another thread; otherwise it
   * sets startWork itself at the end. A msecs of zero or less skips the loop.
   */
  public void suspendTesterForPeriod( long msecs) {
    long startTime = System.currentTimeMillis() ;
    long endTime = startTime + msecs ;
    long remainingSleepTime ;

    synchronized ( syncFlag ) {
      startWork = false ; isInterrupted= false;
      remainingSleepTime = msecs;
    }

    while ( remainingSleepTime > 0 ) {
      if ( remainingSleepTime < minimumSleep )
        remainingSleepTime = minimumSleep ;
      else if ( remainingSleepTime > maxSleep )
        remainingSleepTime = maxSleep ;

      try {
        Thread.currentThread().sleep( remainingSleepTime) ;
      } catch (InterruptedException ix) {
         synchronized ( syncFlag ) {
           isInterrupted= true;
         }
      }
      if ( startWork ) {
        return  ; // from this method
      }

      long currentTime = System.currentTimeMillis() ;
      remainingSleepTime = endTime - currentTime ;
    }
    synchronized ( syncFlag ) {
        startWork= true ;
    }
  } // end of suspendTesterForPeriod method
  
  /**
   * With synchronizedFlag false, neither flag is touched and there is no early return, so the
   * whole period is slept.
   */
  public void suspendTesterForPeriod( long msecs , boolean synchronizedFlag) {
    long startTime = System.currentTimeMillis() ;
    long endTime = startTime + msecs ;
    long remainingSleepTime ;
    if (synchronizedFlag) {
        synchronized ( syncFlag ) {
            startWork = false ; isInterrupted= false;
        }
    }
    remainingSleepTime = msecs;

    while ( remainingSleepTime > 0 ) {
      if ( remainingSleepTime < minimumSleep )
        remainingSleepTime = minimumSleep ;
      else if ( remainingSleepTime > maxSleep )
        remainingSleepTime = maxSleep ;

      try {
        Thread.currentThread().sleep( remainingSleepTime) ;
      } catch (InterruptedException ix) {
          if (synchronizedFlag) {
             synchronized ( syncFlag ) {
               isInterrupted= true;
             }
          }
      }
      
      if (synchronizedFlag && startWork) {
          return  ; // from this method
      }    
      
      long currentTime = System.currentTimeMillis() ;
      remainingSleepTime = endTime - currentTime ;
    }
    if (synchronizedFlag) {
        synchronized ( syncFlag ) {
            startWork= true ;
        }
    }
    
  } // end of suspendTesterForPeriod method  

  public String getHostName() {    
    return EgInstallInfo.getHostName();
  }
  /**
   * Returns "Basic " followed by the Base64 of "username:password".
   */
  public static String encode (String username, String password) {
        String encodedName= com.eg.Base64Coder.encodeString(username+":"+password);
        encodedName = "Basic "+  encodedName;
        return encodedName;
  }
}
