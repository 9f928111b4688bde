/*
 * Collects performance and configuration figures for each XMS that an XtremIO array reports, and
 * hands them on as one row of measures per XMS. debugComputeMeasures asks getXMS for a map of XMS
 * names to REST links and calls xmsData on each link. xmsData parses the JSON "content" object
 * into 29 numeric values followed by one separator-joined configuration string. The numbers go to
 * addNewMeasure, and the string is kept in xioXMSDDHashtable. Reboot detection keeps the last
 * uptime in a file under the agent logs folder, so the result depends on earlier calls on the same
 * instance.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * @description This is the Test class for the XMS Component
 *              <p>
 *              Test Class -> XIOXMSTest
 *              <p>
 */
public class XIOXMSTest extends XtremIOBase{

	/*
	 * @description This is used to store the Number of measure
	 */
	private static final int XTREM_IO_XMS_MEASURE_COUNT = 29;
	
	/*
	 * @description This stores the XMS Dynamic Discovery Information
	 */
	public Hashtable xioXMSDDHashtable = new Hashtable();

	/**
	 * Static, so every instance shares it; it starts empty and is filled once by the constructor
	 * from the tester's separator setting, then joins the configuration fields that xmsData
	 * builds.
	 */
	private static String fieldSep=new String("");

	/**
	 * Lock object that guards the one-time setup of fieldSep; the text in it has no other use.
	 */
	private static String sync0 = new String("x");

	private final double KB_TO_MB=1024;
	
	/**
	 * Per-instance flag: the first xmsData call on this object only records uptime, and every
	 * later call compares against the stored value.
	 */
	private  boolean isFirstTime=true;

	/**
	 * Path of the uptime file, built from the install folder, targetHost and reportingName, so
	 * each target and reporting name gets its own file.
	 */
	private  String installdir="";
	private  File f=null; 
	/**
	 * Opened and closed inside writeDoubleToFile and readDoubleFromFile, and set back to null
	 * after each use.
	 */
	private  DataOutputStream dos = null;
	private  DataInputStream dis=null;

	/**
	 * @description This is the constructor of the class 
	 */
	public XIOXMSTest(String[] saArgs) {
		// The superclass is built first because targetHost and reportingName, which the file path
		// below uses, are read after it.
		super(saArgs);
		try {
			// The count must match the number of numeric values that xmsData produces, because
			// debugComputeMeasures uses the same constant to split each list.
			setMeasureCount(XTREM_IO_XMS_MEASURE_COUNT);
			//File where the last collected uptime is stored.
			installdir=EgInstallInfo.getInstallDir()+"/agent/logs/"+"XmsUptime_"+targetHost+"_"+reportingName;
			f=new File(installdir);
		
			// Double-checked test: the outer check skips the lock once fieldSep is set, and the
			// inner check stops a second thread from reading the setting again after waiting on
			// the lock.
			if(fieldSep.length()==0)
			{
				synchronized(sync0)
				{
					if(fieldSep.length()==0)
				{
					EgTesterInfo testerInfo = new EgTesterInfo("agent");
					fieldSep=testerInfo.getDDSeparator1();										
				}
				}
			}
		} catch (Exception e) {
			// A failure here is only logged, so f or fieldSep may be left at their defaults for
			// later calls.
			printOut("Error in constructor "+e.toString());
			putErrorMessageToLogfile("Error in constructor "+e.toString());    
		}
	}

	@Override
	public void freeTest()
	{
        // Drops the configuration strings gathered so far by replacing the table with a new empty
        // one.
        xioXMSDDHashtable = new Hashtable();
	}

	/**
	 * @param measures
	 * @param isFreeTest
	 */
	public void debugComputeMeasures(Hashtable measures, boolean isFreeTest) {
		// Only API version 2 and above is handled; with older versions nothing is reported and
		// only a warning is logged.
		if(xioAPIVersion>1)
		{
			Hashtable xmsDataHashtable = getXMS();

			// No XMS listed means no rows at all, not rows of defaults.
			if(xmsDataHashtable == null ||xmsDataHashtable.isEmpty()|| xmsDataHashtable.size() == 0)
			{
				printOut("Could not collect the  data ,so test returing ");
				putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
				return;
			}
			printOut("XMS :"+xmsDataHashtable,debug);

			Enumeration xmsEnum  = xmsDataHashtable.keys();
			while(xmsEnum != null && xmsEnum.hasMoreElements())
			{
				String xmsName = (String)xmsEnum.nextElement();
				String xmsHREF = (String)xmsDataHashtable.get(xmsName);

				if(xmsHREF.lastIndexOf("/") > -1&&xioAPIVersion>1)
					printOut("XMS URL is :"+xmsHREF);
				printOut("XMS Name  :"+xmsName+" href  :"+xmsHREF);
				
				// For a successful read the list holds 29 Doubles and then one String, 30 entries
				// in all.
				ArrayList measureArrayList = xmsData(xmsHREF);

				if(measureArrayList != null 
					&& !measureArrayList.isEmpty() 
					&& measureArrayList.size() > 0)
				{
					ArrayList nonDDValues = new ArrayList();
					ArrayList ddValues = new ArrayList();
					
					// Index 0 to 28 go to the measures and index 29 and beyond go to the
					// configuration list, so the String at index 29 ends up alone in ddValues.
					for(int index = 0; index < measureArrayList.size(); index ++)
					{
						if(index < XTREM_IO_XMS_MEASURE_COUNT)
							nonDDValues.add(measureArrayList.get(index));
						else
							ddValues.add(measureArrayList.get(index));
					}
					// Stored even for a free test, so a run from main still fills this table.
					xioXMSDDHashtable.put(xmsName, ddValues);
					if(!isFreeTest)
						addNewMeasure(xmsName,nonDDValues);
				}
				else
				{
					// An empty list means the REST call returned nothing; each of the 29 measures
					// is then reported as -5.0, and the configuration table gets no entry for this
					// name.
					ArrayList nonDDValues = new ArrayList();
					
					for(int index = 0; index < XTREM_IO_XMS_MEASURE_COUNT; index ++)
						nonDDValues.add(new Double(-5.0));//Passing defaultvalues
					if(!isFreeTest)
						addNewMeasure(xmsName,nonDDValues);
					
					printOut("XMS Name  :"+xmsName+" measureArrayList(Passing defaultvalues) :"+nonDDValues,true);
			
				}
			}
		}
		else
		{
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
	}

	/**
	 * @param measures
	 */
	@Override
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures,false);
	}
	
	public static void main(String [] args)
	{
		// Runs one collection with isFreeTest true: values are gathered and printed but
		// addNewMeasure is never called.
		new XIOXMSTest(args).debugComputeMeasures(new Hashtable(),true);
	}

	/**
	 * @param cons
	 * @return ArrayList
	 */
	private ArrayList xmsData(String cons)
	{
		// The order of the adds below fixes the position of each measure and must match the
		// measure layout the framework expects.
		ArrayList xmsPerformanceArrayList = new ArrayList();

		// An empty or null reply leaves the list empty, which the caller turns into -5 defaults.
		String output= getJSONDataFromURL(cons);	
		Object xmsObj=null;
		if(output!=null&&output.length()>0){

			JSONParser parser = new JSONParser();
			try {
				xmsObj = parser.parse(output);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			JSONObject content= (JSONObject)((JSONObject)xmsObj).get("content" );

			//read value for bw key
			double xmsBandwidth=getValueFromJSONObject(content,"bw");
			xmsBandwidth=convertKbToMB(xmsBandwidth);
			printOut("xms bandwidth :"+xmsBandwidth);
			xmsPerformanceArrayList.add(new Double(xmsBandwidth));
			
			double bandWidthBlocks=getValueFromJSONObject(content,"bw-by-block");
			bandWidthBlocks=convertKbToMB(bandWidthBlocks);
			printOut("bandWidthBlocks :"+bandWidthBlocks);
			xmsPerformanceArrayList.add(new Double(bandWidthBlocks));
			
			double xmsCPU=getValueFromJSONObject(content,"cpu");
			printOut("xmsCPU :"+xmsCPU);
			xmsCPU=roundDouble(xmsCPU);
			
			xmsPerformanceArrayList.add(new Double(xmsCPU));
			
			//Disk Space Secondary Utilization level 0 for healthy -1 otherwise
			double diskSpaceSecondaryUtil=diskSpaceState(""+content.get("disk-space-secondary-utilization-level"));
			printOut("disk space secondary utilization level :"+diskSpaceSecondaryUtil);
			xmsPerformanceArrayList.add(new Double(diskSpaceSecondaryUtil));

			//Disk Space utilization level 0 for healthy -1 otherwise
			double diskSpaceUtil=diskSpaceState(""+content.get("disk-space-utilization-level"));
			printOut("disk space utilization level :"+diskSpaceUtil);
			xmsPerformanceArrayList.add(new Double(diskSpaceUtil));
			
			
			//iops
			double iops=getValueFromJSONObject(content,"iops");
			printOut("xms iops :"+iops);
			xmsPerformanceArrayList.add(new Double(iops));
			
			//iops-by-block
			double iopsBlock=getValueFromJSONObject(content,"iops-by-block");
			printOut("xms iops-by-block :"+iopsBlock);
			xmsPerformanceArrayList.add(new Double(iopsBlock));
			
			//logs size 
			double logSize=getValueFromJSONObject(content,"logs-size");
			logSize=kbToGB(logSize);
			logSize=roundDouble(logSize);
			printOut("xms logs-size :"+logSize);
			xmsPerformanceArrayList.add(new Double(logSize));
			
			//Memory Util Level 0 for healthy -1 otherwise
			double memoryUtilLevel=diskSpaceState(""+content.get("memory-utilization-level"));
			printOut("xms memoryUtilLevel :"+memoryUtilLevel);
			xmsPerformanceArrayList.add(new Double(memoryUtilLevel));
			
			//overall-efficiency-ratio
			double overallEfficiency=getValueFromJSONObject(content,"overall-efficiency-ratio");
			overallEfficiency=roundDouble(overallEfficiency);
			printOut("xms overall-efficiency-ratio :"+overallEfficiency);
			xmsPerformanceArrayList.add(new Double(overallEfficiency));
			
			//Total RAM
			double totalRAM=getValueFromJSONObject(content,"ram-total");
			totalRAM=kbToGB(totalRAM);
			totalRAM=roundDouble(totalRAM);
			printOut("xms totalRAM :"+totalRAM);
			xmsPerformanceArrayList.add(new Double(totalRAM));
						
			//RAM Usage
			double ramUsage=getValueFromJSONObject(content,"ram-usage");
			ramUsage=kbToGB(ramUsage);
			ramUsage=roundDouble(ramUsage);
			printOut("xms bandwidth :"+ramUsage);
			xmsPerformanceArrayList.add(new Double(ramUsage));
			
			//Free Ram
			double freeRAM=totalRAM-ramUsage;
			freeRAM=roundDouble(freeRAM);
			printOut("xms freeRAM :"+freeRAM);
			xmsPerformanceArrayList.add(new Double(freeRAM));
			
			
			// With total 16.0 and used 4.0 this gives 25.0 percent used and 75.0 percent free; a
			// total of 0 gives NaN or an infinite value, since double division does not throw.
			double usedmemory=ramUsage*100/totalRAM ;
			double freememory=freeRAM*100/totalRAM ;
			//Percent RAM Usage
			usedmemory=roundDouble(usedmemory);
			
			//Percent Free RAM
			freememory=roundDouble(freememory);
			
			xmsPerformanceArrayList.add(new Double(usedmemory));
			xmsPerformanceArrayList.add(new Double(freememory));
			
			//rd-bw
			double readBandWidth=getValueFromJSONObject(content,"rd-bw");
			readBandWidth=convertKbToMB(readBandWidth);
			printOut("xms readBandWidth :"+readBandWidth);
			xmsPerformanceArrayList.add(new Double(readBandWidth));
			
			//rd-bw-by-block
			double readBandWidthBlocks=getValueFromJSONObject(content,"rd-bw-by-block");
			readBandWidthBlocks=convertKbToMB(readBandWidthBlocks);
			printOut("xms readBandWidthBlocks :"+readBandWidthBlocks);
			xmsPerformanceArrayList.add(new Double(readBandWidthBlocks));
			
			//rd-iops
			double readIOPS=getValueFromJSONObject(content,"rd-iops");
			printOut("xms readIOPS :"+readIOPS);
			xmsPerformanceArrayList.add(new Double(readIOPS));
			
			//rd-iops-by-block
			double readIopsBlock=getValueFromJSONObject(content,"rd-iops-by-block");
			printOut("xms readIOPSBlocks :"+readIopsBlock);
			xmsPerformanceArrayList.add(new Double(readIopsBlock));
			
			//rd-latency
			double readlatency=getValueFromJSONObject(content,"rd-latency");
			// The reported latency is divided by 1000, so 1500 becomes 1.5.
			readlatency=readlatency/1000;
			printOut("xms readLatency :"+readlatency);
			xmsPerformanceArrayList.add(new Double(readlatency));
			
			//thin-provisioning-saving
			double thinProvisionSavings=getValueFromJSONObject(content,"thin-provisioning-savings");
			thinProvisionSavings=roundDouble(thinProvisionSavings);
			printOut("xms thinProvisionSavings :"+thinProvisionSavings);
			xmsPerformanceArrayList.add(new Double(thinProvisionSavings));
			
			//uptime
			String xmsUpTime=""+content.get("uptime");
			double xmsUpTimeDouble = 0;
			
			// Only the whole-day count before " days" is kept, so "12 days 3:04:05" gives 12; a
			// zero-day uptime is reported as 1 instead of 0.
			if(xmsUpTime.startsWith("0 days"))
				xmsUpTimeDouble=1;

			else
				xmsUpTimeDouble=Double.parseDouble(xmsUpTime.substring(0, xmsUpTime.indexOf(" days")));
			
			printOut("xms uptime :"+xmsUpTimeDouble);
			xmsPerformanceArrayList.add(new Double(xmsUpTimeDouble));
			
			
			//wr-bw
			double writeBandWidth=getValueFromJSONObject(content,"wr-bw");
			writeBandWidth=convertKbToMB(writeBandWidth);
			printOut("xms writeBandWidth :"+writeBandWidth);
			xmsPerformanceArrayList.add(new Double(writeBandWidth));
			
			//wr-bw-by-block
			double writeBandWidthBlocks=getValueFromJSONObject(content,"wr-bw-by-block");
			writeBandWidthBlocks=convertKbToMB(writeBandWidthBlocks);
			printOut("xms writeBandWidthBlocks :"+writeBandWidthBlocks);
			xmsPerformanceArrayList.add(new Double(writeBandWidthBlocks));
			
			//wr-iops
			double writeIOPS=getValueFromJSONObject(content,"wr-iops");
			printOut("xms writeIOPS :"+writeIOPS);
			xmsPerformanceArrayList.add(new Double(writeIOPS));
			
			//wr-iops-by-block
			double writeIOPSBlocks=getValueFromJSONObject(content,"wr-iops-by-block");
			printOut("xms writeIOPSBlocks :"+writeIOPSBlocks);
			xmsPerformanceArrayList.add(new Double(writeIOPSBlocks));
			
			//wr-latency
			double writeLatency=getValueFromJSONObject(content,"wr-latency");
			writeLatency=writeLatency/1000;
			printOut("xms writeLatency :"+writeLatency);
			xmsPerformanceArrayList.add(new Double(writeLatency));
			
			//Does the cluster contain wrong cn configuration. false for healthy 
			double bwWrongCNInCSR=csrStatus(""+content.get("wrong-cn-in-csr"));
			printOut("xms bandwidth :"+bwWrongCNInCSR);
			xmsPerformanceArrayList.add(new Double(bwWrongCNInCSR));
			

			//for identifying the reboot of the cluster
			double clusterReboot=0;
			// First call on this object: the value is -5 because there is no earlier uptime to
			// compare, and the current uptime is saved for the next call.
			if(isFirstTime){
				//for the first time when data is collected.
				clusterReboot = -5;
				isFirstTime=false;
				writeDoubleToFile(xmsUpTimeDouble);
			}
			else{
				clusterReboot = -5;
				// A missing file reads as -5, so any real uptime counts as not lower and gives 1.
				double prevXMSUpTime=readDoubleFromFile();
				printOut("current uptime "+xmsUpTimeDouble);
				printOut("Prev uptime "+prevXMSUpTime);
				//uptime went down since the previous collection
				if(xmsUpTimeDouble<prevXMSUpTime)
					clusterReboot = 0;
				else 
					clusterReboot = 1;
				printOut("write uptime "+xmsUpTimeDouble);
				// The file holds only one value, so each XMS handled in the same loop overwrites
				// it before the next is read.
				writeDoubleToFile(xmsUpTimeDouble);

			}

			printOut("is Cluster rebooted:"+clusterReboot);
			xmsPerformanceArrayList.add(new Double(clusterReboot));
			

			//Default User Inactivity TimeOut
			String  userInactiveTimeOut=""+content.get("default-user-inactivity-timeout");
			// The "-" placeholder is used only for blank text; because of the string
			// concatenation, a missing key arrives as the text null and is kept.
			if(userInactiveTimeOut==null || userInactiveTimeOut.trim().length()==0)
				userInactiveTimeOut="-";
			printOut("xms userInactiveTimeOut:"+userInactiveTimeOut);
			String  ipVersion=""+content.get("ip-version");
			if(ipVersion==null || ipVersion.trim().length()==0)
				ipVersion="-";
			printOut("xms ipVersion:"+ipVersion);
			
			String  restAPIProtocolVer=""+content.get("restapi-protocol-version");
			if(restAPIProtocolVer==null || restAPIProtocolVer.trim().length()==0)
				restAPIProtocolVer="-";
			printOut("xms restAPIProtocolVersion:"+restAPIProtocolVer);
			
			String  softwareVer=""+content.get("sw-version");
			if(softwareVer==null || softwareVer.trim().length()==0)
				softwareVer="-";
			printOut("xms softwareVersion:"+softwareVer);
			
			String  version=""+content.get("version");
			if(version==null || version.trim().length()==0)
				version="-";
			printOut("xms version:"+version);
			
			String  gateway=""+content.get("xms-gw");
			if(gateway==null || gateway.trim().length()==0)
				gateway="-";
			printOut("xms gateway:"+gateway);
			
			String  ip=""+content.get("xms-ip");
			if(ip==null || ip.trim().length()==0)
				ip="-";
			printOut("xms ip:"+ip);
			
			String  ipSubNetMask=""+content.get("xms-ip-sn");
			if(ipSubNetMask==null || ipSubNetMask.trim().length()==0)
				ipSubNetMask="-";
			printOut("xms ipSubNetMask:"+ipSubNetMask);
			
			String  xmsID=""+content.get("xms-id");
			if(xmsID==null || xmsID.trim().length()==0)
				xmsID="-";
			printOut("xms id:"+xmsID);
			
			StringBuffer sb=new StringBuffer();
			// Nine fields in a fixed order, with fieldSep between each pair and none at the end;
			// anything that reads the string depends on this order.
			sb.append(xmsID+fieldSep+ipVersion+fieldSep+restAPIProtocolVer+fieldSep+softwareVer+fieldSep+version+fieldSep);
			sb.append(gateway+fieldSep+ip+fieldSep+ipSubNetMask+fieldSep+userInactiveTimeOut);
			xmsPerformanceArrayList.add(sb.toString());
		}

		return xmsPerformanceArrayList;
	}

	private double csrStatus(String wrongCSR)
	{
		// Mapping: blank gives -5, "true" gives 0, "false" gives 1 and any other text gives -1,
		// with letter case ignored.
		double retStatus=-5;
		if(wrongCSR==null ||wrongCSR.trim().length()==0)
		{
			retStatus=-5;
			return retStatus;
		}
		else if(wrongCSR.equalsIgnoreCase("true"))
			retStatus=0;

		else if(wrongCSR.equalsIgnoreCase("false"))
			retStatus=1;
		else
			retStatus=-1;
		return retStatus;
	}
	/**
	 * @param diskUtilizationLevel
	 * @return double
	 */
	private double diskSpaceState(String diskUtilizationLevel)
	{
		double retState=-5;
		// Blank gives -5; otherwise only "healthy", with letter case ignored, gives 0.
		if(diskUtilizationLevel==null ||diskUtilizationLevel.trim().length()==0)
		{
			retState=-5;
			return retState;

		}
		//0 for healthy -1 otherwise
		else if(diskUtilizationLevel.equalsIgnoreCase("healthy"))
			retState=0;
		else
			retState=-1;
		return retState;
	}

	/*
	 * @param uptime
	 */
	private void writeDoubleToFile(double uptime) 
	{
		try {
			// A new FileOutputStream truncates the file, so it always holds just the latest
			// eight-byte double.
			dos=new DataOutputStream(new FileOutputStream(f));;			
			dos.writeDouble(uptime);
			dos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				// Close errors are ignored so that a failed write never stops the collection.
				dos.close();
			}catch (Exception e) {}
			dos=null;
		}
	}

	private double readDoubleFromFile() 
	{
		double uptime=0L;
		try {
			// A missing file means no earlier uptime, shown as -5.
			if(!f.exists())
			{
				uptime=-5;
				return uptime;
			}

			dis=new DataInputStream(new FileInputStream(f));
			// Reads the eight bytes that writeDoubleToFile wrote; if the read fails, the printed
			// exception is the only sign and 0 is returned.
			uptime=dis.readDouble();

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				dis.close();
			}catch (Exception e) {}
			dis=null;
		}
		return uptime;
	}

}
