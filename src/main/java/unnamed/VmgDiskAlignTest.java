/*
 * Runs a disk-alignment command for a guest VM and turns each caret-separated output line into one
 * alignment measure per volume. computeMeasuresFor picks how the command runs: directly on the
 * agent's own host, through getVmgTestResult for a wmi or tcp inside view, or through the esx or
 * esxi helper. It then passes the output to parse with the guest in a params table. parse calls
 * findMeasures, which validates the lines, tokenizes them, reports measures and records disk
 * details in Diskaligntest_dd. That table persists across calls until stopTest or freeTest clears
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgDiskAlignTest extends VmgTestBase{
	
	/**
	 * Maps "descriptor:volumeName" to a four-element list: disk path, file system type, mount
	 * points, mount name.
	 */
	public Hashtable Diskaligntest_dd = new Hashtable();
	
	
		public VmgDiskAlignTest(String args[])
		{
			super(args);
			setMeasureCount(measureCount);
		}
		public void stopTest()
		{
			Diskaligntest_dd.clear();
		}
		
		public void freeTest()
		{
			Diskaligntest_dd.clear();
		}
		
		public void computeMeasuresFor(VmGuest vmg) {
			
			CommandInfo command=null;
			String ipAddress = vmg.getIpAddress();
			ArrayList outputList = null;
			
			// The command runs locally only when the guest is not a cloud VM, the agent runs on
			// Windows, and the guest IP is one of the agent's own addresses; esx being set decides
			// which helper executes it.
			if (!vmg.isCloudVm() && isMyOsWindows  && eGAgentIpAddressList != null && ipAddress != null && eGAgentIpAddressList.contains(ipAddress) && vmg.isOperatingSystem(0))
			{
				command = VmCommands.getVmgDiskAlignTestCmdForLocalhost(vmg);		
				if(esx != null){
					outputList = VmHelper.getVmHelper().getCommandOutput(command.getCommand());
				}
				else{
					outputList = EsxHelper.getEsxHelper().getCommandOutput(command.getCommand());
				}
			}					
			else
			{
				command = VmCommands.getVmgDiskAlignTestCommand(vmg);			
				// Guests for which isOperatingSystem(0) is false get no output here, so outputList
				// stays null and validateOutput later stops reporting for them.
				if(((vmg.getInsideView().equalsIgnoreCase("wmi"))||(vmg.getInsideView().equalsIgnoreCase("tcp")))&& (vmg.isOperatingSystem(0)))
				{
					outputList=getVmgTestResult(vmg,command);
				}	
				else
				{
					if(esx!=null)
					{
						if(vmg.isOperatingSystem(0))
						{
								outputList=VmHelper.getVmHelper().getCommandOutput(esx,vmg,command);								
						}							
					}	
					else
					{
						if(vmg.isOperatingSystem(0))
						{
							outputList=EsxHelper.getEsxHelper().getCommandOutput(esxi,vmg,command);								
						}						
					}
					
				}
			}
		Hashtable params=new Hashtable();
		params.put("vmg",vmg);
			
			parse(outputList, params);
			return;
		
	}

		public boolean parse(ArrayList output, Hashtable params) {
			VmGuest vmg = (VmGuest) params.get("vmg");
			// Without a guest in params nothing is parsed and false is returned.
			if (vmg == null) {
				return false;
			}

			findMeasures(output, vmg);

			return true;
		}
			
	private void findMeasures(ArrayList result,VmGuest vmg) 
    {
		
		String line = null;		
		
		if(Diskaligntest_dd==null)
			Diskaligntest_dd = new Hashtable(); 
		
		String vmName = vmg.getVmName();
		String descriptor = getDescriptorToReport(vmg);
		
		// Null or empty output, or any line with a known failure prefix, ends parsing with no
		// measures at all.
		if(!validateOutput(result,vmName))
			return;
		int size=result.size();
				
		for(int i=0; i<size; i++){
			
			if((line = (String)result.get(i))==null || line.length() == 0){
				continue;
			}	
			
			line = line.trim();
			
			// Banner lines from the command shell carry no volume data.
			if(line.startsWith("Microsoft") || line.startsWith("Copyright"))
			{
				continue;
			}
			
			StringTokenizer st=null;
				
			// -5 is reported when the sixth token is not numeric.
			double align_val = -5;
			
			st = new StringTokenizer(line,"^");
			
			// Lines with fewer than six tokens are skipped; "d1^NTFS^Data^E:^Disk1^0" gives volume
			// Data, mount point E: and alignment 0.0.
			if(st.countTokens()>=6){
			
				String diskpath="C://";
				String fsType=null;
				String volumeName=null;
				String mntPoint=null;
				String mntName=null;
											
				if(st.hasMoreTokens()){
					diskpath = st.nextToken();
				}	

				if(st.hasMoreTokens()){
					fsType =st.nextToken();
				}	

				if (st.hasMoreTokens()){
					volumeName=st.nextToken();
				}	

				if (st.hasMoreTokens()){
					mntPoint=st.nextToken();
				}	

				if (st.hasMoreTokens()){
					mntName=st.nextToken();
				}	

				if (st.hasMoreTokens()){
					try{	
						align_val=Double.valueOf(st.nextToken().trim());
					}catch(Exception ex){
						align_val = -5.0;
					}
				}	
				
				if(diskpath == null)
					diskpath = "";
				if(fsType == null)
					fsType = "";
				if(mntPoint == null)
					mntPoint = "";
				if(mntName == null)
					mntName = "";
				
				
				// The key gives one measure per volume per guest.
				String keyName = descriptor + ":" + volumeName;
						
				ArrayList measureList=new ArrayList(); 
				measureList.add(new Double(align_val));
				
				addNewMeasure(keyName, measureList);
				
				// For a key seen before, the stored mount point string grows when it differs,
				// ignoring case, from the new one, e.g. "E:" plus "F:" gives "E:,F:"; otherwise it
				// is set to the new mount point.
				if(Diskaligntest_dd.containsKey(keyName))
				{
					ArrayList logs=(ArrayList)Diskaligntest_dd.get(keyName);
					String pastLog="";
					
					if(logs!=null && logs.size() >=3 ){
						pastLog = (String)logs.get(2);
						
						if(pastLog != null && !pastLog.equalsIgnoreCase(mntPoint)){
							pastLog = pastLog + ","+mntPoint;
						}
						else
							pastLog = mntPoint;
						
					}
					else
						pastLog = mntPoint;
												
						ArrayList al=new ArrayList();
						al.add(diskpath);
						al.add(fsType);
						al.add(pastLog);					
						al.add(mntName);
												
					Diskaligntest_dd.put(keyName,al);
				}
				else
				{
						ArrayList al=new ArrayList();
						al.add(diskpath);
						al.add(fsType);
						al.add(mntPoint);					
						al.add(mntName);					
						Diskaligntest_dd.put(keyName,al);
				}				
			}			
		}	
	}
		
		public boolean validateOutput(ArrayList result,String vmName){
			
			if(result == null)
				return false;
			
			if(result.size() == 0)
				return false;
			
			boolean isGoodOp = true;
						
			for(int i=0;i<result.size();i++){
				String line = (String)result.get(i);
				// One matching line marks the whole output as failed.
				if(line.startsWith("Failed") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")){
					isGoodOp = false;
					break;
				}
			}
			
			return isGoodOp;
	    }
		
		public static void main(String args[])
		{
		}
}
