/*
 * Collects request measurements for each grouped URL and the profiled requests behind them, and
 * hands them off in batches. setMeasurements folds each incoming RequestsMeasures into that URL's
 * entry and into a shared "Summary" entry. storeRequestDetails files Profiled records by URL and
 * request type, and calculateTopNRequests trims those lists down to the top entries.
 * getMeasurements swaps both tables for empty ones: it returns the URL measures and keeps the
 * request details as a snapshot for getAllRequest. Table updates synchronize on the instance,
 * while the producer counter and consumption status use the separate syncString monitor.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Measures {

    /**
     * Maps each grouped URL to its accumulated RequestsMeasures, plus a "Summary" key that holds
     * the totals over every URL merged since the last reset.
     */
    private Hashtable urlDetails;
    /**
     * Maps a URL to a Hashtable of Integer request type to an ArrayList of Profiled, as built by
     * storeRequestDetails.
     */
    private Hashtable allReqData;
    /**
     * Snapshot of allReqData taken by getMeasurements and read by getAllRequest. The constructor
     * does not assign it, so it stays null until getMeasurements has run once.
     */
    private Hashtable allReqDataForDD;
    private int consumtionStatus;
    private int counter;
    /**
     * Built with new String, so this lock is its own object and does not share a monitor with the
     * interned "syncString" literal used anywhere else.
     */
    private String syncString = new String("syncString");

    public Measures() {
        urlDetails = new Hashtable();
        allReqData = new Hashtable();
        consumtionStatus = 0;
        counter = 0;
    }

    /**
     * Increment and decrement serialize on syncString, a lock separate from the instance monitor
     * that guards the tables.
     */
    public void increment() {
        //variable used to see whether the threads are free
        synchronized (syncString) {
            counter++;
        }
    }

    public void decrement() {
        //variable used to see whether the threads are free
        synchronized (syncString) {
            counter--;
        }
    }

    /**
     * Net number of increment calls minus decrement calls since clearAll or getMeasurements last
     * set the counter to zero.
     */
    public int getActiveProducerCount() {
        return counter;
    }

    /**
     * Only stores the status value under syncString; any exception is appended to the agent error
     * file instead of being thrown.
     */
    public void doNotify(int consumtionStatus) {
        try {
            synchronized (syncString) {
                this.consumtionStatus = consumtionStatus;
            }
        } catch (Exception ex) {
            this.logToErrorFile("Error", "Measures : doNotify(): ", EgInstallInfo.getStackTraceAsString(ex));
         }
    }

    /**
     * Empties the live tables and the counter. The allReqDataForDD snapshot is left untouched, so
     * getAllRequest still answers from the last batch.
     */
    public void clearAll() {
        synchronized (this) {
            urlDetails.clear();
            allReqData.clear();
            counter = 0;
        }
    }

    /**
     * store the profiled parts based on requestType and groupedUrl
     * each groupedUrl and each requestType has a ArrayList
     * the structure will look like:
     * Hashtable{
     *      Groupedurl =>Hashtable{
     *                          requestType => ArrayList [Profiled] }
     * }
     * @param pp the profiled request
     * @param requestType the type of the request
     * @param url the grouped url
     */
    public void storeRequestDetails(Profiled pp, int requestType, String url) {

        synchronized (this) {
            // Missing levels are created on first use, so a new URL or type starts a one-element
            // list. The same Profiled added twice appears twice in its list.
            Hashtable urlList = (Hashtable) allReqData.get(url);
            if (null != urlList) {
                ArrayList list = (ArrayList) urlList.get(new Integer(requestType));
                if (null != list) {
                    list.add(pp);
                } else {
                    ArrayList list1 = new ArrayList();
                    list1.add(pp);
                    urlList.put(new Integer(requestType), list1);
                    allReqData.put(url, urlList);
                }
            } else {
                //when there is no request entry in the hashtable   
                Hashtable http = new Hashtable();
                ArrayList list1 = new ArrayList();
                list1.add(pp);
                http.put(new Integer(requestType), list1);
                allReqData.put(url, http);
            }
        }
    }


    /**
     * Merges one batch of measures into the grouped URL's entry and then into the Summary entry,
     * both under the instance lock.
     */
    public void setMeasurements(String groupedUrl, RequestsMeasures rm) {
        synchronized (this) {

            try {
                // Totals are the sums of the four categories. For example, healthy 3, slow 1,
                // stalled 0 and error 1 counts give noRequest = 5.
                double despTime=rm.getHealthyRequestTime()+rm.getSlowRequestTime()+rm.getStalledRequestTime()+rm.getErrorRequestTime();
                double noRequest=rm.getHealthyRequestCount()+rm.getSlowRequestCount()+rm.getStalledRequestCount()+rm.getErrorRequestCount();

                double endUserTime=rm.getEntryPointHealthyRequestTime()+rm.getEntryPointSlowRequestTime()+rm.getEntryPointStalledRequestTime()+rm.getEntryPointErrorRequestTime();
                double euRequest=rm.getEntryPointHealthyRequestCount()+rm.getEntryPointSlowRequestCount()+rm.getEntryPointStalledRequestCount()+rm.getEntryPointErrorRequestCount();

                // When the URL already has an entry, each category field of rm is added into that
                // stored object in place, and rm itself is not kept.
                RequestsMeasures rm1 = (RequestsMeasures) urlDetails.get(groupedUrl);
                if (null != rm1) {
                    rm1.setSlowRequestCount(rm.getSlowRequestCount() + rm1.getSlowRequestCount());
                    rm1.setSlowRequestTime(rm.getSlowRequestTime() + rm1.getSlowRequestTime());
                    rm1.setStalledRequestCount(rm.getStalledRequestCount() + rm1.getStalledRequestCount());
                    rm1.setStalledRequestTime(rm.getStalledRequestTime() + rm1.getStalledRequestTime());
                    rm1.setErrorRequestCount(rm.getErrorRequestCount() + rm1.getErrorRequestCount());
                    rm1.setErrorRequestTime(rm.getErrorRequestTime() + rm1.getErrorRequestTime());
                    rm1.setHealthyRequestCount(rm.getHealthyRequestCount() + rm1.getHealthyRequestCount());
                    rm1.setHealthyRequestTime(rm.getHealthyRequestTime() + rm1.getHealthyRequestTime());
                    rm1.setTotalSQLcount(rm.getTotalSQLcount() + rm1.getTotalSQLcount());
                    rm1.setsqlStatementTime(rm.getsqlStatementTime() + rm1.getsqlStatementTime());
                    
                    // Totals are rebuilt from the category sums rather than taken from rm's own
                    // total fields. A stored total of 10 plus noRequest 5 becomes 15.
                    rm1.setTotalRequestCount(rm1.getTotalRequestCount()+noRequest);
                    rm1.setTotalRequestTime(rm1.getTotalRequestTime()+despTime);

                    rm1.setEntryPointSlowRequestCount(rm.getEntryPointSlowRequestCount() + rm1.getEntryPointSlowRequestCount());
                    rm1.setEntryPointSlowRequestTime(rm.getEntryPointSlowRequestTime() + rm1.getEntryPointSlowRequestTime());
                    rm1.setEntryPointStalledRequestCount(rm.getEntryPointStalledRequestCount() + rm1.getEntryPointStalledRequestCount());
                    rm1.setEntryPointStalledRequestTime(rm.getEntryPointStalledRequestTime() + rm1.getEntryPointStalledRequestTime());
                    rm1.setEntryPointErrorRequestCount(rm.getEntryPointErrorRequestCount() + rm1.getEntryPointErrorRequestCount());
                    rm1.setEntryPointErrorRequestTime(rm.getEntryPointErrorRequestTime() + rm1.getEntryPointErrorRequestTime());
                    rm1.setEntryPointHealthyRequestCount(rm.getEntryPointHealthyRequestCount() + rm1.getEntryPointHealthyRequestCount());
                    rm1.setEntryPointHealthyRequestTime(rm.getEntryPointHealthyRequestTime() + rm1.getEntryPointHealthyRequestTime());

                    rm1.setEntryPointTotalRequestCount(rm1.getEntryPointTotalRequestCount()+euRequest);
                    rm1.setEntryPointTotalRequestTime(rm1.getEntryPointTotalRequestTime()+endUserTime);
                    
                }
                else
                {
                    // For the first batch of a URL, the caller's rm object itself is stored, so
                    // later batches for that URL add into this same object.
                    rm.setTotalRequestCount(noRequest);
                    rm.setTotalRequestTime(despTime);
                    rm.setEntryPointTotalRequestCount(euRequest);
                    rm.setEntryPointTotalRequestTime(endUserTime);
                    
                    urlDetails.put(groupedUrl, rm);
                }
                
                // rm is passed in whichever branch ran, so Summary gets this batch's values and
                // not the URL's running totals.
                addMeasureToSummary(rm);
                
                
            } catch (Exception ex) {
                ex.printStackTrace();
                 this.logToErrorFile("Error", "Measures : setMeasurements(): ", EgInstallInfo.getStackTraceAsString(ex));
            }

        }
    }

    /**
     * Adds one batch into the "Summary" entry of urlDetails. It is reached inside setMeasurements'
     * lock, and taking the same monitor again is allowed because Java monitors are reentrant.
     */
    private void addMeasureToSummary(RequestsMeasures rm)
    {
        synchronized (this) {

            try {
                boolean exist=true;
                if(DTMProfilerHelper.debugFlag>=2)System.out.println("[Measures] addMeasureToSummary()");
                // "Summary" shares the table with the grouped URLs, so a grouped URL with that
                // exact name would address the same entry.
                RequestsMeasures rm1 = (RequestsMeasures) urlDetails.get("Summary");
                if (null == rm1) {
                    exist=false;
                    if(DTMProfilerHelper.debugFlag>=2)System.out.println("[Measures] Summary is not exist. adding ...");
                    rm1 = new RequestsMeasures();
                }
                
                // The sums are recomputed from rm's category fields, the same way setMeasurements
                // computes them.
                double despTime=rm.getHealthyRequestTime()+rm.getSlowRequestTime()+rm.getStalledRequestTime()+rm.getErrorRequestTime();
                double noRequest=rm.getHealthyRequestCount()+rm.getSlowRequestCount()+rm.getStalledRequestCount()+rm.getErrorRequestCount();

                double endUserTime=rm.getEntryPointHealthyRequestTime()+rm.getEntryPointSlowRequestTime()+rm.getEntryPointStalledRequestTime()+rm.getEntryPointErrorRequestTime();
                double euRequest=rm.getEntryPointHealthyRequestCount()+rm.getEntryPointSlowRequestCount()+rm.getEntryPointStalledRequestCount()+rm.getEntryPointErrorRequestCount();

                    rm1.setSlowRequestCount(rm.getSlowRequestCount() + rm1.getSlowRequestCount());
                    rm1.setSlowRequestTime(rm.getSlowRequestTime() + rm1.getSlowRequestTime());
                    rm1.setStalledRequestCount(rm.getStalledRequestCount() + rm1.getStalledRequestCount());
                    rm1.setStalledRequestTime(rm.getStalledRequestTime() + rm1.getStalledRequestTime());
                    rm1.setErrorRequestCount(rm.getErrorRequestCount() + rm1.getErrorRequestCount());
                    rm1.setErrorRequestTime(rm.getErrorRequestTime() + rm1.getErrorRequestTime());
                    rm1.setHealthyRequestCount(rm.getHealthyRequestCount() + rm1.getHealthyRequestCount());
                    rm1.setHealthyRequestTime(rm.getHealthyRequestTime() + rm1.getHealthyRequestTime());
                    rm1.setTotalSQLcount(rm.getTotalSQLcount() + rm1.getTotalSQLcount());
                    rm1.setsqlStatementTime(rm.getsqlStatementTime() + rm1.getsqlStatementTime());
                    
                    rm1.setTotalRequestCount(rm1.getTotalRequestCount()+noRequest);
                    rm1.setTotalRequestTime(rm1.getTotalRequestTime()+despTime);

                    rm1.setEntryPointSlowRequestCount(rm.getEntryPointSlowRequestCount() + rm1.getEntryPointSlowRequestCount());
                    rm1.setEntryPointSlowRequestTime(rm.getEntryPointSlowRequestTime() + rm1.getEntryPointSlowRequestTime());
                    rm1.setEntryPointStalledRequestCount(rm.getEntryPointStalledRequestCount() + rm1.getEntryPointStalledRequestCount());
                    rm1.setEntryPointStalledRequestTime(rm.getEntryPointStalledRequestTime() + rm1.getEntryPointStalledRequestTime());
                    rm1.setEntryPointErrorRequestCount(rm.getEntryPointErrorRequestCount() + rm1.getEntryPointErrorRequestCount());
                    rm1.setEntryPointErrorRequestTime(rm.getEntryPointErrorRequestTime() + rm1.getEntryPointErrorRequestTime());
                    rm1.setEntryPointHealthyRequestCount(rm.getEntryPointHealthyRequestCount() + rm1.getEntryPointHealthyRequestCount());
                    rm1.setEntryPointHealthyRequestTime(rm.getEntryPointHealthyRequestTime() + rm1.getEntryPointHealthyRequestTime());

                    
                    rm1.setEntryPointTotalRequestCount(rm1.getEntryPointTotalRequestCount()+euRequest);
                    rm1.setEntryPointTotalRequestTime(rm1.getEntryPointTotalRequestTime()+endUserTime);
                    
                    
                    // An existing Summary was updated in place, so only a newly created one needs
                    // to be put into the table.
                    if(!exist)
                    {
                        this.urlDetails.put("Summary",rm1);
                    }
                
            } catch (Exception ex) {
                ex.printStackTrace();
                // Errors are printed to the console and also appended to the error file, and the
                // batch is not rethrown.
                this.logToErrorFile("Error", "Measures", EgInstallInfo.getStackTraceAsString(ex));
            }

        }
      
        
    }
    /**
     * Returns everything merged since the previous call or clearAll, and starts a new batch.
     */
    public Hashtable getMeasurements() {

        Hashtable ret;
        synchronized (this) {
            // Hashtable.clone is shallow, so the returned map holds the same RequestsMeasures
            // objects. The live table is replaced right after, so this class stops updating them.
            ret = (Hashtable) urlDetails.clone();
            // Taken in the same locked step as the reset, so the snapshot and the returned
            // measures cover the same batch. Pruning by calculateTopNRequests only reaches the
            // snapshot if it runs before this.
            allReqDataForDD = (Hashtable) allReqData.clone();

            urlDetails = new Hashtable();
            allReqData = new Hashtable();
            counter = 0;
        }
        return ret;
    }

    /**
     * keep only the top n slow, very slow and stalled requests in the request detail data
     */
    public void calculateTopNRequests(int noOfSlowRequests, int noOfVerySlowRequests, int noOfStalledReq) {

        String groupedUrl;
        try {
            synchronized (this) {
                // Not reset for each type or URL. A type that matches none of the branches below
                // uses the value left by the previous type, and 0 before any match.
                int numberOfTopRequests=0;
                // Only the inner tables change during this loop, so iterating allReqData's key set
                // is not disturbed.
                for (Iterator ij = allReqData.keySet().iterator(); ij.hasNext();) {
                    groupedUrl = (String) ij.next();
                    Hashtable chosenList = new Hashtable();
                    //all requests of a specific grouped url
                    Hashtable subList = (Hashtable) allReqData.get(groupedUrl);

                    Iterator iterator = subList.keySet().iterator();
                    // used to store all ndGuid of top request
                    ArrayList ndGuidArray=new ArrayList();

                    while (iterator.hasNext()) {
                        int type = ((Integer) iterator.next()).intValue();
                        // Types 229, 103, 104 and 105 are skipped in this pass. Type 226 takes the
                        // slow limit, 100 and 101 the very slow limit, and 102 the stalled limit.
                        if (type != 229 && type != 103 && type != 104 && type != 105) {
                            if (226 == type || 229 == type) {
                                numberOfTopRequests=noOfSlowRequests;
                            } else if (100 == type || 101 == type || 103 == type || 104 == type) {
                                numberOfTopRequests=noOfVerySlowRequests;
                            }else if(102 == type || 105 == type){
                                numberOfTopRequests=noOfStalledReq;
                            }
                            
                            ArrayList list = (ArrayList) subList.get(new Integer(type));
                            if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]Measures: number of "+type+" type request with Grouped Url "+groupedUrl+" is "+list.size());
                            if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]Requests are "+ list);
                            // A list shorter than the limit is left in the table unchanged with
                            // all its entries. With a limit of 0, any list qualifies and is
                            // replaced by an empty one.
                            if (list.size() >= numberOfTopRequests) {

                                // Sorts in Profiled's natural ordering, in place, so the stored
                                // list is reordered. For example, 7 entries with a limit of 3 keep
                                // the first 3 after sorting.
                                Collections.sort(list);
                                
                                // A negative limit makes subList throw. The outer catch then logs
                                // the error and stops processing the remaining URLs.
                                List subListTop = list.subList(0, numberOfTopRequests);
                                
                                if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]Measures: sorted list are :");
                                
                                for (int i = 0; i < subListTop.size(); i++) {
                                    if(DTMProfilerHelper.debugFlag>=2)((Profiled)subListTop.get(i)).printTimeElapsedNDGuid();
                                    String ndGuid=((Profiled)subListTop.get(i)).getRequestId();
                                    // Request ids of the kept entries are collected for this URL,
                                    // skipping null or blank ones.
                                    if(ndGuid!=null && ndGuid.trim().length()!=0 )ndGuidArray.add(ndGuid);
                                }
                                
                                // the top requests are put back into allReqData after the iteration
                                iterator.remove();
                                // Copies the subList view into its own list, so it no longer
                                // depends on the original list that is being dropped.
                                ArrayList aList = new ArrayList();
                                aList.addAll(subListTop);
                                // The entry is removed through the iterator and its replacement is
                                // held in chosenList until the iteration ends. A direct put during
                                // iteration would make Hashtable's fail-fast iterator throw
                                // ConcurrentModificationException.
                                chosenList.put(new Integer(type), aList);
                            }
                        }
                    }
                    
                    while(iterator.hasNext()){
                        
                        int type = ((Integer) iterator.next()).intValue();
                        ArrayList list = (ArrayList) subList.get(new Integer(type));
                        
                        // This loop handles only the types that the first loop did not select.
                        if (type != 226 && type != 101 && type != 100 && type != 102) {
                            if (229 == type) {
                                numberOfTopRequests=noOfSlowRequests;
                            } else if (101 == type || 104 == type) {
                                numberOfTopRequests=noOfVerySlowRequests;
                            }else if(105 == type){
                                numberOfTopRequests=noOfStalledReq;
                            }
                            if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]Measures: number of "+type+" type request with Grouped Url "+groupedUrl+" is "+list.size());
                            if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]Requests are "+ list);
                            // requests whose ndGuid belongs to one of the top requests
                            ArrayList temp=new ArrayList();
                            // Collects the parts of this type whose trimmed request id is among
                            // the ids gathered from the top entries above.
                            for(int i=0;i<list.size();i++){
                               Profiled part=(Profiled) list.get(i);
                               if(part!=null){
                                   String ndGuid=part.getRequestId();
                                    if(ndGuid!=null && ndGuid.trim().length()!=0){
                                        if(ndGuidArray.contains(ndGuid.trim())){
                                            temp.add(part);
                                        }
                                    }
                               }
                            }
                            
                            if(temp.size()>=numberOfTopRequests){
                                iterator.remove();
                                ArrayList aList = new ArrayList();
                                aList.addAll(temp);
                                chosenList.put(new Integer(type), aList);
                            }
                        }
                        
                    }
                    
                    ((Hashtable) allReqData.get(groupedUrl)).putAll(chosenList);
                    
                    // At debug level 2 or higher, prints the whole table after each URL is
                    // processed.
                    if(DTMProfilerHelper.debugFlag>=2)System.out.println("[DOTNETMonitorTest]allReqData after calculate "+allReqData);
                }
            }
        } catch (Exception ex) {
            this.logToErrorFile("Error", "Measures", EgInstallInfo.getStackTraceAsString(ex));
        }
    }

    /**
     * Appends one line, "date Type Desc: Message", to the agent error file. The file is opened in
     * append mode and closed on each call.
     */
    private void logToErrorFile(String Type, String Desc, String Message) {
        // The object created here is not kept; only the static egAgentErrorFile path is read
        // below.
        new EgConfigInfo("agent");
        EgDateInfo aDate = new EgDateInfo();
        String cDate;
        // A null message writes nothing.
        if (Message == null) {
            return;
        }
        PrintWriter agentLogFile;
        cDate = aDate.egetDate();
        try {
            agentLogFile = new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile, true));

        } catch (Exception e) {

            // If the file cannot be opened, the entry is dropped and only a notice goes to
            // standard error.
            System.err.println("Cannot open log file ");
            return;
        }

        agentLogFile.println(new String(cDate + " " + Type + " " + Desc + ": " + Message));
        agentLogFile.close();
        agentLogFile = null;
    }

    /**
     * Looks up the URL's type-to-list table in the snapshot from the last getMeasurements call,
     * and returns null for a URL that is absent there.
     */
    public Hashtable getAllRequest(String requestURL ){
                return (Hashtable)allReqDataForDD.get(requestURL);
    }
}
