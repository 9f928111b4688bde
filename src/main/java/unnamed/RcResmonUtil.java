/*
 * Collects per-process TCP traffic through a native call, totals the bytes by process and remote
 * IP, and formats the totals as semicolon-separated per-second rates tagged with process image
 * names. getDt fills pidRemoteDataHm from the native rows, and getProcessMap builds the
 * pid-to-image map from the Process performance counters. getRCFinalData joins the two into
 * output. run performs these three steps in that order on the thread and then raises isDone. The
 * fields are shared state between these calls, so getRCFinalData only has rows after getDt has
 * run.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class RcResmonUtil extends Thread
{

    /**
     * Result lines, header first; getRCFinalData appends to this list, so calling it again adds a
     * second header and repeats the rows.
     */
    ArrayList<String> output;
    /**
     * Set by run only after output is complete, so a caller can poll it after starting the thread.
     */
    boolean isDone;
    String timeInSecs;
    /**
     * Divisor that turns accumulated byte counts into per-second rates; getDt reparses it from
     * timeInSecs and falls back to 60.
     */
    int time;
    /**
     * Keyed by "pid;remoteIp", each value an RcResMon holding that pair's running send, receive
     * and total byte counts.
     */
    private HashMap pidRemoteDataHm;
    /**
     * Maps a pid string to its process image name, filled by getProcessMap before formatting.
     */
    private HashMap pidImageMap;

    public RcResmonUtil(String timeInSecs) {
        output = new ArrayList<>();
        isDone = false;
        this.timeInSecs = "60";
        time = 60;
        pidRemoteDataHm = new HashMap();
        pidImageMap = new HashMap();
        // The argument replaces the default and is parsed into time only when getDt runs.
        this.timeInSecs = timeInSecs;
    }

    public void getDt(){
    	try {
			// A null or non-numeric value falls into the catch and keeps the 60-second window.
			time = Integer.parseInt(timeInSecs);
		} catch (Exception e) {
			time = 60;
		}	
        // Each element is a string of semicolon-separated fields; rows with other than six fields
        // are skipped below.
        Object dt[] = TcpRowDetails.getTcpIPRowData(60);

        if(dt != null){
        	String direction = "";
        	Long sendDt;
        	Long recvDt;
        	Long totalDt;
            for(int index = 0; index < dt.length; index++) {
            	String value = (String)dt[index];
            	StringTokenizer st2 = new StringTokenizer(value,";");
            	// Token order is pid, direction code, an unused field, local address, remote
            	// address and byte count.
            	if(st2.countTokens() == 6){            		

            		sendDt= null;
            		recvDt=null;
            		totalDt=null;

                	String pid = st2.nextToken();
                	String directionCode = st2.nextToken();
                	// Code "7" is treated as received traffic and "8" as sent.
                	if(directionCode.equals("7"))
                		direction = "Receive";
                	else if(directionCode.equals("8"))
                		direction = "Send";
                	// The third field is read only to move the tokenizer past it.
                	st2.nextToken();
                	String localDetails = st2.nextToken();
                	String remoteDetails = st2.nextToken();
                	String dt1 =st2.nextToken();
                	remoteDetails = remoteDetails.substring(0,remoteDetails.lastIndexOf(":"));
                	localDetails = localDetails.substring(0,localDetails.indexOf(":"));
                	long bytes=0;
                	try{
                		// A non-numeric count is counted as zero bytes rather than dropping the
                		// row.
                		bytes = Long.parseLong(dt1);
                	}catch(NumberFormatException e){
                		bytes=0L;
                	}
                	String rmKey = pid+";"+remoteDetails;
                	String lmKey = pid+";"+localDetails;
                	// Only one of sendDt and recvDt is set per row; the other stays null, so only
                	// the matching counter grows.
                	if(direction.equals("Send"))
                		sendDt = bytes;
                	else
                		recvDt = bytes;
                	// Reusing the stored entry lets rows with the same key add up; e.g. a 300-byte
                	// receive row adds 300 to that entry's received count and 300 to its total.
                	RcResMon obj = (RcResMon)pidRemoteDataHm.get(rmKey);
                	if(obj == null)
                		obj = new RcResMon();
                	obj.setPid(pid);
                	obj.setRemoteAddr(remoteDetails);
                	if(obj == null && sendDt == null)
                		obj.setSentDt(0L);
                	else if(obj == null && sendDt != null){
                		obj.setSentDt(sendDt);
                		totalDt = sendDt;
                	}
                	else if(sendDt != null){
                		// Sent bytes are added to the running count, and totalDt carries this
                		// row's bytes into the total below.
                		obj.setSentDt(obj.getSentDt()+sendDt);
                		totalDt = sendDt;
                	}
                	if(obj == null && recvDt == null)
                		obj.setRecvDt(0L);
                	else if(obj == null && recvDt != null){
                		obj.setRecvDt(recvDt);
                		totalDt = recvDt;
                	}
                	else if(recvDt != null){
                		obj.setRecvDt(obj.getRecvDt()+recvDt);
                		totalDt = recvDt;
                	}
                	if(obj == null)
                		obj.setTotalDt(totalDt);
                	else{
                		// The row's bytes, in whichever direction, are added on top of the stored
                		// total.
                		long temp = obj.getTotalDt();
                		obj.setTotalDt(totalDt+temp);
                	}
                	// put stores the same object again for an existing key and inserts a new one
                	// otherwise.
                	pidRemoteDataHm.put(rmKey, obj);
            	}
            }
        }
    }

    public ArrayList<String> getRCFinalData(){
        Collection colRcResMon = pidRemoteDataHm.values();
        ArrayList al = new ArrayList(colRcResMon);
        // Sorting uses RcResMon's natural ordering, so that class must implement Comparable or
        // this throws ClassCastException.
        Collections.sort(al);
        StringBuilder header = new StringBuilder();
        header.append("IMAGE");
        header.append(";");
        header.append("PID");
        header.append(";");
        header.append("REMOTE ADDRESS");
        header.append(";");
        header.append("SEND (Bytes/Sec)");
        header.append(";");
        header.append("RECEIVE (Bytes/Sec)");
        header.append(";");
        header.append("TOTAL (Bytes/Sec)");
        output.add(header.toString());
        for(Iterator i = al.iterator() ; i.hasNext() ; ){
        	RcResMon obj = (RcResMon)i.next();
        	StringBuilder content = new StringBuilder();
        	String image="-";
        	String pid = obj.getPid();
        	System.out.println("[RcResmonUtil] pid "+pid);
        	System.out.println("[RcResmonUtil] pidImageMap "+pidImageMap);
        	if(pidImageMap != null)
        	{
        		// A pid absent from the map gives null here in place of the "-" default.
        		image = (String)pidImageMap.get(pid);
        		System.out.println("[RcResmonUtil] image "+image);
        	}
        	content.append(image);
        	content.append(";");
        	content.append(obj.getPid());
        	content.append(";");
        	content.append(obj.getRemoteAddr());
        	content.append(";");
        	// Dividing by time gives bytes per second, e.g. 6000 sent bytes over 60 seconds is
        	// written as 100.
        	content.append(obj.getSentDt()/time);
        	content.append(";");
        	content.append(obj.getRecvDt()/time);
        	content.append(";");
        	content.append(obj.getTotalDt()/time);
        	output.add(content.toString());
        }
        return output;

    }

    public HashMap getProcessMap(){
        String obj = "Process";
        String as[] = {"ID Process"};
        String as1[] = EgJNIUtil.discoverInstances(obj,false);
        HashMap processMap = new HashMap();
        if(as1 != null && as1.length > 0)
        {
            EgJNIUtil util = new EgJNIUtil();
            // ad[i][0] is the "ID Process" counter for as1[i], so the result rows line up with the
            // instance names by index.
            double ad[][] = util.getCounterValue(obj, as1, as);
            util.stop();
            if(ad != null)
            {
                for(int i = 0; i < ad.length; i++)
                {
                    String instanceName = as1[i];
                    // Process instances that share a name carry a "#n" suffix, e.g. "svchost#3";
                    // cutting at "#" maps each such pid back to the plain image name.
                    if(instanceName.indexOf("#") > -1)
                        instanceName = instanceName.substring(0, instanceName.indexOf("#"));
                    // The counter is truncated to int so the keys match the pid strings from the
                    // native rows, e.g. 1234.0 becomes "1234".
                    processMap.put(String.valueOf((int)ad[i][0]), instanceName);
                }

            }
        }
        System.out.println("processMap is "+processMap);
        return processMap;
    }

    /**
     * Traffic is gathered first, then the pid map, then the formatting; isDone is raised last so a
     * poller sees a finished output list.
     */
    public void run(){

    	getDt();
    	pidImageMap = getProcessMap();
        getRCFinalData();
        isDone = true;
    }

    public static void main(String[] args)
    {
            // main runs the same steps synchronously on the calling thread instead of starting it,
            // and prints the map and the result.
            RcResmonUtil obj = new RcResmonUtil("60");
            obj.getDt();
            obj.pidImageMap = obj.getProcessMap();
    		System.out.println("[RcResmonUtil] obj.pidImageMap "+obj.pidImageMap);
            System.out.println(obj.getRCFinalData());
    }
    static {
        // Loads the native library when the class initialises, before any native method can be
        // called.
        System.loadLibrary("TcpRowDetails");
    }

	public native static Object[] getTcpIPRowData(int i);

}
