/*
 * Drives inside-view guest measurement for a monitored hypervisor. The constructor reads the test
 * parameters into two host descriptors, esx and esxi, picks one hypervisor type and registers esxi
 * in that type's shared esxHash. computeMeasures loads per-test settings from eg_tests.ini, keeps
 * whichever descriptor has a registered entry, and calls execute. execute lists the guests,
 * publishes eligible ones to the VM agent thread, and creates one VmgTestThread per guest under a
 * thread cap with a kill deadline. getVmgTestResult supplies guest command output, either from
 * tables filled by pushing VM agents or by a direct VmRequestThread request; agent failures
 * collect in ht_vmAgentFailedVms and are flushed in batches.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/* Base class for the Virtualization Guest (inside view) tests.
 */
public abstract class VmgTestBase extends GenericTest implements OutputParser
{
	/**
	 * Host descriptor from ESXInfo.getESXInfo(); computeMeasures sets it to null when esxi has a
	 * registered entry, and from then on the descriptor methods and execute use esxi.
	 */
	public ESXInfo  esx=null;
	/**
	 * Per-instance descriptor for reportingName; computeMeasures sets it to null when no esxHash
	 * it checks holds an entry for this component, leaving esx in use.
	 */
	public ESX3iInfo esxi=null;
	
	/**
	 * Shared lock object for the one-time 64-bit agent check and for updates to the VM agent list
	 * in execute.
	 */
	public static String strSyc=new String("strSyc");	
	/**
	 * True only when the inside view is configured as wmi or tcp; it triples the thread cap and
	 * enables publishing guests to the VM agent thread.
	 */
	private boolean isInsideViewAgent=false;	
	/**
	 * Defaults to true; cleared only when ignore_winNT is given and is neither yes nor true.
	 */
	private boolean isToIgnoreWinNt=true;	
	/**
	 * Lower-cased, trimmed patterns from ignore_vms, or from ignore_vms_inside_view; execute skips
	 * guests whose lower-cased names match one of them.
	 */
	private ArrayList ignoreVmList=new ArrayList();
	private ArrayList excludeVmList=new ArrayList();
	/**
	 * Set from Report_Powered_Os; when true, guests without a logged-on user are still measured
	 * and reported under the VM name.
	 */
	protected boolean reportByPoweredOs=false;	
	/**
	 * Trimmed, non-empty entries of EgMainAgent.ipAddresses, rebuilt on each computeMeasures call
	 * when the agent runs on Windows.
	 */
	public ArrayList eGAgentIpAddressList=new ArrayList();	
	/**
	 * Decided once in the constructor: true when the os.name property contains win in any letter
	 * case.
	 */
	public boolean isMyOsWindows=false;

	/**
	 * Together with isit64agent, computed once per process under strSyc from whether
	 * bin/eGRemote32.exe exists in the install directory.
	 */
	private static boolean win32CheckDone=false;
	private static boolean isit64agent=false;		
	/**
	 * When the entity is pSeriesCpuTest, execute copies and clears this table after the thread
	 * wait and passes the copy to getTotalProcess, so the next run starts empty.
	 */
	public Hashtable lparProcess=new Hashtable();
	/**
	 * Per-guest output cache shared by all instances: guestPID maps to a one-entry table from the
	 * store time to the output list; see addToCache and getValidOutput.
	 */
	public static Hashtable vmgGetCpuHash=new Hashtable();		
	/**
	 * When the entity is VmgApplicationTest, execute copies and clears this table after the thread
	 * wait and hands the copy to VmgApplicationTestHelper.
	 */
	public Hashtable cpuUtilHash=new Hashtable();
	public Hashtable ddHash=new Hashtable();
	/**
	 * Age limit in milliseconds for vmgGetCpuHash entries, tested by getTimeDiff; computeMeasures
	 * may replace it with a percentage of measurePeriod read from eg_tests.ini.
	 */
	private long vmgGetCpuCachePeriod=60000L; // default to 1 minute;			
	public static Hashtable GPUUtilizations=new Hashtable();	
	public static Hashtable FBMemoryDetails=new Hashtable();
	/**
	 * Set from ShowOnlyGPUUtilProcess for VmgGPUTest; only no or false turn it off, and an absent
	 * value leaves the current setting.
	 */
	public boolean showOnlyGPUUtilDD=true;
	/**
	 * getVmgTestResult fills this when a direct request fails; updateVmAgentConnectionStatus
	 * empties it, and stopTest removes this component's keys.
	 */
	public static Hashtable ht_vmAgentFailedVms=new Hashtable(); // cache key reportingName#~#vmName#~#ipAddresses
	
	/**
	 * Time of the last failed-VM flush. It starts ten minutes in the past, so with the 15-minute
	 * threshold in getVmgTestResult the first flush can happen five minutes after class load.
	 */
	public static long egVmIniLastUpdatedTime=System.currentTimeMillis()-10*60*1000;
	public static String vmAgentSync=new String("vmAgent");	

	private static ServerSocket ss=null;			
	/**
	 * Pushed agent output per guest: each value is a table from command to an output list whose
	 * first element is the result, and getVmgTestResult removes a command's entry when it reads
	 * it.
	 */
	public static Hashtable ht_CommandOutputsFromVmAgent= new Hashtable(); // cache key hyp^#~vm	
	public static Hashtable ht_VmAgentOutputUpdatedTime= new Hashtable(); // cache key hyp^#~vm
	/**
	 * getVmgTestResult takes the pushed-output path only when reportingName is a key here;
	 * otherwise it requests output directly from the guest.
	 */
	public static Hashtable ht_HypervisorsVmagentPush= new Hashtable(); // cache key reportingName
	public static Hashtable ht_vmInfoWithOsAndIp= new Hashtable();
	/**
	 * Holds per-guest outputs for the commands in al_specificCommands; each output is returned
	 * once and then removed.
	 */
	public static Hashtable ht_specificCommandOutputs= new Hashtable(); // cache key hyp^#~vm	
	
	/**
	 * Commands whose pushed output is read from ht_specificCommandOutputs rather than
	 * ht_CommandOutputsFromVmAgent. getVmgTestResult compares them with the lower-cased command,
	 * so entries must be lower case to match.
	 */
	public static ArrayList al_specificCommands=new ArrayList();
	static
	{
			al_specificCommands.add("vmgapplaunch.exe");
			al_specificCommands.add("vmglogonevent");
			al_specificCommands.add("vmghrznlog");
			al_specificCommands.add("vmguserprofile");
			al_specificCommands.add("ctxxcxacustomcmd");
			al_specificCommands.add("vmgtermlogonevent");
			al_specificCommands.add("vmgtermseclogout");			
			al_specificCommands.add("vmgtermuserprofile");
			al_specificCommands.add("vmgterm-usrauthchnl");
			al_specificCommands.add("vmgterm-aclogon");
			al_specificCommands.add("vmgterm-ssnlogon");
			al_specificCommands.add("userlogonfordesktop");
			al_specificCommands.add("userprofilesize");			
	}
	/**
	 * Debug output only; prints nothing unless VmConstants debug is enabled.
	 */
	public static void show(String output)
	{
			if (VmConstants.isDebugEnabled())			
				System.out.println(output);
	}
	public abstract boolean parse(ArrayList v, Hashtable ht) throws Exception;
	public abstract void computeMeasuresFor(VmGuest guest);
	/**
	 * Returns a uniform value in [min, max): with min 0.1, max 1.0 and nextDouble 0.5 the result
	 * is 0.9 * 0.5 + 0.1 = 0.55.
	 */
	public static double getRandom(double min, double max, Random r)
	{
		double gap = -5;
		return ((max - min) * r.nextDouble() + min);
	}
	/**
	 * Upper bound in milliseconds for the random pause before each guest thread is created in
	 * execute; static, so shared by all instances.
	 */
	public static long maxSleepTime=175;
	/**
	 * The pause is r times maxSleepTime with r in [0.1, 1.0), truncated to a long: with 175 and r
	 * = 0.5 it is 87 ms, and it stays between 17 and 174 ms.
	 */
	private long getNextSleep()
	{
		Random random = new Random();
		double r = getRandom(0.1, 1.0, random);
		// In millisecond
		long nextSleep = (long) (r * maxSleepTime);
		if (nextSleep > maxSleepTime)
		{
			nextSleep = maxSleepTime;
		}
		return nextSleep;
	}
	/**
	 * Builds a new list in random order by repeatedly drawing a random index from a copy of the
	 * remaining items, so the input list itself is left unchanged. A null list, a list of one
	 * element or fewer, or any exception returns the input as given.
	 */
	private static ArrayList shuffle(ArrayList l)
	{
		if (l != null && l.size() > 1)
		{
			try
			{
				ArrayList aryPrimary = new ArrayList();
				int total = l.size();
				for (int i = 0; i < l.size(); i++)
					aryPrimary.add(l.get(i));
				ArrayList shuffledList = new ArrayList();
				for (int j = 0; j < total; j++)
				{
					int size = aryPrimary.size();
					Random random = new Random();
					double r = getRandom(0.1, 1.0, random);
					// r lies in [0.1, 1.0), so the index stays below the remaining size: with 4
					// items left, r = 0.6 gives int(2.4) = 2.
					int index = (int) (r * size);
					if (index >= aryPrimary.size())
						index--;
					shuffledList.add(aryPrimary.get(index));
					aryPrimary.remove(index);
				}
				return shuffledList;
			}
			catch (Exception e)
			{
				// nothing to do
			}
		}
		return l;
	}

	/**
	 * Hook run at the end of execute, including the early return when no guests are found; empty
	 * here so subclasses can override it.
	 */
	public void finishWork()
	{
	}


	/**
	* Clears the failed VM information of this component.
	*/
	  @Override
	  public void stopTest(){
	    // Removes this component's entries, matched by the reportingName#~# prefix, from three
	    // persisted VM lists and then from the in-memory failure table.
	    deleteVmInfo("Vmagent_failed_vms",reportingName+"#~#",false);
	    deleteVmInfo("Insideview_failed_vms",reportingName+"#~#",false);
	    deleteVmInfo("VMs_valid_user",reportingName+"#~#",false);
		
		if(ht_vmAgentFailedVms!=null&&ht_vmAgentFailedVms.size()>0){
			Enumeration enu=ht_vmAgentFailedVms.keys();
			while(enu.hasMoreElements()){
				String key=(String)enu.nextElement();
					if(key!=null&&key.startsWith(reportingName+"#~#"))
						ht_vmAgentFailedVms.remove(key);
			}
		}
	  }
   /**
    * Reads the test parameters and copies most of them onto both esx and esxi, so whichever
    * descriptor computeMeasures later keeps is already configured.
    */
   public VmgTestBase(String[] paramArgs)
  {
		super(paramArgs);
		needAgentlessDD=true;
		// esx comes from ESXInfo.getESXInfo while esxi is new for this reportingName; both are
		// marked fromInsideView, which the esxHash registration at the end uses to decide whether
		// an existing entry may be replaced.
		esx=ESXInfo.getESXInfo();
		esxi = new ESX3iInfo(reportingName);
		esxi.fromInsideView=true;
		esx.fromInsideView=true;
		// Retrieve all parameters from the configuration file
		String strAdminDomain = getValueForParam("domain");
		show("[" + entity + "]strAdminDomain=" + strAdminDomain);
		if (strAdminDomain != null && strAdminDomain.length() != 0)
		{
			esx.setAdminDomain(strAdminDomain);
			esxi.setAdminDomain(strAdminDomain);
		}
			String strOsName=System.getProperty("os.name");		
		if(strOsName!=null&&strOsName.toLowerCase().indexOf("win")>=0)
			isMyOsWindows=true;
		else
			isMyOsWindows=false;		
		String strAdminUser = getValueForParam("admin_user");
		show("[" + entity + "]strAdminUser=" + strAdminUser);
		if (strAdminUser != null && strAdminUser.length() != 0)
		{
			esx.setAdminUser(strAdminUser);
			esxi.setAdminUser(strAdminUser);
		}
		String strAdminPassword = getValueForParam("admin_password");
		if (strAdminPassword != null && strAdminPassword.length() != 0)
		{
			esx.setAdminPassword(strAdminPassword);
			esxi.setAdminPassword(strAdminPassword);
		}
		String strReportByUser = getValueForParam("Report_By_User");
		show("[" + entity + "]strReportByUser=" + strReportByUser);
		if( (strReportByUser != null && strReportByUser.length() != 0))
		{
			esx.reportByUser(strReportByUser.equalsIgnoreCase("true")||strReportByUser.equalsIgnoreCase("yes"));
			esxi.reportByUser(strReportByUser.equalsIgnoreCase("true")||strReportByUser.equalsIgnoreCase("yes"));
		}
		
		String strReportPoweredOs = getValueForParam("Report_Powered_Os");
		show("[" + entity + "]strReportPoweredOs=" + strReportPoweredOs);
		if( (strReportPoweredOs != null)&& (strReportPoweredOs.equalsIgnoreCase("yes")||strReportPoweredOs.equalsIgnoreCase("true")))
		{
			reportByPoweredOs=true;
		}
		else
		{
			reportByPoweredOs=false;
		}
		String strEsxUser=getValueForParam("Esx_user");
		String strEsxPassword=getValueForParam("Esx_password");
		String strXenUser=getValueForParam("Xen_user");
		String strXenPassword=getValueForParam("Xen_password");
			
		// Inside_view_using takes precedence; Inside_view_by is read only when the first is
		// absent.
		String viewMode=getValueForParam("Inside_view_using");
		if(viewMode==null)
			viewMode=getValueForParam("Inside_view_by");
		String strSsl=getValueForParam("ssl");
		String strHyperv=getValueForParam("Hyperv");
		String strWebPort=getValueForParam("webPort");
		String strLdoms=getValueForParam("isLdoms");
		String strRealHostName=getValueForParam("real_ServerName");
		String highSecurityInfo=null;
		String hmcManagedBy=getValueForParam("is_managed_by");
		String hmcServer=getValueForParam("management_server");
		String strVirtualizationMgr=getValueForParam("oracle_hypervisor_user");
		String strVirtualizationMgrPwd=getValueForParam("oracle_hypervisor_password");
		// Each management_* value falls back to the matching hmc_* parameter when it is absent,
		// empty or none.
		if(hmcServer==null||hmcServer.length()==0||hmcServer.equalsIgnoreCase("none"))
			hmcServer=getValueForParam("hmc_server");
		String hmcUser=getValueForParam("management_user");			
		if(hmcUser==null||hmcUser.length()==0||hmcUser.equalsIgnoreCase("none"))
			hmcUser=getValueForParam("hmc_user");
		String hmcPassword=getValueForParam("management_password");			
		if(hmcPassword==null||hmcPassword.length()==0||hmcPassword.equalsIgnoreCase("none"))
			hmcPassword=getValueForParam("hmc_password");		
		highSecurityInfo=getValueForParam("high_security");
		if(highSecurityInfo!=null&&highSecurityInfo.trim().length()>0)
		{
			highSecurityInfo=highSecurityInfo.trim();
			if(highSecurityInfo.equalsIgnoreCase("true") || highSecurityInfo.equalsIgnoreCase("yes") )
			{
				esxi.isHMCHighSecure=true;
			}
		}
		String strRhelHost=getValueForParam("Rhel_mgr_host");
		if(strRhelHost!=null&&strRhelHost.length()>0&&!strRhelHost.equalsIgnoreCase("none")&&!strRhelHost.equalsIgnoreCase("null"))
		{
			strRhelHost=strRhelHost.trim();
			esxi.setRhelMgrHostIp(strRhelHost);
		}
		String strRhelHMGRuser=getValueForParam("Rhel_mgr_user");
		String strRHELHvPwd=getValueForParam("Rhel_mgr_password");
		String strRHELdomain=getValueForParam("Rhel_mgr_domain");
		String strOVMMgrIP=getValueForParam("Oracle_vm_mgr");
		String strOVMMgrPort=getValueForParam("Oracle_vm_mgr_user");
		String strOVMMgrPwd=getValueForParam("Oracle_vm_mgr_pass");
		String strAcropolisIP=getValueForParam("Prism_IP");
		String strAcropolisPort=getValueForParam("Prism_user");
		String strAcropolisPwd=getValueForParam("Prism_password");
		String strOVMServerInfo=null;
		if(strOVMMgrIP!=null&&strOVMMgrIP.length()>0&&!strOVMMgrIP.equalsIgnoreCase("none")&&!strOVMMgrIP.equalsIgnoreCase("null"))
		{
			strOVMServerInfo=strOVMMgrIP.trim();
			esxi.setOVMMgrHostIP(strOVMServerInfo);
		}
		String strQvdUser=getValueForParam("qvd_user");
		String strQvdPass=getValueForParam("qvd_password");
		String isKVM=getValueForParam("KVM");
		
		// Prefixes the domain with the user, so user admin and domain corp give admin@corp, which
		// setRhelDomain receives further down.
		if(strRhelHMGRuser!=null&&strRhelHMGRuser.length()>0&&!strRhelHMGRuser.equalsIgnoreCase("none")&&!strRhelHMGRuser.equalsIgnoreCase("none")&&strRHELdomain!=null&&strRHELdomain.length()>0)
		{					
			strRhelHMGRuser=strRhelHMGRuser.trim();
			strRHELdomain=strRHELdomain.trim();
			strRHELdomain=strRhelHMGRuser+"@"+strRHELdomain;	
		}
		String strRHELport=getValueForParam("Rhel_mgr_port");

		String strCloudVmInfo=getValueForParam("isCloudVms");
		if(strCloudVmInfo!=null&&(strCloudVmInfo.equalsIgnoreCase("true")||strCloudVmInfo.equalsIgnoreCase("yes")))
		{
				esxi.isCloudVM=true;
				esxi.setESX3i(true);										
		}	
		String proxmoxNodeName=getValueForParam("Proxmox_node_name");
		// A Proxmox node name marks esxi as Proxmox and sets the shared ESXInfo.isEsx3i flag; the
		// hypervisor chain below resets that static flag when none of its branches match.
		if(proxmoxNodeName!=null&&proxmoxNodeName.trim().length()>0&&!proxmoxNodeName.equalsIgnoreCase("none"))
		{
			ESXInfo.isEsx3i=true;
			esxi.isProxmox=true;
			esxi.setNodeName(proxmoxNodeName);
			esxi.setESX3i(true);										
			esxi.meAgentless=meAgentless;
		}			
		
		// targetHost is the first host address; the management server below and, for Xen, the
		// resolved IP replace it because they are set later.
		if(targetHost!=null&&targetHost.length()!=0&&!targetHost.equalsIgnoreCase("none"))
		{
			esx.setEsxHostIp(targetHost);
			esxi.setEsxHostIp(targetHost);			
		}
		// The real server name, or reportingName when it is absent, none or null, is passed
		// wrapped in double quotes.
		if(strRealHostName!=null&&strRealHostName.length()>0&&
		!strRealHostName.equalsIgnoreCase("none")&&!strRealHostName.equalsIgnoreCase("null"))
		{
				strRealHostName=strRealHostName.trim();	
				String nodeNameInfo="\""+strRealHostName+"\"";
				esxi.setRealServerName(nodeNameInfo);
		}
		else
		{	
				String nodeNameInfo="\""+reportingName+"\"";
				esxi.setRealServerName(nodeNameInfo);				
		}		
		// equalsIgnoreCase matches IVM in any case, but indexOf is case-sensitive, so ivm-managed
		// sets isIvm while IVM-managed sets isHmc; an absent value also means isHmc.
		if(hmcManagedBy!=null&&hmcManagedBy.length()>0)
		{
			if(hmcManagedBy.equalsIgnoreCase("ivm")||hmcManagedBy.indexOf("ivm")>-1)
			{
				esxi.isIvm=true;
			}
			else
			{
				esxi.isHmc=true;
			}
		}
		else
		{
			esxi.isHmc=true;
		}
		if(hmcServer!=null&&hmcServer.length()!=0&&!hmcServer.equalsIgnoreCase("none"))
		{
			esx.setEsxHostIp(hmcServer);
			esxi.setEsxHostIp(hmcServer);			
		}				
		// A missing mode or exe selects exe; wmi and tcp also set isInsideViewAgent; any other
		// value leaves the inside view unset here.
		if (viewMode == null)
			{
				esx.setInsideView("exe");
				esxi.setInsideView("exe");				
			}
		else if (viewMode.equalsIgnoreCase("exe"))
			{
				esx.setInsideView("exe");
				esxi.setInsideView("exe");
			}
		else if (viewMode.equalsIgnoreCase("wmi"))
			{
				
				esx.setInsideView("wmi");
				esxi.setInsideView("wmi");				
				isInsideViewAgent=true;				
			}
		else if (viewMode.equalsIgnoreCase("tcp"))
		{
				esx.setInsideView("tcp");
				esxi.setInsideView("tcp");				
				isInsideViewAgent=true;
		}
		// Only the first matching branch of this chain applies, in the order ESX user, Xen user,
		// LDoms, Hyper-V, HMC user, Oracle hypervisor user, RHEL manager user, QVD user, KVM,
		// Oracle VM manager user, Prism user. Each branch sets the shared ESXInfo.isEsx3i flag and
		// a type flag on esxi, and no match clears the static flag.
		if(strEsxUser!=null&&strEsxUser.length()!=0&&!strEsxUser.equalsIgnoreCase("none"))
		{
				esx.setRootUser(strEsxUser);	
				ESXInfo.isEsx3i=true;										
				esxi.setRootUser(strEsxUser);	
				esxi.setESX3i(true);						
		}
		else if(strXenUser!=null&&strXenUser.length()!=0&&!strXenUser.equalsIgnoreCase("none"))
		{
				esx.setRootUser(strXenUser);
				ESXInfo.isEsx3i=true;										
				esxi.setRootUser(strXenUser);	
				esxi.setESX3i(true);										
				// Xen starts on port 80; the ssl and webPort handling further down may change it.
				esxi.xen_port=80;				
				esxi.isXenServer=true;
				if(targetHost!=null&&targetHost.length()!=0&&!targetHost.equalsIgnoreCase("none"))
				{
						// Convert host name to IP Address					
						if(!isIpAddress(targetHost))
						{
							try
							{
								InetAddress inetAddress=InetAddress.getByName(targetHost);
								String strHostIp=inetAddress.getHostAddress();
								if(strHostIp!=null&&strHostIp.length()>0)
								{
									esx.setEsxHostIp(strHostIp);
									esxi.setEsxHostIp(strHostIp);
								}else
								{
									esx.setEsxHostIp(targetHost);
									esxi.setEsxHostIp(targetHost);									
								}
							}
							catch(Exception ex)
							{
								esx.setEsxHostIp(targetHost);
								esxi.setEsxHostIp(targetHost);								
							}
						}
						else
						{
							esx.setEsxHostIp(targetHost);
							esxi.setEsxHostIp(targetHost);
						}
				}
	        }
		else if(strLdoms!=null && (strLdoms.equalsIgnoreCase("yes")||strLdoms.equalsIgnoreCase("true")))
	        {
			ESXInfo.isEsx3i=true;										
			esxi.setESX3i(true);										
			esxi.isLdoms=true;
			esxi.meAgentless=meAgentless;
		}
		else if(strHyperv!=null && (strHyperv.equalsIgnoreCase("yes")||strHyperv.equalsIgnoreCase("true")))
	        {
			ESXInfo.isEsx3i=true;										
			esxi.setESX3i(true);										
			esxi.isHyperV=true;
			esxi.meAgentless=meAgentless;
		}		
		else if( hmcUser!=null&&hmcUser.length()!=0&&!hmcUser.equalsIgnoreCase("none"))
        {
			esx.setRootUser(hmcUser);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(hmcUser);	
			esxi.setESX3i(true);				
			esxi.isLpar=true;					
		}
		else if( strVirtualizationMgr!=null&&strVirtualizationMgr.length()!=0&&!strVirtualizationMgr.equalsIgnoreCase("none"))
                {
			esx.setRootUser(strVirtualizationMgr);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(strVirtualizationMgr);	
			esxi.setESX3i(true);				
			esxi.isOraHypervisor=true;
			esxi.meAgentless=meAgentless;					
		}
		else if( strRhelHMGRuser!=null&&strRhelHMGRuser.length()!=0&&!strRhelHMGRuser.equalsIgnoreCase("none"))
                {
			esx.setRootUser(strRhelHMGRuser);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(strRhelHMGRuser);	
			esxi.setESX3i(true);				
			esxi.isRHELHyperV =true;			
		}
		else if( strQvdUser!=null&&strQvdUser.length()!=0&&!strQvdUser.equalsIgnoreCase("none"))
                {
			esx.setRootUser(strQvdUser);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(strQvdUser);	
			esxi.setESX3i(true);				
			esxi.isQVD =true;			
		}
		else if(isKVM!=null && (isKVM.equalsIgnoreCase("yes")||isKVM.equalsIgnoreCase("true")))
	        {
			ESXInfo.isEsx3i=true;										
			esxi.setESX3i(true);										
			esxi.isKVM=true;
			esxi.meAgentless=meAgentless;			
		}
		else if( strOVMMgrPort!=null&&strOVMMgrPort.length()!=0&&!strOVMMgrPort.equalsIgnoreCase("none"))
                {
			esx.setRootUser(strOVMMgrPort);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(strOVMMgrPort);	
			esxi.setEsx3i(true);				
			esxi.isOVMServer=true;
		}		
		else if( strAcropolisPort!=null&&strAcropolisPort.length()!=0&&!strAcropolisPort.equalsIgnoreCase("none"))
                {
			esx.setRootUser(strAcropolisPort);	
			ESXInfo.isEsx3i=true;										
			esxi.setRootUser(strAcropolisPort);	
			esxi.setEsx3i(true);				
			esxi.isAcropolisServer=true;
		}
		else
		{
				ESXInfo.isEsx3i=false;										
		}
		// Passwords are applied in this order and each non-empty value overwrites the previous
		// one, so if both Esx_password and management_password are given, esx and esxi keep the
		// management password.
		if(strEsxPassword!=null&&strEsxPassword.length()!=0&&!strEsxPassword.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strEsxPassword);	
				esxi.setRootPassword(strEsxPassword);	
				
		}
		if(strXenPassword!=null&&strXenPassword.length()!=0&&!strXenPassword.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strXenPassword);
				esxi.setRootPassword(strXenPassword);
	        }
		if(hmcPassword!=null&&hmcPassword.length()!=0&&!hmcPassword.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(hmcPassword);	
				esxi.setRootPassword(hmcPassword);	
		}
		if(strVirtualizationMgrPwd!=null&&strVirtualizationMgrPwd.length()!=0&&!strVirtualizationMgrPwd.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strVirtualizationMgrPwd);	
				esxi.setRootPassword(strVirtualizationMgrPwd);	
			
		}				
		if(strRHELHvPwd!=null&&strRHELHvPwd.length()!=0&&!strRHELHvPwd.equalsIgnoreCase("none")&&!strRHELHvPwd.equalsIgnoreCase("null"))
		{
				esx.setRootPassword(strRHELHvPwd);	
				esxi.setRootPassword(strRHELHvPwd);		
		}	
		if(strQvdPass!=null&&strQvdPass.length()!=0&&!strQvdPass.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strQvdPass);	
				esxi.setRootPassword(strQvdPass);		
		}		
		if(strOVMMgrPwd!=null&&strOVMMgrPwd.length()!=0&&!strOVMMgrPwd.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strOVMMgrPwd);	
				esxi.setRootPassword(strOVMMgrPwd);	
			
		}
		if(strAcropolisPwd!=null&&strAcropolisPwd.length()!=0&&!strAcropolisPwd.equalsIgnoreCase("none"))
		{
				esx.setRootPassword(strAcropolisPwd);	
				esxi.setRootPassword(strAcropolisPwd);	
			
		}
		if(strRHELdomain!=null&&strRHELdomain.length()!=0&&!strRHELdomain.equalsIgnoreCase("none"))
		{
				esxi.setRhelDomain(strRHELdomain);	
		}	
		// A non-numeric port is logged to the error file and leaves the RHEL port unset.
		if(strRHELport!=null&&strRHELport.length()>0&&!strRHELport.equalsIgnoreCase("none")&&!strRHELport.equalsIgnoreCase("null"))
		{
			strRHELport=strRHELport.trim();
			try
			{
				int rhelPort=Integer.parseInt(strRHELport);		
				esxi.setRhelPort(rhelPort);
			}catch(Exception ex)
			{
				String stackTrace=com.eg.EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile(entity,"Error",stackTrace);
			}
		}
		if(strSsl!=null&&strSsl.length()!=0&&!strSsl.equalsIgnoreCase("none"))
		{
			esx.setSsl(strSsl);	
			esxi.setSsl(strSsl);	
		}
		// Xen port rules: ssl gives 443; a webPort of default gives 443 or 80 depending on ssl; a
		// number such as 8443 is used as is; a non-numeric value falls back to 443 or 80.
		if(esxi.isSsl())
			esxi.xen_port=443;
		if(strWebPort!=null&&strWebPort.length()!=0&&!strWebPort.equalsIgnoreCase("none"))
		{
			esx.setWebPort(strWebPort);
			esxi.setWebPort(strWebPort);
			if(esxi.isXenServer)
			{
				if(strWebPort.equalsIgnoreCase("default"))
				{
					if(esxi.isSsl())
						esxi.xen_port=443;
					else
						esxi.xen_port=80;
				}
				else
				{
					int webPort=0;
					try
					{
						webPort=Integer.parseInt(strWebPort);
					}catch(Exception xem)
					{
						if(esxi.isSsl())
							webPort=443;
						else
							webPort=80;
						xem.printStackTrace();
					}	
					esxi.xen_port=webPort;
				}
			}
		}					
		String virtualCenter=getValueForParam("virtual_center");
		if(virtualCenter!=null&&virtualCenter.length()!=0&&!virtualCenter.equalsIgnoreCase("none"))
		{
			esx.setVirtualCenterHostIp(virtualCenter);			
			esxi.setVirtualCenterHostIp(virtualCenter);			
		}
		if(strAcropolisIP!=null&&strAcropolisIP.length()>0&&!strAcropolisIP.equalsIgnoreCase("none")&&!strAcropolisIP.equalsIgnoreCase("null"))
		{	
				esx.setNutanixCVMIP(strAcropolisIP.trim());
				esxi.setNutanixCVMIP(strAcropolisIP.trim());
		}
		// The ignore_winNT text goes to both descriptors unchanged. Locally, only yes or true keep
		// Windows NT guests ignored, any other given value clears the flag, and an absent value
		// keeps it set.
		String ignoreWinNt = getValueForParam("ignore_winNT");
		if( (ignoreWinNt != null) && (ignoreWinNt.length() != 0) && (!ignoreWinNt.equalsIgnoreCase("none")) )
		{
			esx.setToIgnoreWindowsNt(ignoreWinNt);
			esxi.setToIgnoreWindowsNt(ignoreWinNt);
			if( ignoreWinNt.equalsIgnoreCase("yes")|| ignoreWinNt.equalsIgnoreCase("true") )
			{
				isToIgnoreWinNt=true;
			}
			else
			{
				isToIgnoreWinNt=false;
			}
		}
		else
		{
				isToIgnoreWinNt=true;
		}
		// ignore_vms_inside_view is read only when ignore_vms is absent, empty or none; the raw
		// text goes to the descriptors, while the parsed list is kept locally for execute.
		String ignoreVmInfo=getValueForParam("ignore_vms");	
		if(ignoreVmInfo==null||ignoreVmInfo.length()==0||ignoreVmInfo.equalsIgnoreCase("none"))
			ignoreVmInfo=getValueForParam("ignore_vms_inside_view");	
		if(ignoreVmInfo!=null&&ignoreVmInfo.length()>0&&
		!ignoreVmInfo.equalsIgnoreCase("none"))
		{
				esx.setIgnoreVms(ignoreVmInfo);
				esxi.setIgnoreVms(ignoreVmInfo);
				ignoreVmList=new ArrayList();
				StringTokenizer st=new StringTokenizer(ignoreVmInfo,",");				
				if(st.countTokens()>0)
				{
					while(st.hasMoreTokens())
					{
						String vmName=st.nextToken();					
						if(vmName!=null&& !vmName.equalsIgnoreCase("none"))
						{
							// Each name is lower-cased and trimmed so execute can match it against
							// the lower-cased VM name; the none test runs before trimming.
							vmName=vmName.toLowerCase();
							vmName=vmName.trim();
							ignoreVmList.add(vmName);
						}
					}
				}	
		}
		// Unlike the ignore list, exclude_vms is parsed here and the parsed list itself is handed
		// to both descriptors.
		String strExcludeVmList=getValueForParam("exclude_vms");
		if(strExcludeVmList!=null&&strExcludeVmList.length()>0&&
		!strExcludeVmList.equalsIgnoreCase("none"))
		{
				excludeVmList=new ArrayList();
				StringTokenizer st=new StringTokenizer(strExcludeVmList,",");				
				if(st.countTokens()>0)
				{
					while(st.hasMoreTokens())
					{
						String vmName=st.nextToken();					
						if(vmName!=null&&vmName.length()>0&& !vmName.equalsIgnoreCase("none"))
						{
							vmName=vmName.toLowerCase();
							vmName=vmName.trim();
							excludeVmList.add(vmName);
						}
					}
				}	
				esx.setExcludeVms(excludeVmList);
				esxi.setExcludeVms(excludeVmList);
		}				
		String excludeIpListInfo=getValueForParam("Exclude_IP");	
		if(excludeIpListInfo!=null&&excludeIpListInfo.length()>0&&
			!excludeIpListInfo.equalsIgnoreCase("none"))
		{
			esx.setExcludeIps(excludeIpListInfo);		
			esxi.setExcludeIps(excludeIpListInfo);		
		}		
		else
		{
			esx.setExcludeIps(null);
			esxi.setExcludeIps(null);						
		}
		String strSudoCmd=getValueForParam("sudocmd");
		// sudo is used when sudocmd is absent, empty or none; the value is set statically on both
		// descriptor classes and so applies to all instances.
		if(strSudoCmd==null||strSudoCmd.length()==0||strSudoCmd.equalsIgnoreCase("none"))
			strSudoCmd="sudo";
		ESXInfo.setSudoCmd(strSudoCmd);	
		ESX3iInfo.setSudoCmd(strSudoCmd);			
		esx.meAgentless=meAgentless;			
			isNewDynamicInfoTest=true;
			esxi.isItInsideViewTest=true;
			esx.isItInsideViewTest=true;	
			// Checked once per process: the flag and the lock avoid repeating the file test, and a
			// present bin/eGRemote32.exe makes isit64agent true.
			if(!win32CheckDone)
			{
				synchronized(VmgTestBase.strSyc)
				{
					if(!win32CheckDone)
					{
						win32CheckDone=true;
						String eGInstalldir=com.eg.EgInstallInfo.getInstallDir();						
						File f32Agent=new File(eGInstalldir+"/bin/eGRemote32.exe");
						if(f32Agent.exists())
						{
							isit64agent=true;
						}
						else
						{
							isit64agent=false;
						}
					}					
				}
			}
			esx.set64agent(isit64agent);
			esxi.set64agent(isit64agent);			
	        // Registers esxi in a shared esxHash keyed by reportingName. If VmEsx3iBase has no
	        // entry, the table for the first matching type flag receives it, or VmEsx3iBase when
	        // no flag matches. An existing entry is replaced only when it did not come from an
	        // inside-view test, so another inside-view instance's entry stays.
	        if(esxi.getESX3i())
        	{
			ESX3iInfo tempInfo=(ESX3iInfo)VmEsx3iBase.esxHash.get(reportingName);
			if(tempInfo==null)
			{
				if(esxi.isXenServer)
				{
					tempInfo=(ESX3iInfo)XenGuestTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						XenGuestTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						XenGuestTestBase.esxHash.put(reportingName,esxi);
				}
				else if(esxi.isHyperV)
				{
					tempInfo=(ESX3iInfo )HypervTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						HypervTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						HypervTestBase.esxHash.put(reportingName,esxi);			
				}
				else if(esxi.isLdoms)
				{
					tempInfo=(ESX3iInfo )LdomsTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						LdomsTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						LdomsTestBase.esxHash.put(reportingName,esxi);			
				}
				else if(esxi.isLpar)
				{
					tempInfo=(ESX3iInfo )LparTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						LparTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						LparTestBase.esxHash.put(reportingName,esxi);			
				}			
				else if(esxi.isOraHypervisor)
				{
					tempInfo=(ESX3iInfo )OraVdiVMBoxTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						OraVdiVMBoxTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						OraVdiVMBoxTestBase.esxHash.put(reportingName,esxi);
				}			
				else if(esxi.isRHELHyperV)
				{
					tempInfo=(ESX3iInfo )RHEVHyperVTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						RHEVHyperVTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						RHEVHyperVTestBase.esxHash.put(reportingName,esxi);
				}	
				else if(esxi.isQVD)
				{
					tempInfo=(ESX3iInfo )QVDTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						QVDTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						QVDTestBase.esxHash.put(reportingName,esxi);
				}			
				else if(esxi.isKVM)
				{
					tempInfo=(ESX3iInfo )KVMTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						KVMTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						KVMTestBase.esxHash.put(reportingName,esxi);
				}	
				else if(esxi.isAcropolisServer)
				{
					tempInfo=(ESX3iInfo )NutanixAcropolisBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						NutanixAcropolisBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						NutanixAcropolisBase.esxHash.put(reportingName,esxi);
				}	
				else if(esxi.isOVMServer)
				{
					tempInfo=(ESX3iInfo )OVMServerBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						OVMServerBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						OVMServerBase.esxHash.put(reportingName,esxi);
				}						
				else if(esxi.isProxmox)
				{
					tempInfo=(ESX3iInfo )ProxmoxTestBase.esxHash.get(reportingName);
					if(tempInfo==null)
					{
						ProxmoxTestBase.esxHash.put(reportingName,esxi);
					}
					else if(!tempInfo.fromInsideView)
						ProxmoxTestBase.esxHash.put(reportingName,esxi);
				}				
				else
				{
					VmEsx3iBase.esxHash.put(reportingName,esxi);
				}


			}
			else if(!tempInfo.fromInsideView)
			{
				VmEsx3iBase.esxHash.put(reportingName,esxi);
			}
          
        	}
		if(EgMainAgent.isAgentListenOnPort)
		{
			 EgAgentSocketOpen socket=EgAgentSocketOpen.getInstance();
		}
	}
	// Descriptor to report for the given guest:
	// If "Report By User" is off, or no guest has a logged-on user,
	// or "Report Powered Os" is on and the guest has no logged-on user,
	// or the guest has no logged-on user, then return VmName.
	// If there is one and only one logged user, then return UserName_on_VmName
	// (unless VMs without user name are to be reported and the guest is not a desktop OS).
	// If there are > 1 users logged on, or the list is empty, then return VmName.
	public String getDescriptorToReport(VmGuest guest)
	{
		String pName=guest.getVmName();
		boolean esxReport=false;
		// Once computeMeasures has run, only one of esx and esxi is non-null; esx is used while
		// both are set.
		if(esx!=null)
			esxReport=esx.hasToReportByUser();
		else
			esxReport=esxi.hasToReportByUser();
		if ( !esxReport)
		{
			// Report by user is off
			if(VmConstants.isDebugEnabled())
				System.out.println("[" + entity + "]Getting descriptor for " + pName + "; Report by user is "
						+ esxReport + ";Descriptor is " + pName);
			return pName;
		}
		if (esxReport)
		{
			// Report By user is Yes
			int nbLoggedOn=-1;
			if(esx!=null)
				nbLoggedOn=esx.getNumberOfLoggedOnGuests();
			else
				nbLoggedOn=esxi.getNumberOfLoggedOnGuests();
			// Zero logged-on guests across the host means reporting by user has nothing to name,
			// so the plain VM name is used.
			if (nbLoggedOn == 0)
			{
				if ( VmConstants.isDebugEnabled())
					System.out.println("[" + entity + "]Getting descriptor for " + pName + "; Report by user is "
						+ esxReport + "; NumberOfLoggedOnGuests=" + nbLoggedOn + "; Descriptor is "
						+ pName);
				return pName;
			}
			if(reportByPoweredOs&&!guest.isLoggedOn())
			{
				if ( VmConstants.isDebugEnabled())
					System.out.println("[" + entity + "]Getting descriptor for " + pName + "; Report by user is "
						+ esxReport + "; Report by user os  is   "
						+ reportByPoweredOs + "; Descriptor is "
						+ pName);
				return pName;
			}
		}
		if (!guest.isLoggedOn())
		{
			if (VmConstants.isDebugEnabled())
				System.out.println("[" + entity + "]Getting descriptor for " + pName + "; Report by user is "
						+ esxReport + "; LoggedOn = false; Descriptor is " + pName);
			return pName;
		}
		@SuppressWarnings("unchecked")
		ArrayList loggedOnUsers = guest.getLoggedOnUsers();
		// Exactly one logged-on user gives the user-prefixed descriptor: user u1 on vm1 gives
		// u1_on_vm1.
		if (loggedOnUsers != null && loggedOnUsers.size() != 0
				&& loggedOnUsers.size() <= 1)
		{
			// When VMs without a user name are reported and the guest is not a cloud VM, a guest
			// without a desktop OS keeps the plain VM name unless desktop experience is enabled;
			// missing OS info counts as an empty OS name.
			if(EgMainAgent.isReportVmWithoutUserName&&!esxi.isCloudVM)
			{
				VmGuestOsInfo vminfoProp=guest.getOsInfo();
				String strVmOsProp =null;
				if(vminfoProp==null)
					strVmOsProp="";
				else
					strVmOsProp=vminfoProp.getOsName();		
				if(!isDesktopOperatingSystem(strVmOsProp))
				{
					if ( VmConstants.isDebugEnabled())
						System.out.println("[VmgTestBase] for Test ["
						+ entity + "]Getting descriptor for " + pName + "; isReportVmWithoutUserName =true"
						+ "; VM os =" + strVmOsProp + ";Descriptor is "
						+ pName);
					boolean isDesktopExperience=false;
					if(vminfoProp!=null)
						isDesktopExperience=vminfoProp.getDesktopExperienceEnabled();
					if(!isDesktopExperience)
						return pName; // not a desktop OS and no desktop experience
				}
			}
			String userName = (String) loggedOnUsers.get(0);
			//
			// Success: If there is one and only one logged user
			//
			if ( VmConstants.isDebugEnabled())
				System.out.println("[" + entity + "]Getting descriptor for " + pName + ";Report by user is "
					+ esxReport + ";Logged on user=" + loggedOnUsers
					+ ";Descriptor is " + userName + "_on_" + pName);
			return userName + "_on_" + pName;
		} else
		{
			if ( VmConstants.isDebugEnabled())
				System.out.println("[VmgTestBase] for Test  [" + entity + "]Getting descriptor for " + pName + "; Report by user is "
						+ esxReport + "; Logged on user=" + loggedOnUsers
						+ "; Descriptor is " + pName);
			// Not exactly one logged on user
			return pName;
		}
	}
	/**
	 * Decides whether execute creates a thread for a guest. It returns true when report by user is
	 * off or Report_Powered_Os is on, false when no guest has a logged-on user, and otherwise
	 * whether this guest has one. With report by user on, powered OS off and three logged-on
	 * guests, a guest without a user is skipped.
	 */
	public boolean canGetMeasureFrom(VmGuest guest)
	{

			boolean esxReport=false;	
			if(esx!=null)
				esxReport=esx.hasToReportByUser();
			else
				esxReport=esxi.hasToReportByUser();
			if (!esxReport)
			{
				//  Report by user is off return with true
				return true;
			}
			if(reportByPoweredOs)
				return true;
			int nbLoggedOn=-1;
			if(esx!=null)
				nbLoggedOn=esx.getNumberOfLoggedOnGuests();
			else
				nbLoggedOn=esxi.getNumberOfLoggedOnGuests();			
			if (nbLoggedOn == 0)
			{
				return false;
			}		
			return guest.isLoggedOn();
	}
	@Override
	public void computeMeasures(Hashtable hashtable)
	{
			// Nothing is measured while the inside view is disabled agent-wide.
			if(!EgMainAgent.isInsideviewEnabled)
			{
				return;
			}				
			if(isMyOsWindows)
			{
				String perfomarnceIpAddresses[]=EgMainAgent.ipAddresses;		
				if(perfomarnceIpAddresses!=null&&perfomarnceIpAddresses.length>0)
				{
					eGAgentIpAddressList=new ArrayList();
					for(int k=0;k<perfomarnceIpAddresses.length;k++)
					{
						String thisName=perfomarnceIpAddresses[k].trim();
						if(thisName!=null&&thisName.length()>0)
						{
							eGAgentIpAddressList.add(thisName);
						}
					}
				}
			}
			//
			// get the CPU output cache period for inside view tests.
			//
		if(entity.equalsIgnoreCase("VmgSystemTest")||entity.equalsIgnoreCase("VmgApplicationTest")||entity.equalsIgnoreCase("VmgOsMemoryTest"))
		{
				String iniTestFileName=com.eg.EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
				IniFile iniTestFile=new IniFile(iniTestFileName,false);
				String GPUTime=iniTestFile.getValue("EXCLUDE_APPLICATIONS","GetCpuCachePeriod");
				if( (GPUTime!=null) &&(GPUTime.length()>0))
				{
					GPUTime=GPUTime.trim();
					try
					{
						double ldigitGPUTIme=Long.parseLong(GPUTime)/100.0;
						long gpuCacheTime=(long)(measurePeriod * ldigitGPUTIme);
						vmgGetCpuCachePeriod=gpuCacheTime;
					}catch(Exception ex)
					{
					}
				}			
		}	
		else if(entity.equalsIgnoreCase("VmgGPUTest"))
		{
			String iniTestFileName=com.eg.EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini";
			IniFile iniTestFile=new IniFile(iniTestFileName,false);
			String showOnlyGPUJobsStatus=iniTestFile.getValue("AGENT_SETTINGS","ShowOnlyGPUUtilProcess");
			if( (showOnlyGPUJobsStatus!=null) &&(showOnlyGPUJobsStatus.length()>0))
			{
				showOnlyGPUJobsStatus=showOnlyGPUJobsStatus.trim();
				if(showOnlyGPUJobsStatus.equalsIgnoreCase("no")||showOnlyGPUJobsStatus.equalsIgnoreCase("false"))
				{
					showOnlyGPUUtilDD=false;
				}
				else
				{
					showOnlyGPUUtilDD=true;
				}
			}
			
		}
		// This block runs only while both descriptors are set, so the choice is made on the first
		// call. VmEsx3iBase.esxHash is checked first, then only the table for esxi's type flag; a
		// found entry keeps esxi and drops esx, and no entry keeps esx and drops esxi.
		if(esx!=null&&this.esxi!=null)
		{
			ESX3iInfo tempEsxi=(ESX3iInfo)VmEsx3iBase.esxHash.get(reportingName);
			if(tempEsxi==null)
			{
				if(esxi.isXenServer)
					tempEsxi=(ESX3iInfo)XenGuestTestBase.esxHash.get(reportingName);
			}
			if(tempEsxi==null)
			{
				if(esxi.isLdoms)
				{
					tempEsxi=(ESX3iInfo)LdomsTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isLdoms=true;
						esxi.setESX3i(true);
					}
				}
			}
			if(tempEsxi==null)
			{
				if(esxi.isHyperV)
				{
					tempEsxi=(ESX3iInfo)HypervTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isHyperV=true;
						esxi.setESX3i(true);
					}
				}
			}
			if(tempEsxi==null)
			{
				if(esxi.isLpar)
				{
					tempEsxi=(ESX3iInfo)LparTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isLpar=true;
						esxi.setESX3i(true);
					}
				}
			}			
			if(tempEsxi==null)
			{
				if(esxi.isOraHypervisor)
				{
					tempEsxi=(ESX3iInfo)OraVdiVMBoxTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isOraHypervisor=true;
						esxi.setESX3i(true);
					}
				}
			}			
			if(tempEsxi==null)
			{
				if(esxi.isRHELHyperV)
				{
					tempEsxi=(ESX3iInfo)RHEVHyperVTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isRHELHyperV=true;
						esxi.setESX3i(true);
					}
				}
			}
			if(tempEsxi==null)
			{
				if(esxi.isQVD)
				{
					tempEsxi=(ESX3iInfo)QVDTestBase.esxHash.get(reportingName);
					if(tempEsxi==null)
					{
						esxi.isQVD=true;
						esxi.setESX3i(true);
					}
				}
			}			
			if(tempEsxi==null)
			{
				if(esxi.isKVM)
				{
					tempEsxi=(ESX3iInfo)KVMTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isKVM=true;
						esxi.setESX3i(true);
					}
				}
			}
			if(tempEsxi==null)
			{
				if(esxi.isAcropolisServer)
				{
					tempEsxi=(ESX3iInfo)NutanixAcropolisBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isAcropolisServer=true;
						esxi.setESX3i(true);
					}
				}
			}		
			if(tempEsxi==null)
			{
				if(esxi.isOVMServer)
				{
					tempEsxi=(ESX3iInfo)OVMServerBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isOVMServer=true;
						esxi.setESX3i(true);
					}
				}
			}				
			if(tempEsxi==null)
			{
				if(esxi.isProxmox)
				{
					tempEsxi=(ESX3iInfo)ProxmoxTestBase.esxHash.get(reportingName);
					if(tempEsxi!=null)
					{
						esxi.isProxmox=true;
						esxi.setESX3i(true);
					}
				}
			}			
			if(tempEsxi==null)
			{				
				// No hypervisor entry registered for this component
				esxi=null;
			}
			else
			{
				// there is already an entry from user provided or from other desc.
				esx=null;
			}					
		}		
		execute(new Hashtable());
	}
	/**
	 * Lists the guests through VmHelper for esx or EsxHelper for esxi and fills logged-on users
	 * when reporting by user. It can then publish guests to the VM agent thread, creates and waits
	 * for the guest threads, and ends with subclass post-processing and finishWork.
	 */
	public  void execute(Hashtable hashtable)
	{
		int maxThreads = VmInfo.maxVmgThreads;
		if(VmConstants.isDebugEnabled())
			System.out.println("["+entity+"]maxVmgThread="+maxThreads);
		ArrayList vmGuestList = null;
		if(esx!=null)
		{
				VmHelper vmHelper = VmHelper.getVmHelper();
				vmGuestList = vmHelper.getAllVmGuests(esx);
				// With no guests, no threads are created, but finishWork still runs before
				// returning.
				if (vmGuestList == null || vmGuestList.size() == 0)
				{
					finishWork();
					return;
				}
				// Logged-on users are filled only when reporting by user, because
				// getDescriptorToReport and canGetMeasureFrom read them only in that mode.
				if (esx.hasToReportByUser())
				{
					vmHelper.findAndSetLoggedOnUsers(esx, vmGuestList);
				}
       }
		else
		{                    
			EsxHelper esxHelper=EsxHelper.getEsxHelper();
			vmGuestList=esxHelper.getAllVmGuests(esxi);
			if (vmGuestList == null || vmGuestList.size() == 0)
			{
					finishWork();
					return;
			}
			if (esxi.hasToReportByUser())
			{
				esxHelper.findAndSetLoggedOnUsers(esxi, vmGuestList);
			}
		}
		// The cap is at least 2 without a VM agent mode and three times maxVmgThreads for wmi and
		// tcp, so 5 becomes 15.
		if(!isInsideViewAgent)
		{
				if(maxThreads<2)
					maxThreads=2;
		}
		else
		{
			maxThreads=maxThreads*3;
		}		
		//
		// Populate list of vm agents
		//
		if (vmGuestList != null && vmGuestList.size() > 0 && isInsideViewAgent&&EgMainAgent.VmAgentUpgThread!=null)
		{
			
			Vector vmInformation=EgMainAgent.VmAgentUpgThread.getVmAgents();
			if(vmInformation==null)
			{			
				vmInformation=new Vector();
			}
			// The shuffled order replaces vmGuestList, so the measurement loop below also visits
			// the guests in this random order.
			vmGuestList=shuffle(vmGuestList);
			for(int i=0;i<vmGuestList.size();i++)
			{
				VmGuest vm=(VmGuest)vmGuestList.get(i);
				String strOs=vm.getOs();
				String vmConnectionState=vm.getVmConnectionState();
				String vmName=vm.getVmName();
				if(vmName==null)
					continue;
				// An absent or empty connection state is treated as connected; any other state
				// than connected skips the guest, here and in the measurement loop.
				if(vmConnectionState!=null&&vmConnectionState.length()>0&&!vmConnectionState.equalsIgnoreCase("connected"))
					continue;
				if(vm.isCloudVm())
					continue;
				if(strOs==null)
					continue;
				strOs=strOs.toLowerCase();
				if(!vm.isOperatingSystem(0)&&!vm.isOperatingSystem(1))
				{
					continue;
				}				
				boolean ignoreThisVm=false;
				if( (ignoreVmList!=null&&ignoreVmList.size()>0))
				{
					vmName=vmName.toLowerCase();
					int nbIgnore=ignoreVmList.size();
					for(int ik=0;ik<nbIgnore;ik++)
					{
						String stringPattern=(String)ignoreVmList.get(ik);
						if(stringPattern!=null&&this.isPatternMatch(vmName.toLowerCase(),stringPattern))
						{
							ignoreThisVm=true;
							break;
						}
					}
				}
				if(ignoreThisVm)
				{
					continue;
				}
				if(excludeVmList!=null&&excludeVmList.size()>0)
				{
					int nbIgnore=excludeVmList.size();
					for(int ik=0;ik<nbIgnore;ik++)
					{
						String stringPattern=(String)excludeVmList.get(ik);
						if(stringPattern!=null&&this.isPatternMatch(vmName.toLowerCase(),stringPattern))
						{
							ignoreThisVm=true;
							break;
						}
					}
				}
				if(ignoreThisVm)
				{
					continue;
				}
				String strIpAddress=vm.getIpAddress();
				String	descName=strIpAddress+"#~#"+reportingName+"#~#"+vmName;
				// The unlocked contains check is repeated inside strSyc so that concurrent
				// instances add a key only once.
				if(!vmInformation.contains(descName))
				{
					synchronized(VmgTestBase.strSyc)
					{
						if(!vmInformation.contains(descName))
						{
							vmInformation.add(descName);
						}
					}
				}
			}
			// The whole list, whether new or returned by getVmAgents, is handed back under strSyc.
			if(vmInformation!=null)
			{
				synchronized(VmgTestBase.strSyc)
				{
					EgMainAgent.VmAgentUpgThread.setVmAgents(vmInformation);
				}
			}
		}
		// End of Populate list of vm agents
		//
		// Multi-threaded Measurements.
		//
		int total = vmGuestList.size();
		VmgTestThread t;
		VmGuest vmGuest;
		ArrayList threads = new ArrayList();
		String tempName = "";
		for (int i = 0; i < total; i++)
		{
			vmGuest = (VmGuest) vmGuestList.get(i);
			// With isToIgnoreWinNt set, any guest whose lower-cased OS contains winntguest is
			// skipped.
			if (this.isToIgnoreWinNt)
			{
				String strOs = vmGuest.getOs();
				if (strOs != null)
				{
					strOs = strOs.toLowerCase();
					if (strOs.indexOf("winntguest") >= 0 || strOs.equalsIgnoreCase("winntguest"))
					{
						continue;
					}
				}
			}
			boolean ignoreThisVm=false;
			String vmName =vmGuest.getVmName();
			if(vmName==null)
				continue;
			String vmConnectionState=vmGuest.getVmConnectionState();
			if(vmConnectionState!=null&&vmConnectionState.length()>0&&!vmConnectionState.equalsIgnoreCase("connected"))
				continue;
			// The same ignore and exclude matching as in the publishing loop, comparing patterns
			// with the lower-cased VM name.
			if( (ignoreVmList!=null&&ignoreVmList.size()>0))
			{
				vmName=vmName.toLowerCase();
				int nbIgnore=ignoreVmList.size();
				for(int ik=0;ik<nbIgnore;ik++)
				{
					String stringPattern=(String)ignoreVmList.get(ik);
					if(stringPattern!=null&&this.isPatternMatch(vmName.toLowerCase(),stringPattern))
					{
						ignoreThisVm=true;
						break;
					}
				}
			}
			if(ignoreThisVm)
			{
				continue;
			}
			if(excludeVmList!=null&&excludeVmList.size()>0)
			{
				int nbIgnore=excludeVmList.size();
				for(int ik=0;ik<nbIgnore;ik++)
				{
					String stringPattern=(String)excludeVmList.get(ik);
					if(stringPattern!=null&&this.isPatternMatch(vmName.toLowerCase(),stringPattern))
					{
						ignoreThisVm=true;
						break;
					}
				}
			}
			if(ignoreThisVm)
			{
				continue;
			}
			long startTime = System.currentTimeMillis();
			// Threads that run longer than twice VmInfo.commandTimeOut seconds are interrupted and
			// dropped: a 30-second timeout gives a 60000 ms deadline.
			long timeToKill = 2*VmInfo.commandTimeOut * 1000; // in msec
			long timeDiffer = startTime - timeToKill;
			// While the cap is reached, finished threads are removed and overdue ones interrupted,
			// polling every 100 ms until a slot frees; k is decremented after each removal so the
			// next element is not skipped.
			while (threads.size() >= maxThreads )
			{
				// we have max threads going on.
				for (int k = 0; k < threads.size(); k++)
				{
					t = (VmgTestThread) threads.get(k);
					if (t.isDone())
					{
						threads.remove(k);
						k--;
					} else
					{
						// It is still processing...
						// check whether it has run longer than twice the command timeout
						timeDiffer = System.currentTimeMillis() - timeToKill;
						if (t.startTime < timeDiffer)
						{
							try
							{
									t.interrupt();
							} 
							catch (Exception ex)
							{
								// nothing to do
							}
							threads.remove(k);
							k--;
						}
					}
				}
				if (threads.size() >= maxThreads)
					try
					{
						Thread currentThread = Thread.currentThread();
						currentThread.sleep(100);
					} catch (Exception e)
					{
						// nothing to do
					}
			}
			// Only guests accepted by canGetMeasureFrom get a thread, each after a random pause
			// from getNextSleep that spreads the thread starts apart.
			if(canGetMeasureFrom(vmGuest))
			{
				long sleepTime = getNextSleep();
				if (sleepTime > 0)
				{
					try
					{
						Thread currentThread = Thread.currentThread();
						currentThread.sleep(sleepTime);
					} catch (Exception ex)
					{
						// nothing to do
					}
				}
				// The thread gets whichever descriptor survived computeMeasures, together with
				// this test and the guest.
				if(esx!=null)
					t=new VmgTestThread(esx,this,vmGuest);
				else
					t=new VmgTestThread(esxi,this,vmGuest);
				threads.add(t);
			}
		}
		// Final wait: the same done-or-overdue sweep runs every 100 ms until no tracked thread is
		// left, and interrupted threads are dropped without waiting for them to end.
		long startTime = 0;
		long timeToKill = 2*VmInfo.commandTimeOut * 1000; // in msec
		long timeDiffer = startTime - timeToKill;
		while (threads.size() > 0)
		{
			timeDiffer = System.currentTimeMillis() - timeToKill;
			for (int j = 0; j < threads.size(); j++)
			{
				t = (VmgTestThread) threads.get(j);
				if (t.isDone())
				{
					threads.remove(j);
					j--;
				} else
				{
					if (t.startTime < timeDiffer)
					{
						try
						{
							// Kill because it has run longer than twice the command timeout.
							t.interrupt();
						} catch (Exception e)
						{
							// nothing to do
						}
						threads.remove(j);
						j--;
					}
				}
			}
			if (threads == null || threads.size() == 0)
			{
				break;
			}
			try
			{
				Thread currentThread = Thread.currentThread();
				currentThread.sleep(100);
			} catch (Exception e)
			{
				// nothing to do
			}
		}
		// Post-processing needs the concrete subclass; the collected table is cloned and cleared
		// before the hand-off so the next run starts empty.
		if (this.entity.equalsIgnoreCase("pSeriesCpuTest"))
		{
			pSeriesCpuTest tmpTest = (pSeriesCpuTest) this;
			Hashtable aryLparProcess =(Hashtable)lparProcess.clone();
			lparProcess.clear();
			tmpTest.getTotalProcess(aryLparProcess);
		}
		else if (this.entity.equalsIgnoreCase("VmgApplicationTest"))
		{
			VmgApplicationTest tmpTest = (VmgApplicationTest) this;
			VmgApplicationTestHelper helper = new VmgApplicationTestHelper(tmpTest);
			Hashtable tmpHash=(Hashtable)cpuUtilHash.clone();
			cpuUtilHash.clear();
			helper.addToaddNewMeasure(tmpHash);
		}
		finishWork();
	}
	/**
	 * Splits at every occurrence of strToken and keeps empty parts: a,,b with a comma gives a, an
	 * empty string and b, and a trailing comma yields a final empty element; null or empty input
	 * returns null.
	 */
	public ArrayList myTokenizer(String strInput, String strToken)
		{
			if (strInput == null || strInput.length() == 0)
			{
				return null;
			}
			// Split the input at every occurrence of the token
			ArrayList aryResults = new ArrayList();
			String tmpValue = null;
			int index = 0;
			index = 0;
			int i = strInput.indexOf(strToken);
			int onelen = strToken.length();
			while (i >= 0)
			{
				tmpValue = strInput.substring(index, i);
				aryResults.add(tmpValue);
				index = i + onelen;
				i = strInput.indexOf(strToken, index);
			}
			tmpValue = strInput.substring(index);
			aryResults.add(tmpValue);
			return aryResults;
	}
	/**
	 * Returns a guest command's output lines. When reportingName is registered in
	 * ht_HypervisorsVmagentPush, they come from tables filled by VM agents that push output;
	 * otherwise the guest is asked directly over EgMainAgent.WmiInsideViewPort.
	 */
	public ArrayList getVmgTestResult(VmGuest guest, CommandInfo cmdInfo)
	{
		String cmd=cmdInfo.getCommand();
		String vmName = guest.getVmName().trim();
		if(ht_HypervisorsVmagentPush.containsKey(reportingName))
		{
			// Commands are trimmed and lower-cased to match the keys of the pushed tables, except
			// this registry query, which is looked up exactly as given.
			if(!cmd.equals("Reg query  \"HKLM\\SOFTWARE\\VMWARE, INC.\\VMWARE VDM\\SESSIONDATA\" /S"))
			{
				cmd=cmd.trim();
				cmd=cmd.toLowerCase();				
			}
			ArrayList rResult=null;
			// The key is reportingName^#~vmName, the format of the pushed-output tables.
			String key1 = reportingName + "^#~";
			String key=key1+vmName;
			if(VmConstants.isDebugEnabled())
			{
				System.out.println(reportingName+" [VmgTestBase] in getVmgTestResult comp&vmName = "+key+"\tcommand ="+cmd);
				System.out.println(reportingName+" [VmgTestBase] ht_VmAgentOutputUpdatedTime ="+ht_VmAgentOutputUpdatedTime);
				System.out.println(reportingName+" [VmgTestBase] ht_CommandOutputsFromVmAgent ="+ht_CommandOutputsFromVmAgent);
			}
						
			
			if(key!=null)
			{
				Hashtable ht_cmdsAndOutputs=null;
				Long l_updateTime=null;
				l_updateTime=(Long)ht_VmAgentOutputUpdatedTime.get(key);
				ht_cmdsAndOutputs=(Hashtable)ht_CommandOutputsFromVmAgent.get(key);
				
				if(VmConstants.isDebugEnabled())
				{
					System.out.println(reportingName+" [VmgTestBase] l_updateTime ="+l_updateTime);
					System.out.println(reportingName+" [VmgTestBase] ht_cmdsAndOutputs ="+ht_cmdsAndOutputs);
										
				}
				long currentTime = System.currentTimeMillis();
				long updatedTime=0l;
				if(l_updateTime!=null)
					updatedTime = l_updateTime.longValue();				
				long dutime=currentTime-updatedTime;
				ArrayList command_output=null;
				// Each output is consumed once: the specific-command table and the general table
				// lose the command's entry when it is read, so a second call before the next push
				// returns null.
				if(ht_cmdsAndOutputs!=null)
				{
					if(al_specificCommands.contains(cmd))
					{
						if(ht_specificCommandOutputs!=null && ht_specificCommandOutputs.containsKey(key))
						{
							Hashtable tempHt=(Hashtable)ht_specificCommandOutputs.get(key);
							if(tempHt!=null && tempHt.containsKey(cmd))
							{
								 rResult=(ArrayList)tempHt.get(cmd);
								tempHt.remove(cmd);
								ht_cmdsAndOutputs.remove(cmd);
							}
						
						}
					}
					else
					{
						command_output=(ArrayList)ht_cmdsAndOutputs.get(cmd);
						ht_cmdsAndOutputs.remove(cmd);
						
							
					}
				}
				
				// A general output needs at least two elements, and only the first is returned;
				// shorter lists give null.
				if(command_output!=null&&command_output.size()>=2)
				{
					
						rResult=(ArrayList)command_output.get(0);										
					
				}	
				
			}
								
			return rResult;
		}
		else
		{
			ArrayList v = new ArrayList();
			String vmIpAddresses=guest.getIpAddresses();
			
			// Same key format as ht_vmAgentFailedVms, also used to look up the request's error
			// text in VmRequestThread.errorMsg.
			String vmAgentInfo= guest.reportingName+"#~#"+vmName+"#~#"+vmIpAddresses;
			long currentTime = System.currentTimeMillis();
			try
			{
				// The request goes to the address from getIpAddress, while the failure key uses
				// the getIpAddresses value.
				String ipAddress = guest.getIpAddress();
				
				VmRequestThread perWmiThread = new VmRequestThread(ipAddress,
						EgMainAgent.WmiInsideViewPort, cmd, guest);
				
				// Polls every 10 ms until the request finishes; when hasToKill reports it overdue,
				// the thread is interrupted and polling stops.
				while (!perWmiThread.isDone)
				{				
					
					if (perWmiThread.hasToKill())
					{
						try
						{
							perWmiThread.interrupt();
						} catch (Exception e)
						{
							// nothing to do
						}
						try
						{
							Thread currentThread = Thread.currentThread();
							currentThread.sleep(10);
						} catch (Exception ex1)
						{
							// nothing to do
						}
						break;
					} else
					{
						try
						{
							Thread currentThread = Thread.currentThread();
							currentThread.sleep(10);
						} catch (Exception ex1)
						{
							// nothing to do
						}
					}
				}
				
				
				// Success clears this guest's failure entries, both in memory and in the persisted
				// Vmagent_failed_vms list, before returning the collected output.
				if ( (perWmiThread.isConnected) && (perWmiThread.isDone))
				{
					ht_vmAgentFailedVms.remove(vmAgentInfo);
					deleteVmInfo("Vmagent_failed_vms",guest.reportingName+"#~#"+guest.getVmName().trim(),false);					
					// Failures are flushed once 15 minutes have passed since the last flush, on
					// success and on failure alike.
					if((currentTime-egVmIniLastUpdatedTime)>=EgConfigInfo.msecPerMin*15l)
					{
									updateVmAgentConnectionStatus();										
					}									
					return perWmiThread.outResult;
				}
				// A failed request records its error text, and nothing is recorded when there is
				// no error text. This path returns null, while an exception returns an empty list.
				String errorInfo=(String)VmRequestThread.errorMsg.get(vmAgentInfo);
				if(vmAgentInfo!=null&&errorInfo!=null)
				{
						ht_vmAgentFailedVms.put(vmAgentInfo,errorInfo);	
				}
				if((currentTime-egVmIniLastUpdatedTime)>=EgConfigInfo.msecPerMin*15l)
				{
					updateVmAgentConnectionStatus();										
				}
				return null;
			} catch (Exception ep)
			{
				ep.printStackTrace();
				return v;
			}				
		}
	}
	
	/**
	 * Delegates number parsing to EgLangInfo.getDoubleValue.
	 */
	public static double getDoubleValue(String strValue)
	{
			return EgLangInfo.getDoubleValue(strValue);
	}

	/**
	 * Default answer is false; subclasses can override it.
	 */
	public boolean putErr(ArrayList v, Hashtable ht)
	{
		return false;
	}
	/**
	 * Replaces any earlier output for guestPID with a one-entry table from the current time to v;
	 * a null v leaves the cache untouched.
	 */
	public void addToCache(String guestPID,ArrayList v)
	{
		try
		{
			if(v!=null)
			{
				Hashtable finalHt=new Hashtable();
				Long timeStamp=new Long(System.currentTimeMillis());
				finalHt.put(timeStamp, v);
				vmgGetCpuHash.put(guestPID,finalHt);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the cached list for guestPID regardless of its age; an unknown guestPID ends in the
	 * catch and gives null, so use getValidOutput to test freshness.
	 */
	public ArrayList getFromCache(String guestPID)
	{
		ArrayList finalResult=null;
		try
		{
			Hashtable ht=(Hashtable)vmgGetCpuHash.get(guestPID);
			Enumeration keyEnum=ht.keys();
			while(keyEnum.hasMoreElements())
			{
				Long l=(Long)keyEnum.nextElement();
				finalResult=(ArrayList)ht.get(l);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return finalResult;
	}
	/**
	 * True when guestPID has a cached output younger than vmgGetCpuCachePeriod: with the default
	 * 60000 ms, an entry 30 s old gives true and one 90 s old gives false; a missing or empty
	 * entry gives false.
	 */
	public boolean getValidOutput(String guestPID)
	{
		boolean isTimeSync=false;
		if(vmgGetCpuHash.containsKey(guestPID))
		{
			Hashtable ht=(Hashtable)vmgGetCpuHash.get(guestPID);
			if(ht==null||ht.size()==0)
				return isTimeSync;
			Enumeration keyEnum=ht.keys();
			while(keyEnum.hasMoreElements())
			{
				Long timestampKey=(Long)keyEnum.nextElement();
				ArrayList v=(ArrayList)ht.get(timestampKey);
				isTimeSync=getTimeDiff(timestampKey);
				if(isTimeSync)
				{
					isTimeSync=false;
				}
				else
				{
					isTimeSync=true;
				}
				break;
			}
		}
		return isTimeSync;
	}
	/**
	 * True when the timestamp is older than vmgGetCpuCachePeriod; a null timestamp counts as time
	 * zero and so is treated as stale.
	 */
	public boolean getTimeDiff(Long oldTimestamp)
	{	
		long oldtmestampDiff=0;
		boolean isTimeSync=false;
		long msNow = System.currentTimeMillis();
		if(oldTimestamp!=null)
			oldtmestampDiff=oldTimestamp.longValue();
		if( (msNow - oldtmestampDiff)>vmgGetCpuCachePeriod)
		{
			isTimeSync=true;
		}
		return isTimeSync;
	}
	/**
	 * Flushes failures: snapshots and empties ht_vmAgentFailedVms, writes the keys and error texts
	 * as parallel vectors to Vmagent_failed_vms, and restarts the 15-minute interval even when
	 * nothing failed.
	 */
	public void updateVmAgentConnectionStatus()
	{
				Hashtable tempht=(Hashtable)ht_vmAgentFailedVms.clone();
				ht_vmAgentFailedVms.clear();
				if(tempht!=null&&tempht.size()>0)
				{
					Enumeration tempenu=tempht.keys();
					Vector failedKey=new Vector();
					Vector errorInfo=new Vector();
					while(tempenu.hasMoreElements())
					{
						String vmAgentKey=(String)tempenu.nextElement();
						if(vmAgentKey==null)
							continue;
						String oldInfo=(String)tempht.get(vmAgentKey);
						if(oldInfo==null)
						{
							continue;
						}
						failedKey.add(vmAgentKey);
						errorInfo.add(oldInfo);
						
						
					}
					if(failedKey.size()>0)
					{
						setVmInfo("Vmagent_failed_vms",failedKey,errorInfo);
					}
				
				}
				egVmIniLastUpdatedTime=System.currentTimeMillis();
	}
}
