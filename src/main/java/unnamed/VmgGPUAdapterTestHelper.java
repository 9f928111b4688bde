/*
 * Turns text output collected from a VM guest into per-GPU-instance measures and per-process
 * detail tables, and hands the results to the owning VmgGPUAdapterTest. parseWindowsOutput reads
 * lines prefixed "Measures=", splits each on "#~#" with the test's tokenizer, and passes a list of
 * doubles to addNewMeasure under a descriptor:instance key. setGPUDD gathers "DDLines=" lines into
 * a table of per-process memory and utilization rows. setGPUUsageDD sorts "DD_3D=",
 * "DD_VideoEncode=", "DD_VideoDecode=", "DD_Copy=" and "DD_VideoProcessing=" lines into five
 * tables stored on the test. The descriptor and a memory limit are shared fields set by
 * parseWindowsOutput, so it needs to run before the other two for their keys and limit check to be
 * filled.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgGPUAdapterTestHelper 
{
	/**
	 * Owning test: it supplies the descriptor, the tokenizer and the measure sink, and holds the
	 * five detail tables that setGPUUsageDD replaces.
	 */
	private VmgGPUAdapterTest test = null;
	
	/**
	 * Descriptor of the last guest that got past the checks in parseWindowsOutput. It prefixes
	 * every key built here as descriptor:instance and stays empty until that method sets it.
	 */
	private String strDescriptor = "";
	
	/**
	 * Limit for memory values in setGPUDD. Each accepted "Measures=" row overwrites it, so after
	 * several rows it holds the value from the last one; it is 0 until then.
	 */
	private double totalDedicatedVideoMemory = 0;
	
	public VmgGPUAdapterTestHelper(VmgGPUAdapterTest parentTest)
	{
		test = parentTest;
	}
	
	/**
	 * Logs and returns false when no guest was supplied; callers stop parsing on false.
	 */
	public boolean validateVmGuest(VmGuest vmg)
	{
		if (vmg == null)
		{
			System.out.println("[" + this.getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Rejects null or empty output. Otherwise it trims each line and returns false at the first
	 * one that starts with one of three failure prefixes, e.g. a line "  Couldn't connect to host"
	 * gives false. Elements are cast to String, so the list has to hold strings.
	 */
	public boolean validateOutput(ArrayList out, String vmName)
	{
		// Parameter Validation
		if (out == null) 
		{
			System.out.println("[" + this.getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		}

		// Parameter Validation
		if (out.size() == 0) 
		{
			System.out.println("[" + this.getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}
		
		// Check the output for error messages
		boolean isOutputNormal = true;
		
		for (int jj = 0; jj < out.size(); jj++)
		{
			String strVal = ((String) out.get(jj)).trim();
			
			if ( strVal.startsWith("Failed to") || strVal.startsWith("The system cannot") || strVal.startsWith("Couldn't connect") )
			{
				isOutputNormal = false;
				break;
			}
		}

		return isOutputNormal;
	}
	
	/**
	 * Expects the guest under the key "vmg" in testParams. When the guest or the output fails
	 * validation it does nothing and leaves strDescriptor unchanged. Each valid "Measures=" line
	 * adds one measure, and all other lines are skipped.
	 */
	public void parseWindowsOutput(ArrayList out, Hashtable testParams)
	{
		//set VM Guest instance
		VmGuest vmg = (VmGuest) testParams.get("vmg");
		
		// Check the VM guest is valid or not.
		if (!validateVmGuest(vmg))
		{
			return;
		}
		
		// Check the output is valid or not.
		if (!validateOutput(out, vmg.getVmName()))
		{
			return;
		}
		
		// Set before the loop because every key built here, and the keys later built by setGPUDD
		// and setGPUUsageDD, use it.
		strDescriptor = test.getDescriptorToReport(vmg);
		
		double FreeMemory = -5.0;
		double DeviceIdentifier = -5.0;
		double NumberOfD3DContexts = -5.0;
		double NumberOfVideoContexts = -5.0;
		double NumberOfCopyContexts = -5.0;
		double NumberOfVideoProcessingContexts = -5.0;
		double NumberOfEnodeVideoMenoryManagerInstances = -5.0;
		double NumberOfDecodeVideoMenoryManagerInstances = -5.0;
		double NumberOfVPEVideoMenoryManagerInstances = -5.0;
		double NumberOfD3DVideoMenoryManagerInstances = -5.0;
		double NumberOfMappedViewOfFile = -5.0;
		double NumberOfUnmappedViewOfFile = -5.0;
		double D3D = -5.0;
		double VideoEncode = -5.0;
		double VideoDecode = -5.0;
		double Copy = -5.0;
		double VideoProcessing = -5.0;
		double VidPn = -5.0;
		double WDDM = -5.0;
		double TotalDedicatedVideoMemory = -5.0;
		
		int len = out.size();
		for (int i = 0; i < len; i++) {

			double freeMem = -5.0;
			double devId = -5.0;
			double numOfD3DContexts = -5.0;
			double numOfVideoContexts = -5.0;
			double numOfCopyContexts = -5.0;
			double numOfVideoProcessingContexts = -5.0;
			double numOfEnodeVideoMemManInstances = -5.0;
			double numOfDecodeVideoMemManInstances = -5.0;
			double numOfVPEVideoMemManInstances = -5.0;
			double numOfD3DVideoMemManInstances = -5.0;
			double numOfMappedViewOfFile  = -5.0;
			double numOfUnmappedViewOfFile = -5.0;
			double d3d = -5.0;
			double videoEncode = -5.0;
			double videoDecode  = -5.0;
			double copy = -5.0;
			double videoProcessing  = -5.0;
			double vidPN  = -5.0;
			double wddm  = -5.0;
			double totalDedicatedVidMem = -5.0;
			
			
			String line = (String) out.get(i);
			if (line == null || line.trim().length() == 0)
			{
				continue;
			}
			
			line = line.trim();
			
			if (!line.startsWith("Measures="))
			{
				continue;
			}

			String gpuInstData = line;
			// Only the text after the first '=' is kept, so an '=' inside the data survives:
			// "Measures=a=b" gives "a=b".
			int pos = gpuInstData.indexOf("=");
			if (pos >= 0) 
			{
				gpuInstData = gpuInstData.substring(pos + 1);
			}
			gpuInstData = gpuInstData.trim();
			
			ArrayList gpuInst = test.myTokenizer(gpuInstData, "#~#");
			
			// Rows with fewer than 21 tokens (a name plus 20 values) are dropped silently, and any
			// tokens past index 20 are ignored.
			if ((gpuInst == null) || (gpuInst.size() < 21)) 
			{
				continue;
			}

			String instName = (String) gpuInst.get(0);
			String valFreeMem = (String) gpuInst.get(1);
			String valDevId = (String) gpuInst.get(2);
			String valNumOfD3DContexts = (String) gpuInst.get(3);
			String valNumOfVideoContexts = (String) gpuInst.get(4);
			String valNumOfCopyContexts = (String) gpuInst.get(5);
			String valNumOfVideoProcessingContexts = (String) gpuInst.get(6);
			String valNumOfEnodeVideoMemManInstances = (String) gpuInst.get(7);
			String valNumOfDecodeVideoMemManInstances = (String) gpuInst.get(8);
			String valNumOfVPEVideoMemManInstances = (String) gpuInst.get(9);
			String valNumOfD3DVideoMemManInstances = (String) gpuInst.get(10);
			String valNumOfMappedViewOfFile  = (String) gpuInst.get(11);
			String valNumOfUnmappedViewOfFile = (String) gpuInst.get(12);
			String valD3d = (String) gpuInst.get(13);
			String valVideoEncode = (String) gpuInst.get(14);
			String valVideoDecode = (String) gpuInst.get(15);
			String valCopy = (String) gpuInst.get(16);
			String valVideoProcessing  = (String) gpuInst.get(17);
			String valVidPN  = (String) gpuInst.get(18);
			String valWddm  = (String) gpuInst.get(19);
			String valTotalDedicatedVideoMemory = (String) gpuInst.get(20);
			
			// Each token is converted through EgLangInfo.getDoubleValue, and the -5.0 set at the
			// top of the loop is replaced by whatever that call returns.
			freeMem = EgLangInfo.getDoubleValue(valFreeMem);
			
			devId = EgLangInfo.getDoubleValue(valDevId);
			
			numOfD3DContexts = EgLangInfo.getDoubleValue(valNumOfD3DContexts);
			
			numOfVideoContexts = EgLangInfo.getDoubleValue(valNumOfVideoContexts);
			
			numOfCopyContexts = EgLangInfo.getDoubleValue(valNumOfCopyContexts);
			
			numOfVideoProcessingContexts = EgLangInfo.getDoubleValue(valNumOfVideoProcessingContexts);
			
			numOfEnodeVideoMemManInstances = EgLangInfo.getDoubleValue(valNumOfEnodeVideoMemManInstances);
			
			numOfDecodeVideoMemManInstances = EgLangInfo.getDoubleValue(valNumOfDecodeVideoMemManInstances);
			
			numOfVPEVideoMemManInstances = EgLangInfo.getDoubleValue(valNumOfVPEVideoMemManInstances);
			
			numOfD3DVideoMemManInstances = EgLangInfo.getDoubleValue(valNumOfD3DVideoMemManInstances);
			
			numOfMappedViewOfFile = EgLangInfo.getDoubleValue(valNumOfMappedViewOfFile);
			
			numOfUnmappedViewOfFile = EgLangInfo.getDoubleValue(valNumOfUnmappedViewOfFile);
			
			d3d = EgLangInfo.getDoubleValue(valD3d);
			
			videoEncode = EgLangInfo.getDoubleValue(valVideoEncode);
			
			videoDecode = EgLangInfo.getDoubleValue(valVideoDecode);
			
			copy = EgLangInfo.getDoubleValue(valCopy);
			
			videoProcessing = EgLangInfo.getDoubleValue(valVideoProcessing);
			
			vidPN = EgLangInfo.getDoubleValue(valVidPN);
			
			wddm = EgLangInfo.getDoubleValue(valWddm);
			
			totalDedicatedVidMem = EgLangInfo.getDoubleValue(valTotalDedicatedVideoMemory);
			
			// The memory limit checked in setGPUDD is taken from the sixth field
			totalDedicatedVideoMemory = numOfCopyContexts;
			
			// The order of values here is the measure order addNewMeasure receives: fields 1 to 19
			// in token order, plus the total dedicated memory as a twentieth only when the test's
			// measureCount is above 19. For example, a measureCount of 19 gives a 19-entry list.
			ArrayList list = new ArrayList();
			
			list.add(new Double(freeMem));
			list.add(new Double(devId));
			list.add(new Double(numOfD3DContexts));
			list.add(new Double(numOfVideoContexts));
			list.add(new Double(numOfCopyContexts));
			list.add(new Double(numOfVideoProcessingContexts));
			list.add(new Double(numOfEnodeVideoMemManInstances));
			list.add(new Double(numOfDecodeVideoMemManInstances));
			list.add(new Double(numOfVPEVideoMemManInstances));
			list.add(new Double(numOfD3DVideoMemManInstances));
			list.add(new Double(numOfMappedViewOfFile));
			list.add(new Double(numOfUnmappedViewOfFile));
			list.add(new Double(d3d));
			list.add(new Double(videoEncode));
			list.add(new Double(videoDecode));
			list.add(new Double(copy));
			list.add(new Double(videoProcessing));
			list.add(new Double(vidPN));
			list.add(new Double(wddm));
			
			if (((VmgGPUAdapterTest) test).measureCount > 19)
			{
				list.add(new Double(totalDedicatedVidMem));
			}
			
			// e.g. descriptor "vm1" and instance "gpu0" give the key "vm1:gpu0". setGPUDD and
			// setGPUUsageDD build their keys the same way, so their rows line up by instance.
			String key = strDescriptor + ":" + instName;
			
			test.addNewMeasure(key, list);
		}
	}
	
	/**
	 * Builds a table from key to a list of rows, one row per "DDLines=" line, so several processes
	 * on the same instance collect in order under one key. Each row holds, in order, the PID as a
	 * Long, memory use, utilization count, utilization percentage, application name and logical
	 * GPU name; the sixth token is read but not stored.
	 */
	public Hashtable setGPUDD(ArrayList out)
	{
		Hashtable tempHash = new Hashtable();
		
		int len = out.size();
		for (int i = 0; i < len; i++) 
		{		
			String line = (String) out.get(i);
			if (line == null || line.trim().length() == 0)
			{
				continue;
			}
			
			line = line.trim(); 
			
			if (!line.startsWith("DDLines="))
			{
				continue;
			}

			String gpuInstData = line;
			int pos = gpuInstData.indexOf("=");
			if (pos >= 0) 
			{
				gpuInstData = gpuInstData.substring(pos + 1);
			}
			gpuInstData = gpuInstData.trim();
			
			ArrayList gpuInst = test.myTokenizer(gpuInstData, "#~#");
			
			// A row needs at least 8 tokens; shorter rows are skipped.
			if ((gpuInst == null) || (gpuInst.size() < 8)) 
			{
				continue;
			} 

			String gpuInstName = (String) gpuInst.get(0);
			String strPID = (String) gpuInst.get(1);
			String strMemUtil = (String) gpuInst.get(2);
			String strUtilCount = (String) gpuInst.get(3);
			String strUtilPercentage = (String) gpuInst.get(4);
			String strGPUName = (String) gpuInst.get(5);
			String strAppName = (String) gpuInst.get(6);
			String strLogicalGPUName = (String) gpuInst.get(7);
			
			String key = strDescriptor + ":" + gpuInstName;
			
			// The logical GPU name is reduced by getApplicationName. The application name only has
			// its double quotes turned into spaces and is then trimmed, e.g. "\"my app\"" becomes
			// "my app".
			if ((strLogicalGPUName != null) && (strLogicalGPUName.trim().length() > 0))
			{
				strLogicalGPUName = getApplicationName(strLogicalGPUName);
			}
			
			if ((strAppName != null) && (strAppName.trim().length() > 0))
			{
				strAppName = strAppName.replace('"', ' ');
			}
			
			strAppName = strAppName.trim();

			// A positive trimProcessToSize caps both names, e.g. with 10 a 13-character name keeps
			// its first 10 characters; zero or less leaves them whole.
			if (EgMainAgent.trimProcessToSize > 0)
			{
				if (strLogicalGPUName.length() > EgMainAgent.trimProcessToSize)
				{
					strLogicalGPUName = strLogicalGPUName.substring(0, EgMainAgent.trimProcessToSize);
				}
				if (strAppName.length() > EgMainAgent.trimProcessToSize)
				{
					strAppName = strAppName.substring(0, EgMainAgent.trimProcessToSize);
				}
			}
			
			// Values above the limit from parseWindowsOutput become -5.0: with a limit of 4096,
			// 5000 becomes -5.0 and 2048 stays. If no row has been parsed on this helper yet, the
			// limit is 0 and any positive value becomes -5.0. A value that Double.parseDouble or
			// the Long and Double constructors below cannot read throws NumberFormatException out
			// of this method.
			double memUtil = Double.parseDouble(strMemUtil);
			if (memUtil > totalDedicatedVideoMemory)
			{
				memUtil = -5.0;
			}
			
			ArrayList gpuInstanceDetailsList = new ArrayList();
			
			gpuInstanceDetailsList.add(new Long(strPID));
			gpuInstanceDetailsList.add(new Double(memUtil));
			gpuInstanceDetailsList.add(new Double(strUtilCount));
			gpuInstanceDetailsList.add(new Double(strUtilPercentage));
			gpuInstanceDetailsList.add(strAppName);
			gpuInstanceDetailsList.add(strLogicalGPUName);

			ArrayList list = (ArrayList) tempHash.get(key);
			if (list == null)
			{
				list = new ArrayList();
			}
			
			list.add(gpuInstanceDetailsList);
			
			tempHash.put(key, list);
		}
		
		return tempHash;
	}

	/**
	 * Replaces the test's five detail tables with new empty ones on every call, then fills them
	 * from lines whose prefix names the engine. Each table maps a key to an inner table from PID
	 * string to a row of utilization percentage, application name and logical GPU name. A later
	 * line with the same key and PID replaces the earlier row.
	 */
	public void setGPUUsageDD(ArrayList out)
	{
		test.d3DDHash = new Hashtable();
		
		test.videoEncodeDDHash = new Hashtable();
		
		test.videoDecodeDDHash = new Hashtable();
		
		test.copyDDHash = new Hashtable();
		
		test.vidproDDHash = new Hashtable();
		
		int d3dCount = 0;
		
		int videoEncodeCount = 0;
		
		int videoDecodeCount = 0;
		
		int copyCount = 0;
		
		int videoProcessingCount = 0;
		
		int len = out.size();
		
		for (int i = 0; i < len; i++) 
		{		
			int isD3D = 0;
			
			int isVIDEOENCODE = 0;
			
			int isVIDEODECODE = 0;
			
			int isCOPY = 0;
			
			int isVIDEOPROCESSING = 0;
			
			String line = (String) out.get(i);
			if (line == null || line.trim().length() == 0)
			{
				continue;
			}
			
			line = line.trim(); 

			// Lines of the other two kinds are skipped. A line with none of the five prefixes is
			// still tokenized and parsed below, but with no flag set it is stored nowhere.
			if ((line.startsWith("DDLines=")) || (line.startsWith("Measures=")))
			{
				continue;
			}
			else if (line.startsWith("DD_3D="))
			{
				isD3D = 1;
			}
			else if (line.startsWith("DD_VideoEncode="))
			{
				isVIDEOENCODE = 1;
			}
			else if (line.startsWith("DD_VideoDecode="))
			{
				isVIDEODECODE = 1;
			}
			else if (line.startsWith("DD_Copy="))
			{
				isCOPY = 1;
			}
			else if (line.startsWith("DD_VideoProcessing="))
			{
				isVIDEOPROCESSING = 1;
			}

			String gpuInstData = line;
			int pos = gpuInstData.indexOf("=");
			if (pos >= 0) 
			{
				gpuInstData = gpuInstData.substring(pos + 1);
			}
			gpuInstData = gpuInstData.trim();
			
			ArrayList gpuInst = test.myTokenizer(gpuInstData, "#~#");
			
			// These lines carry 6 tokens: instance, PID, percentage, GPU name (read but not
			// stored), application name and logical GPU name.
			if ((gpuInst == null) || (gpuInst.size() < 6)) 
			{
				continue;
			} 

			String gpuInstName = (String) gpuInst.get(0);
			String strPID = (String) gpuInst.get(1);
			String strUtilPercentage = (String) gpuInst.get(2);
			String strGPUName = (String) gpuInst.get(3);
			String strAppName = (String) gpuInst.get(4);
			String strLogicalGPUName = (String) gpuInst.get(5);
			
			String key = strDescriptor + ":" + gpuInstName;
			
			// The names are cleaned and capped the same way as in setGPUDD.
			if ((strLogicalGPUName != null) && (strLogicalGPUName.trim().length() > 0))
			{
				strLogicalGPUName = getApplicationName(strLogicalGPUName);
			}
			
			if ((strAppName != null) && (strAppName.trim().length() > 0))
			{
				strAppName = strAppName.replace('"', ' ');
			}
			
			strAppName = strAppName.trim();

			if (EgMainAgent.trimProcessToSize > 0)
			{
				if (strLogicalGPUName.length() > EgMainAgent.trimProcessToSize)
				{
					strLogicalGPUName = strLogicalGPUName.substring(0, EgMainAgent.trimProcessToSize);
				}
				if (strAppName.length() > EgMainAgent.trimProcessToSize)
				{
					strAppName = strAppName.substring(0, EgMainAgent.trimProcessToSize);
				}
			}
			
			ArrayList gpuInstanceDetailsList = new ArrayList();
			
			// A percentage that the Double constructor cannot read throws NumberFormatException
			// out of this method.
			gpuInstanceDetailsList.add(new Double(strUtilPercentage));
			gpuInstanceDetailsList.add(strAppName);
			gpuInstanceDetailsList.add(strLogicalGPUName); 
			
			Hashtable tempHash = null;

			if (isD3D > 0)
			{
				tempHash = ((Hashtable)test.d3DDHash.get(key));
				
				if (tempHash == null)
				{
					tempHash = new Hashtable();
				}
				
				tempHash.put(strPID, gpuInstanceDetailsList);
				
				test.d3DDHash.put(key, tempHash);
			}
			else if (isVIDEOENCODE > 0)
			{
				tempHash = ((Hashtable)test.videoEncodeDDHash.get(key));
				
				if (tempHash == null)
				{
					tempHash = new Hashtable();
				}
				
				tempHash.put(strPID, gpuInstanceDetailsList);
				
				test.videoEncodeDDHash.put(key, tempHash);
			}
			else if (isVIDEODECODE > 0)
			{
				tempHash = ((Hashtable)test.videoDecodeDDHash.get(key));
				
				if (tempHash == null)
				{
					tempHash = new Hashtable();
				}
				
				tempHash.put(strPID, gpuInstanceDetailsList);
				
				test.videoDecodeDDHash.put(key, tempHash);
			}
			else if (isCOPY > 0)
			{
				tempHash = ((Hashtable)test.copyDDHash.get(key));
				
				if (tempHash == null)
				{
					tempHash = new Hashtable();
				}
				
				tempHash.put(strPID, gpuInstanceDetailsList);
				
				test.copyDDHash.put(key, tempHash);
			}
			else if (isVIDEOPROCESSING > 0)
			{
				tempHash = ((Hashtable)test.vidproDDHash.get(key));
				
				if (tempHash == null)
				{
					tempHash = new Hashtable();
				}
				
				tempHash.put(strPID, gpuInstanceDetailsList);
				
				test.vidproDDHash.put(key, tempHash);
			}
		}
	}

	/**
	 * Cuts everything from the first ".exe" on, e.g. "app.exe" gives "app"; a name that starts
	 * with ".exe" (position 0) is kept whole. When EgMainAgent.isShowProcessDesc is set, the
	 * lower-cased name is looked up in processNameDescHash, and a non-blank description replaces
	 * it. Otherwise the stripped name is returned in its original case.
	 */
	private String getApplicationName(String appName)
	{
		int pos = appName.indexOf(".exe");

		if (pos > 0)
		{
			appName = appName.substring(0, pos);
		}
		
		if (EgMainAgent.isShowProcessDesc)
		{
			String description = (String)EgMainAgent.processNameDescHash.get(appName.toLowerCase());
			
			if ( (description != null) && (description.trim().length() > 0) )
			{
				appName = description;
			}
		}
		
		return appName;
	}
}
