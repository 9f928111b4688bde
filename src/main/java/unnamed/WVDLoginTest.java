/*
 * Counts logins and logouts of active "rdp-" sessions between calls. getCtxUsers builds
 * "user~session~client" keys for active sessions and updates idle tracking through setIdleTime and
 * compareSession. computeMeasures compares those keys with prevSessionStartTime: keys that
 * disappeared are logouts, with a duration in minutes (u, times), and unseen keys are logins. The
 * first call only records a baseline and reports -5 for all three measures.
 */
package unnamed;

import com.eg.EgDateInfo;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WVDLoginTest extends GenericTest{
    /**
     * u and times are parallel lists holding a logged-out key and its minutes since first seen;
     * logins holds new keys. All three are replaced each cycle and in freeTest.
     */
    public ArrayList u = new ArrayList();
    public ArrayList times = new ArrayList();
    /**
     * Maps each session key to the ct timestamp of the cycle it was first seen in, and persists
     * across calls.
     */
    private Hashtable prevSessionStartTime = new Hashtable();
    private boolean firstTime = true;
    public ArrayList logins = new ArrayList();
    public Hashtable showMgrTimeHash = new Hashtable();
    public boolean showMgrTime = false;
    /**
     * totalIdleHash accumulates idle minutes per key; currentIdleHash holds the peak of the idle
     * stretch still in progress.
     */
    public Hashtable totalIdleHash = new Hashtable();
    private Hashtable currentIdleHash = new Hashtable();
    public ArrayList prevSessionList = new ArrayList();

    private boolean isReportByDomainName = false;
    public String hostname = "";

    public WVDLoginTest(String[] inputInfo){
            super(inputInfo);
            setMeasureCount(measureCount);
            isNewDynamicInfoTest = true;

          // Only "yes" or "true", in any case, enable manager time; a missing parameter leaves it
          // false.
          String value = getValueForParam( "Report_Using_ManagerTime");
          if(value != null)   {
              value = value.trim();
              if(value.length() > 0 && ( value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
                  showMgrTime = true;
              else showMgrTime = false;
          }

            value = getValueForParam("Report_by_domain_name");
            if(value !=null && ( value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true")))
                isReportByDomainName = true;
            else
                isReportByDomainName = false;

    }


    public void freeTest(){
        logins = new ArrayList();
        u = new ArrayList();
        times = new ArrayList();
    }
    public void computeMeasures(Hashtable inputHash){
        if(meAgentless)
            return;
        hostname = com.eg.EgInstallInfo.getHostNameFromCommand();
        u = new ArrayList();
        times = new ArrayList();
        logins = new ArrayList();

        // ct is now minus half of measurePeriod, so logins are dated half a period back. For
        // example, a measurePeriod of 300000 sets ct 150000 ms before now.
        long cyclePeriod = measurePeriod / 2;

        ArrayList al = getCtxUsers();

        if(al == null)
            return;

        int count = 0;
        int logged_in = 0;
        double percentInc;
        int len = al.size();
        long ct = System.currentTimeMillis() - cyclePeriod;
        Long val = new Long(ct);

        // count includes every vanished key, even those skipped for a null or negative duration.
        // For example, a key first stamped 600000 ms before ct reports 10.0 minutes.
        Enumeration enu = prevSessionStartTime.keys();

        while(enu.hasMoreElements()) {
            String temp = (String)enu.nextElement();
            int temp2 = al.indexOf(temp);
            if(temp2 < 0) {
                count++;
                Long tempLong = (Long)prevSessionStartTime.get(temp);
                if(tempLong == null) continue;
                double idleTime = ((double)(ct - tempLong.longValue()))/(60*1000);
                if(idleTime < 0)
                        continue;
                u.add(temp);
                times.add(new Double(idleTime));
            }
        }

        // Keys are removed only after the enumeration ends, so the table is not changed while its
        // keys are being walked. Skipped keys stay in the table.
        for(int i = 0; i < u.size(); i++){
            String t = (String)u.get(i);
            prevSessionStartTime.remove(t);
        }
        for(int ci=0; ci<len; ci++) {
            String  temp = (String)al.get(ci);
             // A key repeated in al counts once, because it is stored on its first occurrence.
             if((Long)prevSessionStartTime.get(temp) == null)  {
                  logged_in++;
                   logins.add(temp);
                  prevSessionStartTime.put(temp,val);
             }
        }

        // Gives the share of current sessions that are new; for example, 2 new out of 8 gives
        // 25.0. With no sessions it is 0.
        if(len > 0) percentInc = (double)(logged_in*100)/(double)len;
        else percentInc = 0;

        // Without a baseline every session would look new, so the first cycle reports -5 and
        // clears the lists.
        if(firstTime) { firstTime=false; logged_in=-5; percentInc=-5.0;count = -5;u = new ArrayList();times = new ArrayList();logins = new ArrayList(); }
        ArrayList measures = new ArrayList();
        // Measure order is logins, percentage new, logouts.
        measures.add(new Double(logged_in));
        measures.add(new Double(percentInc));
        measures.add(new Double(count));

        addNewMeasure(hostname, measures);
    }

    private ArrayList getCtxUsers(){
        ArrayList currentSession = new ArrayList();
        ArrayList users = new ArrayList();
        EgDateInfo obj = new EgDateInfo();

        try {

            ArrayList al = EgQueryUtility.getQueryUsers();
            String dateStr;
            if(al!=null) {
                int len = al.size();
                for(int i=0; i<len; i++) {
                    ArrayList al2 = (ArrayList)al.get(i);
                    // Columns are domain, user, session name, id, status, idle seconds (Long) and
                    // client address; shorter rows are skipped.
                    if(al2==null || al2.size()<7) continue;
                    String domain = (String)al2.get(0);
                    String username = (String)al2.get(1);
                    String sessionname = (String)al2.get(2);
                    Integer id = (Integer)al2.get(3);
                    String status = (String)al2.get(4);
                    Long idletime = (Long)al2.get(5);
                    String clientaddress =(String)al2.get(6);

                    // For example, domain "dom", user "bob", session "rdp-tcp#3" and client "c1"
                    // give "dom\bob~rdp-tcp#3~c1" when reporting by domain, as long as the domain
                    // is not blank or "-".
                    if(sessionname.startsWith("rdp-") && status.equalsIgnoreCase("Active")) {
                        if (isReportByDomainName && domain != null && domain.trim().length()  > 0 && !domain.equals("-")) {
                            username = domain + "\\" + username;
                        }
                        String nName = username + "~" + sessionname + "~" + clientaddress;
                        users.add(nName);
                        currentSession.add(nName);
                        setIdleTime(nName, idletime);

                        if(showMgrTime) {
                            if(!showMgrTimeHash.containsKey(nName)) {
                                dateStr = obj.egetDateUS();
                                showMgrTimeHash.put(nName,dateStr);
                            } // end of if
                        } // end of if showMgrTime
                     }
                }
            }

            // Called even when the query returns null; the empty list then closes the idle stretch
            // of every previous session.
            compareSession(currentSession);
        }catch (Exception e){
            e.printStackTrace();
        }

        return users;
    }

    /**
     * Converts idle seconds to minutes; for example, 90 becomes 1.5. While the reading grows,
     * currentIdleHash holds the new peak. When it stops growing, the stored peak is added to
     * totalIdleHash and a new stretch starts from the current reading.
     */
    private void setIdleTime(String name, Long idletime) {
        double itime = 0;
        try {

            if(idletime!=null) {
                itime =  idletime.longValue();
                if(itime > 0) itime = ((double)itime)/60.0;    // convert sec to mins
            }

            double cTime = 0;
            Double special = (Double)currentIdleHash.get(name);
            if(special != null)
                cTime = special.doubleValue();

            if(cTime < itime)
                currentIdleHash.put(name, new Double(itime));
            else {
                if(totalIdleHash.containsKey(name)) {
                    cTime += ((Double)totalIdleHash.get(name)).doubleValue();
                    totalIdleHash.put(name, new Double(cTime));
                } else {
                    totalIdleHash.put(name, new Double(cTime));
                }
                currentIdleHash.put(name, new Double(itime));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * For each previous key with no case-insensitive match in the current list, its open idle
     * stretch is added to totalIdleHash and then removed. The current list then becomes the
     * previous list for the next call.
     */
    private void compareSession(ArrayList currentSession) {
        int currentSize = 0;
        int prevSize = 0;

        if (currentSession!=null) currentSize =currentSession.size();
        if(prevSessionList!=null) prevSize=prevSessionList.size();

        for(int j=0; j<prevSize; j++) {
            String tempPrevObj = (String)prevSessionList.get(j);
            boolean match = false;

            if(tempPrevObj == null) continue;

            for(int i=0; i<currentSize; i++) {
                String tempCurrObj = (String)currentSession.get(i);
                if(tempCurrObj == null) continue;
                if(tempCurrObj.equalsIgnoreCase(tempPrevObj)) {
                    match = true;
                    break;
                }
            }
            if(match == false) {
                if(currentIdleHash.containsKey(tempPrevObj)) {
                    double cTime = ((Double)currentIdleHash.get(tempPrevObj)).doubleValue();
                    if(totalIdleHash.containsKey(tempPrevObj)) {
                        cTime += ((Double)totalIdleHash.get(tempPrevObj)).doubleValue();
                        totalIdleHash.put(tempPrevObj, new Double(cTime));
                    } else {
                        totalIdleHash.put(tempPrevObj, new Double(cTime));
                    }
                    currentIdleHash.remove(tempPrevObj);
                }
            }
        }
        // currentSession is never null here, because getCtxUsers always passes its own list.
        prevSessionList = (ArrayList)currentSession.clone();
    }
}
