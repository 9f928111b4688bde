/*
 * Produces detailed-diagnosis lines for the User_CPU measure of a NodeCPUTest. The descriptor name
 * chooses between the worker and master CPU profile, one line is written per CPU-intensive
 * function, and the collected lines are uploaded.
 */
package unnamed;

import com.eg.AgentLogger;
import com.eg.apm.NodeCpuFunction;
import org.slf4j.Logger;

import java.util.List;

public class NodeCPUTest_DD extends EgTest_DD {
	
protected static final Logger logger = AgentLogger.ddLogger;

 public String prefix="[NodeCPUTest_DD]";



	public NodeCPUTest_DD(String rootpath) {
		super(rootpath);
		logger.info("{} is started", prefix);
	}

	/*
	 *  Detailed diagnosis for User_CPU: lists the most CPU intensive functions of the process
	 */
	public void User_CPU_dd(String method_name, String measure_name, String targetHost, String reportingName, String portNo, String siteName, String dispName,
			String MsmtHost, String msmtTime, String state, EgTest Test) {
		logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={} "
				+ " \t msmtTime={}  \t state={}  \t ", prefix, method_name, measure_name, targetHost, reportingName, portNo, siteName, dispName, MsmtHost, msmtTime, state);
		
		try {
			
			NodeCPUTest nodeCPUTest =(NodeCPUTest) Test;
			List<NodeCpuFunction> dumpFilesList=null;
			// The match is case-sensitive: names containing "Worker" or "Standalone" read a worker
			// dump, and any other name, such as "Master", reads the master dump.
			if ((dispName.indexOf("Worker") > -1)|| (dispName.indexOf("Standalone") > -1)) 
			{
				dumpFilesList=nodeCPUTest.getWorkersDumpDetails(); 
			} else 
			{
				dumpFilesList=nodeCPUTest.getMasterDumpDetails();
			}
			
			StringBuffer aline=null;
			// Each line holds seven fields joined by fieldSep: function name, path, self time,
			// total time, percentage, and the calling app function's name and path.
			if(dumpFilesList!=null && dumpFilesList.size()>0)
			{
				for(int i=0;i<dumpFilesList.size();i++)
				{
					 aline=new StringBuffer();
					aline.append(dumpFilesList.get(i).getFunctionName());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getFunctionPath());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getSelfTime());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getTotalTime());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getPercentage());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getCallingAppFuncName());
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i).getCallingAppFuncPath());
					addLine(aline.toString());
					
					
				}
				
				
			}
	       // The upload runs even when no line was added, for example when the profile had already
	       // been consumed by an earlier call.
	       boolean status = uploadResults(method_name, measure_name, reportingName, portNo, siteName, dispName, MsmtHost, msmtTime, state);
	       logger.debug("{} upload results status : {}", prefix, status);

				
		} catch (Exception e) {
			logger.error("{} exception while upload results {}", prefix, e);
		}
		
		
		

	
	}
	
	

}
