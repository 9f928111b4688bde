/*
 * Samples TCP segment counters for the TCPv4 and TCPv6 objects on each run, adds them together and
 * derives a retransmission percentage, then records one measure row keyed by host name. The
 * constructor reads the Segments_sent_min, Trace and Event_capture_interval_in_secs parameters.
 * computeMeasures resets the per-run collections, creates the two EgJNIUtil readers when they are
 * absent and, when tracing is on, fills segmentsReceivedDD, tcpRowDetailList and pidImageNameHash.
 * freeTest resets the same three collections.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WVDTcpTrafficTest extends GenericTest 
{
	
	private static String tcpv4Object = "TCPv4";
	private static String tcpv6Object = "TCPv6";
	/**
	 * Read by position: index 0 is received, 1 is sent and 2 is retransmitted.
	 */
	private static String[] counters =
		{"Segments Received/sec","Segments Sent/sec","Segments Retransmitted/sec"};
	
	/**
	 * One reader per counter object; a reader is stopped and nulled when its values come back
	 * short, so the next run creates a new one.
	 */
	private EgJNIUtil jniUtil1 = null;
	private EgJNIUtil jniUtil2 = null;
	private boolean isTcpV6 = false;
	
	/**
	 * Minimum send rate needed before a percentage is computed; -1 (unset or unparseable) turns
	 * the check off.
	 */
	private int Segment_sent_rate = -1;
	private String s_object = null;
	private String hostname = "";
	private boolean activityTrace = false;
	
	/**
	 * A blank parameter keeps 30, and an unparseable one resets it to 30.
	 */
	private int eventCaptureTimeSecs = 30; // default event capture time in seconds
	
	public ArrayList segmentsReceivedDD = new ArrayList();
	public ArrayList tcpRowDetailList = new ArrayList();
	public Hashtable  pidImageNameHash = new Hashtable();
	public WVDTcpTrafficTest(String[] props)
	{
		super(props);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		String str_segmentRate = getValueForParam("Segments_sent_min");
		if(str_segmentRate != null && str_segmentRate.length() != 0){
			try{
				Segment_sent_rate = Integer.parseInt(str_segmentRate);
			} catch(Exception e){
				Segment_sent_rate = -1;
			}
		}
		else Segment_sent_rate = -1;
		
		String str_enableTrace = getValueForParam("Trace");
		// Only "yes" or "true", in any case, turns tracing on.
		if(str_enableTrace != null && (str_enableTrace.equalsIgnoreCase("yes") || str_enableTrace.equalsIgnoreCase("true")))
			activityTrace = true;
		else activityTrace = false; 
		
		String str_capture_interval_seconds =  getValueForParam("Event_capture_interval_in_secs");
		if(str_capture_interval_seconds != null && str_capture_interval_seconds.trim().length() > 0){
			str_capture_interval_seconds = str_capture_interval_seconds.trim();
			try{
				eventCaptureTimeSecs = Integer.parseInt(str_capture_interval_seconds);
			}catch(Exception e){
				eventCaptureTimeSecs = 30;
			}
		}
	
	}
	
	@Override
	public void freeTest()
	{
		segmentsReceivedDD = new ArrayList();
		tcpRowDetailList = new ArrayList();
		pidImageNameHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable measuresNeeded)
	{
		// Agentless runs produce no measure.
		if(meAgentless == true)
			return;
		
		segmentsReceivedDD = new ArrayList();
		tcpRowDetailList = new ArrayList();
		pidImageNameHash = new Hashtable(); 
		
		hostname = EgInstallInfo.getHostNameFromCommand();
		
		if(jniUtil1 == null)
			jniUtil1 = new EgJNIUtil();
		if(jniUtil2 == null)
			jniUtil2 = new EgJNIUtil();
		
		// A reader that returns null or fewer than three values is stopped, while the other
		// object's values are still used.
		double[] v4Values = jniUtil1.getCounterValue(tcpv4Object,counters);
		if(v4Values == null || v4Values. length < 3) 
			stopTest1();
		
		double[] v6Values = jniUtil2.getCounterValue(tcpv6Object,counters);
		if(v6Values == null || v6Values. length < 3) 
			stopTest2();

		
		double segmentReceivedRate = -5;
		double segmentSendRate = -5;
		double retransmissionRate = -5;
		
		if(v4Values != null && v4Values.length >= 3){
			
			segmentReceivedRate = v4Values[0];
			segmentSendRate = v4Values[1];
			retransmissionRate = v4Values[2];
			
		}
		
		if(v6Values != null && v6Values.length >= 3){
			
			// Received is the IPv4 value plus the IPv6 value, or the IPv6 value alone when no IPv4
			// value was read.
			if(segmentReceivedRate >=0 )
				segmentReceivedRate += v6Values[0];
			else
				segmentReceivedRate = v6Values[0];
			
			
			if(segmentSendRate > 0)
				segmentSendRate += v6Values[1];
			else
				segmentSendRate += v6Values[1];
			
			
			if(retransmissionRate > 0)
				retransmissionRate += v6Values[2];
			else
				retransmissionRate += v6Values[2];
			
		}
		
		// Any negative total is reported as -5.
		if(segmentReceivedRate < 0)
			segmentReceivedRate = -5;
		
		if(segmentSendRate < 0)
			segmentSendRate = -5;
		
		if(retransmissionRate < 0)
			retransmissionRate = -5;
		
		
		double percentageRetrans = -5;
		// Computed only when no minimum is set or the send rate reaches it: retransmissions with a
		// send rate of 0 give 100, 3 retransmitted against 60 sent gives 5, results are capped at
		// 100, zero retransmissions give 0, and anything else stays -5.
		if(Segment_sent_rate < 0 || segmentSendRate >= Segment_sent_rate){
			if(retransmissionRate > 0){
				if(segmentSendRate <=0)
					percentageRetrans = 100;
				else{
					percentageRetrans = 100*(double)((double)retransmissionRate/(double)segmentSendRate);
					if(percentageRetrans > 100)
						percentageRetrans = 100;
				}
			}else if(retransmissionRate == 0)
				percentageRetrans = 0;
		}
		
		if(activityTrace){
			// Captures TCP activity for eventCaptureTimeSecs, then fills the trace collections and
			// the process map.
			TcpResmonUtil tcpUtil = new TcpResmonUtil(eventCaptureTimeSecs);
			if(tcpUtil != null){
				tcpUtil.getTcpResRowDetails();
				segmentsReceivedDD = tcpUtil.getTCPData();
				tcpRowDetailList = TcpRowDetails.getTcpConnections();
				getProcessesInfo();
			}
		}
		
		// List order is the measure column order.
		ArrayList valuesList = new ArrayList();
		valuesList.add(new Double(segmentReceivedRate)); //Segments Received
		valuesList.add(new Double(segmentSendRate)); // Segments Sent
		valuesList.add(new Double(retransmissionRate)); // Retransmissions
		valuesList.add(new Double(percentageRetrans)); // Percentage Retrans
		
		addNewMeasure(hostname,valuesList);
	}
	
	public void stopTest1()
	{
		if(jniUtil1 != null){
			jniUtil1.stop();
			jniUtil1 = null;
		}
	}
	public void stopTest2()
	{
		if(jniUtil2 != null){
			jniUtil2.stop();
			jniUtil2 = null;
		}
	}
	
	/**
	 * Runs CpuUtil locally or against targetHost and maps each PID string to a list holding the
	 * description and the image name.
	 */
	public void getProcessesInfo(){
		
		ArrayList vec_CpuMeas = null;
		Hashtable pidImageMap = new Hashtable();
		if(meAgentless == false)
		{
			String os = System.getProperty("os.name");
			CpuUtil cpuUtil = new CpuUtil(true);
			cpuUtil.setOS(os);
			vec_CpuMeas = cpuUtil.execute(false, true);
			pidImageMap = CpuUtil.getPidMap("localhost");
			
		}else{
			CpuUtil cpuUtil = new CpuUtil(targetHost, true);
			cpuUtil.setOS(alos);
			vec_CpuMeas = cpuUtil.execute(true, true);
			pidImageMap = CpuUtil.getPidMap(targetHost);
		}
		 
		if(pidImageMap == null)
			pidImageMap = new Hashtable();
		if(vec_CpuMeas != null && vec_CpuMeas.size() != 0)
		{  
		   String currentLine = null;
		   int numTokens = 0;
		   Object measure = null;
		   int i = 0;
		   int vec_size  = vec_CpuMeas.size();
		   String processName = null; 
		   
		   long l_pid = -1;
		   String imageName = null;
		   
		   for (i = 0; i < vec_size; i ++ )
		   {
		      currentLine = (String) vec_CpuMeas.get(i);
		      if(vec_CpuMeas == null || currentLine.length() <= 0)
		      	continue;
		      
		      // Lines are split on '|'; the first field is the process name and the fourth is the
		      // PID, and _total and idle rows are skipped.
		      StringTokenizer st = new StringTokenizer(currentLine,"|");
		      numTokens = st.countTokens();
		      processName = st.nextToken();
		      if(processName == null)
		      	continue;
		      processName = processName.toLowerCase();
		      if(processName.startsWith("_total") || processName.startsWith("idle"))
		         continue;

		      String sPid = "";
		      
		      // skip the two fields that precede the PID
		      st.nextToken();
		      st.nextToken();
		      //get Current PID
		      sPid = st.nextToken();
		   
		         String sDesc = null;
		         
		         // The description comes from EgMainAgent.processNameDescHash and falls back to
		         // the lowercased process name.
		         sDesc = (String)EgMainAgent.processNameDescHash.get(processName);
		         
		         if(sDesc == null || sDesc.trim().length() == 0)
		            sDesc = processName;

		         try
		         {
		            // A PID that cannot be parsed skips the row; an image name found in the PID
		            // map replaces the process name.
		            l_pid = Long.parseLong(sPid);
		            String pidImageName = (String) pidImageMap.get(l_pid + "");
		            
		            if(pidImageName != null && pidImageName.length() > 0)
		               processName = pidImageName;
		         }catch(Exception e){continue;}
		         
		         imageName = processName;
		         
		         // A quoted name keeps the text between the first and last quote, e.g.
		         // "\"C:\app.exe\" -x" gives C:\app.exe.
		         if(imageName.startsWith("\""))
		         {
		        	 imageName=imageName.trim();
		        	 imageName = imageName.substring(1, imageName.lastIndexOf("\""));
		         }
		         
		         ArrayList vec = new ArrayList();
		         vec.add(sDesc);
		         vec.add(imageName);
		         
		         pidImageNameHash.put(sPid, vec);
		   }
		}
	}	
	
}
