/*
 * Counts Citrix remote-desktop sessions in an F5 APM session dump and reports four measures per
 * poll: active sessions, new logins, login rate and logouts. computeMeasures calls the inherited
 * collectMeasures to refresh the shared totalHash, then walks each session's property lines and
 * calls getDDLine to build one detail line per Citrix session and add a geolocation entry.
 * prevList, prevDDHash and prevTimeHash carry state between polls, so new and departed users are
 * found by comparing with the last poll, and a logout's duration is counted from first sighting.
 * setGeoDetails sends changed connection sets to the manager when enabled.
 */
package unnamed;

import com.eg.EgTesterInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class F5ApmCtxLoginTest extends F5ApmPerfBase {
   /**
    * Set to false after the first empty poll is logged, so the no-session message is written only
    * once per instance.
    */
   private boolean isFirst = true;
   /**
    * Separator between detail fields, shared by all instances; filled once from EgTesterInfo by
    * the first constructor and read by getDDLine and the logout-duration step.
    */
   private static String fieldSep = new String("");
   private static String fieldSepLock = new String("x");
   /**
    * Citrix user name to a one-element list holding that user's detail line; rebuilt on each poll.
    */
   public Hashtable ddHashtable = new Hashtable();
   public Hashtable loggedOutHash = new Hashtable();
   public ArrayList prevList = new ArrayList();
   public ArrayList ddPrevList = new ArrayList();
   public Hashtable prevDDHash = new Hashtable();
   public ArrayList newSessList = new ArrayList();
   public ArrayList logoutSessList = new ArrayList();
   /**
    * User name to the time in milliseconds at which it was first seen active; the entry is removed
    * when the user logs out, so a later login starts a new timer.
    */
   public Hashtable prevTimeHash = new Hashtable();
   private boolean isReportIPToManager = true;
   //geolocation report
   private Hashtable currentGeoHash = new Hashtable();
	private Hashtable previousGeoHash = new Hashtable();
	// Constructor
	
   public F5ApmCtxLoginTest(String[] arg) {
      super(arg);
      setMeasureCount(4);
      isNewDynamicInfoTest = true;
      // Checked again inside the lock so that only one constructor fetches the separator; later
      // instances see the non-empty value and skip the lookup.
      if (fieldSep.length() == 0) {
         synchronized(fieldSepLock) {
            if (fieldSep.length() == 0) {
               EgTesterInfo tester = new EgTesterInfo("agent");
               fieldSep = tester.getDDSeparator1();
            }
         }
      }
		// Yes or True in any case turns reporting on, any other non-blank value turns it off, and
		// a missing or blank parameter keeps the default of true.
		String isRepToMgrStr = getValueForParam("Report_ip_details_to_manager");
      if (isRepToMgrStr != null && isRepToMgrStr.trim().length() > 0) {
         isRepToMgrStr = isRepToMgrStr.trim();
         if(isRepToMgrStr.equalsIgnoreCase("Yes") || isRepToMgrStr.equalsIgnoreCase("True")) {
            isReportIPToManager = true;
         }else {
            isReportIPToManager = false;
         }
      }
   }
   
   @Override
   public void computeMeasures(Hashtable constMap) {
      try {
         // May fetch a fresh dump, or leave in place the one stored by an earlier poll or by
         // another test with the same reporting name.
         collectMeasures();
			currentGeoHash = new Hashtable();
         Hashtable newActiveConnHash = (Hashtable)totalHash.get(reportingName);
         // An empty dump returns before any measure is added, and the previous-poll state stays as
         // it was.
         if (newActiveConnHash == null || newActiveConnHash.size() == 0) {
            if (isFirst) {
               logToErrorFile("Info :", "F5ApmCtxLoginTest Currently no session available for ", targetHost);
               isFirst = false;
            }
            return;
         }
         ArrayList activeConnList = new ArrayList();
         ArrayList list = null;
         newSessList = new ArrayList();
         logoutSessList = new ArrayList();
         loggedOutHash = new Hashtable();
         ddHashtable = new Hashtable();
         Enumeration enu = newActiveConnHash.keys();
         while (enu.hasMoreElements()) {
            list = (ArrayList) newActiveConnHash.get((String) enu.nextElement());
            ArrayList tempList = new ArrayList();
            if (list != null && list.size() > 0) {
               for (int i = 0; i < list.size(); i++) {
                  String line = (String) list.get(i);
                  if (line.indexOf("session.assigned") > -1) {
                     String userName = "";
                     ArrayList ddList = new ArrayList();
                     // Only Citrix assignment lines that do not contain allow count as a session.
                     if (line.indexOf("remote_desktop.citrix") > -1 && line.indexOf("allow") < 0) {
                        // The user name runs from just after .citrix. (eight characters) up to the
                        // first space, so remote_desktop.citrix.abc x gives abc.
                        userName = line.substring(line.indexOf(".citrix.") +8, line.indexOf(" "));
                        System.out.println("citrix line :" + userName);
                        // tempList holds the assignment lines already handled for this session, so
                        // getDDLine skips them and takes host and port from the next Citrix
                        // assignment.
                        String ddLine = getDDLine(list, tempList);
                        if (ddLine != null) ddList.add(ddLine);
                        System.out.println(entity + " DDLIST ::" + ddList);
                        tempList.add(line);
                        // getDDLine never returns null, so every matched line adds the user; a
                        // user matched twice appears twice in activeConnList, and the later detail
                        // line replaces the earlier one in ddHashtable.
                        if (ddList != null && ddList.size() > 0) {
                           activeConnList.add(userName);
                           ddHashtable.put(userName, ddList);
                        }
                        // Keeps the earliest sighting, so the timer survives across polls until
                        // the user logs out.
                        if (!prevTimeHash.containsKey(userName)) {
                           long s = System.currentTimeMillis();
                           prevTimeHash.put(userName, new Long(s));
                        }
                     }
                  }
               }  // End For
            }
         }
         
         double logoutCount = 0;
         double newCount = 0;
         double loginRate = 0;
         double activeConns = 0;
         // Comparison is skipped while prevList is empty, so the first poll reports zero new and
         // zero logged-out sessions.
         if (prevList.size() > 0 && prevList != null ) {
            for (int b =0; b < activeConnList.size(); b++) {
               String user = (String) activeConnList.get(b);
               if (!prevList.contains(user)) {
                  newSessList.add(user);
               }
            }
            for (int k = 0; k < prevList.size(); k++) {
               String user1 = (String)prevList.get(k);
               if (!activeConnList.contains(user1)) {
                  logoutSessList.add(user1);
               }
            }
         }
         
         logoutCount = logoutSessList.size();
         newCount = newSessList.size();
         // For logout session Time
         if (logoutSessList.size() > 0 && logoutSessList != null) {
            Enumeration enu3 = prevDDHash.keys();
            String userName1 = "";
            while (enu3.hasMoreElements()) {
               userName1 = (String) enu3.nextElement();
               if (!ddHashtable.containsKey(userName1)) {
                  ArrayList actualList = (ArrayList) prevDDHash.get(userName1);
                  long timer = (Long) prevTimeHash.get(userName1);
                  long now = System.currentTimeMillis();
                  long timeTaken = (now - timer)/(60 * 1000);
                  String duration = Long.toString(timeTaken);
                  String removeValue = (String) actualList.get(0);
                  String modString = removeValue.substring(0, removeValue.lastIndexOf(fieldSep));
                  modString = modString + fieldSep + duration;
                  actualList.remove(0);
                  actualList.add(modString);
                  loggedOutHash.put(userName1, actualList);
                  prevTimeHash.remove(userName1);
               }
            }
         }
         
         // Shallow copies become the next poll's baseline; ddHashtable is replaced, not cleared,
         // on the next poll, so the baseline is not emptied.
         prevList = (ArrayList)activeConnList.clone();
         prevDDHash = (Hashtable)ddHashtable.clone();

         activeConns = activeConnList.size();
         // Login rate is new logins as a percentage of active sessions, e.g. 2 new of 8 active
         // gives 25; with no active sessions it stays 0.
         if ( activeConns > 0 && newCount >= 0) {
            loginRate = (newCount * 100)/activeConns;
         }
         // The four values, matching setMeasureCount(4), are added in this order: active sessions,
         // new logins, login rate, logouts.
         ArrayList resultList = new ArrayList();
         resultList.add(new Double(activeConns));
         resultList.add(new Double(newCount));
         resultList.add(new Double(loginRate));
         resultList.add(new Double(logoutCount));
         System.out.println(entity + " measureList:" + resultList);
         addNewMeasure(resultList);
      } catch (Exception e) { }
  }
	
	private String getDDLine(ArrayList list, ArrayList oldList) {
      String result = "";
      try {
         String line = "";
         String userName = "";
         String domainName = "";
         String line1 ="";
         String sourceAddress = "";
         String citrixName = "";
         String citrixPort = "";
         String citrixSourceAddr = "";
         String citrixAssigned = "";
         // Source port is fixed at 80, and the destination port stays 443 unless a Citrix
         // assignment carries a port.
         int sPort = 80;
         int dPort = 443;
         String citrixHost = "";
         boolean citrixFound = false;
         for (int j = 0; j < list.size(); j++) {
            line =  ((String) list.get(j)).trim();
            // Lines listed in oldList are skipped; a property seen more than once keeps its last
            // value.
            if (!oldList.contains(line)) {
               if (line.indexOf("session.access.profile ") > -1) {
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) citrixName = line1.trim();
                  else citrixName = "-";
               }
               if (line.indexOf("session.logon.last.domain ") > -1) {
                  System.out.println(entity + " Domain name line >>" + line);
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) domainName = line1.trim();
                  else domainName = "-";
               }
               if (line.indexOf("session.logon.last.logonname ") > -1) {
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) userName = line1.trim();
                  else userName = "-";
               }
               if (line.indexOf("session.user.clientip ") > -1) {
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) sourceAddress = line1.trim();
                  else sourceAddress = "-";
               }
               if (line.indexOf("session.server.network.name ") > -1) {
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) citrixPort = line1.trim();
                  else citrixPort = "-";
               }
               if (line.indexOf("session.server.network.port ") > -1) {
                  line1 = line.substring(line.lastIndexOf(" "), line.length());
                  if (line1 != null) {
                     citrixSourceAddr = line1.trim();
                  }else {
                     citrixSourceAddr = "-";
                  }
               }
               // Only the first qualifying Citrix assignment among the unskipped lines is used,
               // because citrixFound is set once one is taken.
               if (line.indexOf("session.assigned") > -1 && citrixFound == false) {
                  if (line.indexOf("remote_desktop.citrix") > -1 && line.indexOf("allow") < 0) {
                     line1 = line.substring(line.lastIndexOf(" "), line.length());
                     if (line1 != null) {
                        citrixAssigned = line1.trim();
                        // value has the form host:port;...
                        if (citrixAssigned != null && citrixAssigned.indexOf(":") > -1) {
                           int index1 = citrixAssigned.indexOf(":");
                           int index2 = citrixAssigned.indexOf(";");
                           citrixHost = citrixAssigned.substring(0, index1);
                           String pt = citrixAssigned.substring(index1 + 1,index2).trim();
                           dPort = Integer.parseInt(pt);
                        }
                           citrixFound = true;
                     }else {
                        citrixAssigned = "-";
                     }
                  }
               }   
            } //if (!oldList.contains(line))
         } // End For
         String userNameWithDomain = domainName + "\\" + userName;
         result = userNameWithDomain + fieldSep + sourceAddress + fieldSep + citrixName + fieldSep + citrixPort + fieldSep + citrixSourceAddr +
                      fieldSep + citrixAssigned + fieldSep + "-";
         // geo vars
			String key = userName + "#~#" + domainName + "#~#" + sourceAddress + "#~#" + sPort + "#~#" + citrixHost + "#~#" + dPort;
			ArrayList geoList = new ArrayList();
			geoList.add(userName);
			geoList.add(domainName);
			geoList.add(sourceAddress);
			geoList.add(new Integer(sPort));
			geoList.add(citrixHost);
			geoList.add(new Integer(dPort));
			if(geoList != null && geoList.size()>0){
				this.currentGeoHash.put(key,geoList);
			}
			// Runs once per session with the entries gathered so far, so setGeoDetails sees
			// currentGeoHash as it grows during the poll.
			if(EgMainAgent.isCitrixGeoEnabled && this.isReportIPToManager){
				this.setGeoDetails();
			}
      } catch (Exception e) {e.printStackTrace();}
      return result;
   }
	
	/**
	 * Compares the keys of currentGeoHash with those of the snapshot from the previous call; on
	 * any difference it wraps a copy of the current entries under targetHost@reportingName and
	 * passes it to a new CtxNsSessionDataSentToMgrThread. The snapshot is replaced on every call,
	 * changed or not.
	 */
	private void setGeoDetails(){
		boolean isDiffFound = false;
		if(this.currentGeoHash!=null && this.previousGeoHash!=null){
			// Equal sizes still need both directions checked, since the same count can hold
			// different keys.
			if(this.currentGeoHash.size() == this.previousGeoHash.size()){
				Enumeration keys = this.currentGeoHash.keys();
				while(keys.hasMoreElements()){
					String key = (String)keys.nextElement();
					if(key!=null && (ArrayList)this.previousGeoHash.get(key)==null){
						isDiffFound = true;
						break;
					}
				}
				if(!isDiffFound){
					Enumeration preKeys = this.previousGeoHash.keys();	
					while(preKeys.hasMoreElements()){
						String key = (String)preKeys.nextElement();
						if(key!=null && (ArrayList)this.currentGeoHash.get(key)==null){
							isDiffFound = true;
							break;
						}
					}	
				}
			}else{
				isDiffFound = true;
			}
		}else{
			isDiffFound = true;
		}
		this.previousGeoHash = (Hashtable)this.currentGeoHash.clone();
		System.out.println(entity + " isDiffFound==>" + isDiffFound);
		if(isDiffFound){
			String tg = this.targetHost + "@" + this.reportingName;
			Hashtable nsSessionHash = new Hashtable();
			nsSessionHash.put(tg, (Hashtable)this.currentGeoHash.clone());
			System.out.println(entity + " nsSessionHash ==>" + nsSessionHash);
			new CtxNsSessionDataSentToMgrThread(nsSessionHash);
		}
	}
	
   @Override
   public void freeTest() {
      newSessList = new ArrayList();
      logoutSessList = new ArrayList();
      loggedOutHash = new Hashtable();
      ddHashtable = new Hashtable();
   }
  
   /**
    * Builds the test from command-line arguments and runs a single poll.
    */
   public static void main(String[] args) {
      F5ApmCtxLoginTest test = new F5ApmCtxLoginTest(args);
      test.computeMeasures(new Hashtable());
   }
}
