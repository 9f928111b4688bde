package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IPV6Helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Static caches shared by all instances. usersHash is keyed "vmname@ip" and geoHash maps tenant
 * key to its last result.
 */
public class VDIGeoUsersInfo {
   public static Hashtable usersHash = new Hashtable();
   public static Hashtable geoHash = new Hashtable();
   // lock guarding usersHash and previousDownloadTime
   public static java.lang.String gSync = new String("XD_Sync");
   public static long previousDownloadTime = System.currentTimeMillis();
   
   /**
    * Returns a table from the first segment of each generated key to the users seen at that IP.
    * The same table is also cached in geoHash under tenantKey.
    */
   public Hashtable getGeoInfo(Hashtable ipsWithVMUUID, String tenantKey) {
      // vm name to users, to be returned
      Hashtable result = new Hashtable();

      // Empty input clears the tenant's cached result rather than leaving stale users.
      if (ipsWithVMUUID == null || ipsWithVMUUID.size() == 0) {
         geoHash.remove(tenantKey);
         return result;
      }

      try {

         Hashtable ips = getUniqueVmWithIP(ipsWithVMUUID);

         if (ips == null || ips.size() == 0) {
            geoHash.remove(tenantKey);
            return result;
         }

         synchronized (gSync) {
            long presentDownloadTime = CtxNsInfoXDDownload.lastDownloadTime;
            System.out.println("[VDIGeoUsersInfo] lastDownloadTime " + presentDownloadTime +
                  " previousDownloadTime " + previousDownloadTime + " at " + (new java.util.Date()));
            // The users table is reloaded only when the download timestamp has moved since the
            // last reload, so repeated calls reuse one download.
            if (previousDownloadTime != presentDownloadTime) {
               VDIGeoNetScalerInfo geoNSInfo = new VDIGeoNetScalerInfo();
               usersHash = geoNSInfo.getUserAndIPInfo();
               previousDownloadTime = presentDownloadTime;
            }
         }

         if (usersHash == null) {
            usersHash = new Hashtable();
         }

         // vm name to users, skipping vm names already seen
         Hashtable userNameAndIP = new Hashtable();
         TreeSet seenusers = new TreeSet();

         String key = null, value = null, vmName = null, vmUUID = null, ip = null;
         ArrayList keyContains = null;
         // go through the ips used by vm's
         for (Enumeration enu1 = ips.keys(); enu1.hasMoreElements();) {
            key = (String) enu1.nextElement(); // key is source key#~#ip#~#vm name, value is vm name(lowercase)@ip
            value = (String) ips.get(key);

            // split the key
            keyContains = myTokenizer(key, "#~#");

            if (keyContains != null && keyContains.size() >= 2) {

               // get the vm name
               vmName = (String) keyContains.get(0);

               // Only the first IP found with users is kept for each first segment. Hashtable
               // enumeration order is unspecified, so which IP wins is not fixed.
               if (vmName != null && value != null && !(seenusers.contains(vmName))) {
                  // get the users array corresponding to this ip
                  ArrayList users = (ArrayList) usersHash.get(value);

                  if (users != null && users.size() != 0) {
                     userNameAndIP.put(vmName, users);
                     seenusers.add(vmName);
                  }

               }
            }// end if

         }// end for

         geoHash.put(tenantKey, userNameAndIP);
         result = (Hashtable) geoHash.get(tenantKey);
         if (result == null)
            result = new Hashtable();
      } catch (Exception e) {
         String errMsg = EgInstallInfo.getStackTraceAsString(e);
         System.out.println("[VDIGeoUsersInfo] errMsg " + errMsg);
         e.printStackTrace();
      }

      return result;
   }

   private Hashtable getUniqueVmWithIP(Hashtable h) {
      Hashtable uniqueVMs = new Hashtable();

      try {
         String key = "", value = "", ipAddress = "", vmName = "", vmUUID = "", ip = "";

         ArrayList dbRow = null;

         // h maps a vm key to a list of [vm name, comma separated ips]
         Enumeration enu = h.keys();

         Object lDataObject = null;
         ArrayList lDataArrayList = null;

         while (enu.hasMoreElements()) {
            key = (String) enu.nextElement();

            if (key == null || key.trim().length() == 0) {
               continue;
            }

            // data will be an arrayList
            lDataObject = h.get(key);

            if (lDataObject == null) {
               continue;
            }

            lDataArrayList = (ArrayList) lDataObject;

            if (lDataArrayList == null || lDataArrayList.size() < 2)
               continue;

            // 0th will be name, 1 will be ip
            vmName = (String) lDataArrayList.get(0);

            value = (String) lDataArrayList.get(1);

            if (vmName == null || vmName.trim().length() == 0) {
               continue;
            }

            if (value == null || value.trim().length() == 0) {
               continue;
            }

            // lower case for ease comparison and comparing with user name
            vmName = vmName.toLowerCase();

            // tokenize the comma separated ips
            StringTokenizer st = new StringTokenizer(value, ",");
            ipAddress = "";
            while (st.hasMoreTokens()) {
               String lTemp = st.nextToken();

               if (lTemp == null) {
                  continue;
               }

               lTemp = lTemp.trim();

               if (lTemp.length() != 0) {
                  // only IPv4 addresses are kept
                  if (!IPV6Helper.validateIPV4(lTemp))
                     continue;

                  ipAddress = lTemp;
                  uniqueVMs.put(key + "#~#" + ipAddress + "#~#" + vmName, vmName+"@" + ipAddress);
               }
            }

         }

      } catch (Exception e) {
         String errMsg = EgInstallInfo.getStackTraceAsString(e);
         System.out.println("[VDIGeoUsersInfo] errMsg " + errMsg);
         e.printStackTrace();
      }

      return uniqueVMs;
   }
   
   /**
    * Splits on the whole delimiter string and trims each part. "a#~#b#~#" gives ["a", "b", ""],
    * and a string without the delimiter gives one element. Null or empty input gives an empty
    * list.
    */
   private ArrayList myTokenizer(String s, String token) {

      if (s == null || s.length() == 0) {
         return new ArrayList();

      }
      ArrayList tokenizeList = new ArrayList();

      int matchLoc = -1, initialLoc = 0;
      String temp = null;
      // get the first location
      matchLoc = s.indexOf(token);

      while (matchLoc >= 0) {
         temp = s.substring(initialLoc, matchLoc);

         tokenizeList.add(temp.trim());

         // compute the init loc
         initialLoc = matchLoc + token.length();
         // get next loc
         matchLoc = s.indexOf(token, initialLoc);

      }

      // add the last token
      temp = s.substring(initialLoc);
      tokenizeList.add(temp.trim());

      return tokenizeList;
   }
}
